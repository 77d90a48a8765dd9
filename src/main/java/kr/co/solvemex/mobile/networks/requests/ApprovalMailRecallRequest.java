/*
 * Recalls a single approval mail. setParameter stores one mail number, getParams sends it as
 * MAIL_NO, and a reply without a server error yields true for the listener.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.Map;

import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONObject;

public class ApprovalMailRecallRequest extends BaseRequest  {
    
    /**
     * Stays 0 until setParameter is called, in which case "0" is sent.
     */
    private long mMailNo = 0;
    private Response.Listener<Boolean> mListener;

    public ApprovalMailRecallRequest(Activity activity, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(activity, "/WEBMAIL/retrievalApprovalMail", errorListener);
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        params.put("MAIL_NO", String.valueOf(mMailNo));

        return params;
    }

    public void setParameter(long orgNo) {
        // A later call replaces the earlier number instead of adding to it.
        mMailNo = orgNo;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtil.Logi(response);
        if (mActivity == null || mActivity.isFinishing()) return;

        if (handleSolvemexError(response)) {
            // error
        } else {
            mListener.onResponse(true);
        }
    }
}
