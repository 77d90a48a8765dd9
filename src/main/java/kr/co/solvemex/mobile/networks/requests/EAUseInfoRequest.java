/*
 * Asks the server whether electronic approval is in use and for its show_ea setting, and returns
 * both as an EAUseInfo. getParams builds its own map with a single flag parameter instead of
 * extending super.getParams. deliverResponse reads use_approval and show_ea from result and
 * converts each with Util.YN2Boolean.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import kr.co.solvemex.mobile.models.EAUseInfo;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class EAUseInfoRequest extends BaseRequest
{
    Response.Listener<EAUseInfo> mListener;

    public EAUseInfoRequest(Activity activity, Response.Listener<EAUseInfo> listener, Response.ErrorListener errorListener)
    {
        super(activity, "/APPROVAL/getUseApproval", errorListener);
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams()
    {
        // A fresh map means only flag is sent; anything the base class would add is left out.
        Map<String, String> map = new HashMap<>();
        map.put("flag", Util.Boolean2YN(true));
        return map;
    }

    @Override
    protected void deliverResponse(JSONObject response)
    {
        // Nothing is delivered to a finishing activity, and a handled server error stops before
        // parsing; a missing key only prints a trace and the listener is not called.
        if (mActivity != null && !mActivity.isFinishing())
        {
            if (handleSolvemexError(response))
            {
                return;
            }
            try
            {
                EAUseInfo useInfo = new EAUseInfo();
                JSONObject resultObj = response.getJSONObject("result");
                useInfo.bUseApproval = Util.YN2Boolean(resultObj.getString("use_approval"));
                useInfo.bShowEA = Util.YN2Boolean(resultObj.getString("show_ea"));
                mListener.onResponse(useInfo);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
