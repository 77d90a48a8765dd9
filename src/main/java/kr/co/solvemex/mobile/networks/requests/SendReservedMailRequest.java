/*
 * Asks the server's sendReservedMail endpoint to send one or more reserved mails, identified by
 * number. Call one of the setParameter overloads before the request runs, because getParams reads
 * the list they fill. On success the listener gets true. A solvemex error is handled by the base
 * class and ends delivery.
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
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONObject;

public class SendReservedMailRequest extends BaseRequest {
    private Response.Listener<Boolean> mListener;

    private List<Long> mMailNoList;

    public SendReservedMailRequest(Activity activity, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(activity, BaseRequest.getBaseRequestUrl(activity) + "sendReservedMail", errorListener);
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        // The numbers are joined with commas, so mails 12 and 40 are sent as MAIL_NO "12,40".
        params.put("MAIL_NO", Util.join(mMailNoList, ","));

        return params;
    }

    @Override
    protected void deliverResponse(JSONObject jObject) {
        LogUtil.Logi(jObject);

        // The response is dropped once the activity is gone or finishing, so the listener never
        // runs against a closed screen.
        if(mActivity == null || mActivity.isFinishing()){
            return;
        }

        if(handleSolvemexError(jObject))
            return;

        mListener.onResponse(true);
    }

    public void setParameter(long mailNo){
        mMailNoList = new ArrayList<>();
        mMailNoList.add(mailNo);
    }
    /**
     * Only keys whose flag is true are collected. For example, a checked list position of 3 reads
     * adapter item 2.
     */
    public void setParameter(SparseBooleanArray checkedList, EmailListAdapter adapter){
        mMailNoList = new ArrayList<>();

        for(int i = 0 ; i < checkedList.size() ; ++i){
            if(checkedList.valueAt(i)){
                // list positions are offset by one from adapter items
                mMailNoList.add(adapter.getItem(checkedList.keyAt(i) - 1).no);
            }
        }
    }
}
