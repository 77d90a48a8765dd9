package kr.co.solvemex.mobile.fragments.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.LoginActivity;
import kr.co.solvemex.mobile.activities.MailReadActivity;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import stub.server.StubServer;

/** M11-M13: composing and sending mail, drafts, attachments. */
@RunWith(RobolectricTestRunner.class)
public class MailWriteTest {

    @Test
    public void newMailIsSentToTheRecipient() throws Exception {
        MainActivity main = inbox();
        main.findViewById(BaseMailListFragment.ID_WRITE).performClick();
        MailWriteActivity write = write(shadowOf(main).getNextStartedActivity());
        ((TextView) write.findViewById(R.id.receiver_name)).setText("lee@example.org");
        ((TextView) write.findViewById(R.id.title)).setText("Budget 2025");
        TextView contents = write.findViewById(R.id.contents);
        contents.setText("Numbers attached." + contents.getText());
        write.findViewById(MailWriteFragment.ID_SEND).performClick();
        StubServer s = server();
        Stub.until(() -> s.log.contains("POST /api/rest/WEBMAIL/sendMail"));
        JSONObject got = mail("lee", "b0", "Budget 2025");
        assertNotNull(got);
        assertTrue(got.getString("content"), got.getString("content").startsWith("Numbers attached."));
        assertTrue(write.isFinishing());
    }

    @Test
    public void replyAllGoesToEveryoneButMe() throws Exception {
        MainActivity main = inbox();
        MailReadActivity read = read(main, "Server maintenance tonight");
        menu(read, BaseMailReadFragment.ID_REPLY_ALL);
        MailWriteActivity write = write(shadowOf(read).getNextStartedActivity());
        Stub.until(() -> ((TextView) write.findViewById(R.id.title)).getText().length() > 0);
        assertEquals("RE: Server maintenance tonight", ((TextView) write.findViewById(R.id.title)).getText().toString());
        write.findViewById(MailWriteFragment.ID_SEND).performClick();
        StubServer s = server();
        Stub.until(() -> s.log.contains("POST /api/rest/WEBMAIL/sendMail"));
        JSONObject sent = mail("kim", "b1", "RE: Server maintenance tonight");
        System.out.println("SENT " + sent);
        assertNotNull(mail("park", "b0", "RE: Server maintenance tonight"));
        assertNotNull(mail("lee", "b0", "RE: Server maintenance tonight"));
    }

    @Test
    public void draftSavedOnLeavingIsEditedAndSent() throws Exception {
        MainActivity main = inbox();
        main.findViewById(BaseMailListFragment.ID_WRITE).performClick();
        MailWriteActivity write = write(shadowOf(main).getNextStartedActivity());
        ((TextView) write.findViewById(R.id.receiver_name)).setText("park@example.org");
        ((TextView) write.findViewById(R.id.title)).setText("Half-written");
        write.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.until(() -> write.isFinishing());
        Stub.until(() -> mail("kim", "b3", "Half-written") != null);

        box(main, "b3");
        row(main, "Half-written").performClick();
        MailWriteActivity edit = write(shadowOf(main).getNextStartedActivity());
        TextView title = edit.findViewById(R.id.title);
        Stub.until(() -> title.getText().length() > 0);
        title.setText("Fully written");
        edit.findViewById(MailWriteFragment.ID_SEND).performClick();
        Stub.until(() -> mail("park", "b0", "Fully written") != null);
        assertNull(mail("kim", "b3", "Half-written"));
    }

    @Test
    public void sentMailIsResentAtOnce() throws Exception {
        MainActivity main = inbox();
        box(main, "b1");
        MailReadActivity read = read(main, "Re: Quarterly plan");
        menu(read, SendedMailReadFragment.ID_RESEND);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StubServer s = server();
        Stub.until(() -> s.log.contains("POST /api/rest/WEBMAIL/reSendMail"));
        assertNotNull(mail("lee", "b0", "Re: Quarterly plan"));
    }

    /** Opens the box of this code from the drawer's mail menu. */
    static void box(MainActivity main, String code) {
        ListView menus = main.findViewById(R.id.side_second_menu);
        for (int i = 0; i < menus.getAdapter().getCount(); i++) {
            if (code.equals(((SecondMenuItem) menus.getAdapter().getItem(i)).secondTag)) {
                menus.performItemClick(null, i, i);
                Stub.until(() -> {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    return main.getSupportFragmentManager().getFragments().stream()
                            .anyMatch(f -> f instanceof BaseMailListFragment && code.equals(((BaseMailListFragment) f).getMBoxName()));
                });
                return;
            }
        }
        throw new AssertionError("no box " + code);
    }

    /** The clickable part of the list row of the mail with this subject, once the list shows it. */
    static View row(MainActivity main, String subject) {
        ListView list = main.findViewById(R.id.list_view);
        View[] row = new View[1];
        Stub.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.title);
                if (t != null && subject.equals(t.getText().toString())) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0].findViewById(R.id.mail_list_checkable_layout);
    }

    /** Opens the mail of this subject from the list on screen. */
    static MailReadActivity read(MainActivity main, String subject) throws Exception {
        row(main, subject).performClick();
        MailReadActivity read = Robolectric.buildActivity(MailReadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StubServer s = server();
        Stub.until(() -> s.log.contains("POST /api/rest/WEBMAIL/getMail"));
        Stub.until(() -> true);
        return read;
    }

    /** Clicks the action bar's menu item of this id, in the bar or in the popup of a collapsed group. */
    static void menu(Activity activity, int id) {
        View button = activity.findViewById(id);
        if (button != null) {
            button.performClick();
            return;
        }
        ViewGroup bar = (ViewGroup) activity.findViewById(ActionBarCustomView.SPECIAL_TAG_MORE).getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getId() != ActionBarCustomView.SPECIAL_TAG_MORE) continue;
            bar.getChildAt(i).performClick();
            ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.contents);
            for (int p = 0; p < items.getAdapter().getCount(); p++) {
                if (items.getAdapter().getItemId(p) == id) {
                    items.performItemClick(null, p, id);
                    Stub.until(() -> true);
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + id);
    }

    static MainActivity inbox() throws Exception {
        // as Stub.start(), but the form is filled only once the version answer has enabled the login button
        StubServer s = Stub.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button button = login.findViewById(R.id.port_login_button);
        Stub.until(() -> s.log.contains("GET /pns/v2/Version") && button.isEnabled());
        ((EditText) login.findViewById(R.id.loginname)).setText("kim@example.org");
        ((EditText) login.findViewById(R.id.password)).setText("pass1234");
        button.performClick();
        Intent[] started = new Intent[1];
        Stub.until(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
        Stub.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NormalMailListFragment);
        });
        Stub.until(() -> s.log.contains("POST /api/rest/WEBMAIL/getMailList"));
        return main;
    }

    static MailWriteActivity write(Intent intent) {
        MailWriteActivity write = Robolectric.buildActivity(MailWriteActivity.class, intent).setup().get();
        Stub.until(() -> true);
        return write;
    }

    /** The mail of this user in this box with this subject, or null. */
    static JSONObject mail(String login, String box, String subject) {
        StubServer s = server();
        synchronized (s.store) {
            long owner = s.store.byLogin(login).seq;
            for (JSONObject m : s.store.list("mails")) {
                if (m.optLong("owner") == owner && m.optString("box").equals(box) && m.optString("subject").equals(subject)) return m;
            }
        }
        return null;
    }

    static StubServer server() {
        try {
            return StubServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
