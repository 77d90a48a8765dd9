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

    static JSONObject doc(StubServer s, String title) {
        synchronized (s.store) {
            for (JSONObject d : s.store.list("ea.docs")) if (title.equals(d.optString("title"))) return d;
        }
        return null;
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
}
