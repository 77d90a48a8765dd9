/*
 * Posts a list of addresses with a block or allow rule to a caller-supplied URL and reports true
 * once the reply passes the error check. setParameter has to be called before the request sends
 * its parameters.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONObject;

public class MailIgnoreRequest extends BaseRequest {
    private List<String> mMailAdress;
    private Response.Listener<Boolean> mListener;

    private boolean mIsIgnored;

    public MailIgnoreRequest(Activity activity, String url, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(activity, url, errorListener);

        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Addresses go out as one comma-separated EMAIL value.
        params.put("EMAIL", Util.join(mMailAdress, ","));
        params.put("RULE_TYPE", mIsIgnored?"R":"A"); // R : 차단, A : 허용

        return params;
    }

    public void setParameter(List<String> mailAdress, boolean isIgnored) {
        mMailAdress = mailAdress;
        mIsIgnored = isIgnored;
    }

    @Override
    protected void deliverResponse(JSONObject json) {
        LogUtil.Logi(json);

        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        if (handleSolvemexError(json)){
            return;
        }

        // The listener is only ever called with true; failures end at the checks above.
        mListener.onResponse(true);
    }
}
