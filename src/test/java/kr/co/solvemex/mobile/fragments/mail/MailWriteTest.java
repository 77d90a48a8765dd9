/*
 * Drives the mail compose screen end to end under Robolectric against the StubServer: each test
 * opens the main screen through inbox(), reaches MailWriteActivity through compose(), write() or a
 * read screen's menu, fills the form, clicks send, and then polls the server store with mail()
 * until the mail appears in the expected login's box. The static helpers are shared by all tests:
 * box() and row() walk the drawer and the mail list, menu() finds an action-bar item even when it
 * sits in an overflow popup, and mail() copies a stored JSON mail while holding the store's lock.
 * Screens started for a result are built by hand from the recorded intent, and their result is fed
 * back with receiveResult.
 */
package kr.co.solvemex.mobile.fragments.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.MailAddContactActivity;
import kr.co.solvemex.mobile.activities.MailReadActivity;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.ChipsMultiAutoCompleteTextView;
import stub.server.Store;
import stub.server.StubServer;

/** Composing and sending mail (new, reply-all, recipients, shared text), drafts, resend. */
@RunWith(RobolectricTestRunner.class)
public class MailWriteTest {

    @Test
    public void newMailIsSentToTheRecipient() throws Exception {
        // The address and title are typed straight into the form's fields, so nothing is picked
        // from suggestions.
        MailWriteActivity write = compose(inbox(), "lee@example.org", "Budget");
        TextView contents = write.findViewById(R.id.contents);
        // The body starts as two newlines followed by the app signature, so text typed in front
        // keeps a blank line before the signature.
        assertEquals("\n\n" + write.getString(R.string.sent_from_solvemex_app), contents.getText().toString());
        // Text is put in front of the existing content rather than replacing it, so the signature
        // stays at the end.
        contents.setText("Numbers attached." + contents.getText());
        send(write);
        assertTrue(write.isFinishing());
        Stub.until(() -> mail("lee", "b0", "Budget") != null);
        // Newlines in the body reach the server as br tags: "Numbers attached." + "\n\n" +
        // signature is stored as "Numbers attached.<br><br>Sent from…".
        assertTrue(mail("lee", "b0", "Budget").getString("content").startsWith("Numbers attached.<br><br>Sent from"));
        // The sent mail must also be stored in b1 under the "kim" login, next to the recipient's
        // b0 copy.
        assertNotNull(mail("kim", "b1", "Budget"));
    }

    @Test
    public void ccBoxUnfoldsForCopyRecipients() throws Exception {
        MailWriteActivity write = compose(inbox(), "lee@example.org", "Team dinner");
        // the CC/BCC box is folded away above the title until its toggle slides it in
        View box = write.findViewById(R.id.cc_ccb_box);
        // The toggle animates the box's top margin, so the check only holds once the animation has
        // run.
        write.findViewById(R.id.cc_ccb_unfold).performClick();
        // Advancing the main looper by 500 ms plays the slide-in animation to its end, which
        // brings the top margin to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, ((ViewGroup.MarginLayoutParams) box.getLayoutParams()).topMargin);
        ((TextView) write.findViewById(R.id.cc)).setText("park@example.org");
        send(write);
        Stub.until(() -> mail("park", "b0", "Team dinner") != null);
        // An address typed without a display name is stored in angle brackets with no name in
        // front of it.
        assertEquals("<park@example.org>", mail("kim", "b1", "Team dinner").getString("cc"));
    }

    @Test
    public void recipientIsPickedFromTheAddressBook() throws Exception {
        MailWriteActivity write = compose(inbox(), "", "From the book");
        write.findViewById(R.id.contact_add).performClick();
        // Position 3 of the address-source dialog is passed as both position and row id.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3); // organisation
        Stub.until(() -> true);
        // The address book is started for a result, so its intent is taken from the shadow and the
        // activity is built by hand from it.
        Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
        MailAddContactActivity book = Robolectric.buildActivity(MailAddContactActivity.class, pick).setup().get();
        // The tick box inside the row whose name matches is what selects that contact.
        child(book.findViewById(R.id.list_view), R.id.name, "Lee Jiyoung").findViewById(R.id.checker).performClick();
        // Clicks the book's action item with id 10111; after it the book must be finishing, with
        // its result set.
        menu(book, 10111);
        assertTrue(book.isFinishing());
        // Robolectric does not route the book's result back by itself, so its code and intent are
        // handed to the compose screen, which fills in the recipient.
        shadowOf(write).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        send(write);
        Stub.until(() -> mail("lee", "b0", "From the book") != null);
    }

