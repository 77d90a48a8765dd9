package kr.co.solvemex.mobile.activities;

import android.app.AlertDialog;

import com.android.volley.Response;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONObject;

/**
 * Handles the version check. A newer version on the server must be installed: its dialog only
 * offers the store ($6$1), and closing it ends the app ($6$2). Otherwise the login goes on.
 */
class LoginActivity$6 implements Response.Listener<JSONObject> {
    final LoginActivity loginActivity;

    LoginActivity$6(LoginActivity loginActivity) { this.loginActivity = loginActivity; }

    @Override
    public void onResponse(JSONObject jsonObject) {
        loginActivity.toggleLoading();

        JSONObject result = jsonObject.optJSONObject("result");
        int serverVersion = result == null ? 0 : result.optInt("version", 0);
        if (serverVersion > Util.getApplicationVersionCode(loginActivity)) {
            AlertDialog dialog = new AlertDialog.Builder(loginActivity)
                    .setMessage(R.string.new_version_message)
                    .setPositiveButton(R.string.update, new LoginActivity$6$1(this))
                    .setCancelable(false).create();
            dialog.setOnDismissListener(new LoginActivity$6$2(this));
            dialog.show();
        } else {
            loginActivity.startLogin();
        }
    }
}
