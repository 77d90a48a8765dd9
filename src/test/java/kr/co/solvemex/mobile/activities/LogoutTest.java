/*
 * Logs the app in, reaches a logout in three ways and checks the same end state each time through
 * assertLoggedOut. The first way is the settings row. The second is a session that the server
 * drops while MainActivity is stopped. The third is an ended session as the office API and the
 * alarm server answer it. The server and device fields are filled once the app is running, and the
 * test reads them afterwards. dialog waits on the activity's own mDialogList, so that only a
 * dialog with the expected message is clicked.
 */
package kr.co.solvemex.mobile.activities;

import static kr.co.solvemex.mobile.Stub.locked;
import static kr.co.solvemex.mobile.Stub.logged;
import static kr.co.solvemex.mobile.Stub.untilLater;
import static kr.co.solvemex.mobile.activities.MainActivityTest.content;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.fragments.mail.NormalMailListFragment;
import stub.server.StubServer;

/** Log out: the settings row, and the answers of an ended session that lead back to the login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private StubServer server;
    /**
     * The pref_raw_request_token saved at login, which is the key of this device in
     * server.store.devices; a logout must remove that entry.
     */
    private String device;

    private ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> main = Stub.start(s -> { });
        server = StubServer.start();
        device = main.get().getSharedPreferences("solvemex_office", 0).getString("pref_raw_request_token", "");
        // Proves that the device is registered before logout, so the later absence check means
        // something.
        assertTrue(locked(() -> server.store.devices.containsKey(device)));
        // Waits until the mail list is the first screen, so the start-up requests are finished
        // before a test changes the store.
        untilLater(() -> content(main.get()) instanceof NormalMailListFragment);
        return main;
    }

    /** The dialog the activity shows (it keeps its dialogs), once its message is this one. */
    private static AlertDialog dialog(BaseActivity a, int message) {
        // Only the newest dialog in the list counts: the wait lasts until that dialog carries this
        // message.
        untilLater(() -> !a.mDialogList.isEmpty() && a.getString(message).equals(
                shadowOf((AlertDialog) a.mDialogList.get(a.mDialogList.size() - 1)).getMessage().toString()));
        return (AlertDialog) a.mDialogList.get(a.mDialogList.size() - 1);
    }

    /**
     * After a logout: the login screen of a cleared task, the device unregistered, the saved login
     * gone, and the push token's deletion in the background ended without an exception.
     */
    private void assertLoggedOut(BaseActivity a) throws Exception {
        List<Throwable> escaped = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions are collected here, so that a failure in the background push-token
        // deletion shows up in the assertion below. The previous handler is put back before any
        // assertion runs.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> escaped.add(e));
        Intent[] next = new Intent[1];
        untilLater(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        CountDownLatch background = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in the order they were queued. This
        // countDown therefore runs only after the background tasks queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(background::countDown);
        assertTrue(background.await(60, TimeUnit.SECONDS));
        Thread.sleep(200);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(List.of(), escaped);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // The login must start with CLEAR_TASK, so that no earlier screen remains under it.
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(a.isFinishing());
        assertTrue(logged("POST /pns/v2/Unregister"));
        assertFalse(locked(() -> server.store.devices.containsKey(device)));
        SharedPreferences prefs = a.getSharedPreferences("solvemex_office", 0);
        // All three saved login keys must be gone, otherwise the next launch would log in again on
        // its own.
        assertFalse(prefs.contains("pref_user_id") || prefs.contains("pref_passwd") || prefs.contains("pref_access_token"));

        // the next start shows the form instead of logging in again
        int requests = locked(() -> server.log.size());
        // The login screen is built from the intent the logout sent, and only the requests made
        // after this point are checked for a login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
        untilLater(() -> login.mLoginLoadingView.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, login.mLoginBox.getVisibility());
        assertFalse(locked(() -> server.log.subList(requests, server.log.size()).contains("POST /auth/v2/Login")));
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
        // The activity is stopped before the devices are cleared, so that the session check
        // happens on its return through restart and resume.
        main.pause().stop();
        synchronized (server.store) {
            server.store.devices.clear();
        }
        main.restart().resume();
        dialog(main.get(), R.string.check_session_fail).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(logged("POST /pns/CheckSession"));
        assertLoggedOut(main.get());
    }

    @Test
    public void endedSessionAnswersOfTheOfficeAndAlarmServers() throws Exception {
        MainActivity main = start().get();
        synchronized (server.store) {
            // Both stores are cleared: the tokens make the office API refuse the request, and the
            // devices make the alarm server refuse it.
            server.store.tokens.clear();
            server.store.devices.clear();
        }

        // the office API's E001: the token is dropped and the app asks to be restarted (its OK ends the process)
        MainActivityTest.clickMenu(main, R.string.left_menu_board);
        AlertDialog restart = dialog(main, R.string.check_session_fail);
        assertEquals(main.getString(R.string.auth_fail), shadowOf(restart).getTitle().toString());
        // On the office API's answer, the token must already be removed from the preferences
        // before the dialog is confirmed.
        assertFalse(main.getSharedPreferences("solvemex_office", 0).contains("pref_access_token"));

        // the alarm server's 401 logs the session out
        MainActivityTest.openDrawer(main);
        main.findViewById(R.id.show_alarm_list).performClick();
        // The alarm list is built from the intent that the drawer's alarm button started, and its
        // first page request meets the ended session.
        ShowAllActivity alarms = Robolectric.buildActivity(ShowAllActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        dialog(alarms, R.string.check_session_fail).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertLoggedOut(alarms);
    }
}
