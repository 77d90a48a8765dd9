/*
 * Drives the mail read screen under Robolectric, using a MailListTest instance for login, the stub
 * server and list lookups. A read screen is built either from the intent the list starts when a
 * row is tapped or from push extras carrying a mail number, and show waits until the pager's
 * current fragment has its mail. Checks compare the read fragment's views, the server's store, the
 * list adapter and the mail copies saved in the local ORMLite database. Menu actions go through
 * MailListTest.tap on the read screen's action bar.
 */
package kr.co.solvemex.mobile.fragments.mail;

import static kr.co.solvemex.mobile.fragments.mail.MailListTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.stream.Collectors;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.MailReadActivity;
import kr.co.solvemex.mobile.adapters.MailReadViewPagerAdapter;
import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.views.EmailReadViewpager;

/** A mail opened from its list or from a push, paged through and acted on. */
@RunWith(RobolectricTestRunner.class)
public class MailReadTest {

    /**
     * The list test's helpers are instance methods, so it is used as an object; its start must run
     * before any helper.
     */
    private final MailListTest app = new MailListTest();
    private MailReadActivity read;

    /** Taps the mail's row in the list shown and opens the screen it starts. */
    private void open(String subject) {
        // Tapping the checkable layout, not the checker, opens the mail; the main activity's next
        // started intent is the read screen's.
        app.row(subject).findViewById(R.id.mail_list_checkable_layout).performClick();
        show(shadowOf(app.main).getNextStartedActivity());
    }

    private void show(Intent intent) {
        read = Robolectric.buildActivity(MailReadActivity.class, intent).setup().get();
        // The read screen is ready only when the pager's current page has loaded its mail.
        Stub.untilLater(() -> page() != null && page().getMail() != null);
    }

    /** The extras of a push for this mail number. */
    private Intent push(long mailNo) {
        // The extras a push start uses to open a single mail by its number.
        return new Intent().putExtra("start_type", "start_type_mail_read").putExtra("start_data_long", mailNo);
    }

