/*
 * Tests of managed mail accounts, mail approval and reserved mail, each driven on Robolectric
 * through the screens. Each test opens the inbox with `inbox()`, which can take a setup callback
 * that edits row 0 of the store's `mail_settings` through `managed` and `set`. It then works the
 * UI with the helpers shared from `MailWriteTest` and confirms dialogs with `ok()`. Last, it polls
 * with `Stub.until` until the server's store shows the mail in the expected boxes or approval
 * state. A dialog must already be shown before `ok()` is called, since `ok()` always presses the
 * latest alert dialog.
 */
package kr.co.solvemex.mobile.fragments.mail;

import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.box;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.compose;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.inbox;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.mail;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.menu;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.page;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.read;
import static kr.co.solvemex.mobile.fragments.mail.MailWriteTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.MailReadActivity;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import kr.co.solvemex.mobile.activities.MainActivity;
import stub.server.Store;

/** Managed accounts (secure and approval-required mail), approving mail, reserved mail. */
@RunWith(RobolectricTestRunner.class)
public class MailApprovalTest {

    /**
     * Approving from the read screen means choosing `ID_APPROVE` and then confirming the dialog.
     * Afterwards the mail must exist under kim's a1 and park's b0, and lee's b1 copy must carry
     * approval APPROVAL.
     */
    @Test
    public void approverApprovesWaitingMailOnItsReadScreen() throws Exception {
        MainActivity main = inbox();
        box(main, "a0");
        MailReadActivity read = read(main, "Contract for partner");
        // The expected status is built from the same string resources the screen formats, so the
        // check does not depend on literal wording.
        assertEquals(read.getString(R.string.mail_read_approval_will_send_status, read.getString(R.string.mail_list_approval_wait)),
                text(read, R.id.mail_will_send_approval_status));
        assertEquals("kim@example.org", text(read, R.id.mail_will_send_approval_master_address));
        assertEquals("Approval requested", text(read, R.id.mail_read_will_send_approval_master_log));
        menu(read, ApprovalWaitMailReadFragment.ID_APPROVE);
        ok();
        // The store is read only after the read screen has closed.
        Stub.until(read::isFinishing);
        assertNotNull(mail("kim", "a1", "Contract for partner"));
        assertEquals("APPROVAL", mail("lee", "b1", "Contract for partner").getString("approval"));
        assertNotNull(mail("park", "b0", "Contract for partner"));
    }

    @Test
    public void approverRejectsWaitingMailInTheList() throws Exception {
        MainActivity main = inbox();
        box(main, "a0");
        // The long click on the row comes before `ID_REJECT` is chosen from the list's menu.
        row(main, "Contract for partner").performLongClick();
        menu(main, ApprovalWaitMailListFragment.ID_REJECT);
        ok();
        // The list screen stays open, so the wait polls the store for kim's a3 copy instead of a
        // screen change.
        Stub.until(() -> mail("kim", "a3", "Contract for partner") != null);
        assertEquals("REJECT", mail("lee", "b2", "Contract for partner").getString("approval"));
    }

