package kr.co.solvemex.mobile.activities;

import static kr.co.solvemex.mobile.activities.MainActivityTest.content;
import static kr.co.solvemex.mobile.activities.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.mail.NormalMailListFragment;
import stub.server.StubServer;

/** A4 log out: the settings row, and the codes of an ended session that lead back to the login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void newProcess() throws Exception {
        MainActivityTest.resetRepository();
    }

    /** The newest dialog once it shows this message. */
    private static AlertDialog dialogSaying(BaseActivity a, int message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && a.getString(message).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** After a logout: the login screen of a cleared task, the device unregistered, the saved login gone. */
    private static void assertLoggedOut(BaseActivity a, StubServer server, String device) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(a.isFinishing());
        assertTrue(server.log.contains("POST /pns/v2/Unregister"));
        assertFalse(server.store.devices.containsKey(device));
        SharedPreferences prefs = a.getSharedPreferences("solvemex_office", 0);
        assertFalse(prefs.contains("pref_user_id") || prefs.contains("pref_passwd") || prefs.contains("pref_access_token"));

        // the next start shows the form instead of logging in again
        int requests = server.log.size();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
        waitFor(() -> login.mLoginLoadingView.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, login.mLoginBox.getVisibility());
        assertFalse(server.log.subList(requests, server.log.size()).contains("POST /auth/v2/Login"));
    }

    @Test
    public void logoutRowUnregistersTheDeviceAndReturnsToTheLogin() throws Exception {
        SettingActivity a = SettingTest.openSettings();
        StubServer server = StubServer.start();
        String device = a.getSharedPreferences("solvemex_office", 0).getString("pref_raw_request_token", "");
        assertTrue(server.store.devices.containsKey(device));

        a.findViewById(R.id.pref_logout_box).performClick();
        dialogSaying(a, R.string.do_you_want_logout).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertLoggedOut(a, server, device);
    }

    @Test
    public void endedSessionCodesAskToLogInAgain() throws Exception {
        MainActivity main = MainActivityTest.start(s -> { }).get();
        StubServer server = StubServer.start();
        waitFor(() -> content(main) instanceof NormalMailListFragment);
        String device = main.getSharedPreferences("solvemex_office", 0).getString("pref_raw_request_token", "");
        server.store.tokens.clear();
        server.store.devices.clear();

        // the office API's E001: the token is dropped and the app asks to be restarted
        MainActivityTest.clickMenu(main, R.string.left_menu_board);
        AlertDialog restart = dialogSaying(main, R.string.check_session_fail);
        assertTrue(restart.isShowing());
        assertFalse(main.getSharedPreferences("solvemex_office", 0).contains("pref_access_token"));

        // the alarm server's 401: the session is logged out
        MainActivityTest.openDrawer(main);
        main.findViewById(R.id.show_alarm_list).performClick();
        ShowAllActivity alarms = Robolectric.buildActivity(ShowAllActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> !alarms.mDialogList.isEmpty());
        AlertDialog logout = (AlertDialog) alarms.mDialogList.get(0);
        assertEquals(alarms.getString(R.string.check_session_fail), shadowOf(logout).getMessage().toString());
        logout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertLoggedOut(alarms, server, device);
    }
}
