/*
 * Sends a token request whose headers carry the user id, domain and device id supplied through
 * setInfo, then turns the "result.appUserAccessToken" object of the reply into an AccessToken for
 * the listener. setInfo has to be called before the request goes out, because getHeaders reads
 * those three fields and they stay null otherwise.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.Map;

import kr.co.solvemex.mobile.models.AccessToken;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenRequest extends BaseRequest {
    
    private Response.Listener<AccessToken> mListener;
    private String mUserId;
    private String mDomain;
    private String mDeviceId;
    
    public AccessTokenRequest(Activity activity, String url, Response.Listener<AccessToken> listener, 
                                Response.ErrorListener errorListener, SolvemexErrorListener solvemexErrorListener) {
        super(activity, url, errorListener, solvemexErrorListener);
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();

        // The access-token header is sent empty, and the device id travels in the request-token
        // header.
        headers.put("X-HW-USERID", mUserId);
        headers.put("X-HW-DOMAIN", mDomain);
        headers.put("X-HW-ACCESS-TOKEN", "");
        headers.put("X-HW-REQUEST-TOKEN", mDeviceId);

        return headers;
    }

    public void setInfo(String userId, String domain, String deviceId) {
        mDeviceId = deviceId;
        mUserId = userId;
        mDomain = domain;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtil.Logi(response);
        // Nothing is delivered once the activity is gone or finishing.
        if (mActivity == null || mActivity.isFinishing()) return;

        if (handleSolvemexError(response)) {
            // error
        } else {
            // If any of the four keys is missing, the exception is only logged and the listener is
            // never called.
            try {
                JSONObject appUserAccessToken = response.getJSONObject("result").getJSONObject("appUserAccessToken");
                AccessToken data = new AccessToken();

                data.domain = appUserAccessToken.getString("domain");
                data.userId = appUserAccessToken.getString("userId");
                data.accessToken = appUserAccessToken.getString("access-token");
                data.expirationDate = appUserAccessToken.getString("expiration-date");

                mListener.onResponse(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }            
        }
    }
}
