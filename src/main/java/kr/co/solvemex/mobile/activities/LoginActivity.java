/*
 * Runs sign-in as a chain of callbacks: each step's success listener starts the next request, so
 * requests run one after another. Most failures end in showLoginError or showNetworkError. Loading
 * is a flip in toggleLoading, turned on when a chain starts and off where it stops (an error, the
 * OTP form or a dialog), so starts and stops must pair up. Service mode, domain, token and user
 * data found along the way go into the solvemex_office preferences, which later steps and
 * sendToLoginServer read back.
 */
package kr.co.solvemex.mobile.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fcm.FcmUtil;
import kr.co.solvemex.mobile.models.AccessToken;
import kr.co.solvemex.mobile.models.AutoLoginInfo;
import kr.co.solvemex.mobile.models.MailConfig;
import kr.co.solvemex.mobile.models.SenderConfig;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.Urls;
import kr.co.solvemex.mobile.networks.requests.AccessTokenRequest;
import kr.co.solvemex.mobile.networks.requests.ApprovalSettingRequest;
import kr.co.solvemex.mobile.networks.requests.ChangePasswordRequest;
import kr.co.solvemex.mobile.networks.requests.MailGetConfigRequest;
import kr.co.solvemex.mobile.networks.requests.NotiServerRequest;
import kr.co.solvemex.mobile.networks.requests.SecureSettingRequest;
import kr.co.solvemex.mobile.networks.requests.StandardRequest;
import kr.co.solvemex.mobile.networks.requests.UpdateServerRequest;
import kr.co.solvemex.mobile.networks.requests.UserInfoRequest;
import kr.co.solvemex.mobile.util.AESForNodejs;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONObject;

/**
 * The launcher. Checks the network and the app version, then logs in from the form or from the
 * saved credentials: login, OTP, push registration, office choice, access token, user info and
 * mail settings, then starts MainActivity with the start extras this activity was given.
 * Callbacks with numbered names (LoginActivity$6, $8, $10, $12, $15, $39) are separate classes.
 */
public class LoginActivity extends DefaultActivity {

    @BindView(R.id.login_icon) ImageView mLoginIconView;
    @BindView(R.id.login_loading) ImageView mLoginLoadingView;
    @BindView(R.id.loginname) EditText mEmailInput;
    @BindView(R.id.password) EditText mPasswordInput;
    @BindView(R.id.login_whole_layout) ViewGroup mWholeLoginLayout;
    @BindView(R.id.login_box) ViewGroup mLoginBox;
    @BindView(R.id.land_login_button) Button mLandLoginButton;
    @BindView(R.id.port_login_button) Button mPortLoginButton;
    @BindView(R.id.copyright) ImageView mCopyrightView;
    @BindView(R.id.login_otp_auth_wrapper) ViewGroup mOtpAuthWrapper;
    @BindView(R.id.otp_auth_input_editor) EditText mOtpEditor;
    @BindView(R.id.otp_auth_port_ok_button) Button mOtpAuthBtn;
    @BindView(R.id.otp_auth_back_key_button) View mOtpBackBtn;
    @BindView(R.id.network_not_connected_wrapper) ViewGroup mNotConnectedUIWrapper;
    @BindView(R.id.not_connected_text) AppCompatTextView mNotConnectedTextView;

    /** True while logging in from the saved credentials: no form, failures offer a retry. */
    boolean mIsInstant = false;
    /**
     * When true, restoreUserInfo leaves the password field alone. A manual login clears it.
     */
    boolean isInvalidPwd = false;
    /**
     * Only toggleLoading flips it. onLoginClicked reads it to ignore taps while a chain runs, and
     * one extra or missing toggle leaves it inverted.
     */
    private boolean mIsLoading = false;

    /**
     * Built once in onCreate and reused. Retry restarts from the saved credentials, while cancel
     * only drops the automatic mode and leaves the form to the user.
     */
    AlertDialog mRetryConfirmDialog;
    /**
     * Holds the latest error or choice dialog. The numbered callbacks assign it too, so each new
     * dialog replaces the reference.
     */
    AlertDialog mAlertDialog;
    AlertDialog.Builder mBuilder;

