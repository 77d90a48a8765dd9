/*
 * Robolectric tests of the contact lists on the Contacts screen. Before each test, main is started
 * on that screen, and after each test the screens are ended through Screens. Every test reads row
 * names through the shared Screens helpers. The personal, shared and labelled lists are only
 * checked after sync has run, while the organisation list is checked without one. Conditions that
 * may not hold at once are passed to untilLater instead of being asserted directly.
 */
package kr.co.solvemex.mobile.fragments.contact;

import static kr.co.solvemex.mobile.Stub.untilLater;
import static kr.co.solvemex.mobile.fragments.Screens.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.fragments.Screens;

/** The contact lists of the drawer's contacts menu, and their sync with the server. */
@RunWith(RobolectricTestRunner.class)
public class ContactListTest {

    @After
    public void end() {
        // JUnit runs @After methods even when a test fails, so the screens are ended after every
        // test.
        Screens.end();
    }

    private MainActivity main;

    @Before
    public void openContacts() throws Exception {
        // Every test starts from the Contacts screen held in main.
        main = start("Contacts");
    }

    /** The organisation list from the login's sync, then after a sync the personal, shared and labelled lists. */
    @Test
    public void organisationPersonalSharedAndLabelledLists() {
        ListView org = contacts(main, "Organisation");
        // The full name list and the headers are compared only once three names are shown. Each
        // name starts with a different letter, so three headers are expected: K, L and P.
        untilLater(() -> names(org).size() == 3);
        assertEquals(Arrays.asList("Kim Minsu", "Lee Jiyoung", "Park Junho"), names(org));
        assertEquals(Arrays.asList("K", "L", "P"), headers(org));
        // Child 2 is the third row, Park Junho. Its belong view must show the joined text
        // "Development, Director".
        assertEquals("Development, Director", ((TextView) org.getChildAt(2).findViewById(R.id.belong)).getText().toString());
        // Only after this sync are the other three lists compared. Choi Yuna from the personal
        // list and Oh Daniel from the shared list both appear again in the labelled list.
        sync(main);
        assertEquals(Arrays.asList("Choi Yuna", "Han Sora", "Jung Hoseok"), names(contacts(main, "Personal")));
        assertEquals(Arrays.asList("Oh Daniel", "Yoon Mina"), names(contacts(main, "Shared")));
        assertEquals(Arrays.asList("Choi Yuna", "Oh Daniel"), names(contacts(main, "Labelled")));
    }

    /** A sync fills the personal list from the server, and a later one drops what the server no longer has. */
    @Test
    public void syncStoresContactsAndDropsRemovedOnes() throws Exception {
        // Before any sync, the personal list has no items and the empty notice is visible.
        ListView empty = contacts(main, "Personal");
        assertEquals(0, empty.getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.approval_list_empty_noti).getVisibility());
        sync(main);
        // This is the personal list, looked up by its id once the sync has run.
        ListView personal = (ListView) main.findViewById(R.id.list_view);
        untilLater(() -> personal.getCount() == 3);
        // The store's monitor is held while the contact is removed. The helpers that read this
        // store also synchronize on it.
        synchronized (server.store) {
            server.store.list("addr_contacts").removeIf(c -> c.optString("name").equals("Han Sora"));
        }
        sync(main);
        // The second sync must bring the count from three down to two, leaving the two names that
        // the server still holds.
        untilLater(() -> personal.getCount() == 2);
        assertEquals(Arrays.asList("Choi Yuna", "Jung Hoseok"), names(personal));
    }

    /** The lists' quick index: on a list longer than the screen, a touch on an initial moves the list to it. */
    @Test
    public void quickIndexMovesToItsInitial() throws Exception {
        // These six names, plus Choi, Han and Jung from the sync, give nine initials: A, B, C, G,
        // H, I, J, K and N. That is why the bar is expected to have nine children and child 3 to
        // read G.
        addPersonal("Ahn Jisoo", "Bae Suzy", "Go Ara", "Im Yoona", "Ko Sohee", "Nam Joohyuk");
        contacts(main, "Personal");
        sync(main);
        ListView personal = main.findViewById(R.id.list_view);
        ViewGroup bar = main.findViewById(R.id.quick_search_bar);
        // The check that the last child's bottom is above 0 makes sure the bar has been laid out,
        // so the cell coordinates used for the touch are real.
        untilLater(() -> bar.getVisibility() == View.VISIBLE && bar.getChildCount() == 9 && bar.getChildAt(8).getBottom() > 0);
        View n = bar.getChildAt(3);
        assertEquals("G", ((TextView) n).getText().toString());
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN lands at the centre of the G cell, in the bar's own coordinates,
        // with the down time and event time both set to now.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, n.getLeft() + n.getWidth() / 2f, n.getTop() + n.getHeight() / 2f, 0));
        // A first visible position above 0 means the list has scrolled away from its top.
        untilLater(() -> personal.getFirstVisiblePosition() > 0);
        // After the jump, the first laid-out row must be Go Ara. The search_noti view must show
        // the touched initial.
        assertEquals("Go Ara", names(personal).get(0));
        assertEquals("G", ((TextView) main.findViewById(R.id.search_noti)).getText().toString());
    }

    /**
     * Collects the header text of each laid-out row whose index header is visible, in row order.
     * Rows with a hidden header add nothing. Only the children currently laid out are read, not
     * the whole adapter.
     */
    private static List<String> headers(ListView list) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View h = list.getChildAt(i).findViewById(R.id.index_header);
            if (h.getVisibility() == View.VISIBLE) out.add(((TextView) h.findViewById(R.id.index_header_text)).getText().toString());
        }
        return out;
    }
}
