package kr.co.solvemex.mobile.activities;

import android.app.AlertDialog;

import com.android.volley.Response;

import kr.co.solvemex.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the OTP answer: "0000" gives the device id and goes on to push registration. A forced
 * password change (E0011, E0115) offers the change page ($10$1$2) or ends the app ($10$1$1); any
 * other code shows its message and leaves the OTP form for another try.
 */
class LoginActivity$10$1 implements Response.Listener<JSONObject> {
    final LoginActivity$10 outer;

    LoginActivity$10$1(LoginActivity$10 outer) { this.outer = outer; }

    @Override
    public void onResponse(JSONObject jsonObject) {
        LoginActivity loginActivity = outer.loginActivity;
        try {
            String code = jsonObject.getString("code");
            String mesg = jsonObject.optString("mesg");

            if (code.equals("0000")) {
                String deviceId = jsonObject.getJSONObject("result").getString("deviceid");
                loginActivity.requestRegister(outer.userId, outer.email, outer.password, deviceId, outer.userSeq);
            } else if (code.equals("E0011") || code.equals("E0115")) {
                loginActivity.toggleLoading();
                loginActivity.mAlertDialog = new AlertDialog.Builder(loginActivity)
                        .setMessage(mesg)
                        .setPositiveButton(R.string.change_password, new LoginActivity$10$1$2(this))
                        .setNegativeButton(R.string.close, new LoginActivity$10$1$1(this))
                        .setCancelable(false).create();
                loginActivity.mAlertDialog.show();
            } else {
                loginActivity.showLoginError(mesg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loginActivity.showLoginError(loginActivity.getString(R.string.login_fail));
        }
    }
}
