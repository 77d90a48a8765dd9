/*
 * Marks or unmarks an approval document as a favorite and reports the server's resulting flag as a
 * boolean. setParameter must run first: it stores the document number and converts the checkbox
 * state with Util.Boolean2YN, and getParams sends that value as check. deliverResponse reads
 * result as a text flag and converts it back with Util.YN2Boolean.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.Map;

import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class EASetFavoriteRequest extends BaseRequest
{
    private long lDocumentNum;
    private String sCheck;

    private Response.Listener<Boolean> mListener;

    public EASetFavoriteRequest(Activity activity, Response.Listener<Boolean> listener, Response.ErrorListener errorListener)
    {
        super(activity, "/APPROVAL/setFavorites", errorListener);
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> map = super.getParams();

        // A document number of -1 leaves document_no out; check is sent in every case.
        if (lDocumentNum != -1)
        {
            map.put("document_no", String.valueOf(lDocumentNum));
        }
        map.put("check", sCheck);

        return map;
    }

    public void setParameter(long no, boolean bCheck)
    {
        lDocumentNum = no;
        LogUtil.Logi("LIM", "checkBox isChecked() : " + bCheck);
        sCheck = Util.Boolean2YN(bCheck);
    }

    @Override
    protected void deliverResponse(JSONObject response)
    {
        if (mActivity != null && !mActivity.isFinishing())
        {
            if (handleSolvemexError(response))
            {
                return;
            }
            LogUtil.Logi(response);
            try
            {
                // Here result is a plain string rather than a JSON object.
                mListener.onResponse(Util.YN2Boolean(response.getString("result")));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
