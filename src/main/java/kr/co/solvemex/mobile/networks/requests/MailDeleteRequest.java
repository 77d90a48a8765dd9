/*
 * Sends a "deleteMail" request for one or more mail numbers, optionally with a mailbox password
 * and an approval flag. It reports true to the listener once the server reply passes the error
 * check. Either setParameter overload must be called before the request sends its parameters, and
 * both append to the same number list.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.util.SparseBooleanArray;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.adapters.EmailListAdapter;
import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONObject;

public class MailDeleteRequest extends BaseRequest {
    private List<Long> mMailNoList;
    private String mPassword;
    private boolean mIsApproval;
    private Response.Listener<Boolean> mListener;

    public MailDeleteRequest(Activity activity, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(activity, getBaseRequestUrl(activity) + "deleteMail", errorListener);
        mListener = listener;
        mIsApproval = false;
        mMailNoList = new ArrayList<Long>();
    }

    /**
     * Forwards failures straight to the error listener and does nothing when none was given.
     */
    @Override
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        // Numbers are joined with commas and the trailing comma is dropped, e.g. [12, 34] gives
        // "12,34"; an empty list sends an empty MAIL_NO.
        StringBuilder buf = new StringBuilder();
        for (Long no : mMailNoList) {
            buf.append(no).append(",");
        }
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        params.put("MAIL_NO", buf.toString());

        if (mPassword != null) {
            params.put("MBOX_PWD", mPassword);
        }
        params.put("IS_APPROVAL", mIsApproval?"Y":"N");

        return params;
    }

    public void setParameter(SparseBooleanArray checkedItemArray, EmailListAdapter emailListAdapter, String password) {
        for (int i = 0; i < checkedItemArray.size(); i++) {
            if (checkedItemArray.valueAt(i)) {
                // Checked list positions are one greater than the adapter index, hence the minus
                // one.
                MailListItem item = emailListAdapter.getItem(checkedItemArray.keyAt(i) - 1);
                if (item.boxNo == null) {
                    LogUtil.Logi("boxNo is null");
                }
                // A single selected approval-box item that is secure or has a nonzero approvalType
                // sets the flag for the whole request; this overload never clears it.
                if (Util.isApprovalMailBox(item.boxNo) && (item.isSecure || item.approvalType != 0)) {
                    mIsApproval = true;
                }

                LogUtil.Logi("%d, %s", Integer.valueOf(checkedItemArray.keyAt(i) - 1), emailListAdapter.getItem(checkedItemArray.keyAt(i) - 1).subject);
                mMailNoList.add(item.no);
            }
        }
        mPassword = password;
    }

    public void setParameter(long no, String password, boolean isApproval) {
        mMailNoList.add(no);
        mPassword = password;
        mIsApproval = isApproval;
    }

    @Override
    protected void deliverResponse(JSONObject json) {
        LogUtil.Logi(json);

        if (handleSolvemexError(json)){
            return;
        }

        mListener.onResponse(true);
    }
}
