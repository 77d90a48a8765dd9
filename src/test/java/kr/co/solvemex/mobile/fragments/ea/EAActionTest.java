/*
 * Robolectric tests of the approval screens, each starting from a fresh login. openBox starts the
 * main activity for a user, picks up the stub server, and selects Approval and a box in the
 * drawer. openDoc then opens one document row. menu taps an action-bar item by id and builds any
 * activity it started. Every activity built this way is recorded in opened and torn down after the
 * test, newest first. back hands a closed child's result to its parent, and submit and submitted
 * check the closing result and the toast. doc and line read the stub server's store under its lock
 * to check what each action changed on the server.
 */
package kr.co.solvemex.mobile.fragments.ea;

import static kr.co.solvemex.mobile.Stub.logged;
import static kr.co.solvemex.mobile.Stub.untilLater;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.models.ApprovalWriteForm;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import stub.server.StubServer;

/**
 * Approval actions, each reached from the login through the drawer and the document list: the read screen's
 * actions that open the approve screen (approve, reject, approve for others, pre-approval and post-view
 * requests, delete and cancel, line changes), writing a document from the list's write item, and
 * editing a temporary one from the temp box.
 */
@RunWith(RobolectricTestRunner.class)
public class EAActionTest {

    /** Robolectric's spinner otherwise tells its listener of a selection at once and again after layout; a device tells it once. */
    private static final String REAL_SPINNERS = "robolectric.useRealSpinnerSelection";
    /** The screens a test opened, closed after it so that none stays subscribed to the app's event bus. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * The stub server of the current test, read by doc and line.
     */
    private StubServer server;
    /**
     * The main activity of the current login, set by openBox.
     */
    private BaseActivity main;
    /**
     * The approval list view, reassigned by openBox. Tests use it to check that a document's row
     * has gone.
     */
    private ListView list;

    /**
     * The property is set before any activity of this class is built, so that every spinner here
     * reports a selection only once.
     */
    @BeforeClass
    public static void realSpinners() {
        System.setProperty(REAL_SPINNERS, "true");
    }

    /**
     * The property is cleared after the class, so other test classes keep the default spinner
     * behaviour.
     */
    @AfterClass
    public static void shadowSpinners() {
        System.clearProperty(REAL_SPINNERS);
    }

    @After
    public void closeScreens() {
        // Screens are destroyed in reverse order of opening, so a started screen goes before the
        // one that started it. Each goes through pause, stop and destroy, as a device would do.
        // The static list is cleared so no controller carries over into the next test.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        opened.clear();
    }

    @Test
    public void approveWaitingDocument() throws Exception {
        BaseActivity read = openDoc("kim", "W", "Quarterly sales report");
        // On a waiting document, item 4 opens the approve screen.
        BaseActivity approve = menu(read, 4);
        untilLater(() -> ((RadioGroup) approve.findViewById(R.id.approve_radio_group)).getChildCount() == 2);
        ((EditText) approve.findViewById(R.id.approve_message_input_editor)).setText("Looks good");
        submit(approve, 6000, "The document has been approved.");
        assertEquals("A:1002=2,1001=2,1003=1|D:|I:", line("Quarterly sales report"));
        JSONArray history = doc("Quarterly sales report").getJSONArray("hist");
        assertEquals("Approved: Looks good", history.getJSONObject(history.length() - 1).getString("text"));
        // The approve screen's result is handed back to the read screen, whose action bar must
        // then lose item 4.
        back(approve, read);
        untilLater(() -> read.getmActionBarCustomView().getmActionMenuContainer().findViewById(4) == null);
    }

