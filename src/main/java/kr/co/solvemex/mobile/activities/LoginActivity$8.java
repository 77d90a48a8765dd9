/*
 * Response listener for the login request that turns the server's code string into a case number
 * and acts on it. Success continues to OTP authentication or device registration with values from
 * result; every other outcome shows a dialog built on the activity's shared mBuilder. A JSON
 * failure ends the attempt with a retry dialog in instant mode or a login-failure alert otherwise.
 */
package kr.co.solvemex.mobile.activities;

import android.content.SharedPreferences;

import com.android.volley.Response;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class LoginActivity$8 implements Response.Listener<JSONObject> {
    final LoginActivity loginActivity;
    final SharedPreferences preferences;
    final String userId;
    final String email;
    final String password;

    LoginActivity$8(
            LoginActivity loginActivity,
            SharedPreferences preferences,
            String userId,
            String email,
            String password
    ) { this.loginActivity = loginActivity; this.preferences = preferences; this.userId = userId; this.email = email; this.password = password; }

    @Override public void onResponse(JSONObject jsonObject) {
        try {
            // getString throws JSONException when code or mesg is absent, sending control to the
            // catch block before any dialog.
            String code = jsonObject.getString("code");

            final String mesg = jsonObject.getString("mesg");

            // -10 marks an unknown code, so any string not listed below, e.g. "E9999", reaches the
            // default branch.
            int codeEnum = -10;

            switch (code) {
                case "0000":
                    codeEnum = 0;
                    break;
                case "E0014":
                    codeEnum = 1;
                    break;
                case "E0011":
                    codeEnum = 2;
                    break;
                case "E0115":
                    codeEnum = 3;
                    break;
                case "E0116":
                    codeEnum = 4;
                    break;
            }

            switch (codeEnum) {
                case 0:
                    JSONObject result = jsonObject.getJSONObject("result");

                    // deviceid is optional and may be null, but userSeq is required and a missing
                    // value throws into the catch block.
                    String deviceId = result.optString("deviceid", null);
                    long userSeq = result.getLong("userSeq");

                    boolean useOtpValue = result.optBoolean("useOtp", false);
                    String validationKey;
                    if (useOtpValue) {
                        // In instant mode OTP entry is skipped and the stored raw request token
                        // goes where the device id goes in the non-OTP call; an empty string is
                        // sent if none is stored.
                        if (loginActivity.mIsInstant) {
                            final String rawRequestToken = preferences.getString("pref_raw_request_token", "");
                            loginActivity.requestRegister(userId, email, password, rawRequestToken, userSeq);
                        } else {
                            // A missing validationKey is passed on as null.
                            validationKey = result.optString("validationKey", null);
                            loginActivity.requestOtpAuth(userId, email, password, userSeq, validationKey);
                        }

                    } else {
                        loginActivity.requestRegister(userId, email, password, deviceId, userSeq);
                    }


                    break;

                case 1:
                    // Loading is not toggled here; the OK handler toggles it after logout
                    // succeeds, and return leaves the method at once.
                    loginActivity.mAlertDialog = loginActivity.mBuilder
                            .setMessage(mesg)
                            .setPositiveButton(R.string.ok, new LoginActivity$8$1(this))
                            .setCancelable(false).create();
                    loginActivity.mAlertDialog.show();

                    return;

                //case 2 and case 3 occurs the same result with same UI.
                case 2:
                case 3:
                    // Loading is toggled before the cancelable dialog that offers the
                    // change-password action, and isInvalidPwd is set for the failed attempt.
                    loginActivity.toggleLoading();
                    loginActivity.mAlertDialog = loginActivity.mBuilder.setMessage(mesg)
                            .setPositiveButton(R.string.change_password, new LoginActivity$8$2(this))
                            .setCancelable(true).create();
                    loginActivity.mAlertDialog.show();

                    loginActivity.isInvalidPwd = true;
                    break;

                case 4:
                    // Same shape as the password cases, but the OK button opens the external login
                    // page instead.
                    loginActivity.toggleLoading();

                    loginActivity.mAlertDialog = loginActivity.mBuilder
                            .setMessage(mesg)
                            .setPositiveButton(R.string.ok, new LoginActivity$8$3(this))
                            .setCancelable(true).create();
                    loginActivity.mAlertDialog.show();
                    loginActivity.isInvalidPwd = true;
                    break;

                default:
                    // Only this branch sets a title, and it does so on the shared mBuilder.
                    loginActivity.mBuilder.setTitle(R.string.login_fail);
                    loginActivity.mAlertDialog = loginActivity.mBuilder.setMessage(mesg).create();
                    loginActivity.mAlertDialog.show();
                    loginActivity.isInvalidPwd = true;
                    loginActivity.toggleLoading();
                    break;
            }
        } catch (JSONException e) {
            loginActivity.toggleLoading();
            e.printStackTrace();
            LogUtil.Logi(e.getMessage());
            // Instant mode restores the saved user info before offering a retry; otherwise a plain
            // login-failure alert is shown.
            if (loginActivity.mIsInstant) {
                loginActivity.restoreUserInfo();
                loginActivity.mRetryConfirmDialog.show();
            } else {
                loginActivity.mAlertDialog = loginActivity.mBuilder.setMessage(loginActivity.getString(R.string.login_fail)).create();
                loginActivity.mAlertDialog.show();
            }
        }
    }
}
