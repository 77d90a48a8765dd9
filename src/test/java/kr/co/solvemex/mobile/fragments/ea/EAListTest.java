/*
 * Robolectric tests that drive the electronic approval screens through their views against a stub
 * server. They cover the drawer's approval menu and its counts per status, switching to the older
 * approval menu, a box list with paging, starring, pull-to-refresh and search, and batch approve
 * and delete of checked documents. The static helpers open the drawer, click a second-menu entry
 * by its tag, find a row by its title, send a drag, accept the latest dialog and read a document's
 * field from the server; EAReadTest reuses several of them. Each action whose effect comes later
 * is followed by an untilLater wait on a visible result. Server data is read and changed only
 * while holding the lock on the server's store.
 */
package kr.co.solvemex.mobile.fragments.ea;

import static kr.co.solvemex.mobile.Stub.locked;
import static kr.co.solvemex.mobile.Stub.untilLater;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import stub.server.StubServer;

/** The approval menu with its counts, the document lists, and the batch actions on them. */
@RunWith(RobolectricTestRunner.class)
public class EAListTest {

    /** The drawer opened with the toolbar's button, its approval entry tapped; its second menu once loaded. */
    static ListView drawer(MainActivity main) {
        // The button is clicked only while the drawer is closed. drawer() is called twice in one
        // test, and the second call goes on with the drawer that is already open.
        if (!main.getSideMenu().isDrawerOpen()) main.findViewById(R.id.action_menu_btn).performClick();
        RecyclerView top = main.findViewById(R.id.parent_menu);
        // A one-element array holds the row that is found, because a lambda can only capture
        // effectively final locals.
        View[] approval = new View[1];
        untilLater(() -> {
            // The search runs inside the wait because the top menu's rows may not be laid out yet.
            // contentEquals compares the String resource with the CharSequence that getText
            // returns.
            for (int i = 0; i < top.getChildCount(); i++) {
                TextView t = top.getChildAt(i).findViewById(R.id.title);
                if (main.getString(R.string.left_menu_approval).contentEquals(t.getText())) approval[0] = top.getChildAt(i);
            }
            View decor = main.getWindow().getDecorView(); // drawing moves the drawer's slide along
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            // The approval row is clicked only when it has been found and the drawer reports
            // itself open.
            return approval[0] != null && main.getSideMenu().isDrawerOpen();
        });
        approval[0].findViewById(R.id.base_layout).performClick();
        ListView menu = main.findViewById(R.id.side_second_menu);
        // The second menu counts as loaded when it has more than three entries and entry 1 has
        // firstTag EA_LINK. This means the approval menu has replaced any earlier second menu.
        untilLater(() -> menu.getCount() > 3 && ((SecondMenuItem) menu.getItemAtPosition(1)).firstTag.equals("EA_LINK"));
        return menu;
    }

    static ListView list(MainActivity main) {
        return main.findViewById(R.id.approval_list_view);
    }

    /** Opens the second-menu entry of the tag and waits for its first page. */
    static ListView open(MainActivity main, String tag) throws Exception {
        ListView menu = drawer(main);
        // The current list view is kept so the wait can require a different ListView instance.
        // That shows the clicked entry's fragment has replaced the old one, and a stale list that
        // already has rows cannot end the wait.
        ListView before = list(main);
        click(menu, tag);
        // && binds tighter than ||, so the wait ends on a new list that has either more than one
        // child (the header plus at least one row) or the empty notice. An empty box therefore
        // ends the wait too.
        untilLater(() -> list(main) != before && list(main).getChildCount() > 1 || list(main) != before && shown(main, R.id.approval_list_empty_noti));
        return list(main);
    }

    static boolean shown(MainActivity main, int id) {
        View v = main.findViewById(id);
        // A null check covers ids that are not in the current layout. isShown is true only if the
        // view and all its ancestors are visible.
        return v != null && v.isShown();
    }

