/*
 * Serves as the error side of the office list request in requestOfficeList. It keeps every value
 * that request used, so the retry button can resend it unchanged.
 */
package kr.co.solvemex.mobile.activities;

import android.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kr.co.solvemex.mobile.R;

/**
 * The office list request failed: offers a retry with the same values ($12$1); cancel stops the
 * loading.
 */
class LoginActivity$12 implements Response.ErrorListener {
    final LoginActivity loginActivity;
    final String userId;
    final String email;
    final String password;
    final String deviceId;
    final long userSeq;

    LoginActivity$12(LoginActivity loginActivity, String userId, String email, String password, String deviceId, long userSeq) {
        this.loginActivity = loginActivity; this.userId = userId; this.email = email; this.password = password;
        this.deviceId = deviceId; this.userSeq = userSeq;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Loading is left on while this dialog is up. The cancel button is what turns it off, and
        // the dialog cannot be dismissed any other way because it is not cancelable.
        loginActivity.mAlertDialog = new AlertDialog.Builder(loginActivity)
                .setMessage(loginActivity.getString(R.string.network_is_not_smooth_login, "E0004"))
                .setPositiveButton(R.string.retry, new LoginActivity$12$1(this))
                .setNegativeButton(R.string.cancel, (dialog, which) -> loginActivity.toggleLoading())
                .setCancelable(false).create();
        loginActivity.mAlertDialog.show();
    }
}
