/*
 * Exercises the main screen's mailbox drawer and mail list fragments under Robolectric against the
 * stub server, starting the app with Stub.start and checking results in the server's store.
 * Helpers find drawer rows and list rows by their visible text, and tap through the drawer, the
 * action-mode bar and its more popup as a user would. After each step they wait with
 * Stub.untilLater for the fragment or list to settle. Server reads and writes go through the
 * store's lock, either synchronized on it or through Stub.locked. MailReadTest reuses an instance
 * of this class for its setup, its lookups and its tap and choose helpers.
 */
package kr.co.solvemex.mobile.fragments.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.LongSupplier;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.adapters.SearchAdapter;
import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.views.ActionModeCustomView;
import stub.server.StubServer;

/** The mailbox tree in the drawer and the mail lists with their actions. */
@RunWith(RobolectricTestRunner.class)
public class MailListTest {

    /**
     * Set by start, which every test calls first; MailReadTest reads both fields through its own
     * instance.
     */
    MainActivity main;
    StubServer server;

    /** Stub.start(), and the stand-in it logged in to. */
    void start() throws Exception {
        main = Stub.start();
        server = StubServer.start();
    }

    BaseMailListFragment list() {
        // Null when the contents container holds another kind of fragment or none, as while a
        // locked box asks for its password.
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.main_contents_container);
        return f instanceof BaseMailListFragment ? (BaseMailListFragment) f : null;
    }

    /** The box's row in the drawer's second menu. */
    private View drawerRow(String name) {
        ListView menu = main.findViewById(R.id.side_second_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            // The row comes fresh from the adapter with no view to reuse, so its views show the
            // adapter's current state rather than what is on screen.
            if (((SecondMenuItem) menu.getItemAtPosition(i)).name.trim().equals(name)) return menu.getAdapter().getView(i, null, menu);
        }
        // A missing box fails the test with the name that was looked for.
        throw new AssertionError("no box " + name);
    }

    /** Taps the box in the drawer, as the user does. */
    private void tapBox(String name) {
        ListView menu = main.findViewById(R.id.side_second_menu);
        // Built once and passed to performItemClick, whose listener receives it as the clicked
        // view.
        View row = drawerRow(name);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((SecondMenuItem) menu.getItemAtPosition(i)).name.trim().equals(name)) menu.performItemClick(row, i, i);
        }
    }

    /** Opens the box through the drawer and waits for its list. */
    BaseMailListFragment open(String box) {
        // The fragment shown before lets the wait tell the new box's fragment from the old one;
        // the wait also requires its isEmpty to be set.
        BaseMailListFragment before = list();
        tapBox(box);
        Stub.untilLater(() -> list() != before && list() != null && list().isEmpty != null);
        return list();
    }

    /** Opens the locked box through the drawer and gives its password. */
    private void unlock(String box, String password) {
        tapBox(box);
        // A locked box shows a password form instead of a list, so the wait is for its input
        // field.
        Stub.untilLater(() -> main.findViewById(R.id.password_input) != null);
        ((TextView) main.findViewById(R.id.password_input)).setText(password);
        main.findViewById(R.id.login_button).performClick();
    }

    /** A copy of kim's mail of this subject, taken under the stand-in's lock, or null. */
    JSONObject mail(String subject) {
        // Holding the store's monitor keeps the list from changing mid-loop; the copy lets callers
        // read the mail after the lock is released.
        synchronized (server.store) {
            for (JSONObject m : server.store.list("mails")) {
                // Only mails whose owner is kim's seq count, so a same-subject mail of another
                // account is skipped.
                if (m.optString("subject").equals(subject) && m.optLong("owner") == server.store.byLogin("kim").seq) return MailWriteTest.copy(m);
            }
        }
        return null;
    }

    /** The subjects the list shows, top down. */
    String subjects() {
        StringBuilder b = new StringBuilder();
        ListView lv = list().mListView;
        // Walks the adapter, not the ListView's children, so rows off screen are included; a row
        // without a title view, such as the loading row, adds nothing. Example: "Re: Quarterly
        // plan|Old 0|...".
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            TextView title = row.findViewById(R.id.title);
            if (title != null) b.append(title.getText()).append('|');
        }
        return b.toString();
    }

    /** The row the list shows for this subject. */
    View row(String subject) {
        // Unlike subjects, only the rows laid out as children are searched, since the returned
        // view must be the one on screen to take clicks.
        ListView lv = list().mListView;
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView title = lv.getChildAt(i).findViewById(R.id.title);
            if (title != null && subject.equals(title.getText().toString())) return lv.getChildAt(i);
        }
        // The failure message lists every subject shown, to tell a missing mail from a misspelt
        // one.
        throw new AssertionError("no row " + subject + " in " + subjects());
    }

    /** Ticks the row's check box, which starts the action mode. */
    private void check(String subject) {
        // The checker click starts action mode; the wait lets the mode's bar appear before action
        // looks it up.
        row(subject).findViewById(R.id.checker).performClick();
        Stub.untilLater(() -> true);
    }

    /** Taps the action-mode menu item, in the bar or in its "more" popup. */
    private void action(int id) {
        tap(main.findViewById(R.id.action_mode_custom_view), id);
    }

    /** Taps the menu item of an action bar or action mode bar, opening the "more" popups to find it. */
    static void tap(View bar, int id) {
        // An item shown directly in the bar has a view with its id; otherwise it is looked for in
        // the more popup.
        View button = bar.findViewById(id);
        if (button != null) {
            button.performClick();
            Stub.untilLater(() -> true);
            return;
        }
        // The parent of the more button holds the bar's buttons; each child with the more id is
        // opened in turn.
        ViewGroup buttons = (ViewGroup) bar.findViewById(ActionModeCustomView.SPECIAL_TAG_MORE).getParent();
        for (int b = 0; b < buttons.getChildCount(); b++) {
            if (buttons.getChildAt(b).getId() != ActionModeCustomView.SPECIAL_TAG_MORE) continue;
            buttons.getChildAt(b).performClick();
            // The popup just opened is the application's latest popup window; its contents list
            // holds SimpleMenu entries, matched by id.
            ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.contents);
            for (int i = 0; i < items.getCount(); i++) {
                if (((SimpleMenu) items.getItemAtPosition(i)).id == id) {
                    items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                    Stub.untilLater(() -> true);
                    return;
                }
            }
        }
        // Reached when neither the bar nor any more popup has the id.
        throw new AssertionError("no menu item " + id);
    }

    /** Chooses the named entry of the latest list dialog. */
    static void choose(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Entries are matched on toString; each matching index is clicked.
            if (items.getItem(i).toString().equals(name)) shadowOf(dialog).clickOnItem(i);
        }
        Stub.untilLater(() -> true);
    }

    /** Moves the mail, through the list's action mode, to the locked box with this password. */
    private void moveLocked(String subject, String box, String password) {
        check(subject);
        action(2803);
        choose(box);
        ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(password);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    MailListItem item(String subject) {
        // Reads the list's adapter model, which changes when the app updates a row, while mail
        // shows the server's copy.
        for (int i = 0; i < list().mEmailAdapter.getCount(); i++) {
            if (subject.equals(list().mEmailAdapter.getItem(i).subject)) return list().mEmailAdapter.getItem(i);
        }
        return null;
    }

    String box(String subject) {
        JSONObject m = mail(subject);
        // The box number the server holds, or null once the mail is deleted.
        return m == null ? null : m.optString("box");
    }

    @Test
    public void drawerShowsMailboxTreeWithUnreadCounts() throws Exception {
        start();
        View inbox = drawerRow("In Box");
        TextView count = inbox.findViewById(R.id.side_second_menu_new);
        assertEquals(View.VISIBLE, count.getVisibility());
        // kim's inbox starts with 2 unread mails; a box with none hides its count view as
        // INVISIBLE.
        assertEquals("2", count.getText().toString());
        assertEquals(View.INVISIBLE, drawerRow("Spam Box").findViewById(R.id.side_second_menu_new).getVisibility());
        // A password-protected box shows its secure icon in the drawer.
        assertEquals(View.VISIBLE, drawerRow("Private").findViewById(R.id.secure_icon).getVisibility());
        assertEquals("1", ((TextView) drawerRow("Waiting Box").findViewById(R.id.side_second_menu_new)).getText().toString());
    }

    /** A mail put straight into kim's box on the server, dated hoursAgo. */
    private void serverMail(String box, String subject, int hoursAgo) throws Exception {
        synchronized (server.store) {
            // The mail goes straight into the store with the next number and kim's seq as owner,
            // so the app sees it only on its next load; the date is local time hoursAgo before
            // now, written as yyyy-MM-dd HH:mm:ss.
            server.store.list("mails").add(new JSONObject().put("no", server.store.nextNo()).put("owner", server.store.byLogin("kim").seq)
                    .put("box", box).put("from", "\"Lee\" <lee@example.org>").put("to", "<kim@example.org>").put("cc", "").put("bcc", "")
                    .put("subject", subject).put("content", "<p>x</p>").put("isNew", true).put("star", false).put("files", new JSONArray())
                    .put("date", LocalDateTime.now().minusHours(hoursAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        }
    }

    /** A finger pulling the list down from its top and letting go. */
    private static void pull(ListView lv) {
        // Every event shares the down time t; the finger goes down at y 10, moves in steps of 20
        // from 30 to 990, and lifts at 1000.
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 1000; y += 20) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    @Test
    public void boxListPagesAndRefreshes() throws Exception {
        start();
        // Dated 48 to 69 hours ago, the 22 old mails sort after the sent box's newer mail, Old 0
        // first and Old 21 last.
        for (int i = 0; i < 22; i++) serverMail("b1", "Old " + i, 48 + i);
        BaseMailListFragment sent = open("Sent Box");
        assertTrue(sent instanceof SendedMailListFragment);
        // page 1: 20 mails and the loading row
        assertEquals(21, sent.mEmailAdapter.getCount());
        assertTrue(subjects().startsWith("Re: Quarterly plan|Old 0|"));
        // Selecting position 20, the loading row, asks for the next page; 23 is the 22 old mails
        // plus Re: Quarterly plan, with no loading row left.
        sent.mListView.setSelection(20);
        Stub.untilLater(() -> sent.mEmailAdapter.getCount() == 23);
        assertTrue(subjects().endsWith("|Old 20|Old 21|"));
        serverMail("b1", "Fresh", 0);
        sent.mListView.setSelection(0);
        // Back at the top, 500 ms of main-looper time pass before the pull starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        pull(sent.mListView);
        // Fresh, dated now, can appear only through the refresh the pull triggers.
        Stub.untilLater(() -> subjects().startsWith("Fresh|"));
    }

    /** A pull whose gesture a parent takes over closes the header again without a refresh, and the next pull refreshes. */
    @Test
    public void cancelledPullClosesTheHeaderWithoutRefreshing() throws Exception {
        start();
        ListView lv = list().mListView;
        // Counts server log lines ending in getMailList, so each list load adds one.
        LongSupplier loads = () -> Stub.locked(() -> server.log.stream().filter(line -> line.endsWith("getMailList")).count());
        long before = loads.getAsLong();
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 1000; y += 20) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_CANCEL, 100, 1000, 0));
        // A second of main-looper time passes before the header's margins are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ViewGroup.MarginLayoutParams header = (ViewGroup.MarginLayoutParams) lv.findViewById(R.id.refresh_header).getLayoutParams();
        // A closed header sits above the list with a negative top margin and zero bottom margin.
        assertTrue("the header stayed open", header.topMargin < 0 && header.bottomMargin == 0);
        assertEquals(before, loads.getAsLong());
        pull(lv);
        Stub.untilLater(() -> loads.getAsLong() > before);
        // Exactly one more load shows the cancelled pull left no refresh to run alongside the new
        // one.
        assertEquals(before + 1, loads.getAsLong());
    }

    @Test
    public void reservedDraftApprovalAndSubAccountBoxesList() throws Exception {
        start();
        // Each special box opens its own list fragment subclass with its one mail.
        assertTrue(open("Reserved Box") instanceof WillSendMailListFragment);
        assertEquals("Meeting agenda|", subjects());
        assertTrue(open("Draft Box") instanceof TempMailListFragment);
        assertEquals("Trip report|", subjects());
        assertTrue(open("Waiting Box") instanceof ApprovalWaitMailListFragment);
        assertEquals("Contract for partner|", subjects());
        // A sub-account appears in the drawer under its address and lists its own mail.
        open("sales@example.org");
        assertEquals("Order from a customer|", subjects());
        // the inbox marks the mail that came to the sub-account
        open("In Box");
        TextView account = row("Order from a customer").findViewById(R.id.sub_mail_address);
        assertEquals(View.VISIBLE, account.getVisibility());
        assertEquals("sales@example.org", account.getText().toString());
    }

    @Test
    public void lockedBoxOpensWithItsPassword() throws Exception {
        start();
        unlock("Private", "1234");
        Stub.untilLater(() -> list() != null && list().isEmpty != null);
        // The unlocked list's box name is the box number, 11, not its drawer name.
        assertEquals("11", list().getMBoxName());
        assertEquals("Salary details|", subjects());
    }

    @Test
    public void searchFindsMailsOfTheBox() throws Exception {
        start();
        // The search button is looked up on the activity by the fragment's ID_SEARCH.
        main.findViewById(BaseMailListFragment.ID_SEARCH).performClick();
        AutoCompleteTextView text = main.findViewById(R.id.search_text);
        text.setText("report");
        // The first suggestion echoes the typed word; the test waits for it before submitting.
        Stub.untilLater(() -> "report".equals(((SearchAdapter) text.getAdapter()).getItem(0).word));
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Stub.untilLater(() -> subjects().equals("Weekly sales report|"));
        // The result count view shows 1, the number of hits.
        assertEquals("1", list().mSearchResult.getText().toString());
        main.findViewById(R.id.search_cancel_button).performClick();
        // Cancelling the search restores the whole inbox in its original order.
        Stub.untilLater(() -> subjects().equals("Weekly sales report|Server maintenance tonight|Lunch on Friday?|Order from a customer|"));
    }

    @Test
    public void starInTheListShowsInImportantBox() throws Exception {
        start();
        row("Server maintenance tonight").findViewById(R.id.star).performClick();
        // The test waits for the setStar request in the server log before reading the store.
        Stub.untilLater(() -> Stub.logged("POST /api/rest/WEBMAIL/setStar"));
        assertTrue(mail("Server maintenance tonight").optBoolean("star"));
        open("Important");
        // Lunch on Friday? is starred in the server data before the test acts, so it is listed
        // too.
        assertEquals("Server maintenance tonight|Lunch on Friday?|", subjects());
        row("Lunch on Friday?").findViewById(R.id.star).performClick();
        // Unstarring inside the important box drops the row from that list.
        Stub.untilLater(() -> subjects().equals("Server maintenance tonight|"));
        assertFalse(mail("Lunch on Friday?").optBoolean("star"));
    }

    @Test
    public void markReadAndUnread() throws Exception {
        start();
        check("Weekly sales report");
        action(2805);
        // The adapter item changes only after the action completes; the store is checked
        // afterwards.
        Stub.untilLater(() -> !item("Weekly sales report").isNew);
        assertFalse(mail("Weekly sales report").optBoolean("isNew"));
        check("Lunch on Friday?");
        action(2806);
        Stub.untilLater(() -> item("Lunch on Friday?").isNew);
        assertTrue(mail("Lunch on Friday?").optBoolean("isNew"));
    }

    @Test
    public void deleteToTrashThenForEver() throws Exception {
        start();
        check("Lunch on Friday?");
        action(2804);
        Stub.untilLater(() -> !subjects().contains("Lunch"));
        // Deleting from the inbox moves the mail to b5, the trash.
        assertEquals("b5", box("Lunch on Friday?"));
        open("Trash Box");
        check("Lunch on Friday?");
        action(2804);
        // In the trash the same action asks first, and confirming removes the mail from the store.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.untilLater(() -> subjects().equals("Old newsletter|"));
        assertEquals(null, mail("Lunch on Friday?"));
    }

    @Test
    public void moveToAnotherBox() throws Exception {
        start();
        check("Lunch on Friday?");
        action(2803);
        choose("Projects");
        Stub.untilLater(() -> !subjects().contains("Lunch"));
        // Projects has box number 10 on the server.
        assertEquals("10", box("Lunch on Friday?"));
        open("Projects");
        assertEquals("Lunch on Friday?|Project kickoff|", subjects());
    }

    @Test
    public void blockSenderThenAllowFromSpam() throws Exception {
        start();
        check("Server maintenance tonight");
        action(2807);
        Stub.untilLater(() -> "Mail from park@example.org is now blocked.".equals(ShadowToast.getTextOfLatestToast()));
        // The rule is stored with owner 1001, the sender's address and type R; a toast names the
        // address.
        assertTrue(Stub.locked(() -> server.store.list("mail_rules").toString()).contains("{\"owner\":1001,\"email\":\"park@example.org\",\"type\":\"R\"}"));
        open("Spam Box");
        check("You won a prize");
        // Allowing a spam mail returns it to b0 and clears it from the spam list.
        action(SpamMailListFragment.ID_ALLOW_RECEIVE);
        Stub.untilLater(() -> subjects().isEmpty());
        assertEquals("b0", box("You won a prize"));
    }

    @Test
    public void lockedBoxRefusesAWrongPasswordAndAsksOneToMoveIn() throws Exception {
        start();
        moveLocked("Lunch on Friday?", "Private", "0000");
        Stub.untilLater(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The mailbox password is wrong.", ShadowToast.getTextOfLatestToast());
        // A wrong password only toasts and leaves the mail in b0; the right one then moves it into
        // box 11.
        assertEquals("b0", box("Lunch on Friday?"));
        moveLocked("Lunch on Friday?", "Private", "1234");
        Stub.untilLater(() -> !subjects().contains("Lunch"));
        assertEquals("11", box("Lunch on Friday?"));
        unlock("Private", "0000");
        Stub.untilLater(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("The mailbox password is wrong.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Opening the locked box with a wrong password shows an alert and no list, so list returns
        // null.
        assertEquals(null, list());
    }

    @Test
    public void savedMailsShowWhenTheServerRefusesTheBox() throws Exception {
        start();
        open("Projects");
        synchronized (server.store) {
            // Changing the box's pwd on the server after the first open makes the server refuse
            // the box on the next load.
            for (JSONObject b : server.store.list("mail_boxes")) if (b.optString("no").equals("10")) b.put("pwd", "9");
        }
        // Opening another box first makes Projects load again.
        open("In Box");
        open("Projects");
        assertEquals("Project kickoff|", subjects());
        // The list falls back to the mails saved from the first open and says so in a toast.
        assertEquals(main.getString(R.string.network_is_not_smooth_and_only_saved_mail), ShadowToast.getTextOfLatestToast());
    }
}