    @Test
    public void recipientIsCompletedFromContacts() throws Exception {
        MailWriteActivity write = compose(inbox(), "", "Completed");
        ChipsMultiAutoCompleteTextView to = write.findViewById(R.id.receiver_name);
        // Focus comes first so that the inserted text is treated as typing in the recipient field.
        to.requestFocus();
        // Inserting at the cursor, rather than calling setText, edits the text as typing would,
        // and the typed "lee" starts the contact lookup.
        to.getText().insert(to.getSelectionStart(), "lee");
        // The suggestions come from the server, so the adapter only fills in after a round trip.
        Stub.until(() -> to.getAdapter().getCount() > 0);
        // Robolectric leaves the window's visibility GONE, so the field does not open its
        // drop-down by itself once the suggestions are in: it is opened as the framework would.
        to.showDropDown();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        // Leaving the field turns the picked suggestion into a chip.
        to.clearFocus();
        // A picked suggestion is written as "Name <address>, ", trailing separator included, and
        // counts as one chip.
        assertEquals("Lee Jiyoung <lee@example.org>, ", to.getText().toString());
        assertEquals(1, to.getChips());
        send(write);
        Stub.until(() -> mail("lee", "b0", "Completed") != null);
    }

    @Test
    public void textSharedByAnotherAppIsMailed() throws Exception {
        inbox();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this");
        // The manifest must resolve a plain-text ACTION_SEND to the compose activity, so other
        // apps can share into it.
        assertEquals(MailWriteActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0).activityInfo.name);
        // The shared intent is used as is, and its EXTRA_TEXT becomes the start of the body.
        MailWriteActivity write = write(share);
        ((TextView) write.findViewById(R.id.receiver_name)).setText("lee@example.org");
        ((TextView) write.findViewById(R.id.title)).setText("Shared");
        send(write);
        Stub.until(() -> mail("lee", "b0", "Shared") != null);
        // The shared text sits before the signature with the same br separation as typed text.
        assertTrue(mail("lee", "b0", "Shared").getString("content").startsWith("Look at this<br><br>Sent from"));
    }

    @Test
    public void replyAllGoesToEveryoneButMe() throws Exception {
        MailReadActivity read = read(inbox(), "Server maintenance tonight");
        // Reply-all is reached through menu(), which also looks in the overflow popup.
        menu(read, BaseMailReadFragment.ID_REPLY_ALL);
        MailWriteActivity write = write(shadowOf(read).getNextStartedActivity());
        TextView title = write.findViewById(R.id.title);
        // The reply's title is filled in after the screen is set up, so the test waits for it
        // instead of reading it at once.
        Stub.until(() -> title.getText().length() > 0);
        // Reply-all puts "RE: " in front of the original subject.
        assertEquals("RE: Server maintenance tonight", title.getText().toString());
        send(write);
        Stub.until(() -> mail("park", "b0", "RE: Server maintenance tonight") != null);
        // The "to" list has no "kim" entry and is joined with a comma and no space, in the order
        // the names appear here.
        assertEquals("Park Junho <park@example.org>,Lee Jiyoung <lee@example.org>",
                mail("kim", "b1", "RE: Server maintenance tonight").getString("to"));
    }

    @Test
    public void draftSavedOnLeavingIsEditedAndSent() throws Exception {
        MainActivity main = inbox();
        MailWriteActivity write = compose(main, "park@example.org", "Half-written");
        // Going back from a filled form asks whether to keep it; the positive button keeps it as a
        // draft and then closes the screen.
        write.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.until(write::isFinishing);
        // The draft is stored under the "kim" login in box b3.
        Stub.until(() -> mail("kim", "b3", "Half-written") != null);

        box(main, "b3");
        // A row in b3 opens the compose screen, not the read screen, with the draft's fields
        // loaded.
        row(main, "Half-written").performClick();
        MailWriteActivity edit = write(shadowOf(main).getNextStartedActivity());
        TextView title = edit.findViewById(R.id.title);
        // The draft's fields load after the screen is set up, so the title is only edited once it
        // has text.
        Stub.until(() -> title.getText().length() > 0);
        title.setText("Fully written");
        send(edit);
        Stub.until(() -> mail("park", "b0", "Fully written") != null);
        // Once the draft is sent it is gone from b3 under its old subject.
        assertNull(mail("kim", "b3", "Half-written"));
    }

    @Test
    public void sentMailIsResentAtOnce() throws Exception {
        MainActivity main = inbox();
        box(main, "b1");
        MailReadActivity read = read(main, "Re: Quarterly plan");
        // Resend asks in a dialog; the negative button is the choice that sends the mail again
        // straight away.
        menu(read, SendedMailReadFragment.ID_RESEND);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The success toast is formatted with a count of 1, and the test waits for exactly that
        // text.
        Stub.until(() -> read.getString(R.string.resend_success, 1).equals(ShadowToast.getTextOfLatestToast()));
        // The resent mail reaches the recipient's b0 with the original HTML body unchanged.
        assertEquals("<p>Agreed, let us meet on Monday.</p>", mail("lee", "b0", "Re: Quarterly plan").getString("content"));
    }

    /** Stub.start(change), the store's seed first changed by setup: the main screen with the inbox. */
    static MainActivity inbox(Consumer<Store> setup) throws Exception {
        // Stub.start hands its callback an object that holds the server, and only its store is
        // passed on to setup.
        return Stub.start(s -> setup.accept(s.store)).get();
    }

    static MainActivity inbox() throws Exception {
        // The empty setup leaves the seeded store as it is.
        return inbox(store -> { });
    }

    /** Opens the box of this code from the drawer's mail menu. */
    static void box(MainActivity main, String code) {
        // The drawer's second menu lists the mail boxes, each SecondMenuItem carrying its box code
        // in secondTag.
        ListView menus = main.findViewById(R.id.side_second_menu);
        int i = 0;
        while (!code.equals(((SecondMenuItem) menus.getAdapter().getItem(i)).secondTag)) i++;
        // The position is passed as the row id too, as in a real tap.
        menus.performItemClick(null, i, i);
        // The box counts as open once a BaseMailListFragment whose box name equals code is among
        // the attached fragments.
        Stub.untilLater(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof BaseMailListFragment && code.equals(((BaseMailListFragment) f).getMBoxName())));
    }

    /** The row of the list whose text view of this id shows the text, once the list shows it. */
    static View child(ListView list, int textId, String text) {
        // A one-slot array lets the polling lambda hand the found row out, since a lambda can only
        // capture effectively final locals.
        View[] row = new View[1];
        Stub.untilLater(() -> {
            // The list fills and rebinds asynchronously, so the visible children are scanned again
            // on every poll; with no break, the last matching row wins.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(textId);
                if (t != null && text.equals(t.getText().toString())) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The clickable part of the mail list's row of this subject. */
    static View row(MainActivity main, String subject) {
        // A click must land on the inner checkable layout, not on the row itself.
        return child(main.findViewById(R.id.list_view), R.id.title, subject).findViewById(R.id.mail_list_checkable_layout);
    }

    /** Opens the mail of this subject from the list on screen, and waits for it. */
    static MailReadActivity read(MainActivity main, String subject) {
        row(main, subject).performClick();
        // The list starts the read screen by intent, and the activity is built from that recorded
        // intent.
        MailReadActivity read = Robolectric.buildActivity(MailReadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The read screen is ready when the shown page has a non-empty sender.
        Stub.until(() -> ((TextView) page(read).findViewById(R.id.mail_read_sender)).getText().length() > 0);
        return read;
    }

    /** The page of the read screen's pager that is shown. */
    static View page(MailReadActivity read) {
        ViewPager pager = read.findViewById(R.id.mail_read_view_pager);
        // The pager adapter is asked for the item at the current position, and that fragment's
        // view is the visible page.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** The compose screen from the list's write button, addressed and titled. */
    static MailWriteActivity compose(MainActivity main, String to, String title) {
        // The write button's view id is the constant BaseMailListFragment.ID_WRITE.
        main.findViewById(BaseMailListFragment.ID_WRITE).performClick();
        MailWriteActivity write = write(shadowOf(main).getNextStartedActivity());
        ((TextView) write.findViewById(R.id.receiver_name)).setText(to);
        ((TextView) write.findViewById(R.id.title)).setText(title);
        return write;
    }

    static MailWriteActivity write(Intent intent) {
        // The window is given focus after setup, as on a device, before the test types into the
        // form.
        MailWriteActivity write = Robolectric.buildActivity(MailWriteActivity.class, intent).setup().windowFocusChanged(true).get();
        // A predicate that already holds is used as a settle step before the screen is handed
        // back.
        Stub.until(() -> true);
        return write;
    }

    static void send(MailWriteActivity write) {
        // The send button is found by the fragment's ID_SEND id.
        write.findViewById(MailWriteFragment.ID_SEND).performClick();
    }

    /** Clicks the menu item of this id in the action bar or action mode, directly or in the popup of a collapsed group. */
    static void menu(Activity activity, int id) {
        // Only views that are actually shown count, so a hidden button with the same id is
        // skipped.
        List<View> buttons = views(activity.getWindow().getDecorView(), id);
        if (!buttons.isEmpty()) {
            buttons.get(0).performClick();
            Stub.until(() -> true);
            return;
        }
        // When no item is shown directly, each view tagged SPECIAL_TAG_MORE is opened in turn and
        // its popup searched.
        for (View more : views(activity.getWindow().getDecorView(), ActionBarCustomView.SPECIAL_TAG_MORE)) {
            more.performClick();
            // The popup's items live in a ListView with id contents, and each item's adapter id is
            // the menu id.
            ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.contents);
            for (int p = 0; p < items.getAdapter().getCount(); p++) {
                if (items.getAdapter().getItemId(p) == id) {
                    // The menu id doubles as the row id in the simulated tap.
                    items.performItemClick(null, p, id);
                    Stub.until(() -> true);
                    return;
                }
            }
        }
        // Fails the test when neither the bar nor any overflow popup has the id.
        throw new AssertionError("no menu item " + id);
    }

    /**
     * Depth-first walk of the view tree, collecting every shown view whose id matches, in tree
     * order.
     */
    private static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id && root.isShown()) out.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** A copy of the mail of this user in this box with this subject, taken under the stand-in's lock, or null. */
    static JSONObject mail(String login, String box, String subject) {
        // server() returns the running server, and its store is the object locked below.
        StubServer s = server();
        synchronized (s.store) {
            // Mails are keyed by the login's seq number, not by the login name.
            long owner = s.store.byLogin(login).seq;
            for (JSONObject m : s.store.list("mails")) {
                // The first mail that matches owner, box and subject exactly is copied and
                // returned; later duplicates are not seen.
                if (m.optLong("owner") == owner && m.optString("box").equals(box) && m.optString("subject").equals(subject)) return copy(m);
            }
        }
        return null;
    }

    /** A copy of a JSONObject of the stand-in's store, to be read once the lock is let go; call it under the lock. */
    static JSONObject copy(JSONObject m) {
        try {
            // A round trip through the JSON text gives a separate object, so later changes to the
            // stored mail don't show in it.
            return new JSONObject(m.toString());
        } catch (JSONException e) {
            // A JSONException is rethrown as AssertionError, so callers such as polling lambdas
            // need not handle it.
            throw new AssertionError(e);
        }
    }

    static StubServer server() {
        try {
            // StubServer.start() is used as the accessor for the server the tests run against; its
            // checked exception is turned into an AssertionError.
            return StubServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
