/*
 * Asks the server's "reSendMail" endpoint to resend one or more mails, sending their numbers as a
 * comma-joined MAIL_NO value. The listener gets true whenever handleSolvemexError reports no
 * error. One of the setParameter overloads must run before sending, since getParams joins
 * mMailNoList.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.util.SparseBooleanArray;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.adapters.EmailListAdapter;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONObject;

public class MailResendRequest extends BaseRequest {
    private List<Long> mMailNoList;
    private Response.Listener<Boolean> mListener;

    public MailResendRequest(Activity activity, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(activity, getBaseRequestUrl(activity) + "reSendMail", errorListener);

        // A 20-second timeout with 0 retries means Volley does not send the resend request a
        // second time after a timeout.
        setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        // For example, mail numbers [12, 34] are sent as "12,34".
        params.put("MAIL_NO", Util.join(mMailNoList, ","));

        return params;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtil.Logi(response);

        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        if (handleSolvemexError(response)) return;

        // Reports true whenever handleSolvemexError finds no error.
        mListener.onResponse(true);
    }

    /**
     * Replaces any earlier list with this single mail number.
     */
    public void setParameter(long MAIL_NO) {
        mMailNoList = new ArrayList<>();
        mMailNoList.add(MAIL_NO);
    }


    public void setParameter(SparseBooleanArray checkedPositions, EmailListAdapter adapter) {
        mMailNoList = new ArrayList<>();
        for (int i = 0; i < checkedPositions.size(); i++) {
            if (checkedPositions.valueAt(i)) {
                // Checked positions sit one above adapter indexes, so checked position 3 reads
                // adapter item 2; only entries whose value is true are added.
                mMailNoList.add(adapter.getItem(checkedPositions.keyAt(i) - 1).no);
            }
        }

    }

}
