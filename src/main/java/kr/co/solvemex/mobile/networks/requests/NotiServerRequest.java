/*
 * Posts a JSON body to a notification server as a standalone Volley request, not a BaseRequest.
 * getBody adds a device id, application id, device type and app version to the caller's map, then
 * sends it as UTF-8 JSON. parseNetworkResponse decodes the reply into a JSONObject.
 * deliverResponse and deliverError drop the outcome when the context is null or is a finishing
 * activity. The device id and app version are cached in static fields, so they are looked up once
 * per process and shared by every instance.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class NotiServerRequest extends Request<JSONObject> {
	private Response.Listener<JSONObject> mListener;
	private Map mParams;
	private Context mContext;
	/**
	 * Filled lazily by the first getBody call and reused by all later requests.
	 */
	private static String mUniqueId;
	private static String mAppVersion;
	
	public NotiServerRequest(Context context, int method, String url, Map params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		LogUtil.Logi(url);
		// The timeout is 15 seconds, with one retry and a backoff multiplier of 1.
		this.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
		
        mListener = listener;
        mParams = params;
        mContext = context;
    }
	
	@Override
	public void deliverError(VolleyError error) {

		if (mContext == null) return;
		
		if (mContext instanceof Activity && ((Activity)mContext).isFinishing()) return;
		
		super.deliverError(error);
	}
	
	@Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // With null params no body is sent, and none of the device fields are added.
        if (mParams == null) {
        	return null;
        }
        
        if (mUniqueId == null)
        	mUniqueId = Util.getDeviceUUID(mContext);
        
        if (mAppVersion == null)
        	mAppVersion = String.valueOf(Util.getApplicationVersionCode(mContext));
        
        // These keys are written into the caller's own map, so they remain in it afterwards; a
        // retry rewrites the same keys with the same values.
        mParams.put("uniqueid", mUniqueId);
        mParams.put("applicationid", String.valueOf(1));
        mParams.put("devicetype", "android");
        mParams.put("appversion", mAppVersion);
        
        // The map goes through BaseRequest.insertDeviceToLocale before it is serialized.
        final String jsonString = new JSONObject(BaseRequest.insertDeviceToLocale(mContext, mParams)).toString();
        try {
			return jsonString.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this path returns null only
			// in theory.
			e.printStackTrace();
		}
        
        return null;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, "utf-8");
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A decoding or JSON failure becomes a ParseError, which Volley routes to deliverError
            // and never to the listener.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
    	LogUtil.Logi(response);

    	if (mContext == null) return;
		
		if ((mContext instanceof Activity) && ((Activity)mContext).isFinishing()) return;
    	mListener.onResponse(response);
    }
}
