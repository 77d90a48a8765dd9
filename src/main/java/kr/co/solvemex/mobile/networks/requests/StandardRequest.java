/*
 * Sends a request to whatever url the caller gives and passes the server's JSON to the listener
 * while the activity is still alive. Callers add headers and parameters after construction.
 * getParams then writes uniqueid, applicationid, devicetype, appversion and is_v2 into the same
 * map, so a caller value for any of those keys is replaced. The device id and version code are
 * read once and cached in static fields that every instance shares.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONObject;

/**
 * General request for a caller-supplied url. The JSON is handed to the listener unchanged, with no
 * solvemex error check.
 */
public class StandardRequest extends BaseRequest {
    /**
     * Path fragments that callers can use when building the url. No code in this class reads them.
     */
    public static final String SA_METHOD_SERVER_OTP_AUTH = "/AUTH/verifyOTP";
    public static final String SA_METHOD_SERVER_LOGIN = "/AUTH/login";
    public static final String SA_METHOD_CHECK_SESSION = "/PNS/checksession";
    public static final String SA_METHOD_SERVER_REGISTER = "/PNS/register";
    public static final String SA_METHOD_SERVER_UNREGISTER = "/PNS/unregister";

    public static final String SA_METHOD_SET_PUSH_ALARM = "/ALARM/SetPushSetting";
    public static final String SA_METHOD_MAIL_FILE_DOWNLOAD = "/WEBMAIL/getAttachedMimeData";

    /* STATIC */
    private static String mUniqueId;
    /**
     * Set on the first getParams call and kept for the life of the process, like the device id
     * above.
     */
    private static String mAppVersion;

    private Response.Listener<JSONObject> mListener;
    private Context mContext;

    /**
     * Holds caller values from addParameter. getParams also writes the device fields into this
     * map, so they stay in it after the first call.
     */
    private Map<String, String> mParams;
    private Map<String, String> mHeaders;

    public StandardRequest(Activity activity,
                           String url,
                           Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener){
        super(activity, url, errorListener);

        mListener = listener;
        mContext = activity;

        // Both maps must exist before addHeaders, addParameter or getHeaders touch them.
        init();
    }

    public StandardRequest(Activity activity,
                           String url,
                           Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener,
                           SolvemexErrorListener solvemexErrorListener){
        super(activity, url, errorListener, solvemexErrorListener);

        mListener = listener;
        mContext = activity;

        init();
    }
	/**
	 * Replaces both maps with empty ones, so calling it again discards anything added before.
	 */
	public void init(){
		mParams = new HashMap<String, String>();
        mHeaders = new HashMap<String, String>();
	}
    public void addHeaders(String key, String value){
        mHeaders.put(key, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();

        // The app id is set before the caller headers are merged, so an X-APP-ID added through
        // addHeaders overrides this value.
        headers.put("X-APP-ID", "officemobileapp");
        headers.putAll(mHeaders);

        return headers;
    }

    public void addParameter(Map<String, String> param){
        mParams.putAll(param);
    }
    public void addParameter(String key, String value){
        mParams.put(key, value);
    }

    @Override
    protected Map<String, String> getParams() {
        // Each value is read from the device only while its static cache is still null.
        if(mUniqueId == null) mUniqueId = Util.getDeviceUUID(mContext);
        if(mAppVersion == null) mAppVersion = String.valueOf(Util.getApplicationVersionCode(mContext));

        mParams.put("uniqueid",mUniqueId);
        mParams.put("applicationid", String.valueOf(1));
        mParams.put("devicetype", "android");
        mParams.put("appversion", mAppVersion);
        mParams.put("is_v2", String.valueOf(true));

        // The map sent is whatever insertDeviceToLocale returns for this activity and these
        // params.
        return insertDeviceToLocale(mActivity, mParams);
    }

    @Override
    protected void deliverResponse(JSONObject jsonObject) {
        LogUtil.Logi(jsonObject);

        // Drops the response when the activity is gone or finishing, so the listener only runs for
        // a live screen.
        if(mActivity == null || mActivity.isFinishing()){
            return;
        }

        mListener.onResponse(jsonObject);
    }
}
