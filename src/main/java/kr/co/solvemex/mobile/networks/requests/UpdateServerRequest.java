/*
 * Fetches a JSON document by GET from the given url and decodes it on Volley's worker thread. The
 * JSONObject goes to the listener unless the activity has closed. A decoding failure becomes a
 * ParseError, which Volley sends to the error listener instead.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain Volley GET without BaseRequest, so it has no solvemex error handling and no shared params.
 */
public class UpdateServerRequest extends Request<JSONObject> {
    private Activity mActivity;
    private Response.Listener<JSONObject> mListener;

    public UpdateServerRequest(Activity activity, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        // 15-second timeout, one retry, backoff multiplier 1.
        setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));

        mActivity = activity;
        mListener = listener;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is always decoded as UTF-8, whatever charset the response headers name.
            String jsonString = new String(response.data, "utf-8");

            // The cache entry is built from the response headers, so Volley's caching follows what
            // the server sends.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject jsonObject) {
        // A closed or finishing activity gets no callback.
        if(mActivity == null || mActivity.isFinishing())
            return;

        mListener.onResponse(jsonObject);
    }
}
