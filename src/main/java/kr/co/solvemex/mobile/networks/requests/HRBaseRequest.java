/*
 * Generic JSON request for HR screens: callers supply the URL, set parameters with setParameter,
 * and get the raw response JSON through the listener once the base class error check passes.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONObject;

/*
* HR 카테고리 공통 리퀘스트
* */
public class HRBaseRequest extends BaseRequest{

    /**
     * Sent as the request parameters. setParameter replaces the map, and a null map becomes a
     * fresh empty map on the next getParams.
     */
    Map<String,String> mParams;
    Response.Listener<JSONObject> mListener;

    public HRBaseRequest(Activity activity, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // This overload passes no SolvemexErrorListener to the base, unlike the one below.
        super(activity, url, errorListener);
        mListener = listener;
    }
    public HRBaseRequest(Activity activity, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, BaseRequest.SolvemexErrorListener hrErrorListener) {
        super(activity, url, listener, errorListener, hrErrorListener);
        mListener = listener;
    }

    /**
     * 공통파라메터
     */
    @Override
    protected Map<String, String> getParams() {
        if (mParams == null) mParams = new HashMap<>();
        return mParams;
    }

    public void setParameter(Map<String,String> params){
        mParams = params;
    }

    @Override
    protected void deliverResponse(JSONObject response) {

        // The reply is logged before the activity check, so it is logged even when delivery is
        // skipped.
        LogUtil.Logi(response);
        if(mActivity == null || mActivity.isFinishing()) return;
        if (handleSolvemexError(response)) return;
        mListener.onResponse(response);
    }
}