    @Test
    public void rejectAsksForTheReasonAndReturnsTheDocument() throws Exception {
        BaseActivity read = openDoc("kim", "W", "Quarterly sales report");
        BaseActivity approve = menu(read, 4);
        RadioGroup actions = approve.findViewById(R.id.approve_radio_group);
        untilLater(() -> actions.getChildCount() == 2);
        // Choosing the second option turns the editor into a reason field and hides the message
        // view.
        actions.getChildAt(1).performClick();
        EditText reason = approve.findViewById(R.id.approve_message_input_editor);
        assertEquals("Enter the reason for the rejection.", reason.getHint().toString());
        assertEquals(View.GONE, approve.findViewById(R.id.approve_message).getVisibility());
        reason.setText("Figures missing");
        submit(approve, 6000, "The document has been rejected.");
        assertEquals("return", doc("Quarterly sales report").optString("state"));
        // Compared with the approve test, user 1001 ends with status 4 instead of 2, and 1003 with
        // 0 instead of 1.
        assertEquals("A:1002=2,1001=4,1003=0|D:|I:", line("Quarterly sales report"));
    }

    @Test
    public void approveForOthersSkipsTheEarlierApprover() throws Exception {
        BaseActivity read = openDoc("kim", "E", "Security policy update");
        // On a document from box E, item 6 opens the approve-for-others screen.
        BaseActivity approve = menu(read, 6);
        untilLater(() -> ((RadioGroup) approve.findViewById(R.id.approve_radio_group)).getChildCount() == 2);
        assertEquals("The earlier approvers are skipped.", ((TextView) approve.findViewById(R.id.approve_message)).getText().toString());
        submit(approve, 6000, "The document has been approved.");
        // The earlier approver 1002 ends with status 10, and the document's state becomes done.
        assertEquals("A:1003=2,1002=10,1001=2|D:|I:", line("Security policy update"));
        assertEquals("done", doc("Security policy update").optString("state"));
    }

    @Test
    public void preApprovalRequestKeepsTheTickedUsers() throws Exception {
        BaseActivity pre = preApproval();
        ListView third = pre.findViewById(R.id.approve_pre_request_third_line_list_view);
        assertEquals("Circulation", ((TextView) pre.findViewById(R.id.approve_pre_request_third_line_title)).getText().toString());
        // Ticks the first user of the third line, which is titled Circulation.
        third.getChildAt(0).findViewById(R.id.approve_pre_request_checkable_layout).performClick();
        submit(pre, 6000, "The approval line has been set.");
        assertEquals("A:1001=2,1003=1|D:|I:1002=1", line("Team workshop plan"));
        assertFalse(doc("Team workshop plan").optBoolean("pre"));
    }

