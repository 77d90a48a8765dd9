package kr.co.solvemex.mobile.activities;

import static kr.co.solvemex.mobile.Stub.locked;
import static kr.co.solvemex.mobile.Stub.logged;
import static kr.co.solvemex.mobile.Stub.untilLater;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.fragments.OfficeWebViewFragment;
import kr.co.solvemex.mobile.fragments.contact.BaseContactListFragment;
import kr.co.solvemex.mobile.fragments.ea.EAListFragment;
import kr.co.solvemex.mobile.fragments.hr.VacationListFragmentV1;
import kr.co.solvemex.mobile.fragments.hr.VacationListFragmentV2;
import kr.co.solvemex.mobile.fragments.mail.NormalMailListFragment;
import kr.co.solvemex.mobile.fragments.schedule.ScheduleCalendarFragment;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import kr.co.solvemex.mobile.util.Util;
import stub.server.StubServer;

/** Main screen and drawer, crash-log upload; the helpers the other core tests share. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Draws the window once, which moves the drawer's slide and view animations along. */
    static boolean drawn(Activity a) {
        View decor = a.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    static Fragment content(BaseActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.main_contents_container);
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the drawer with the toolbar's home button. */
    static void openDrawer(MainActivity main) {
        if (main.getSideMenu().isDrawerOpen()) return;
        main.findViewById(R.id.action_menu_btn).performClick();
        untilLater(() -> drawn(main) && main.getSideMenu().isDrawerOpen());
    }

    private static View parentRow(RecyclerView parent, int p) {
        parent.scrollToPosition(p);
        untilLater(() -> parent.findViewHolderForAdapterPosition(p) != null);
        return parent.findViewHolderForAdapterPosition(p).itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    /** The drawer's top entries as their titles. */
    static List<String> parentTitles(MainActivity main) {
        RecyclerView parent = main.findViewById(R.id.parent_menu);
        List<String> titles = new ArrayList<>();
        for (int p = 0; p < parent.getAdapter().getItemCount(); p++) titles.add(title(parentRow(parent, p)));
        return titles;
    }

    /** Opens the drawer and clicks its top entry of this title. */
    static void clickMenu(MainActivity main, int title) {
        RecyclerView parent = main.findViewById(R.id.parent_menu);
        openDrawer(main);
        for (int p = 0; p < parent.getAdapter().getItemCount(); p++) {
            View row = parentRow(parent, p);
            if (title(row).equals(main.getString(title))) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no menu " + main.getString(title));
    }

    /** Clicks the top entry, then its second menu row, and waits for the screen this opens. */
    static Fragment open(MainActivity main, int title, String tag, String secondTag) {
        ListView second = main.findViewById(R.id.side_second_menu);
        clickMenu(main, title);
        untilLater(() -> second.getCount() > 0 && ((SecondMenuItem) second.getItemAtPosition(0)).firstTag.equals(tag));
        for (int i = 0; i < second.getCount(); i++) {
            if (((SecondMenuItem) second.getItemAtPosition(i)).secondTag.equals(secondTag)) {
                Fragment before = content(main);
                second.performItemClick(null, i, i);
                untilLater(() -> content(main) != before && content(main).isResumed());
                return content(main);
            }
        }
        throw new AssertionError("no second menu " + secondTag);
    }

    @Test
    public void drawerShowsTheServerMenusAndEachEntryOpensItsScreen() throws Exception {
        MainActivity main = Stub.start();
        untilLater(() -> content(main) instanceof NormalMailListFragment);
        assertTrue(logged("GET /personal/menu/mobile"));
        assertEquals(List.of("Mail", "Approval", "Schedule", "Contacts", "Board", "Personnel", "Messenger"), parentTitles(main));

        Object[][] entries = {
                {R.string.left_menu_approval, "EA_LINK", "W", EAListFragment.class},
                {R.string.left_menu_schedule, "SCHEDULE_LINK", "schedule_type_my_calendar||101||1", ScheduleCalendarFragment.class},
                {R.string.left_menu_contact, "ADDR_LINK", "contact_type_org", BaseContactListFragment.class},
                {R.string.left_menu_board, "BOARD_LINK", "board_12", OfficeWebViewFragment.class},
                {R.string.left_menu_hr, "ORG_LINK", "personnel_type_holiday_status", VacationListFragmentV2.class},
                {R.string.left_menu_mail, "MAIL_LINK", "10", NormalMailListFragment.class}};
        for (Object[] e : entries) {
            assertEquals(e[3], open(main, (int) e[0], (String) e[1], (String) e[2]).getClass());
            untilLater(() -> drawn(main) && !main.getSideMenu().isDrawerOpen());
        }
        assertEquals("Projects", ((TextView) main.findViewById(R.id.action_title)).getText().toString());
        assertTrue(logged("POST /api/rest/BBS/getBoardList"));
    }

    @Test
    public void serverMenusAndUseInsaFlagShapeTheDrawer() throws Exception {
        MainActivity main = Stub.start(s -> {
            for (JSONObject m : s.store.list("menus")) {
                if (m.optString("menu_type").equals("SCHEDULE_LINK")) put(m, "mobile_order", 0);
                if (m.optString("menu_type").equals("ADDR_LINK")) put(m, "is_use", false);
            }
            put(s.store.list("hr_settings").get(0), "use_flag", "Y");
        }).get();
        untilLater(() -> content(main) instanceof ScheduleCalendarFragment);
        assertEquals(List.of("Schedule", "Mail", "Approval", "Board", "Personnel", "Messenger"), parentTitles(main));
        assertEquals(VacationListFragmentV1.class,
                open(main, R.string.left_menu_hr, "ORG_LINK", "personnel_type_holiday_status").getClass());
    }

    @Test
    public void backClosesTheDrawerThenTwoPressesInTwoSecondsExit() throws Exception {
        MainActivity main = Stub.start();
        untilLater(() -> content(main) instanceof NormalMailListFragment);
        openDrawer(main);
        main.onBackPressed();
        untilLater(() -> drawn(main) && !main.getSideMenu().isDrawerOpen());
        assertFalse(ShadowToast.showedToast(main.getString(R.string.finish_check)));

        main.onBackPressed();
        assertEquals(main.getString(R.string.finish_check), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void crashLogOfTheLastRunIsSentOnTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("list broke"));
        } catch (Throwable passedOn) {
            // the app's handler writes the log, then hands the crash on to the one before it
        }
        File dir = new File(Util.getBaseFileStorageDir(app));
        assertEquals(1, dir.listFiles((d, n) -> n.endsWith(".txt")).length);

        Stub.start();
        StubServer server = StubServer.start();
        untilLater(() -> locked(() -> !server.store.list("crash_logs").isEmpty()) && dir.listFiles((d, n) -> n.endsWith(".txt")).length == 0);
        JSONObject log = locked(() -> server.store.list("crash_logs").get(0));
        assertEquals("ERROR", log.getString("level"));
        assertTrue(log.getString("message").contains("IllegalStateException: list broke"));
    }

    /** A crash log in Korean is sent whole, with no padding after its text. */
    @Test
    public void crashLogInKoreanIsSentWholeWithoutTrailingNulls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("목록이 깨짐"));
        } catch (Throwable passedOn) {
            // the app's handler writes the log, then hands the crash on to the one before it
        }

        Stub.start();
        StubServer server = StubServer.start();
        untilLater(() -> locked(() -> !server.store.list("crash_logs").isEmpty()));
        String message = locked(() -> server.store.list("crash_logs").get(0)).getString("message");
        assertTrue(message.contains("IllegalStateException: 목록이 깨짐"));
        assertEquals(-1, message.indexOf('\u0000'));
    }
}
