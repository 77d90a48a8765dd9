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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.mail.NormalMailListFragment;
import stub.server.StubServer;

/** A4 log out: the settings row, and the answers of an ended session that lead back to the login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private StubServer server;
    private String device;

    @Before
    public void newProcess() throws Exception {
        MainActivityTest.resetProcess();
    }

    private ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> main = MainActivityTest.start(s -> { });
        server = StubServer.start();
        device = main.get().getSharedPreferences("solvemex_office", 0).getString("pref_raw_request_token", "");
        assertTrue(server.store.devices.containsKey(device));
        waitFor(() -> content(main.get()) instanceof NormalMailListFragment);
        return main;
    }

    /** The dialog the activity shows (it keeps its dialogs), once its message is this one. */
    private static AlertDialog dialog(BaseActivity a, int message) {
        waitFor(() -> !a.mDialogList.isEmpty() && a.getString(message).equals(
                shadowOf((AlertDialog) a.mDialogList.get(a.mDialogList.size() - 1)).getMessage().toString()));
        return (AlertDialog) a.mDialogList.get(a.mDialogList.size() - 1);
    }

    /** After a logout: the login screen of a cleared task, the device unregistered, the saved login gone. */
    private void assertLoggedOut(BaseActivity a) {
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
        server = StubServer.start();
        device = a.getSharedPreferences("solvemex_office", 0).getString("pref_raw_request_token", "");
        a.findViewById(R.id.pref_logout_box).performClick();
        dialog(a, R.string.do_you_want_logout).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertLoggedOut(a);
    }

    @Test
    public void sessionEndedWhileAwayLogsOutOnReturn() throws Exception {
        ActivityController<MainActivity> main = start();
        main.pause().stop();
        server.store.devices.clear();
        main.restart().resume();
        dialog(main.get(), R.string.check_session_fail).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(server.log.contains("POST /pns/CheckSession"));
        assertLoggedOut(main.get());
    }

    @Test
    public void endedSessionAnswersOfTheOfficeAndAlarmServers() throws Exception {
        MainActivity main = start().get();
        server.store.tokens.clear();
        server.store.devices.clear();

        // the office API's E001: the token is dropped and the app asks to be restarted (its OK ends the process)
        MainActivityTest.clickMenu(main, R.string.left_menu_board);
        AlertDialog restart = dialog(main, R.string.check_session_fail);
        assertEquals(main.getString(R.string.auth_fail), shadowOf(restart).getTitle().toString());
        assertFalse(main.getSharedPreferences("solvemex_office", 0).contains("pref_access_token"));

        // the alarm server's 401 logs the session out
        MainActivityTest.openDrawer(main);
        main.findViewById(R.id.show_alarm_list).performClick();
        ShowAllActivity alarms = Robolectric.buildActivity(ShowAllActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        dialog(alarms, R.string.check_session_fail).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertLoggedOut(alarms);
    }
}