    @Test
    public void secureMailShowsItsRecipientsAndReadCounts() throws Exception {
        MainActivity main = inbox(MailApprovalTest::managed);
        MailWriteActivity write = compose(main, "lee@example.org", "Salary table");
        menu(write, MailWriteFragment.ID_SECURE_SEND);
        AlertDialog secure = ShadowAlertDialog.getLatestAlertDialog();
        // The secure-send dialog's message must include the password 7788 that `managed` put in
        // the settings.
        assertTrue(shadowOf(secure).getMessage().toString().contains("7788"));
        secure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Box b1 is opened only once lee's b0 holds the mail.
        Stub.until(() -> mail("lee", "b0", "Salary table") != null);

        box(main, "b1");
        MailReadActivity read = read(main, "Salary table");
        assertEquals("lee@example.org", text(read, R.id.secure_sender_address));
        assertEquals("0", text(read, R.id.secure_read_count));
        assertEquals("5", text(read, R.id.secure_max_count));
        // a secure mail cannot be sent again
        menu(read, SendedMailReadFragment.ID_RESEND);
        // Asking to resend a secure mail only shows an alert, which is checked by its message
        // text.
        assertEquals(read.getString(R.string.can_not_resend_secure_mail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void mailToOutsiderWaitsForApprovalAndIsRecalled() throws Exception {
        // The setup applies both the managed flags and `secure_option` ALL_FILE to the same store
        // row.
        MainActivity main = inbox(store -> {
            managed(store);
            set(store, "secure_option", "ALL_FILE");
        });
        MailWriteActivity write = compose(main, "buyer@outside.example.net", "Price list");
        menu(write, MailWriteFragment.ID_NORMAL_SEND);
        ok();
        Stub.until(() -> mail("lee", "a0", "Price list") != null);
        // kim's b2 copy is expected to stay READY while no one has approved it.
        assertEquals("READY", mail("kim", "b2", "Price list").getString("approval"));

        box(main, "b2");
        // while it waits for approval it cannot be sent at once
        row(main, "Price list").performLongClick();
        menu(main, WillSendMailListFragment.ID_SEND_NOW);
        // Choosing send-now on a mail that waits for approval gives this warning instead of
        // sending.
        assertEquals(main.getString(R.string.mail_list_approval_wait_action_warning),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        MailReadActivity read = read(main, "Price list");
        // Recalling sets lee's a2 copy to CANCEL and adds a copy to kim's b3. The read screen
        // closes after that.
        menu(read, WillSendMailReadFragment.ID_RECALL);
        Stub.until(() -> mail("kim", "b3", "Price list") != null);
        assertEquals("CANCEL", mail("lee", "a2", "Price list").getString("approval"));
        Stub.until(read::isFinishing);
    }

    /** Mail to a domain that only ends in the company's name is outside mail, so it waits for approval. */
    @Test
    public void mailToLookalikeDomainWaitsForApproval() throws Exception {
        MainActivity main = inbox(store -> {
            managed(store);
            set(store, "secure_option", "ALL_FILE");
        });
        MailWriteActivity write = compose(main, "buyer@myexample.org", "Offer");
        menu(write, MailWriteFragment.ID_NORMAL_SEND);
        AlertDialog approval = ShadowAlertDialog.getLatestAlertDialog();
        // `getLatestAlertDialog()` gives null when no dialog was shown, so the message names that
        // failure.
        assertNotNull("no approval was asked", approval);
        assertEquals(write.getString(R.string.need_approve_message), shadowOf(approval).getMessage().toString());
        approval.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.until(() -> mail("kim", "b2", "Offer") != null);
        assertEquals("READY", mail("kim", "b2", "Offer").getString("approval"));
    }

    /** A managed account's draft with no title is still saved in the draft box once the empty title is confirmed. */
    @Test
    public void managedDraftWithoutTitleIsSaved() throws Exception {
        MainActivity main = inbox(MailApprovalTest::managed);
        MailWriteActivity write = compose(main, "lee@example.org", "");
        // Pressing back on the compose screen first asks whether to save the draft; the first
        // `ok()` answers that question.
        write.onBackPressed();
        ok(); // save the draft
        // The need-title dialog appears after the save is confirmed, so the test waits until it is
        // the latest dialog before the second `ok()`.
        Stub.until(() -> write.getString(R.string.need_title).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ok(); // without a title
        Stub.until(() -> mail("kim", "b3", "") != null);
        // The saved draft's recipient is stored in angle brackets with no name in front.
        assertEquals("<lee@example.org>", mail("kim", "b3", "").getString("to"));
    }

    @Test
    public void reservedMailIsSentNowFromItsReadScreen() throws Exception {
        MainActivity main = inbox();
        box(main, "b2");
        MailReadActivity read = read(main, "Meeting agenda");
        // Send-now on a reserved mail closes the read screen. The mail then shows up in kim's b1
        // and in park's b0.
        menu(read, WillSendMailReadFragment.ID_SEND_NOW);
        Stub.until(read::isFinishing);
        assertNotNull(mail("kim", "b1", "Meeting agenda"));
        assertNotNull(mail("park", "b0", "Meeting agenda"));
    }

    @Test
    public void reservedMailIsSentNowFromTheList() throws Exception {
        MainActivity main = inbox();
        box(main, "b2");
        row(main, "Meeting agenda").performLongClick();
        menu(main, WillSendMailListFragment.ID_SEND_NOW);
        // The list fragment is taken from the main container so that its page counter and adapter
        // can be read directly.
        BaseMailListFragment list = (BaseMailListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_contents_container);
        // once it is sent the box reloads its first page, which comes back empty
        Stub.until(() -> main.getString(R.string.send_now_success, 1).equals(ShadowToast.getTextOfLatestToast()) && list.mPage == 2);
        assertNotNull(mail("park", "b0", "Meeting agenda"));
        assertEquals(0, list.mEmailAdapter.getCount());
    }

    @Test
    public void reservedMailDeletedIsNeverSent() throws Exception {
        MainActivity main = inbox();
        box(main, "b2");
        MailReadActivity read = read(main, "Meeting agenda");
        menu(read, BaseMailReadFragment.ID_DELETE);
        // Deleting moves the mail to kim's b5, and park's b0 must stay without it.
        Stub.until(() -> mail("kim", "b5", "Meeting agenda") != null);
        assertNull(mail("park", "b0", "Meeting agenda"));
    }

    /** The text of this view on the read screen's page shown. */
    private static String text(MailReadActivity read, int id) {
        return ((TextView) page(read).findViewById(id)).getText().toString();
    }

    private static void ok() {
        // This presses the positive button of whichever alert dialog was shown last.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A managed account: separate normal and secure send, its secure mail password 7788. */
    private static void managed(Store store) {
        set(store, "isManaged", "Y");
        set(store, "mail_passwd", "7788");
    }

    /** Changes the stand-in's mail setting; called from inbox(setup), under the stand-in's lock. */
    private static void set(Store store, String option, String value) {
        try {
            // `JSONObject.put` replaces any value already present under the option key.
            store.list("mail_settings").get(0).put(option, value);
        } catch (JSONException e) {
            // The checked `JSONException` becomes an `AssertionError`, so `set` needs no throws
            // clause in the setup callbacks and still fails the test.
            throw new AssertionError(e);
        }
    }
}