    @Test
    public void preApprovalWithNoUserTickedSendsNothing() throws Exception {
        BaseActivity pre = preApproval();
        // With nobody ticked, item 6000 only shows a toast and closes the screen.
        menu(pre, 6000);
        assertEquals("선택된 이가 없습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(pre.isFinishing());
        // No pre-request POST may appear in the stub's log.
        assertFalse(logged("POST /api/rest/APPROVAL/procPreRequestAction"));
    }

    @Test
    public void postViewRequestAddsTheTickedUserToTheCirculation() throws Exception {
        BaseActivity read = openDoc("kim", "writer", "Office supplies purchase");
        BaseActivity post = menu(read, 12);
        ViewGroup lines = post.findViewById(R.id.approve_post_request_wrapper);
        // The wait is for one line group first, then for its single user row.
        untilLater(() -> lines.getChildCount() == 1);
        ListView users = lines.getChildAt(0).findViewById(R.id.approve_post_request_line_list_view);
        untilLater(() -> users.getChildCount() == 1);
        assertEquals("Lee Jiyoung", ((TextView) users.getChildAt(0).findViewById(R.id.approve_pre_request_user_name)).getText().toString());
        users.getChildAt(0).findViewById(R.id.approve_pre_request_checkable_layout).performClick();
        submit(post, 6000, "The post view has been requested.");
        assertEquals("A:1001=2,1002=2|D:|I:1003=2,1002=1", line("Office supplies purchase"));
    }

    @Test
    public void deleteReturnedDocumentClosesItAndDropsItsRow() throws Exception {
        BaseActivity read = openDoc("park", "return", "Travel expense claim");
        // On a returned document, item 0 opens the delete screen with its confirmation message.
        BaseActivity delete = menu(read, 0);
        assertEquals("Delete this returned document?", ((TextView) delete.findViewById(R.id.approve_unregist_cancel_message)).getText().toString());
        submit(delete, 6000, "The document has been deleted.");
        // The document is gone from the server's store.
        assertNull(doc("Travel expense claim"));
        // Once the delete result reaches it, the read screen must finish, and the row must leave
        // the list.
        back(delete, read);
        untilLater(read::isFinishing);
        untilLater(() -> row(list, R.id.approval_title, "Travel expense claim") == null);
    }

    @Test
    public void cancelDraftTakesTheDocumentBack() throws Exception {
        BaseActivity read = openDoc("kim", "P", "Team workshop plan");
        // Item 5 takes the pending document back, and its state must become temp.
        BaseActivity cancel = menu(read, 5);
        submit(cancel, 6000, "The approval has been cancelled.");
        assertEquals("temp", doc("Team workshop plan").optString("state"));
        back(cancel, read);
        untilLater(read::isFinishing);
        untilLater(() -> row(list, R.id.approval_title, "Team workshop plan") == null);
    }

    @Test
    public void modifyLineMovesAUserFromCirculationToApproval() throws Exception {
        BaseActivity read = openDoc("kim", "P", "Team workshop plan");
        BaseActivity modify = menu(read, 2);
        ViewGroup lines = modify.findViewById(R.id.approval_modify_line_wrapper);
        untilLater(() -> lines.getChildCount() == 3);
        ViewGroup approvers = lines.getChildAt(0).findViewById(R.id.approval_modify_line_user_list_layout);
        AutoCompleteTextView search = lines.getChildAt(0).findViewById(R.id.approval_modify_line_input_editor);
        // Lee is already in the line, so picking Lee again is refused with the exist_contact toast
        // and the approvers stay at two.
        pick(search, "Lee");
        assertEquals(modify.getString(R.string.exist_contact), ShadowToast.getTextOfLatestToast());
        assertEquals(2, approvers.getChildCount());
        ViewGroup circulation = lines.getChildAt(2).findViewById(R.id.approval_modify_line_user_list_layout);
        // Removing the first circulation user, Lee, lets the same pick add Lee to the approvers,
        // giving three.
        circulation.getChildAt(0).findViewById(R.id.approval_delete_btn).performClick();
        pick(search, "Lee");
        assertEquals(3, approvers.getChildCount());
        // Item 7000 asks for confirmation before anything is sent. The positive button sends the
        // change.
        menu(modify, 7000);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        submitted(modify, "The approval line has been changed.");
        assertEquals("A:1001=2,1003=1,1002=0|D:|I:", line("Team workshop plan"));
    }

    @Test
    public void modifyUniversalLineAddsAParallelApprover() throws Exception {
        BaseActivity read = openDoc("kim", "P", "Equipment request");
        BaseActivity modify = menu(read, 2);
        ViewGroup lines = modify.findViewById(R.id.approval_modify_line_wrapper);
        untilLater(() -> lines.getChildCount() == 2);
        ViewGroup refs = lines.getChildAt(1).findViewById(R.id.approval_modify_line_user_list_layout);
        // Removes the first user of the second line before the parallel group is edited.
        refs.getChildAt(0).findViewById(R.id.approval_delete_btn).performClick();
        ViewGroup groups = lines.getChildAt(0).findViewById(R.id.approval_modify_line_user_list_layout);
        // The add button of the first line's second child opens a group screen with its own user
        // search.
        groups.getChildAt(1).findViewById(R.id.approval_user_add_button).performClick();
        BaseActivity group = next(modify);
        ViewGroup users = group.findViewById(R.id.approval_modify_line_wrapper);
        untilLater(() -> users.getChildCount() == 1);
        pick(users.getChildAt(0).findViewById(R.id.approval_modify_line_input_editor), "Park");
        // Item 7000 on the group screen closes it, and back hands its result to the modify screen.
        menu(group, 7000);
        assertTrue(group.isFinishing());
        back(group, modify);
        menu(modify, 7000);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        submitted(modify, "The approval line has been changed.");
        // The result has two A groups: 1001 alone, then 1002 and 1003 side by side.
        assertEquals("A:1001=2|A:1002=1,1003=0", line("Equipment request"));
    }

    @Test
    public void newDocumentIsSavedAsTemporary() throws Exception {
        BaseActivity write = newDocument("Business report");
        ((EditText) write.findViewById(R.id.approval_write_title_editor)).setText("Budget plan");
        // On the write screen, item 5001 saves the document as temporary. On the main screen, the
        // same id opens the write screen.
        menu(write, 5001);
        untilLater(write::isFinishing);
        assertEquals("The document has been saved.", ShadowToast.getTextOfLatestToast());
        assertEquals("temp", doc("Budget plan").optString("state"));
        assertEquals(101, doc("Budget plan").optInt("form"));
        assertEquals("A:1001=0,1003=0|D:|I:", line("Budget plan"));
    }

    @Test
    public void submittingWithoutATitleIsRefused() throws Exception {
        BaseActivity write = newDocument("Business report");
        // With the title empty, item 5000 only shows the toast. The screen stays open and no
        // saveDocument request is logged.
        menu(write, 5000);
        assertEquals(write.getString(R.string.plz_input_ea_title), ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        assertFalse(logged("POST /api/rest/APPROVAL/saveDocument"));
    }

    @Test
    public void universalFormIsSubmittedWithItsLine() throws Exception {
        BaseActivity write = newDocument("Expense report");
        ((EditText) write.findViewById(R.id.approval_write_title_editor)).setText("Laptop purchase");
        menu(write, 5000);
        untilLater(write::isFinishing);
        assertEquals("The document has been submitted.", ShadowToast.getTextOfLatestToast());
        assertTrue(doc("Laptop purchase").optBoolean("uni"));
        assertEquals("progress", doc("Laptop purchase").optString("state"));
        assertEquals("A:1001=2,1003=1", line("Laptop purchase"));
    }

    @Test
    public void temporaryDocumentIsEditedAndSubmitted() throws Exception {
        openBox("kim", "temp", "New product proposal");
        // A temp-box row opens the write screen directly instead of a read screen.
        row(list, R.id.approval_title, "New product proposal").findViewById(R.id.approval_list_checkable_layout).performClick();
        BaseActivity write = next(main);
        EditText title = write.findViewById(R.id.approval_write_title_editor);
        // The stored title must be loaded into the editor before it is replaced.
        untilLater(() -> title.getText().toString().equals("New product proposal"));
        ViewGroup lines = write.findViewById(R.id.approval_write_line_wrapper);
        // The first line of the loaded document shows its two users.
        assertEquals(2, ((ViewGroup) lines.getChildAt(0).findViewById(R.id.approval_modify_line_user_list_layout)).getChildCount());
        title.setText("New product proposal, revised");
        menu(write, 5000);
        untilLater(write::isFinishing);
        assertEquals("The document has been submitted.", ShadowToast.getTextOfLatestToast());
        assertEquals("progress", doc("New product proposal, revised").optString("state"));
        assertEquals("A:1001=2,1003=1|D:|I:", line("New product proposal, revised"));
        // The row under the old title must leave the list once the document has been submitted.
        untilLater(() -> row(list, R.id.approval_title, "New product proposal") == null);
    }

    // ---- the way there: launcher, login, drawer, list, row, action-bar menu ----

    /** The pre-approval screen of Kim's pending document, once its circulation line shows. */
    private BaseActivity preApproval() throws Exception {
        // On a pending document, item 1 opens the pre-approval screen.
        BaseActivity pre = menu(openDoc("kim", "P", "Team workshop plan"), 1);
        ListView third = pre.findViewById(R.id.approve_pre_request_third_line_list_view);
        untilLater(() -> third.getChildCount() == 1);
        return pre;
    }

    /** Logs in from the launcher, opens the approval status or box from the drawer and the document from the list. */
    private BaseActivity openDoc(String user, String box, String title) throws Exception {
        openBox(user, box, title);
        row(list, R.id.approval_title, title).findViewById(R.id.approval_list_checkable_layout).performClick();
        BaseActivity read = next(main);
        untilLater(() -> read.getmActionBarCustomView().getmActionMenuContainer().getChildCount() > 0);
        return read;
    }

    /** Logs in from the launcher as that user and opens the approval status or box from the drawer; waits for the document's row. */
    private void openBox(String user, String box, String title) throws Exception {
        // The controller is recorded in opened so that the login's main screen is torn down too.
        ActivityController<MainActivity> start = Stub.start(user, s -> { });
        opened.add(start);
        main = start.get();
        server = StubServer.start();
        RecyclerView menus = main.findViewById(R.id.parent_menu);
        String approval = main.getString(R.string.left_menu_approval);
        ListView second = main.findViewById(R.id.side_second_menu);
        // taps Approval, and again when the menu server's menus, coming in later, have put the first menu back
        untilLater(() -> {
            // The menu is tapped only while its checked image is hidden. The condition becomes
            // true once the second menu has an item tagged with the box.
            View menu = row(menus, R.id.title, approval);
            if (menu != null && menu.findViewById(R.id.checked_image).getVisibility() != View.VISIBLE) menu.findViewById(R.id.base_layout).performClick();
            return position(second, box) >= 0;
        });
        // The box is clicked by its adapter position, with no view passed.
        second.performItemClick(null, position(second, box), 0);
        // The assignment inside the condition keeps list pointing at the current list view once
        // that view exists.
        untilLater(() -> (list = main.findViewById(R.id.approval_list_view)) != null && row(list, R.id.approval_title, title) != null);
    }

    /** The write screen from the waiting list's write item, with the form chosen and its line loaded. */
    private BaseActivity newDocument(String form) throws Exception {
        openBox("kim", "W", "Quarterly sales report");
        // Item 5001 on the main screen opens the write screen.
        BaseActivity write = menu(main, 5001);
        Spinner forms = write.findViewById(R.id.approval_write_form_title_spinner);
        // More than one entry means the form list has loaded.
        untilLater(() -> forms.getAdapter() != null && forms.getAdapter().getCount() > 1);
        for (int i = 0; i < forms.getAdapter().getCount(); i++) {
            // Every index whose title matches is selected, so with duplicate titles the last match
            // wins.
            if (form.equals(((ApprovalWriteForm.Form) forms.getAdapter().getItem(i)).sTitle)) forms.setSelection(i);
        }
        ViewGroup lines = write.findViewById(R.id.approval_write_line_wrapper);
        // The line wrapper must be visible and filled before the tests read or edit it.
        untilLater(() -> lines.getVisibility() == View.VISIBLE && lines.getChildCount() > 0);
        return write;
    }

    /** The child whose view of that id shows the text. */
    private static View row(ViewGroup parent, int id, String text) {
        // Only laid-out children are searched, and the first whose view of that id shows exactly
        // the text is returned. Null means no such row is shown, which tests use to check that a
        // row has gone.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i).findViewById(id);
            if (v != null && text.equals(((TextView) v).getText().toString())) return parent.getChildAt(i);
        }
        return null;
    }

    private static int position(ListView menu, String tag) {
        // Returns the adapter index whose secondTag equals the tag, or -1 when there is none, so
        // openBox keeps waiting.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (tag.equals(((SecondMenuItem) menu.getAdapter().getItem(i)).secondTag)) return i;
        }
        return -1;
    }

