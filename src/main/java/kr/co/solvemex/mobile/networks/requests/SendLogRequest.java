/*
 * Sends a JSON object as a single form field and passes the raw text reply to the listener. Both
 * the reply and any error are dropped when the activity is gone or finishing. The timeout is 15
 * seconds, with one retry.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONObject;

public class SendLogRequest extends Request<String> {
	private Activity mActivity;

	private Response.Listener<String> mListener;
	private JSONObject mParams;

	public SendLogRequest(Activity activity, String url, JSONObject params, Response.Listener<String> listener, Response.ErrorListener error) {
		super(Method.POST, url, error);
		this.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
		mActivity = activity;
		mListener = listener;
		mParams = params;
	}
	
	@Override
	public void deliverError(VolleyError error) {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		
		super.deliverError(error);
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		
		// The whole JSON object is serialised into the one "params" field, so mParams must be
		// non-null.
		params.put("params", mParams.toString());
		LogUtil.Logi(mParams.toString());
		
		 
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// The bytes are decoded with the platform's default charset, which is UTF-8 on Android;
		// the response's Content-Type header is not consulted.
		return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		LogUtil.Logi(response);

		// The same activity check as in deliverError, so the listener never runs against a closing
		// screen.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}

		mListener.onResponse(response);
	}
}
