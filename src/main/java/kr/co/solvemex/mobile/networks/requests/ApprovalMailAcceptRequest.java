/*
 * Accepts one or more approval mails. setParameter collects mail numbers, either one orgNo at a
 * time or from the checked rows of a list, and getParams sends them as one comma-separated MAIL_NO
 * value. The listener gets true when the server reports no error.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.util.SparseBooleanArray;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.adapters.EmailListAdapter;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONObject;

public class ApprovalMailAcceptRequest extends BaseRequest   {
    
    private List<Long> mMailNoList = new ArrayList<Long>();
    private Response.Listener<Boolean> mListener;

    public ApprovalMailAcceptRequest(Activity activity, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(activity, "/WEBMAIL/acceptApprovalMail", errorListener);
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        StringBuilder builder = new StringBuilder();

        // The numbers are joined with commas and the trailing comma is removed, so [10, 12]
        // becomes "10,12" and an empty list gives an empty string.
        for (Long mail : mMailNoList) {
            builder.append(mail);
            builder.append(",");
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length()-1);
        }

        params.put("MAIL_NO", builder.toString());

        return params;
    }

    public void setParameter(SparseBooleanArray listCheck, EmailListAdapter adapter) {
        for (int index = 0; index < listCheck.size(); index++) {
            if (listCheck.valueAt(index)) {
                // Each checked key is reduced by one before being used as the adapter position,
                // and entries stored with a false value are skipped.
                mMailNoList.add(adapter.getItem(listCheck.keyAt(index) - 1).orgNo);
            }
        }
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

    public void setParameter(long orgNo) {
        mMailNoList.add(orgNo);
    }
}
