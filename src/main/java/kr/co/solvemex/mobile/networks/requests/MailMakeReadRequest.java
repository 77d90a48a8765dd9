/*
 * Sends the setNew request that marks one or more mails read or unread on the server and reports
 * true to the listener on success. Callers add mail numbers with either setParameter overload
 * before the request runs, and getParams joins them into a comma-separated MAIL_NO field.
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

public class MailMakeReadRequest extends BaseRequest {

    private Response.Listener<Boolean> mListener;

    private boolean mIsRead;
    private String mPassword;
    /**
     * Grows with every setParameter call, while the read flag and password come from the last
     * call.
     */
    private List<Long> mMailNoList = new ArrayList<>();

    public MailMakeReadRequest(Activity activity, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(activity, getBaseRequestUrl(activity) + "setNew", errorListener);
        this.mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        // Joins with commas and drops the trailing one, so [12, 15] gives "12,15"; an empty list
        // sends an empty string.
        StringBuilder sb = new StringBuilder();
        for (Long no : mMailNoList) {
            sb.append(no).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        params.put("MAIL_NO", sb.toString());
        // NEW is the inverse of isRead, so marking mail as read sends "N".
        params.put("NEW", mIsRead ? "N" : "Y");
        if (mPassword != null) {
            params.put("MBOX_PWD", mPassword);
        }

        return params;
    }

    public void setParameter(long mailNo, boolean isRead, String password) {
        mMailNoList.add(mailNo);
        mIsRead = isRead;
        mPassword = password;
    }

    public void setParameter(SparseBooleanArray checked, boolean isRead, EmailListAdapter adapter, String password) {
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                // Checked positions are one ahead of adapter indexes, so position 3 reads adapter
                // item 2. Only entries whose value is true are added.
                final kr.co.solvemex.mobile.models.MailListItem item = adapter.getItem(checked.keyAt(i) - 1);
                mMailNoList.add(item.no);
            }
        }
        mIsRead = isRead;
        mPassword = password;
    }

    /**
     * Nothing is delivered when the activity is gone or finishing or the server reports an error;
     * otherwise the result is always true.
     */
    @Override
    protected void deliverResponse(final JSONObject response) {
        LogUtil.Logi(response);
        if (mActivity == null) return;
        if (mActivity.isFinishing()) {
            return;
        }

        if (handleSolvemexError(response)) return;

        mListener.onResponse(true);
    }
}