    /** The row showing the title, or null. */
    static View row(ListView list, String title) {
        // Only laid-out children are searched, so a title scrolled out of view gives null.
        // Children without an approval_title, such as the header or the loading row, are skipped
        // by the null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.approval_title);
            if (t != null && title.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    static void drag(View v, float fromY, float toY) {
        // Every event shares downTime t. Ten moves follow, 20 ms apart, at fixed x 50. For
        // example, for 400 to 50 the fifth move is at y 400 + (50 − 400)·5/10 = 225. The up event
        // comes at t + 400.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    static void confirm() {
        // The assertion fails if the latest dialog has been dismissed. Only then is its positive
        // button clicked.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A field of the server's document of that title, as text ("null" when there is none). */
    static String doc(StubServer s, String title, String key) {
        // The first document with that title wins. opt gives null for a missing key, and
        // String.valueOf turns that into "null". So "null" comes back both for a missing field and
        // for a missing document.
        synchronized (s.store) {
            for (JSONObject d : s.store.list("ea.docs")) if (title.equals(d.optString("title"))) return String.valueOf(d.opt(key));
        }
        return "null";
    }

    /** The drawer's second-menu rows that show a count, as "name count, ...". */
    static String counts(ListView menu) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < menu.getCount(); i++) {
            // The adapter's getView is called with no convertView, so every entry is built fresh
            // and counted, including entries scrolled out of view. Rows whose counter is absent or
            // not VISIBLE are left out. The result looks like "All 5, Waiting 1, ", with a
            // trailing comma and space.
            View row = menu.getAdapter().getView(i, null, menu);
            TextView counter = row.findViewById(R.id.side_second_menu_new);
            if (counter == null || counter.getVisibility() != View.VISIBLE) continue;
            b.append(((TextView) row.findViewById(R.id.side_second_menu_name)).getText()).append(' ').append(counter.getText()).append(", ");
        }
        return b.toString();
    }

    /** The tag of the drawer's first second-menu row, the heading of the approval menu shown. */
    static String first(ListView menu) {
        // An empty menu gives "", so a wait can call this before the menu has loaded.
        return menu.getCount() == 0 ? "" : ((SecondMenuItem) menu.getItemAtPosition(0)).secondTag;
    }

    /** Clicks the drawer's second-menu entry of that tag. */
    static void click(ListView menu, String tag) {
        for (int i = 0; i < menu.getCount(); i++) {
            // getChildAt(i) is the view at position i only while the list shows from its first
            // entry. The click is sent for every entry whose tag matches.
            if (((SecondMenuItem) menu.getItemAtPosition(i)).secondTag.equals(tag)) menu.performItemClick(menu.getChildAt(i), i, i);
        }
    }

    @Test
    public void drawerShowsTheCountsPerStatus() throws Exception {
        MainActivity main = Stub.start();
        StubServer s = StubServer.start();
        ListView menu = drawer(main);
        // Only rows with a visible counter appear, in menu order, so this compares both the set of
        // statuses and their counts.
        untilLater(() -> counts(menu).equals("All 5, Waiting 1, To verify 1, Scheduled 1, In progress 2, "));
        synchronized (s.store) { // the waiting document withdrawn meanwhile: the menu opened again asks anew
            s.store.list("ea.docs").removeIf(d -> d.optString("title").equals("Quarterly sales report"));
        }
        drawer(main);
        // After the waiting document is removed, "Waiting" drops out of the string entirely,
        // because its row no longer shows a visible counter.
        untilLater(() -> counts(menu).startsWith("All 4"));
        assertEquals("All 4, To verify 1, Scheduled 1, In progress 2, ", counts(menu));
    }

    @Test
    public void drawerSwitchesToTheOldApprovalMenuAndBack() throws Exception {
        MainActivity main = Stub.start();
        ListView menu = drawer(main);
        // The same change_ea_type entry switches in both directions. The tag of the first row
        // tells which menu is showing: approval_recv for the old menu and approval_document for
        // the new one.
        click(menu, "change_ea_type");
        untilLater(() -> first(menu).equals("approval_recv"));
        // The old menu lists a different set of statuses, in its own order.
        assertEquals("Scheduled 1, Waiting 1, In progress 2, ", counts(menu));
        click(menu, "change_ea_type");
        untilLater(() -> first(menu).equals("approval_document"));
        assertEquals("All 5, Waiting 1, To verify 1, Scheduled 1, In progress 2, ", counts(menu));
    }

    @Test
    public void boxListPagesStarsAndRefreshes() throws Exception {
        MainActivity main = Stub.start();
        StubServer s = StubServer.start();
        ListView list = open(main, "all");
        untilLater(() -> list.getAdapter().getCount() == 1 + 6); // header, a page of 5, the loading row
        row(list, "Security policy update").findViewById(R.id.approval_star).performClick();
        // The star counts only once the server's document has "[1001]" in its stars field.
        untilLater(() -> doc(s, "Security policy update", "stars").equals("[1001]"));

        drag(list, 400, 50); // to the end: the next page
        // The second page grows the adapter from 7 to 8 entries.
        untilLater(() -> list.getAdapter().getCount() == 1 + 7);

        drag(list, 10, 400); // pull to refresh: the first page again, with the star from the server
        // The log is split on the request name. Four pieces means three requests: the first page,
        // the next page and the refresh. The count going back to 7 shows the refresh replaced the
        // pages instead of adding to them.
        untilLater(() -> locked(() -> String.valueOf(s.log)).split("getDocumentBoxList").length == 4 && list.getAdapter().getCount() == 1 + 6);
        assertTrue(((CheckBox) row(list, "Security policy update").findViewById(R.id.approval_star)).isChecked());
    }

    @Test
    public void searchNarrowsTheListOrSaysNothingWasFound() throws Exception {
        MainActivity main = Stub.start();
        // The box is chosen by its second-menu tag "A".
        ListView list = open(main, "A");
        main.findViewById(BaseEAListFragment.ID_SEARCH).performClick();
        TextView word = main.findViewById(R.id.search_text);
        word.setText("workshop");
        // onEditorAction with IME_ACTION_SEARCH stands for pressing the keyboard's search key.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 1 + 1 is the header plus the single matching row.
        untilLater(() -> list.getAdapter().getCount() == 1 + 1 && row(list, "Team workshop plan") != null);

        word.setText("nothing like this");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no matches ends on the empty notice, and its message is the empty_search
        // string.
        untilLater(() -> shown(main, R.id.approval_list_empty_noti));
        assertEquals(main.getString(R.string.empty_search),
                ((TextView) main.findViewById(R.id.approval_list_empty_message)).getText().toString());
    }

    @Test
    public void batchApproveOfTheCheckedDocuments() throws Exception {
        MainActivity main = Stub.start();
        StubServer s = StubServer.start();
        ListView list = open(main, "W");
        // Checking a row is what makes the approve action appear.
        row(list, "Quarterly sales report").findViewById(R.id.approval_checker).performClick();
        untilLater(() -> shown(main, BaseEAListFragment.ID_APPROVE));
        main.findViewById(BaseEAListFragment.ID_APPROVE).performClick();
        confirm();
        // The approved document leaves the waiting box. The box is now empty, so the empty notice
        // shows.
        untilLater(() -> shown(main, R.id.approval_list_empty_noti));
        assertEquals("1 document(s) approved.", ShadowToast.getTextOfLatestToast());
        // The server's history for the document gains an "Approved" entry.
        assertTrue(doc(s, "Quarterly sales report", "hist").contains("Approved"));
    }

    @Test
    public void batchDeleteOfTempDocuments() throws Exception {
        MainActivity main = Stub.start();
        StubServer s = StubServer.start();
        ListView list = open(main, "temp");
        row(list, "New product proposal").findViewById(R.id.approval_checker).performClick();
        untilLater(() -> shown(main, BaseEAListFragment.ID_DELETE));
        main.findViewById(BaseEAListFragment.ID_DELETE).performClick();
        confirm();
        untilLater(() -> shown(main, R.id.approval_list_empty_noti));
        // "null" here means no document with that title is left on the server.
        assertEquals("null", doc(s, "New product proposal", "no"));
    }
}
