/*
 * Sends the moveMBox request that moves the collected mail numbers into a target mailbox and
 * reports true to the listener on success. Mail numbers build up in mMailNoList through
 * setParameter. The target box and the source and destination passwords come from the last call,
 * and getParams turns them into POST fields.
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

import org.json.JSONObject;

public class MailMoveRequest extends BaseRequest {

    private Response.Listener<Boolean> mListener;

    private String mMailBoxNo;
    private String mFromPassword;
    private String mToPassword;
    /**
     * Grows with every setParameter call and is never cleared.
     */
    private List<Long> mMailNoList = new ArrayList<>();


    public MailMoveRequest(Activity activity, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(activity, getBaseRequestUrl(activity) + "moveMBox", errorListener);
        this.mListener = listener;
    }

    public MailMoveRequest(Activity activity, Response.Listener<Boolean> listener, Response.ErrorListener errorListener, final SolvemexErrorListener solvemexErrorListener) {
        super(activity, getBaseRequestUrl(activity) + "moveMBox", errorListener, solvemexErrorListener);
        this.mListener = listener;
    }

    /**
     * Errors go straight to the error listener when one is set.
     */
    @Override
    public void deliverError(VolleyError error) {
        if (mErrorListener != null)
            mErrorListener.onErrorResponse(error);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        // Joins the numbers with commas and drops the trailing one, so [7, 9] gives "7,9"; an
        // empty list sends an empty string.
        StringBuilder sb = new StringBuilder();
        for (Long no : mMailNoList) {
            sb.append(no).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        params.put("MAIL_NO", sb.toString());
        params.put("MBOX_NO", mMailBoxNo);
        // The passwords are added only when non-null, so an unprotected mailbox sends neither
        // field.
        if (mFromPassword != null)
            params.put("SOURCE_MBOX_PWD", mFromPassword);
        if (mToPassword != null)
            params.put("DEST_MBOX_PWD", mToPassword);

        return params;
    }

    public void setParameter(long mailNo, String mailBoxNo, String fromPassword, String toPassword) {
        mMailNoList.add(mailNo);
        mMailBoxNo = mailBoxNo;
        mFromPassword = fromPassword;
        mToPassword = toPassword;
    }

    public void setParameter(SparseBooleanArray checked, String mailBoxNo, EmailListAdapter adapter, String fromPassword, String toPassword) {
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                // Checked positions are one ahead of adapter indexes. Null items are skipped, so
                // they add no number.
                final MailListItem mailListItem = adapter.getItem(checked.keyAt(i) - 1);
                if (mailListItem != null) {
                    mMailNoList.add(mailListItem.no);
                }
            }
        }
        mMailBoxNo = mailBoxNo;
        mFromPassword = fromPassword;
        mToPassword = toPassword;
    }

    /**
     * Delivers without checking the activity; only a server error reported by handleSolvemexError
     * stops the true result.
     */
    @Override
    protected void deliverResponse(final JSONObject response) {
        LogUtil.Logi(response);

        if (handleSolvemexError(response)) return;

        mListener.onResponse(true);
    }

}
