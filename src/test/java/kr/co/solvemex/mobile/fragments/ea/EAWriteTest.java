package kr.co.solvemex.mobile.fragments.ea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.activities.LoginActivity;
import kr.co.solvemex.mobile.models.ApprovalWriteForm;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import stub.server.StubServer;

/**
 * E11: writing a document from the list's write item (saved as temporary, or refused without a title)
 * and editing a temporary document from the temp box and submitting it.
 */
@RunWith(RobolectricTestRunner.class)
public class EAWriteTest {

    /** Robolectric's spinner otherwise tells its listener of a selection at once and again after layout; a device tells it once. */
    private static final String REAL_SPINNERS = "robolectric.useRealSpinnerSelection";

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

    @BeforeClass
    public static void realSpinners() {
        System.setProperty(REAL_SPINNERS, "true");
    }

    @AfterClass
    public static void shadowSpinners() {
        System.clearProperty(REAL_SPINNERS);
    }

    @Test
    public void newDocumentIsSavedAsTemporary() throws Exception {
        BaseActivity write = newDocument("Business report");
        ((EditText) write.findViewById(R.id.approval_write_title_editor)).setText("Budget plan");
        click(write, 5001);
        until(write::isFinishing);
        assertEquals("The document has been saved.", ShadowToast.getTextOfLatestToast());
        JSONObject d = doc("Budget plan");
        assertEquals("temp", d.optString("state"));
        assertEquals(101, d.optInt("form"));
        assertEquals("A:1001=0,1003=0|D:|I:", line(d));
    }

    @Test
    public void submittingWithoutATitleIsRefused() throws Exception {
        BaseActivity write = newDocument("Business report");
        click(write, 5000);
        assertEquals(write.getString(R.string.plz_input_ea_title), ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        assertFalse(server.log.contains("POST /api/rest/APPROVAL/saveDocument"));
    }

    @Test
    public void universalFormIsSubmittedWithItsLine() throws Exception {
        BaseActivity write = newDocument("Expense report");
        ((EditText) write.findViewById(R.id.approval_write_title_editor)).setText("Laptop purchase");
        click(write, 5000);
        until(write::isFinishing);
        assertEquals("The document has been submitted.", ShadowToast.getTextOfLatestToast());
        JSONObject d = doc("Laptop purchase");
        assertTrue(d.optBoolean("uni"));
        assertEquals("progress", d.optString("state"));
        assertEquals("A:1001=2,1003=1", line(d));
    }

    @Test
    public void temporaryDocumentIsEditedAndSubmitted() throws Exception {
        openBox("temp", "New product proposal");
        tapRow("New product proposal");
        BaseActivity write = next(main);
        EditText title = write.findViewById(R.id.approval_write_title_editor);
        until(() -> title.getText().toString().equals("New product proposal"));
        ViewGroup lines = write.findViewById(R.id.approval_write_line_wrapper);
        assertEquals(2, ((ViewGroup) lines.getChildAt(0).findViewById(R.id.approval_modify_line_user_list_layout)).getChildCount());
        title.setText("New product proposal, revised");
        click(write, 5000);
        until(write::isFinishing);
        assertEquals("The document has been submitted.", ShadowToast.getTextOfLatestToast());
        JSONObject d = doc("New product proposal, revised");
        assertEquals("progress", d.optString("state"));
        assertEquals("A:1001=2,1003=1|D:|I:", line(d));
        until(() -> !titles().contains("New product proposal"));
    }

    // ---- the way there ----

    /** The write screen from the waiting list's write item, with the form chosen and its line loaded. */
    private BaseActivity newDocument(String form) throws Exception {
        openBox("W", "Quarterly sales report");
        BaseActivity write = click(main, 5001);
        Spinner forms = write.findViewById(R.id.approval_write_form_title_spinner);
        until(() -> forms.getAdapter() != null && forms.getAdapter().getCount() > 1);
        for (int i = 0; i < forms.getAdapter().getCount(); i++) {
            if (form.equals(((ApprovalWriteForm.Form) forms.getAdapter().getItem(i)).sTitle)) forms.setSelection(i);
        }
        ViewGroup lines = write.findViewById(R.id.approval_write_line_wrapper);
        until(() -> lines.getVisibility() == View.VISIBLE && lines.getChildCount() > 0);
        return write;
    }

    /** Logs in as kim from the launcher and opens the approval box or status from the drawer. */
    private void openBox(String box, String title) throws Exception {
        server = Stub.server();
        ActivityController<LoginActivity> launcher = Robolectric.buildActivity(LoginActivity.class).setup();
        opened.add(launcher);
        LoginActivity login = launcher.get();
        View loading = login.findViewById(R.id.login_loading);
        until(() -> server.log.contains("GET /pns/v2/Version") && loading.getVisibility() == View.GONE);
        ((EditText) login.findViewById(R.id.loginname)).setText("kim@example.org");
        ((EditText) login.findViewById(R.id.password)).setText("pass1234");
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
    }

    private static int position(ListView menu, String tag) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (tag.equals(((SecondMenuItem) menu.getAdapter().getItem(i)).secondTag)) return i;
        }
        return -1;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.approval_title);
            if (t != null && t.getVisibility() == View.VISIBLE) titles.add(t.getText().toString());
        }
        return titles;
    }

    private void tapRow(String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.approval_title);
            if (t != null && title.contentEquals(t.getText())) list.getChildAt(i).findViewById(R.id.approval_list_checkable_layout).performClick();
        }
    }

    /** Clicks an item shown in the action bar; returns the screen it starts, if any. */
    private static BaseActivity click(BaseActivity a, int id) {
        a.getmActionBarCustomView().getmActionMenuContainer().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).peekNextStartedActivity() == null ? null : next(a);
    }

    @SuppressWarnings("unchecked")
    private static BaseActivity next(Activity from) {
        Parcel p = Parcel.obtain();
        try {
            shadowOf(from).getNextStartedActivity().writeToParcel(p, 0);
            p.setDataPosition(0);
            Intent intent = Intent.CREATOR.createFromParcel(p);
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            opened.add(screen);
            return (BaseActivity) screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            p.recycle();
        }
    }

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
        throw new AssertionError("no document " + title);
    }

    private String line(JSONObject d) throws Exception {
        StringBuilder b = new StringBuilder();
        synchronized (server.store) {
            JSONArray groups = d.getJSONArray("groups");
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
