package kr.co.solvemex.mobile.fragments.ea;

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
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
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
import java.util.function.BooleanSupplier;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.activities.LoginActivity;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import stub.server.StubServer;

/**
 * E7-E10: the actions of the read screen's menu that open the approve screen (approve, reject, approve
 * for others, pre-approval and post-view requests, delete and cancel, line changes), each reached from
 * the login through the drawer, the document list and the read screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EAApproveTest {

    private StubServer server;
    private BaseActivity main;
    private ListView list;
    /** Every screen the test opened, closed after it so that none stays subscribed to the app's event bus. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        opened.clear();
    }

    @Test
    public void approveWaitingDocument() throws Exception {
        BaseActivity read = openDoc("kim", "W", "Quarterly sales report");
        BaseActivity approve = menu(read, 4);
        until(() -> ((RadioGroup) approve.findViewById(R.id.approve_radio_group)).getChildCount() == 2);
        ((EditText) approve.findViewById(R.id.approve_message_input_editor)).setText("Looks good");
        submit(approve, 6000, "The document has been approved.");
        assertEquals("A:1002=2,1001=2,1003=1|D:|I:", line("Quarterly sales report"));
        assertTrue(lastHistory("Quarterly sales report").endsWith("Approved: Looks good"));
        back(approve, read);
        until(() -> read.getmActionBarCustomView().getmActionMenuContainer().findViewById(4) == null);
    }

    @Test
    public void rejectAsksForTheReasonAndReturnsTheDocument() throws Exception {
        BaseActivity read = openDoc("kim", "W", "Quarterly sales report");
        BaseActivity approve = menu(read, 4);
        RadioGroup actions = approve.findViewById(R.id.approve_radio_group);
        until(() -> actions.getChildCount() == 2);
        actions.getChildAt(1).performClick();
        EditText reason = approve.findViewById(R.id.approve_message_input_editor);
        assertEquals("Enter the reason for the rejection.", reason.getHint().toString());
        assertEquals(View.GONE, approve.findViewById(R.id.approve_message).getVisibility());
        reason.setText("Figures missing");
        submit(approve, 6000, "The document has been rejected.");
        assertEquals("return", doc("Quarterly sales report").optString("state"));
        assertEquals("A:1002=2,1001=4,1003=0|D:|I:", line("Quarterly sales report"));
    }

    @Test
    public void approveForOthersSkipsTheEarlierApprover() throws Exception {
        BaseActivity read = openDoc("kim", "E", "Security policy update");
        BaseActivity approve = menu(read, 6);
        until(() -> ((RadioGroup) approve.findViewById(R.id.approve_radio_group)).getChildCount() == 2);
        assertEquals("The earlier approvers are skipped.", ((TextView) approve.findViewById(R.id.approve_message)).getText().toString());
        submit(approve, 6000, "The document has been approved.");
        assertEquals("A:1003=2,1002=10,1001=2|D:|I:", line("Security policy update"));
        assertEquals("done", doc("Security policy update").optString("state"));
    }

    @Test
    public void preApprovalRequestKeepsTheTickedUsers() throws Exception {
        BaseActivity read = openDoc("kim", "P", "Team workshop plan");
        BaseActivity pre = menu(read, 1);
        ListView third = pre.findViewById(R.id.approve_pre_request_third_line_list_view);
        until(() -> third.getChildCount() == 1);
        assertEquals("Circulation", ((TextView) pre.findViewById(R.id.approve_pre_request_third_line_title)).getText().toString());
        third.getChildAt(0).findViewById(R.id.approve_pre_request_checkable_layout).performClick();
        submit(pre, 6000, "The approval line has been set.");
        assertEquals("A:1001=2,1003=1|D:|I:1002=1", line("Team workshop plan"));
        assertFalse(doc("Team workshop plan").optBoolean("pre"));
    }

    @Test
    public void postViewRequestAddsTheTickedUserToTheCirculation() throws Exception {
        BaseActivity read = openDoc("kim", "writer", "Office supplies purchase");
        BaseActivity post = menu(read, 12);
        ViewGroup lines = post.findViewById(R.id.approve_post_request_wrapper);
        until(() -> lines.getChildCount() == 1);
        ListView users = lines.getChildAt(0).findViewById(R.id.approve_post_request_line_list_view);
        until(() -> users.getChildCount() == 1);
        assertEquals("Lee Jiyoung", ((TextView) users.getChildAt(0).findViewById(R.id.approve_pre_request_user_name)).getText().toString());
        users.getChildAt(0).findViewById(R.id.approve_pre_request_checkable_layout).performClick();
        submit(post, 6000, "The post view has been requested.");
        assertEquals("A:1001=2,1002=2|D:|I:1003=2,1002=1", line("Office supplies purchase"));
    }

    @Test
    public void deleteReturnedDocumentClosesItAndDropsItsRow() throws Exception {
        BaseActivity read = openDoc("park", "return", "Travel expense claim");
        BaseActivity delete = menu(read, 0);
        assertEquals("Delete this returned document?", ((TextView) delete.findViewById(R.id.approve_unregist_cancel_message)).getText().toString());
        submit(delete, 6000, "The document has been deleted.");
        assertNull(doc("Travel expense claim"));
        back(delete, read);
        until(read::isFinishing);
        until(() -> !titles().contains("Travel expense claim"));
    }

    @Test
    public void cancelDraftTakesTheDocumentBack() throws Exception {
        BaseActivity read = openDoc("kim", "P", "Team workshop plan");
        BaseActivity cancel = menu(read, 5);
        submit(cancel, 6000, "The approval has been cancelled.");
        assertEquals("temp", doc("Team workshop plan").optString("state"));
        back(cancel, read);
        until(read::isFinishing);
        until(() -> !titles().contains("Team workshop plan"));
    }

    @Test
    public void modifyLineMovesAUserFromCirculationToApproval() throws Exception {
        BaseActivity read = openDoc("kim", "P", "Team workshop plan");
        BaseActivity modify = menu(read, 2);
        ViewGroup lines = modify.findViewById(R.id.approval_modify_line_wrapper);
        until(() -> lines.getChildCount() == 3);
        ViewGroup approvers = lines.getChildAt(0).findViewById(R.id.approval_modify_line_user_list_layout);
        AutoCompleteTextView search = lines.getChildAt(0).findViewById(R.id.approval_modify_line_input_editor);
        pick(search, "Lee");
        assertEquals(modify.getString(R.string.exist_contact), ShadowToast.getTextOfLatestToast());
        assertEquals(2, approvers.getChildCount());
        ViewGroup circulation = lines.getChildAt(2).findViewById(R.id.approval_modify_line_user_list_layout);
        circulation.getChildAt(0).findViewById(R.id.approval_delete_btn).performClick();
        pick(search, "Lee");
        assertEquals(3, approvers.getChildCount());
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
        until(() -> lines.getChildCount() == 2);
        ViewGroup refs = lines.getChildAt(1).findViewById(R.id.approval_modify_line_user_list_layout);
        refs.getChildAt(0).findViewById(R.id.approval_delete_btn).performClick();
        ViewGroup groups = lines.getChildAt(0).findViewById(R.id.approval_modify_line_user_list_layout);
        groups.getChildAt(1).findViewById(R.id.approval_user_add_button).performClick();
        BaseActivity group = next(modify);
        ViewGroup users = group.findViewById(R.id.approval_modify_line_wrapper);
        until(() -> users.getChildCount() == 1);
        pick(users.getChildAt(0).findViewById(R.id.approval_modify_line_input_editor), "Park");
        menu(group, 7000);
        assertTrue(group.isFinishing());
        back(group, modify);
        menu(modify, 7000);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        submitted(modify, "The approval line has been changed.");
        assertEquals("A:1001=2|A:1002=1,1003=0", line("Equipment request"));
    }

    // ---- the way there: login, drawer, list, read screen, its menu ----

    /** Logs in from the launcher, opens the approval box or status from the drawer and the document from the list. */
    private BaseActivity openDoc(String user, String box, String title) throws Exception {
        server = Stub.server();
        ActivityController<LoginActivity> launcher = Robolectric.buildActivity(LoginActivity.class).setup();
        opened.add(launcher);
        LoginActivity login = launcher.get();
        View loading = login.findViewById(R.id.login_loading);
        until(() -> server.log.contains("GET /pns/v2/Version") && loading.getVisibility() == View.GONE);
        ((EditText) login.findViewById(R.id.loginname)).setText(user + "@example.org");
        ((EditText) login.findViewById(R.id.password)).setText(user.equals("kim") ? "pass1234" : "secret-" + user);
        login.findViewById(R.id.port_login_button).performClick();
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        main = next(login);
        RecyclerView parents = main.findViewById(R.id.parent_menu);
        until(() -> parents.getChildCount() > 0);
        String approval = main.getString(R.string.left_menu_approval);
        for (int i = 0; i < parents.getChildCount(); i++) {
            View row = parents.getChildAt(i);
            if (approval.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) row.findViewById(R.id.base_layout).performClick();
        }
        ListView second = main.findViewById(R.id.side_second_menu);
        until(() -> position(second, box) >= 0);
        second.performItemClick(null, position(second, box), 0);
        until(() -> (list = main.findViewById(R.id.approval_list_view)) != null && titles().contains(title));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.approval_title);
            if (t != null && title.contentEquals(t.getText())) list.getChildAt(i).findViewById(R.id.approval_list_checkable_layout).performClick();
        }
        BaseActivity read = next(main);
        until(() -> read.getmActionBarCustomView().getmActionMenuContainer().getChildCount() > 0);
        return read;
    }

    private static int position(ListView menu, String tag) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (tag.equals(((SecondMenuItem) menu.getAdapter().getItem(i)).secondTag)) return i;
        }
        return -1;
    }

    /** The titles of the rows the list shows. */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.approval_title);
            if (t != null && t.getVisibility() == View.VISIBLE) titles.add(t.getText().toString());
        }
        return titles;
    }

    /** Clicks the action-bar item, from the "more" popup when it is folded there; returns the screen it starts, if any. */
    private static BaseActivity menu(BaseActivity a, int id) {
        ViewGroup bar = a.getmActionBarCustomView().getmActionMenuContainer();
        if (bar.findViewById(id) != null) {
            bar.findViewById(id).performClick();
        } else {
            bar.findViewById(ActionBarCustomView.SPECIAL_TAG_MORE).performClick();
            ListView items = latestPopup().findViewById(R.id.contents);
            for (int i = 0; i < items.getAdapter().getCount(); i++) {
                if (((SimpleMenu) items.getAdapter().getItem(i)).id == id) items.performItemClick(null, i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).peekNextStartedActivity() == null ? null : next(a);
    }

    private static View latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /** Types into a contact search field and taps the first suggestion. */
    private static void pick(AutoCompleteTextView search, String text) {
        search.setText(text);
        until(() -> search.getAdapter().getCount() > 0);
        search.showDropDown();
        ListView suggestions = (ListView) latestPopup();
        until(() -> suggestions.getChildCount() > 0);
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
    }

    /** Clicks the screen's OK item and waits until it closes with RESULT_OK after the server's message. */
    private static void submit(BaseActivity a, int id, String message) {
        menu(a, id);
        submitted(a, message);
    }

    private static void submitted(BaseActivity a, String message) {
        until(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Builds the activity the given one started, from its intent as the system hands it over. */
    @SuppressWarnings("unchecked")
    private static BaseActivity next(Activity from) throws RuntimeException {
        Intent intent = parcelled(shadowOf(from).getNextStartedActivity());
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            opened.add(screen);
            return (BaseActivity) screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the closed screen's result to the screen that started it. */
    private static void back(Activity child, Activity parent) {
        Intent data = shadowOf(child).getResultIntent();
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), data == null ? null : parcelled(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent through a parcel, as it crosses from one activity to another. */
    private static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** Stub.until, with the main looper's clock moving on so that posted and delayed work runs too. */
    private static void until(BooleanSupplier condition) {
        Stub.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    // ---- the server's state ----

    private JSONObject doc(String title) {
        synchronized (server.store) {
            for (JSONObject d : server.store.list("ea.docs")) if (title.equals(d.optString("title"))) return d;
        }
        return null;
    }

    /** The document's groups as "type:user=status,...|...". */
    private String line(String title) throws Exception {
        StringBuilder b = new StringBuilder();
        synchronized (server.store) {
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

    private String lastHistory(String title) throws Exception {
        synchronized (server.store) {
            JSONArray h = doc(title).getJSONArray("hist");
            return h.getJSONObject(h.length() - 1).getString("text");
        }
    }
}
