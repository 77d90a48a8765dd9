package kr.co.solvemex.mobile.fragments.mail;

import static kr.co.solvemex.mobile.fragments.mail.MailListTest.settle;
import static kr.co.solvemex.mobile.fragments.mail.MailListTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.MailReadActivity;
import kr.co.solvemex.mobile.adapters.MailReadViewPagerAdapter;
import kr.co.solvemex.mobile.views.EmailReadViewpager;

/** M5 and the read screen's part of M6-M10: a mail opened from its list or from a push, paged through and acted on. */
@RunWith(RobolectricTestRunner.class)
public class MailReadTest {

    private final MailListTest app = new MailListTest();
    private MailReadActivity read;

    /** Taps the mail's row in the list shown and opens the screen it starts. */
    private void open(String subject) {
        app.row(subject).findViewById(R.id.mail_list_checkable_layout).performClick();
        show(shadowOf(app.main).getNextStartedActivity());
    }

    private void show(Intent intent) {
        read = Robolectric.buildActivity(MailReadActivity.class, intent).setup().get();
        settle(() -> page() != null && page().getMail() != null);
    }

    /** The extras of a push for this mail number. */
    private Intent push(long mailNo) {
        return new Intent().putExtra("start_type", "start_type_mail_read").putExtra("start_data_long", mailNo);
    }

    private AlertDialog dialog() {
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private BaseMailReadFragment page() {
        EmailReadViewpager pager = read.findViewById(R.id.mail_read_view_pager);
        return (BaseMailReadFragment) ((MailReadViewPagerAdapter<?>) pager.getAdapter()).getCurrentMailReadFragment();
    }

    private String shown() {
        return page().mTitleView.getText() + "|" + page().mSenderView.getText();
    }

    private void menu(int id) {
        tap(read.findViewById(R.id.action_bar_custom_view), id);
    }

    @Test
    public void readMailAndSwipeToTheNext() throws Exception {
        app.start();
        open("Weekly sales report");
        assertEquals("Weekly sales report|\"Lee Jiyoung\" <lee@example.org>", shown());
        assertTrue(shadowOf(page().mMailContentView).getLastLoadDataWithBaseURL().data.contains("the weekly report is attached"));
        assertFalse(app.mail("Weekly sales report").optBoolean("isNew"));
        ((EmailReadViewpager) read.findViewById(R.id.mail_read_view_pager)).setCurrentItem(1);
        settle(() -> page().getMail() != null && page().getMail().subject.equals("Server maintenance tonight"));
        assertFalse(app.mail("Server maintenance tonight").optBoolean("isNew"));
    }

    @Test
    public void pushOpensTheMailAfterLogin() throws Exception {
        app.server = Stub.server();
        app.login(push(app.mail("Lunch on Friday?").getLong("no")));
        show(shadowOf(app.main).getNextStartedActivity());
        assertEquals("Lunch on Friday?|\"Lee Jiyoung\" <lee@example.org>", shown());
    }

    @Test
    public void readScreenStarsAndMarksUnread() throws Exception {
        app.start();
        open("Server maintenance tonight");
        page().mStarViewHelper.performClick();
        settle(() -> app.item("Server maintenance tonight").isStar);
        assertTrue(page().mStarView.isChecked());
        assertTrue(app.mail("Server maintenance tonight").optBoolean("star"));
        menu(BaseMailReadFragment.ID_MAKE_UNREAD);
        settle(() -> app.item("Server maintenance tonight").isNew);
        assertTrue(app.mail("Server maintenance tonight").optBoolean("isNew"));
    }

    @Test
    public void readScreenMovesAndDeletes() throws Exception {
        app.start();
        open("Lunch on Friday?");
        menu(BaseMailReadFragment.ID_MOVE);
        MailListTest.choose("Projects");
        settle(() -> read.isFinishing());
        assertEquals("10", app.box("Lunch on Friday?"));
        open("Weekly sales report");
        menu(BaseMailReadFragment.ID_DELETE);
        settle(() -> read.isFinishing());
        assertEquals("b5", app.box("Weekly sales report"));
        app.open("Trash Box");
        open("Old newsletter");
        menu(BaseMailReadFragment.ID_DELETE);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> read.isFinishing());
        assertEquals(null, app.mail("Old newsletter"));
    }

    @Test
    public void readScreenBlocksAndAllowsSenders() throws Exception {
        app.start();
        open("Weekly sales report");
        menu(BaseMailReadFragment.ID_IGNORE);
        settle(() -> app.server.store.list("mail_rules").toString().contains("lee@example.org"));
        app.open("Spam Box");
        open("You won a prize");
        menu(SpamMailReadFragment.ID_ALLOW_RECEIVE);
        settle(() -> read.isFinishing());
        assertEquals("b0", app.box("You won a prize"));
        assertEquals("", app.subjects());
    }

    @Test
    public void lockedOrMissingMailOnTheReadScreen() throws Exception {
        app.start();
        read = Robolectric.buildActivity(MailReadActivity.class, push(app.mail("Salary details").getLong("no"))).setup().get();
        ((TextView) shadowOf(dialog()).getView()).setText("1234");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> page().getMail() != null);
        assertEquals("Salary details|\"Lee Jiyoung\" <lee@example.org>", shown());
        read = Robolectric.buildActivity(MailReadActivity.class, push(999999)).setup().get();
        assertEquals("The mail does not exist.", shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> read.isFinishing());
    }
}
