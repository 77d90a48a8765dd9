/*
 * Drives LoginActivity under Robolectric against a StubServer whose store a test may change, under
 * the store's lock, before the activity is built. launch() builds the activity and waits for the
 * version check, after which a test fills the form fields and clicks a button. waitForStart then
 * polls for the activity LoginActivity opens next. The assertions compare the saved preferences
 * with the server's issued tokens and user, and read the server's request log to tell an automatic
 * login from the form.
 */
package kr.co.solvemex.mobile.activities;

import static kr.co.solvemex.mobile.Stub.locked;
import static kr.co.solvemex.mobile.Stub.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.solvemex.mobile.Stub;
import stub.server.StubServer;

/** Launch, version check, login form, OTP, auto-login; through LoginActivity and the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The tests read this server's store and log, and they change the store only inside
        // synchronized blocks on it.
        server = Stub.server();
    }

    private LoginActivity launch() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both conditions are needed: the version request must be logged and the loading view
        // hidden, so the form is shown before its fields are set.
        Stub.until(() -> logged("GET /pns/v2/Version") && a.mLoginLoadingView.getVisibility() == View.GONE);
        return a;
    }

    private static Intent waitForStart(LoginActivity a) {
        // A one-element array lets the lambda hand out the intent it found, because
        // getNextStartedActivity takes that intent off Robolectric's queue and a second call would
        // not return it.
        Intent[] started = new Intent[1];
        Stub.until(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        return started[0];
    }

    private static Object dialogMessage() {
        // Fails the test right away when no dialog has been shown, instead of failing later on a
        // null message.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        return shadowOf(d).getMessage().toString();
    }

    @Test
    public void formLoginReachesTheMainScreenWithTheSession() {
        LoginActivity a = launch();
        assertEquals(View.VISIBLE, a.mLoginBox.getVisibility());
        a.mEmailInput.setText("kim@example.org");
        a.mPasswordInput.setText("pass1234");
        a.mPortLoginButton.performClick();

        Intent main = waitForStart(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        SharedPreferences prefs = a.getSharedPreferences("solvemex_office", 0);
        // The saved access token must be one of the tokens the server issued, so the app is using
        // the session from this login.
        assertTrue(locked(() -> server.store.tokens.containsKey(prefs.getString("pref_access_token", ""))));
        assertEquals("kim@example.org", prefs.getString("pref_user_mail", ""));
        assertEquals(1001, prefs.getLong("pref_userseq", 0));
        assertEquals("Kim Minsu", prefs.getString("pref_user_name", ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheFailureDialogAndStays() {
        LoginActivity a = launch();
        a.mEmailInput.setText("kim@example.org");
        a.mPasswordInput.setText("wrong");
        a.mPortLoginButton.performClick();
        Stub.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("The id or the password is wrong.", dialogMessage());
        assertFalse(a.isFinishing());
        assertTrue(a.isInvalidPwd);
    }

    @Test
    public void otpStepAsksForTheCodeBeforeLoggingIn() {
        synchronized (server.store) {
            // Turns on OTP for the first stored user before launch, so the login stops at the code
            // form instead of opening the main screen.
            server.store.users.get(0).otp = true;
        }
        LoginActivity a = launch();
        a.mEmailInput.setText("kim@example.org");
        a.mPasswordInput.setText("pass1234");
        a.mPortLoginButton.performClick();
        Stub.until(() -> a.mOtpAuthWrapper.getVisibility() == View.VISIBLE);
        a.mOtpEditor.setText("123456");
        a.mOtpAuthBtn.performClick();
        assertEquals(MainActivity.class.getName(), waitForStart(a).getComponent().getClassName());
    }

    @Test
    public void newerVersionForcesTheUpdate() {
        synchronized (server.store) {
            // The latest version is raised before the activity is built, because the version check
            // runs as soon as the activity starts.
            server.store.latestVersion = 200;
        }
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Stub.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Called with a condition that is already true, only so that the waiting step runs once
        // after the click.
        Stub.until(() -> true);
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=kr.co.solvemex.mobile", market.getDataString());
    }

    @Test
    public void savedCredentialsLogInOnTheNextLaunch() throws Exception {
        Stub.start();
        // Counts the requests from the first login, so the next check searches only the requests
        // made after the second launch.
        int requests = locked(() -> server.log.size());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent main = waitForStart(again);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(locked(() -> server.log.subList(requests, server.log.size()).contains("POST /auth/v2/Login")));
    }
}