    private AlertDialog dialog() {
        // Requires a showing dialog, so a dismissed one from an earlier step is not taken.
        Stub.untilLater(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private BaseMailReadFragment page() {
        EmailReadViewpager pager = read.findViewById(R.id.mail_read_view_pager);
        // The page comes from the pager's adapter, so it follows setCurrentItem.
        return (BaseMailReadFragment) ((MailReadViewPagerAdapter<?>) pager.getAdapter()).getCurrentMailReadFragment();
    }

    private String shown() {
        return page().mTitleView.getText() + "|" + page().mSenderView.getText();
    }

    /** The isNew of the mail's copies saved for the list. */
    private String savedIsNew(long no) throws Exception {
        // Each getHelper is matched by releaseHelper in finally, so a failed query still releases
        // the helper.
        Dao<MailListItem, String> dao = OpenHelperManager.getHelper(read, DBHelper.class).getDao(MailListItem.class);
        try {
            // Every saved copy with this number is listed, so "[false]" means exactly one copy,
            // marked read.
            return dao.queryForEq("no", no).stream().map(m -> m.isNew).collect(Collectors.toList()).toString();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    private void menu(int id) {
        tap(read.findViewById(R.id.action_bar_custom_view), id);
    }

    @Test
    public void readMailAndSwipeToTheNext() throws Exception {
        app.start();
        open("Weekly sales report");
        assertEquals("Weekly sales report|\"Lee Jiyoung\" <lee@example.org>", shown());
        // The body goes to a WebView through loadDataWithBaseURL, and the shadow keeps the last
        // data given.
        assertTrue(shadowOf(page().mMailContentView).getLastLoadDataWithBaseURL().data.contains("the weekly report is attached"));
        assertFalse(app.mail("Weekly sales report").optBoolean("isNew"));
        // the first mail of the list is read in the list and in its saved copy too
        assertFalse(app.item("Weekly sales report").isNew);
        assertEquals("[false]", savedIsNew(app.item("Weekly sales report").no));
        ((EmailReadViewpager) read.findViewById(R.id.mail_read_view_pager)).setCurrentItem(1);
        // Swiping to page 1 loads the next mail of the list, which is then marked read on the
        // server too.
        Stub.untilLater(() -> page().getMail() != null && page().getMail().subject.equals("Server maintenance tonight"));
        assertFalse(app.mail("Server maintenance tonight").optBoolean("isNew"));
    }

    @Test
    public void readScreenStarsAndMarksUnread() throws Exception {
        app.start();
        open("Server maintenance tonight");
        // The click goes to mStarViewHelper, which toggles the star view and the server's star.
        page().mStarViewHelper.performClick();
        Stub.untilLater(() -> app.item("Server maintenance tonight").isStar);
        assertTrue(page().mStarView.isChecked());
        assertTrue(app.mail("Server maintenance tonight").optBoolean("star"));
        menu(BaseMailReadFragment.ID_MAKE_UNREAD);
        Stub.untilLater(() -> app.item("Server maintenance tonight").isNew);
        assertTrue(app.mail("Server maintenance tonight").optBoolean("isNew"));
    }

    @Test
    public void readScreenMovesAndDeletes() throws Exception {
        app.start();
        open("Lunch on Friday?");
        menu(BaseMailReadFragment.ID_MOVE);
        MailListTest.choose("Projects");
        // Move and delete close the read screen when done.
        Stub.untilLater(() -> read.isFinishing());
        assertEquals("10", app.box("Lunch on Friday?"));
        open("Weekly sales report");
        menu(BaseMailReadFragment.ID_DELETE);
        Stub.untilLater(() -> read.isFinishing());
        assertEquals("b5", app.box("Weekly sales report"));
        app.open("Trash Box");
        open("Old newsletter");
        menu(BaseMailReadFragment.ID_DELETE);
        // In the trash, delete asks first, and confirming removes the mail from the store.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.untilLater(() -> read.isFinishing());
        assertEquals(null, app.mail("Old newsletter"));
    }

    @Test
    public void readScreenBlocksAndAllowsSenders() throws Exception {
        app.start();
        open("Weekly sales report");
        menu(BaseMailReadFragment.ID_IGNORE);
        // Blocking adds a rule naming the sender's address.
        Stub.untilLater(() -> Stub.locked(() -> app.server.store.list("mail_rules").toString()).contains("lee@example.org"));
        app.open("Spam Box");
        open("You won a prize");
        menu(SpamMailReadFragment.ID_ALLOW_RECEIVE);
        Stub.untilLater(() -> read.isFinishing());
        assertEquals("b0", app.box("You won a prize"));
        // Allowing the only spam mail leaves the spam list empty.
        assertEquals("", app.subjects());
    }

    @Test
    public void lockedOrMissingMailOnTheReadScreen() throws Exception {
        app.start();
        // A push for a mail in a locked box asks for the box password before the mail is shown.
        read = Robolectric.buildActivity(MailReadActivity.class, push(app.mail("Salary details").getLong("no"))).setup().get();
        ((TextView) shadowOf(dialog()).getView()).setText("1234");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.untilLater(() -> page().getMail() != null);
        assertEquals("Salary details|\"Lee Jiyoung\" <lee@example.org>", shown());
        // A mail number the store does not hold shows an alert, and confirming it closes the
        // screen.
        read = Robolectric.buildActivity(MailReadActivity.class, push(999999)).setup().get();
        assertEquals("The mail does not exist.", shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.untilLater(() -> read.isFinishing());
    }

    /** Cancel on the box password asked for a locked mail closes the read screen. */
    @Test
    public void cancelOnTheBoxPasswordClosesTheReadScreen() throws Exception {
        app.start();
        read = Robolectric.buildActivity(MailReadActivity.class, push(app.mail("Salary details").getLong("no"))).setup().get();
        AlertDialog password = dialog();
        // The negative button cancels the password dialog.
        password.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Stub.untilLater(() -> !password.isShowing());
        assertTrue("the read screen stayed open", read.isFinishing());
    }
}
