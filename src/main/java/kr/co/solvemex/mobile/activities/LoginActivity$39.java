package kr.co.solvemex.mobile.activities;

import com.android.volley.Response;

import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.Urls;
import kr.co.solvemex.mobile.networks.requests.OrgContactRequest;

/**
 * The last login step (after the approval settings, whatever their result): starts the
 * organisation sync, which goes on after this activity finishes ($39$2 clears invalid org
 * contacts, $39$1 ignores errors), and opens the main screen.
 */
class LoginActivity$39 implements Response.Listener<Boolean> {
    final LoginActivity loginActivity;

    LoginActivity$39(LoginActivity loginActivity) { this.loginActivity = loginActivity; }

    @Override
    public void onResponse(Boolean done) {
        MyVolley.getRequestQueue().add(new OrgContactRequest(loginActivity, false, Urls.METHOD_GET_ORGANIZATIONS,
                new LoginActivity$39$2(this), new LoginActivity$39$1(this)));
        loginActivity.startMainActivity();
    }
}
