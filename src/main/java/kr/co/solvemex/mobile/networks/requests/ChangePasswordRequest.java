/*
 * A POST request that sends a user id and a password, with type "MA", as form parameters, and
 * returns the server's reply as a raw JSONObject. It extends Volley's Request directly, so none of
 * the shared headers or the lang parameter are added. setParams must be called before the request
 * is queued, otherwise getParams yields null.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest extends Request<JSONObject> {
    private Activity mActivity;
    private Map<String, String> params;
    private Response.Listener<JSONObject> mListener;

    public ChangePasswordRequest(Activity activity, String _post_url,
                                 Response.Listener<JSONObject> _listener,
                                 Response.ErrorListener _errorListener) {

        super(Method.POST, _post_url, _errorListener);

        // Uses a 15-second timeout with one retry and no backoff growth.
        setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, 1));

        this.mActivity = activity;
        this.mListener = _listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    /**
     * A body that is not valid UTF-8 JSON becomes a ParseError, which goes to the error listener.
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, "utf-8");
            JSONObject jsonObject = new JSONObject(jsonString);

            return Response.success(
                    jsonObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    public void setParams(String userId, String password) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("password", password);
        paramsMap.put("type", "MA");

        params = paramsMap;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Replies that arrive after the Activity has finished are dropped.
        if (this.mActivity == null || this.mActivity.isFinishing()) return;

        mListener.onResponse(response);
    }
}