    /** Clicks the action-bar item (from the "more" popup when folded there), once the last tap is laid out; returns the screen it starts. */
    private static BaseActivity menu(BaseActivity a, int id) {
        // The main looper is advanced by 100 ms of simulated time before the bar is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup bar = a.getmActionBarCustomView().getmActionMenuContainer();
        if (bar.findViewById(id) != null) {
            bar.findViewById(id).performClick();
        } else {
            // When the item is folded into the "more" popup, the popup's items are matched by
            // SimpleMenu id and clicked there.
            bar.findViewById(ActionBarCustomView.SPECIAL_TAG_MORE).performClick();
            ListView items = latestPopup().findViewById(R.id.contents);
            for (int i = 0; i < items.getAdapter().getCount(); i++) {
                if (((SimpleMenu) items.getAdapter().getItem(i)).id == id) items.performItemClick(null, i, 0);
            }
        }
        // Idling runs the work posted by the click before any started activity is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        // The peek leaves the started intent in place for next to take. Null is returned when the
        // click started nothing, for example when it only closed the screen.
        return shadowOf(a).peekNextStartedActivity() == null ? null : next(a);
    }

    private static View latestPopup() {
        // The content view of the application's most recent popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Types into a contact search field and taps the first suggestion. */
    private static void pick(AutoCompleteTextView search, String text) {
        search.setText(text);
        // The adapter must hold suggestions before the drop-down is shown and its list is read.
        untilLater(() -> search.getAdapter().getCount() > 0);
        search.showDropDown();
        // The popup's content view is the suggestion list itself.
        ListView suggestions = (ListView) latestPopup();
        untilLater(() -> suggestions.getChildCount() > 0);
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
    }

    /**
     * Clicks the item and then checks that the screen closed with the expected message.
     */
    private static void submit(BaseActivity a, int id, String message) {
        menu(a, id);
        submitted(a, message);
    }

    /** The screen closed with RESULT_OK after showing the server's message. */
    private static void submitted(BaseActivity a, String message) {
        // The screen must be finishing, and its result code must be RESULT_OK.
        untilLater(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static Activity open(ActivityController<? extends Activity> screen) {
        // The controller is recorded before setup, so closeScreens covers it even if setup throws.
        opened.add(screen);
        // Robolectric's setup takes the activity through create, start, postCreate, resume and
        // visible.
        return screen.setup().get();
    }

    /** Builds the screen the activity started, from its intent as it crosses through a parcel. */
    private static BaseActivity next(Activity from) {
        // The class to build is found from the intent's component name. A missing class becomes an
        // AssertionError, so the test fails.
        Intent intent = parcelled(shadowOf(from).getNextStartedActivity());
        try {
            return (BaseActivity) open(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the closed screen's result to the screen that started it. */
    private static void back(Activity child, Activity parent) {
        Intent data = shadowOf(child).getResultIntent();
        // The child's own intent serves as the request intent. Result data is parcelled, and null
        // data stays null.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), data == null ? null : parcelled(data));
    }

    private static Intent parcelled(Intent intent) {
        // The parcel is rewound to position 0 before it is read back, and recycled after the copy
        // is made.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    // ---- the server's state ----

    /** The server's document of that title as it is now (a copy taken under the lock), or null. */
    private JSONObject doc(String title) throws Exception {
        // The copy is made from the JSON text, so the caller's reads never touch the server's live
        // object.
        synchronized (server.store) {
            for (JSONObject d : server.store.list("ea.docs")) if (title.equals(d.optString("title"))) return new JSONObject(d.toString());
        }
        return null;
    }

    /** The document's groups as "type:user=status,...|...". */
    private String line(String title) throws Exception {
        // For example, groups [{type A, users [{user 1001, status 2}, {user 1003, status 1}]}]
        // give "A:1001=2,1003=1". A separator is added before every group and every user except
        // the first.
        StringBuilder b = new StringBuilder();
        synchronized (server.store) {
            // doc locks the same store again. Java monitors are reentrant, so this nested lock
            // does not block.
            JSONArray groups = doc(title).getJSONArray("groups");
            for (int i = 0; i < groups.length(); i++) {
                JSONArray users = groups.getJSONObject(i).getJSONArray("users");
                b.append(i > 0 ? "|" : "").append(groups.getJSONObject(i).getString("type")).append(':');
                for (int j = 0; j < users.length(); j++) {
                    b.append(j > 0 ? "," : "").append(users.getJSONObject(j).getLong("user")).append('=').append(users.getJSONObject(j).getInt("status"));
                }
            }
        }
        return b.toString();
    }
}