    /**
     * Opened in onCreate. Every step shares this one file, and isStandAlone and sendToLoginServer
     * read it.
     */
    private SharedPreferences mPreferences;
    /**
     * Credentials of the latest attempt, taken from the form or from the saved login, and put back
     * by restoreUserInfo.
     */
    private String mLastEmail;
    private String mLastPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        mPreferences = getSharedPreferences("solvemex_office", MODE_PRIVATE);
        mBuilder = new AlertDialog.Builder(this);
        mRetryConfirmDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.login_retry_message)
                .setPositiveButton(R.string.retry, (dialog, which) -> startLogin())
                .setNegativeButton(R.string.cancel, (dialog, which) -> mIsInstant = false)
                .setCancelable(false).create();

        // Both start hidden. The loading view appears only through toggleLoading and the OTP form
        // only through requestOtpAuth.
        mLoginLoadingView.setVisibility(View.GONE);
        mOtpAuthWrapper.setVisibility(View.GONE);

        View.OnClickListener loginClick = v -> onLoginClicked();
        mLandLoginButton.setOnClickListener(loginClick);
        mPortLoginButton.setOnClickListener(loginClick);
        // The keyboard's done key logs in like the buttons. Returning false for any other action
        // leaves it to the system.
        mPasswordInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) return false;
            onLoginClicked();
            return true;
        });
        // Back from OTP returns to the form without touching loading, which requestOtpAuth already
        // turned off.
        mOtpBackBtn.setOnClickListener(v -> {
            mOtpEditor.setText("");
            mOtpAuthWrapper.setVisibility(View.GONE);
            mLoginBox.setVisibility(View.VISIBLE);
        });
        // Tapping the offline message runs the check again, so the user can retry after
        // reconnecting.
        mNotConnectedUIWrapper.setOnClickListener(v -> checkNetworkAndVersion());

        checkNetworkAndVersion();
    }

    private void checkNetworkAndVersion() {
        // When offline, the form is made invisible (it keeps its layout space) and nothing is
        // requested until the message is tapped.
        if (!isNetworkConnected()) {
            mNotConnectedTextView.setText(R.string.network_not_connected);
            mNotConnectedUIWrapper.setVisibility(View.VISIBLE);
            mLoginBox.setVisibility(View.INVISIBLE);
            return;
        }
        mNotConnectedUIWrapper.setVisibility(View.GONE);
        mLoginBox.setVisibility(View.VISIBLE);

        // The version check decides before anything else: a newer version must be installed first.
        toggleLoading();
        String url = isStandAlone() ? Urls.METHOD_v2_GET_ANDROID_SA_VERSION : Urls.METHOD_V2_GET_ANDROID_ASP_VERSION;
        // A failed check is not fatal: loading goes off and login goes on as if no update were
        // needed. The success path, LoginActivity$6, also turns loading off first.
        MyVolley.getRequestQueue().add(new UpdateServerRequest(this, url, new LoginActivity$6(this), error -> {
            toggleLoading();
            startLogin();
        }));
    }

    /** Logs in from the saved credentials, or leaves the form to the user. */
    void startLogin() {
        AutoLoginInfo info = new AutoLoginInfo(this);
        // Without usable saved credentials the form is left to the user. mIsInstant false means
        // later failures show a message instead of the retry dialog.
        if (!info.canAutoLogin()) {
            mIsInstant = false;
            return;
        }
        // Set before toggleLoading so that the form is hidden during the automatic login.
        mIsInstant = true;
        mLastEmail = info.getMailId();
        mLastPassword = info.getPasswd();
        restoreUserInfo();
        toggleLoading();
        requestLogin(info.getUserId(), info.getMailId(), info.getPasswd());
    }

    private void onLoginClicked() {
        // Taps are ignored while a chain runs. The buttons are disabled then, but the keyboard
        // action is not.
        if (mIsLoading) return;
        String email = mEmailInput.getText().toString().trim();
        // The email is trimmed but the password is not, so spaces in a password are kept.
        String password = mPasswordInput.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.need_login_info, Toast.LENGTH_SHORT).show();
            return;
        }
        Util.hideSoftKeyboard(this, mPasswordInput);
        mIsInstant = false;
        isInvalidPwd = false;
        mLastEmail = email;
        mLastPassword = password;
        toggleLoading();

        int at = email.indexOf('@');
        final String userId = at < 0 ? email : email.substring(0, at);
        final String domain = at < 0 ? null : email.substring(at + 1);
        if (domain == null) {
            saveServiceMode("A", null);
            requestLogin(userId, email, password);
            return;
        }
        // The service mode of the domain picks the servers: "S" is a stand-alone installation.
        MyVolley.getRequestQueue().add(new UpdateServerRequest(this, Urls.METHOD_GET_SERVICE_MDOE + "?domain=" + domain, response -> {
            JSONObject result = response.optJSONObject("result");
            boolean standAlone = result != null && "S".equals(result.optString("mode"));
            if (standAlone) {
                JSONObject menu = result.optJSONObject("communityExtra");
                // The communityExtra object is stored as JSON text, or as "{}" when it is absent.
                mPreferences.edit().putString("pref_user_sa_menu_INFO", menu == null ? "{}" : menu.toString()).apply();
            }
            saveServiceMode(standAlone ? "S" : "A", domain);
            requestLogin(userId, email, password);
        }, error -> {
            saveServiceMode("A", domain);
            requestLogin(userId, email, password);
        }));
    }

    private void saveServiceMode(String mode, String domain) {
        SharedPreferences.Editor editor = mPreferences.edit().putString("pref_app_mode", mode);
        if (domain != null) editor.putString("pref_domain", domain);
        // commit writes synchronously, before setRequestHost is called.
        editor.commit();
        Util.setRequestHost(this, null);
    }

    private boolean isStandAlone() {
        // Mode A is the default when nothing is saved, so a fresh install uses the notice server.
        return "S".equals(mPreferences.getString("pref_app_mode", "A"));
    }

    /**
     * Shows the loading view and disables the buttons, or the reverse. An automatic login hides
     * the form while it loads.
     */
    void toggleLoading() {
        // This is a flip, not a set: two calls cancel out. A path that has already stopped loading
        // must not stop it again.
        mIsLoading = !mIsLoading;
        mLoginLoadingView.setVisibility(mIsLoading ? View.VISIBLE : View.GONE);
        mLandLoginButton.setEnabled(!mIsLoading);
        mPortLoginButton.setEnabled(!mIsLoading);
        mOtpAuthBtn.setEnabled(!mIsLoading);
        // Only the automatic login hides the form. A manual login keeps it visible with its
        // buttons disabled.
        if (mIsInstant) mLoginBox.setVisibility(mIsLoading ? View.INVISIBLE : View.VISIBLE);
    }

    /** Puts the credentials of the last attempt back into the form. */
    void restoreUserInfo() {
        mEmailInput.setText(mLastEmail);
        // With isInvalidPwd set, the field is not refilled with the last password.
        if (!isInvalidPwd) mPasswordInput.setText(mLastPassword);
    }

    /** Ends a failed step: a retry offer for an automatic login, else a message. */
    void showLoginError(String message) {
        // Loading goes off here, so callers must not toggle it themselves. In automatic mode the
        // message is not shown, only the retry dialog.
        toggleLoading();
        if (mIsInstant) {
            mRetryConfirmDialog.show();
        } else {
            mAlertDialog = new AlertDialog.Builder(this).setTitle(R.string.login_fail).setMessage(message)
                    .setPositiveButton(R.string.ok, null).create();
            mAlertDialog.show();
        }
    }

    void showNetworkError(String code) {
        // The code is formatted into the network message; this class passes E0002, E0003 and
        // E0005.
        showLoginError(getString(R.string.network_is_not_smooth_login, code));
    }

    /** Adds a request to the stand-alone API server (mode "S") or to the notice server. */
    void sendToLoginServer(String email, String userId, String saPath, String noticePath, Map<String, String> params,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Stand-alone mode uses saPath with the user id and saved domain as headers. Otherwise
        // noticePath is combined with the email into a notice server URL and the same parameters
        // are posted.
        if (isStandAlone()) {
            StandardRequest request = new StandardRequest(this, saPath, listener, errorListener);
            request.addHeaders("X-HW-USERID", userId);
            // An unsaved domain is sent as an empty header value.
            request.addHeaders("X-HW-DOMAIN", mPreferences.getString("pref_domain", ""));
            request.addParameter(params);
            MyVolley.getRequestQueue().add(request);
        } else {
            MyVolley.getRequestQueue().add(new NotiServerRequest(this, Request.Method.POST,
                    Urls.makeNoticeRequestUrl(email, noticePath), params, listener, errorListener));
        }
    }

    void requestLogin(String userId, String email, String password) {
        Map<String, String> params = new HashMap<>();
        // The login id is the full email. The separate user id goes only into the stand-alone
        // header and on to LoginActivity$8.
        params.put("userId", email);
        params.put("password", password);
        sendToLoginServer(email, userId, StandardRequest.SA_METHOD_SERVER_LOGIN, Urls.NOTI_SERVER_LOGIN, params,
                new LoginActivity$8(this, mPreferences, userId, email, password), error -> showNetworkError("E0002"));
    }

    /** Shows the OTP form; its button sends the code (LoginActivity$10). */
    void requestOtpAuth(String userId, String email, String password, long userSeq, String validationKey) {
        // Clears any earlier code, swaps the form for the OTP view and stops loading so the user
        // can type.
        mOtpEditor.setText("");
        mOtpAuthWrapper.setVisibility(View.VISIBLE);
        mLoginBox.setVisibility(View.GONE);
        // A fresh listener replaces the old one each time, so the OTP request always carries this
        // login's user seq and validation key.
        mOtpAuthBtn.setOnClickListener(new LoginActivity$10(this, userId, email, password, userSeq, validationKey));
        toggleLoading();
    }

    /** Registers this device for push with its FCM token, then asks for the offices. */
    void requestRegister(String userId, String email, String password, String deviceId, long userSeq) {
        // The token work runs on a pool thread. The request is built back on the UI thread, where
        // the views and callbacks live.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            String regId = FcmUtil.getRegistrationId(this);
            // The stored token is the fallback, and a non-empty new token from registration
            // replaces it. Without Play services the stored one is sent as it is.
            if (FcmUtil.isPlayServicesAvailable(this)) {
                String newRegId = FcmUtil.registerInBackground(this);
                if (!newRegId.isEmpty()) regId = newRegId;
            }
            final String deviceToken = regId;
            runOnUiThread(() -> {
                // If the activity is finishing by the time the token is ready, the chain stops
                // here.
                if (isFinishing()) return;
                Map<String, String> params = new HashMap<>();
                params.put("userSeq", String.valueOf(userSeq));
                params.put("deviceid", deviceId);
                params.put("devicetoken", deviceToken);
                params.put("devicemodel", Util.getDeviceName());
                params.put("deviceversion", Build.VERSION.RELEASE);
                params.put("pushpreview", "enabled");
                params.put("pushbadge", "enabled");
                params.put("pushalert", "enabled");
                params.put("pushsound", "enabled");
                params.put("soundname", "");
                // The alarm timer flag follows pref_use_black_time, which defaults to off. The
                // push options above are always sent enabled.
                params.put("alarmtimer_use", mPreferences.getBoolean("pref_use_black_time", false) ? "enabled" : "disabled");
                sendToLoginServer(email, userId, StandardRequest.SA_METHOD_SERVER_REGISTER, Urls.NOTI_SERVER_REGISTER, params, response -> {
                    String code = response.optString("code");
                    // Both 0000 and 0001 count as success, and the user seq is stored before the
                    // office step.
                    if (code.equals("0000") || code.equals("0001")) {
                        mPreferences.edit().putLong("pref_userseq", userSeq).apply();
                        requestOfficeList(userId, email, password, deviceId, userSeq);
                    } else {
                        showLoginError(response.optString("mesg"));
                    }
                }, error -> showNetworkError("E0003"));
            });
        });
    }

    /** The offices the user may enter (LoginActivity$15); a stand-alone server is its own office. */
    void requestOfficeList(String userId, String email, String password, String deviceId, long userSeq) {
        // Stand-alone mode skips the list and uses the saved domain as the office id.
        if (isStandAlone()) {
            requestAccessToken(userId, email, password, deviceId, mPreferences.getString("pref_domain", ""));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userSeq", String.valueOf(userSeq));
        params.put("deviceid", deviceId);
        MyVolley.getRequestQueue().add(new NotiServerRequest(this, Request.Method.POST,
                Urls.makeNoticeRequestUrl(email, Urls.NOTI_SERVER_OFFICE_LIST), params,
                new LoginActivity$15(this, mPreferences, userId, email, password, deviceId),
                new LoginActivity$12(this, userId, email, password, deviceId, userSeq)));
    }

    void requestAccessToken(String userId, String email, String password, String deviceId, String officeId) {
        String requestToken;
        try {
            // The device id is encrypted into the request token. If that throws, the login fails
            // without sending a request.
            requestToken = AESForNodejs.encrypt(this, deviceId);
        } catch (Exception e) {
            e.printStackTrace();
            showLoginError(getString(R.string.login_fail));
            return;
        }
        final String encryptedToken = requestToken;
        AccessTokenRequest request = new AccessTokenRequest(this, Urls.METHOD_REQUEST_ACCESS_TOPKEN_BY_DEVICE, (AccessToken token) -> {
            mPreferences.edit()
                    .putString("pref_access_token", token.accessToken)
                    .putString("pref_user_id", token.userId)
                    .putString("pref_domain", token.domain)
                    .putString("pref_user_mail", token.userId + "@" + token.domain)
                    .putString("pref_passwd", password)
                    .putBoolean("pref_is_kid", email.contains("@"))
                    .putString("pref_raw_request_token", deviceId)
                    .putString("pref_request_token", encryptedToken)
                    .putString("pref_selected_office", officeId)
                    .commit();
            Util.setRequestHost(this, null);
            requestUserInfo();
        }, error -> showNetworkError("E0005"), (code, message) -> showLoginError(message));
        request.setInfo(userId, officeId, encryptedToken);
        MyVolley.getRequestQueue().add(request);
    }

    private void requestUserInfo() {
        MyVolley.getRequestQueue().add(new UserInfoRequest(this, Urls.METHOD_GET_USER_INFO, (Boolean active) -> {
            // An inactive user ends the login. On success the display name is copied from
            // pref_user_info_name, or is empty if that is unset.
            if (!active) {
                showLoginError(getString(R.string.login_fail));
                return;
            }
            mPreferences.edit().putString("pref_user_name", mPreferences.getString("pref_user_info_name", "")).apply();
            requestMailSettings();
        }, error -> showNetworkError("E0002"), (code, message) -> showLoginError(message)));
    }

    /** Mail config, secure mail settings and approval settings, in turn; a failure skips ahead. */
    private void requestMailSettings() {
        MyVolley.getRequestQueue().add(new MailGetConfigRequest(this, (MailConfig config) -> {
            ArrayList<String> senders = new ArrayList<>();
            for (SenderConfig sender : config.senderList) {
                // the default sender goes first: the compose screen selects the first one
                if (sender.isDefault) senders.add(0, sender.toString());
                else senders.add(sender.toString());
            }
            mPreferences.edit()
                    .putBoolean("pref_is_managed", config.managed)
                    .putString("pref_sender_mail", TextUtils.join("\n", senders))
                    .apply();
            requestSecureSettings();
        }, error -> requestSecureSettings(), null));
    }

    private void requestSecureSettings() {
        // The result is not checked: success and failure both move on to the approval settings.
        MyVolley.getRequestQueue().add(new SecureSettingRequest(this, ok -> requestApprovalSettings(),
                error -> requestApprovalSettings()));
    }

    private void requestApprovalSettings() {
        // A failure calls the final step directly with false, so login finishes whether or not the
        // settings loaded.
        MyVolley.getRequestQueue().add(new ApprovalSettingRequest(this, new LoginActivity$39(this),
                error -> new LoginActivity$39(this).onResponse(false)));
    }

    /** MainActivity with the start extras this activity got, and the web view or list they ask for. */
    void startMainActivity() {
        Intent main = new Intent(this, MainActivity.class);
        Bundle extras = getIntent().getExtras();
        // All start extras are copied, so the caller's data reaches MainActivity.
        if (extras != null) main.putExtras(extras);

        String startType = getIntent().getStringExtra("start_type");
        Class<?> target = null;
        // start_type picks a second screen that opens above MainActivity in one call, so back from
        // it returns to the main screen.
        if ("start_type_webview".equals(startType)) target = OfficeWebViewActivity.class;
        else if ("start_type_show_all".equals(startType)) target = ShowAllActivity.class;

        if (target != null) {
            // target is set only when start_type was found in the extras, so extras is not null
            // here.
            startActivities(new Intent[]{main, new Intent(this, target).putExtras(extras)});
        } else {
            startActivity(main);
        }
        // The login screen is finished so that back from the main screen does not return to it.
        finish();
    }

    /** Asks the web server for a change token, then opens its password change page. */
    void requestWebviewActivityToChangePassword(final String office, String password, final String email) {
        int at = email.indexOf('@');
        // The user id is the part before the first '@', as in onLoginClicked, and is sent with the
        // password to get the token.
        String userId = at < 0 ? email : email.substring(0, at);
        ChangePasswordRequest request = new ChangePasswordRequest(this,
                String.format(Urls.makePasswordChangeUrl(email, Urls.CHANGE_PASSWD_PROXY_URL), office), response -> {
            JSONObject result = response.optJSONObject("result");
            // A missing result gives an empty token, and the page is still opened with it.
            String token = result == null ? "" : result.optString("token");
            String page = Urls.makePasswordChangeUrl(email, Urls.CHANGE_PASSWD_REAL_URL);
            // the release host takes the office before the path, the partner host does not
            page = page.startsWith(Urls.SOLVEMEX_HOST_INMAIL) ? String.format(page, token) : String.format(page, office, token);
            Intent intent = new Intent(this, OfficePasswordChangeWebViewActivity.class);
            intent.putExtra("CHANGE_PASSWD_URL_BUNDLE", page);
            intent.putExtra("change_pass_toekn", token);
            startActivity(intent);
        }, (VolleyError error) -> Toast.makeText(this, getString(R.string.network_is_not_smooth_login, "E0002"), Toast.LENGTH_SHORT).show());
        request.setParams(userId, password);
        MyVolley.getRequestQueue().add(request);
    }
}
