/*
 * Turns a tap on the OTP button into the second login request. It sends the trimmed code with the
 * user seq and validation key captured when requestOtpAuth built this listener, and
 * LoginActivity$10$1 handles the reply.
 */
package kr.co.solvemex.mobile.activities;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import kr.co.solvemex.mobile.networks.Urls;
import kr.co.solvemex.mobile.networks.requests.StandardRequest;

/**
 * The OTP form's OK button: sends the typed code with the validation key of the login answer.
 * The answer is handled by $10$1.
 */
class LoginActivity$10 implements View.OnClickListener {
    final LoginActivity loginActivity;
    final String userId;
    final String email;
    final String password;
    final long userSeq;
    final String validationKey;

    LoginActivity$10(LoginActivity loginActivity, String userId, String email, String password, long userSeq, String validationKey) {
        this.loginActivity = loginActivity; this.userId = userId; this.email = email; this.password = password;
        this.userSeq = userSeq; this.validationKey = validationKey;
    }

    @Override
    public void onClick(View view) {
        String otp = loginActivity.mOtpEditor.getText().toString().trim();
        // An empty or all-blank code does nothing: loading is not toggled and no request is sent,
        // so the form just waits.
        if (otp.isEmpty()) return;

        loginActivity.toggleLoading();
        Map<String, String> params = new HashMap<>();
        params.put("userSeq", String.valueOf(userSeq));
        // A null validation key from the login answer is sent as an empty value rather than left
        // out of the map.
        params.put("validationKey", validationKey == null ? "" : validationKey);
        params.put("otp", otp);
        // The saved service mode picks the server, as in sendToLoginServer. A network failure
        // reports E0002 through showLoginError, which also turns loading back off.
        loginActivity.sendToLoginServer(email, userId, StandardRequest.SA_METHOD_SERVER_OTP_AUTH, Urls.NOTI_SERVER_OTP_AUTH, params,
                new LoginActivity$10$1(this), error -> loginActivity.showNetworkError("E0002"));
    }
}
