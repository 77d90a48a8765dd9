/*
 * Fetches the user's secure-mail settings and stores the password, maximum open count and expiry
 * value in SharedPreferences, then reports true to the listener. A finishing activity or a
 * server-side error stops it first. A missing JSON key is logged, and then the listener is not
 * called.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureSettingRequest extends BaseRequest {

	private Response.Listener<Boolean> mListener;
	public SecureSettingRequest(Activity activity, Response.Listener<Boolean> listener, Response.ErrorListener error) {
		// This path is passed as given, without the getBaseRequestUrl prefix the other requests
		// use.
		super(activity, "/WEBMAIL/getSecureMailSettings", error);
		setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
		mListener = listener;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		
		if(handleSolvemexError(response)) return;
		try {
			JSONObject secureSetting = response.getJSONObject("result").getJSONObject("securemail_settings");
			String mail_passwd = secureSetting.getString("mail_passwd");
			String max_open_cnt = secureSetting.getString("max_open_cnt");
			int max_open_cnt_int = 0;
			// An empty string is stored as 0; for example, "5" becomes 5 and "" becomes 0. The
			// same rule applies to expire_date below.
			if(!max_open_cnt.isEmpty()) {
				max_open_cnt_int = Integer.parseInt(max_open_cnt);
			}
			
			String expire_date = secureSetting.getString("expire_date");
			int expire_date_int = 0;
			if(!expire_date.isEmpty()) {
				expire_date_int = Integer.parseInt(expire_date);
			}
			
			// All three values are written in one editor and applied together.
			mSharedPreferences.edit()
				.putString("pref_user_secure_setting_password", mail_passwd)
				.putInt("pref_user_secure_setting_count", max_open_cnt_int)
				.putInt("pref_user_secure_setting_expire_date", expire_date_int).apply();
			
			mListener.onResponse(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
