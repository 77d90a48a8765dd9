package kr.co.solvemex.mobile.fragments.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import kr.co.solvemex.mobile.activities.MainActivity;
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
        StubServer s = StubServer.start();
        Stub.until(() -> s.log.contains("POST /api/rest/WEBMAIL/sendMail"));
        JSONObject got = mail("lee", "b0", "Budget 2025");
        assertNotNull(got);
        assertTrue(got.getString("content"), got.getString("content").startsWith("Numbers attached."));
        assertTrue(write.isFinishing());
    }

    static MainActivity inbox() throws Exception {
        MainActivity main = Stub.start();
        Stub.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NormalMailListFragment);
        });
        StubServer s = StubServer.start();
        Stub.until(() -> s.log.contains("POST /api/rest/WEBMAIL/getMailList"));
        return main;
    }

    static MailWriteActivity write(Intent intent) {
        MailWriteActivity write = Robolectric.buildActivity(MailWriteActivity.class, intent).setup().get();
        Stub.until(() -> true);
        return write;
    }

    /** The mail of this user in this box with this subject, or null. */
    static JSONObject mail(String login, String box, String subject) throws Exception {
        StubServer s = StubServer.start();
        synchronized (s.store) {
            long owner = s.store.byLogin(login).seq;
            for (JSONObject m : s.store.list("mails")) {
                if (m.getLong("owner") == owner && m.getString("box").equals(box) && m.getString("subject").equals(subject)) return m;
            }
        }
        return null;
    }
}
