/*
 * Hands FCM messages to FcmService.onMessageReceived directly and follows what the app does with
 * them. It checks the notification posted under NOTIFICATION_MAIL_ID or NOTIFICATION_ETC_ID, the
 * activity its tap or action starts, and the work FcmHelperIntentService does. push builds the
 * JSON payload; pushMail finds a seeded mail in the stub server's store and pushes a link to it;
 * tap sends a PendingIntent and returns the activity start it recorded; appRunning fills the
 * platform's task list. Robolectric records starts rather than performing them, so each step
 * builds the next activity or service from the captured intent. The tests cover token
 * registration, opening, starring and replying to mail, the login path when no task exists, web
 * view and summary pushes, the lock-screen popup, and the periodic digest.
 */
package kr.co.solvemex.mobile.fcm;

import static kr.co.solvemex.mobile.Stub.locked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.FcmPopupActivity;
import kr.co.solvemex.mobile.activities.LoginActivity;
import kr.co.solvemex.mobile.activities.MailReadActivity;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.activities.OfficeWebViewActivity;
import kr.co.solvemex.mobile.activities.SettingActivity;
import kr.co.solvemex.mobile.activities.ShowAllActivity;
import kr.co.solvemex.mobile.networks.Urls;
import stub.server.StubServer;

/**
 * Push notifications: the FCM message handed to FcmService.onMessageReceived as the platform does (FCM
 * itself is outside), the notification posted, its tap and actions followed.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Started activities and services are recorded on this application's shadow, which tap and the
     * service steps read from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The message as FCM hands it to the service: the payload is a JSON string under "msg". */
    private static void push(String type, String alert, String link, String solution) throws Exception {
        // The alert is "sender:subject"; the notification shows the part before the colon as title
        // and the rest as text (see the mail test's asserts). data.content carries the link path,
        // and data.solution the kind.
        JSONObject msg = new JSONObject().put("type", type).put("aps", new JSONObject().put("alert", alert))
                .put("data", new JSONObject().put("content", link).put("solution", solution));
        // Each push builds a fresh FcmService. The builder's argument is the message destination,
        // and the payload travels only as the string under "msg".
        Robolectric.setupService(FcmService.class)
                .onMessageReceived(new RemoteMessage.Builder("1@fcm.googleapis.com").addData("msg", msg.toString()).build());
    }

    private Notification posted(int id) {
        // Returns null when nothing is posted under that id, which tests use to see that a
        // notification was cancelled.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** What the tap (or action) starts. */
    private Intent tap(PendingIntent pi) throws Exception {
        // getNextStartedActivity consumes the recorded start, so successive taps return successive
        // intents, or null if the PendingIntent started no activity.
        pi.send();
        return shadowOf(app).getNextStartedActivity();
    }

    /** A push for the seeded mail of this subject; returns the server's mail (read it under the lock). */
    private static JSONObject pushMail(String from, String subject) throws Exception {
        StubServer s = StubServer.start();
        // The subject must match a seeded mail exactly; otherwise the AssertionError carries the
        // missing subject.
        JSONObject mail = locked(() -> s.store.list("mails").stream().filter(m -> m.optString("subject").equals(subject)).findFirst().orElseThrow(() -> new AssertionError(subject)));
        // The link is "/mail/view/" plus the mail's number, with solution "mail".
        push("mail", from + ":" + subject, "/mail/view/" + locked(() -> mail.optLong("no")), "mail");
        return mail;
    }

    /** The platform's record of the app's task, as while MainActivity is open. */
    private void appRunning() {
        // A single task with empty RecentTaskInfo makes getAppTasks non-empty. Tests that skip
        // this take the path the login test asserts.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(new ActivityManager.RecentTaskInfo());
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(List.of(task));
    }

    /** A new token that FCM hands to the service is the device token the next login registers. */
    @Test
    public void aNewTokenIsTheDeviceTokenRegisteredAtTheNextLogin() throws Exception {
        // The token arrives before any login. Stub.start then logs in, and the test waits for that
        // login's register record.
        Robolectric.setupService(FcmService.class).onNewToken("token-2");
        Stub.start();
        StubServer s = StubServer.start();
        Stub.until(() -> locked(() -> !s.store.list("push_registers").isEmpty()));
        assertEquals("token-2", locked(() -> s.store.list("push_registers").get(0).optString("devicetoken")));
    }

    @Test
    public void mailPushOpensTheMailAndItsStarActionStarsIt() throws Exception {
        Stub.start();
        appRunning();
        JSONObject m = pushMail("Park Junho", "Server maintenance tonight");

        Notification n = posted(FcmService.NOTIFICATION_MAIL_ID);
        assertEquals("Park Junho", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Server maintenance tonight", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Tapping the mail notification goes straight to MailReadActivity while a task exists.
        Intent open = tap(n.contentIntent);
        assertEquals(MailReadActivity.class.getName(), open.getComponent().getClassName());
        MailReadActivity read = Robolectric.buildActivity(MailReadActivity.class, open).setup().get();
        // The mail body is fetched from the stub server after setup, so the title is polled.
        Stub.until(() -> "Server maintenance tonight".equals(((TextView) read.findViewById(R.id.mail_read_title)).getText().toString()));

        // Action 1 is star and action 0 is reply (see the reply test). The star action starts a
        // service, not an activity.
        n.actions[1].actionIntent.send();
        Intent star = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes flags 0 and start id 1, running the service's work for the
        // captured intent.
        Robolectric.buildService(FcmHelperIntentService.class, star).create().startCommand(0, 1);
        // Starring succeeds only when the server's mail is flagged and the mail notification is
        // cancelled.
        Stub.until(() -> locked(() -> m.optBoolean("star")) && posted(FcmService.NOTIFICATION_MAIL_ID) == null);
        assertEquals(app.getString(R.string.flash_star_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whenTheAppIsNotRunningTheTapLogsInFirstThenOpensTheMail() throws Exception {
        Stub.start();
        StubServer s = StubServer.start();
        pushMail("Park Junho", "Server maintenance tonight");

        Intent login = tap(posted(FcmService.NOTIFICATION_MAIL_ID).contentIntent);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The log size before login marks where to start, so only requests made from this point
        // count.
        int requests = locked(() -> s.log.size());
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        Intent[] next = new Intent[1];
        // A one-element array holds the intent captured inside the lambda, which can only assign
        // to an effectively final variable's contents.
        Stub.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertTrue(locked(() -> s.log.subList(requests, s.log.size()).contains("POST /auth/v2/Login")));
        Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        // MainActivity forwards to the mail only in later posted work, hence untilLater.
        Stub.untilLater(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MailReadActivity.class.getName(), next[0].getComponent().getClassName());
        MailReadActivity read = Robolectric.buildActivity(MailReadActivity.class, next[0]).setup().get();
        TextView title = read.findViewById(R.id.mail_read_title);
        Stub.until(() -> title.length() > 0);
        assertEquals("Server maintenance tonight", title.getText().toString());
    }

    @Test
    public void approvalAndOtherPushesOpenTheWebViewAndSeveralTheAlarmList() throws Exception {
        Stub.start();
        appRunning();
        push("ea", "Lee Jiyoung:Please approve the budget", "/ea/eaview/7", "ea");

        Notification n = posted(FcmService.NOTIFICATION_ETC_ID);
        // A single approval push gets the n_new_approval ticker.
        assertEquals(app.getString(R.string.n_new_approval), n.tickerText.toString());
        Intent open = tap(n.contentIntent);
        assertEquals(OfficeWebViewActivity.class.getName(), open.getComponent().getClassName());
        OfficeWebViewActivity web = Robolectric.buildActivity(OfficeWebViewActivity.class, open).setup().get();
        assertEquals(app.getString(R.string.approval), ((TextView) web.findViewById(R.id.action_title)).getText().toString());
        WebView view = web.findViewById(R.id.webview);
        // No page really loads, so onPageFinished is called by hand. After that the last loaded
        // URL is the office server, the link, and a device_key query.
        shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(Urls.OFFICE_WEBVIEW_SERVER + "/ea/eaview/7?device_key=dev-"));

        // the web view took the count back to none: two more make a summary
        push("bbs", "Park Junho:Notice board updated", "/bbs/bbsread/3", "bbs");
        push("memo", "Park Junho:See me at 3", "/memo/memoview/4", "memo");
        // With two pushes since the count reset, the ETC notification becomes a summary whose tap
        // opens ShowAllActivity.
        n = posted(FcmService.NOTIFICATION_ETC_ID);
        assertEquals(app.getString(R.string.n_new_msg), n.tickerText.toString());
        assertEquals(ShowAllActivity.class.getName(), tap(n.contentIntent).getComponent().getClassName());
    }

    @Test
    public void flashReplyOpensTheReplyToThePushedMail() throws Exception {
        Stub.start();
        pushMail("Lee Jiyoung", "Weekly sales report");

        // No appRunning here; the reply action alone opens MailWriteActivity.
        Intent reply = tap(posted(FcmService.NOTIFICATION_MAIL_ID).actions[0].actionIntent);
        MailWriteActivity write = Robolectric.buildActivity(MailWriteActivity.class, reply).setup().get();
        Stub.until(() -> write.findViewById(R.id.title) != null
                && "RE: Weekly sales report".equals(((EditText) write.findViewById(R.id.title)).getText().toString()));
        // Opening the reply also cancels the mail notification.
        assertNull(posted(FcmService.NOTIFICATION_MAIL_ID));
    }

    @Test
    public void onTheLockScreenAPopupShowsThePushAndOpensIt() throws Exception {
        Stub.start();
        appRunning();
        // With the keyguard locked, the push starts FcmPopupActivity, captured next.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        JSONObject m = pushMail("Park Junho", "Server maintenance tonight");

        Intent popup = shadowOf(app).getNextStartedActivity();
        FcmPopupActivity a = Robolectric.buildActivity(FcmPopupActivity.class, popup).setup().get();
        assertEquals("Server maintenance tonight", ((TextView) a.findViewById(R.id.message)).getText().toString());
        assertEquals("Park Junho", ((TextView) a.findViewById(R.id.message_title)).getText().toString());
        a.findViewById(R.id.show_button).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(MailReadActivity.class.getName(), open.getComponent().getClassName());
        // locked returns a boxed Long; the cast picks the assertEquals(long, long) overload. The
        // mail number travels as the "start_data_long" extra.
        assertEquals((long) locked(() -> m.optLong("no")), open.getLongExtra("start_data_long", 0));
        // Pressing show starts the mail and finishes the popup.
        assertTrue(a.isFinishing());
    }

    @Test
    public void withAnAlarmPeriodPushesWaitForThePeriodicDigest() throws Exception {
        Stub.start();
        // Built without an intent after login, just to set the period.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.pref_alarm_setting_box).performClick();
        Stub.until(() -> settings.findViewById(R.id.pref_alarm_period_box) != null);
        settings.findViewById(R.id.pref_alarm_period_box).performClick();
        // Item 1 sets a 10-minute period, 10 × 60 × 1000 = 600,000 ms, as asserted below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        pushMail("Lee Jiyoung", "Weekly sales report");
        pushMail("Park Junho", "Server maintenance tonight");
        // With a period set, neither push posts a notification right away.
        assertNull(posted(FcmService.NOTIFICATION_MAIL_ID));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(10 * 60 * 1000, alarm.interval);
        // Firing the alarm's PendingIntent starts the helper service, which is then run from the
        // captured intent.
        alarm.operation.send();
        Robolectric.buildService(FcmHelperIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Stub.until(() -> posted(FcmService.NOTIFICATION_MAIL_ID) != null);
        // The digest title counts the two held mails through the n_new_mail format string.
        assertEquals(app.getString(R.string.n_new_mail, 2),
                posted(FcmService.NOTIFICATION_MAIL_ID).extras.getString(Notification.EXTRA_TITLE));
    }
}
