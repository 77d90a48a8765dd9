package kr.co.solvemex.mobile.fragments.ea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import stub.server.StubServer;

/** E1-E3: the approval menu with its counts, the document lists, and the batch actions on them. */
@RunWith(RobolectricTestRunner.class)
public class EAListTest {

    /** Runs the looper with its clock moving (the drawer swaps fragments after a delay). */
    static void until(BooleanSupplier cond) {
        Stub.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return cond.getAsBoolean();
        });
    }

    /** The approval entry of the drawer's top menu, through the drawer's own click handler; its second menu. */
    static ListView drawer(MainActivity main) {
        View tab = new View(main);
        tab.setTag("EA_LINK");
        main.getSideMenu().onClick(tab);
        ListView menu = main.findViewById(R.id.side_second_menu);
        until(() -> menu.getCount() > 3 && list(main) != null && list(main).getChildCount() > 1);
        return menu;
    }

    static ListView list(MainActivity main) {
        return main.findViewById(R.id.approval_list_view);
    }

    /** Opens the second-menu entry of the tag and waits for its first page. */
    static ListView open(MainActivity main, String tag) throws Exception {
        ListView menu = drawer(main);
        ListView before = list(main);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((SecondMenuItem) menu.getItemAtPosition(i)).secondTag.equals(tag)) menu.performItemClick(menu.getChildAt(i), i, i);
        }
        until(() -> list(main) != before && list(main).getChildCount() > 1 || list(main) != before && shown(main, R.id.approval_list_empty_noti));
        return list(main);
    }

    static boolean shown(MainActivity main, int id) {
        View v = main.findViewById(id);
        return v != null && v.isShown();
    }

    /** The row showing the title, or null. */
    static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.approval_title);
            if (t != null && title.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A field of the server's document of that title, as text ("null" when there is none). */
    static String doc(StubServer s, String title, String key) {
        synchronized (s.store) {
            for (JSONObject d : s.store.list("ea.docs")) if (title.equals(d.optString("title"))) return String.valueOf(d.opt(key));
        }
        return "null";
    }

    @Test
    public void drawerShowsTheCountsPerStatus() throws Exception {
        MainActivity main = Stub.start();
        ListView menu = drawer(main);
        String counts = "";
        for (int i = 0; i < menu.getCount(); i++) {
            SecondMenuItem item = (SecondMenuItem) menu.getItemAtPosition(i);
            if ("AWVEP".contains(item.secondTag) && item.secondTag.length() == 1) {
                TextView counter = menu.getAdapter().getView(i, null, menu).findViewById(R.id.side_second_menu_new);
                counts += item.secondTag + (counter.getVisibility() == View.VISIBLE ? counter.getText() : "-") + " ";
            }
        }
        assertEquals("A5 W1 V1 E1 P2 ", counts);
    }

    @Test
    public void boxListPagesStarsAndRefreshes() throws Exception {
        MainActivity main = Stub.start();
        StubServer s = StubServer.start();
        ListView list = open(main, "all");
        until(() -> list.getAdapter().getCount() == 1 + 6); // header, a page of 5, the loading row
        row(list, "Security policy update").findViewById(R.id.approval_star).performClick();
        until(() -> doc(s, "Security policy update", "stars").equals("[1001]"));

        drag(list, 400, 50); // to the end: the next page
        until(() -> list.getAdapter().getCount() == 1 + 7);

        drag(list, 10, 400); // pull to refresh: the first page again, with the star from the server
        until(() -> String.valueOf(s.log).split("getDocumentBoxList").length == 4 && list.getAdapter().getCount() == 1 + 6);
        assertTrue(((CheckBox) row(list, "Security policy update").findViewById(R.id.approval_star)).isChecked());
    }

    @Test
    public void searchNarrowsTheListOrSaysNothingWasFound() throws Exception {
        MainActivity main = Stub.start();
        ListView list = open(main, "A");
        main.findViewById(BaseEAListFragment.ID_SEARCH).performClick();
        TextView word = main.findViewById(R.id.search_text);
        word.setText("workshop");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> list.getAdapter().getCount() == 1 + 1 && row(list, "Team workshop plan") != null);

        word.setText("nothing like this");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> shown(main, R.id.approval_list_empty_noti));
        assertEquals(main.getString(R.string.empty_search),
                ((TextView) main.findViewById(R.id.approval_list_empty_message)).getText().toString());
    }

    @Test
    public void batchApproveOfTheCheckedDocuments() throws Exception {
        MainActivity main = Stub.start();
        StubServer s = StubServer.start();
        ListView list = open(main, "W");
        row(list, "Quarterly sales report").findViewById(R.id.approval_checker).performClick();
        until(() -> shown(main, BaseEAListFragment.ID_APPROVE));
        main.findViewById(BaseEAListFragment.ID_APPROVE).performClick();
        confirm();
        until(() -> shown(main, R.id.approval_list_empty_noti));
        assertEquals("1 document(s) approved.", ShadowToast.getTextOfLatestToast());
        assertTrue(doc(s, "Quarterly sales report", "hist").contains("Approved"));
    }

    @Test
    public void batchDeleteOfTempDocuments() throws Exception {
        MainActivity main = Stub.start();
        StubServer s = StubServer.start();
        ListView list = open(main, "temp");
        row(list, "New product proposal").findViewById(R.id.approval_checker).performClick();
        until(() -> shown(main, BaseEAListFragment.ID_DELETE));
        main.findViewById(BaseEAListFragment.ID_DELETE).performClick();
        confirm();
        until(() -> shown(main, R.id.approval_list_empty_noti));
        assertEquals("null", doc(s, "New product proposal", "no"));
    }
}
