/*
 * Fetches the user's profile from result.userInfo and saves the name, domain and mail-service
 * flags in shared preferences, reporting true once they are saved. If the user is inactive, the
 * saved pref_selected_office is removed and the listener gets false. A body missing required
 * fields also gives false. A solvemex error is handled by the base class and nothing is delivered.
 */
package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRequest extends BaseRequest {
    private Response.Listener<Boolean> mListener;

    public UserInfoRequest(Activity activity, String url, Response.Listener<Boolean> listener, Response.ErrorListener errorListener, SolvemexErrorListener solvemexErrorListener) {
        super(activity, url, errorListener, solvemexErrorListener);
        // 15-second timeout, one retry, backoff multiplier 1.
        setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));

        mListener = listener;
    }

    @Override
    protected void deliverResponse(JSONObject jObject) {
        LogUtil.Logi(jObject);
        if(mActivity == null || mActivity.isFinishing()){
            return;
        }
        if(handleSolvemexError(jObject))
            return;

        try {
            JSONObject userInfo = jObject.getJSONObject("result").getJSONObject("userInfo");

            // Without serviceInfo these defaults are stored: office mail off and usage 0. When
            // serviceInfo is present, both of its fields are required.
            boolean useOfficeMail = false;
            long officemailUsage = 0L;

            if(jObject.getJSONObject("result").has("serviceInfo")){
                JSONObject serviceInfo = jObject.getJSONObject("result").getJSONObject("serviceInfo");
                useOfficeMail = Util.YN2Boolean(serviceInfo.getString("officemailFlag"));
                officemailUsage = serviceInfo.getLong("officemailUsage");
            }

            // A missing mailSize counts as 0, which stores pref_use_mail as false. A size such as
            // 1024 stores true.
            long mailSize = 0;
            if(userInfo.has("mailSize"))
                mailSize = userInfo.getLong("mailSize");

            // A missing active field counts as active. Only a value that YN2Boolean maps to false
            // takes the inactive path.
            boolean userActive = true;
            if(userInfo.has("active")){
                userActive = Util.YN2Boolean(userInfo.getString("active"));
            }
            if(!userActive){
                // Only the selected office is cleared. The earlier profile values are left in
                // place.
                mSharedPreferences.edit().remove("pref_selected_office").apply();

                mListener.onResponse(false);
                return;
            }

            // name and domain are required. If either is missing, getString throws before apply,
            // so nothing is saved and the catch reports false.
            mSharedPreferences.edit()
                    .putString("pref_user_info_name", userInfo.getString("name"))
                    .putString("pref_user_info_mail", userInfo.getString("domain"))
                    .putBoolean("pref_use_mail", mailSize > 0)
                    .putBoolean("pref_use_office_mail", useOfficeMail)
                    .putLong("pref_use_office_usage", officemailUsage)
                    .apply();

            mListener.onResponse(true);
        } catch (JSONException ex) {
            ex.printStackTrace();

            // Ends here for any missing required field: result, userInfo, name, domain, or a
            // serviceInfo field when serviceInfo exists.
            mListener.onResponse(false);
        }
    }
}
