package kr.co.solvemex.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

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

/** A5 main screen and drawer, A12 crash-log upload: from the login through the drawer's own views. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The drawer's menu repository is a process-wide singleton made from the first MainActivity; each
     * test is a new app start, so the one of the test before (its database, its context) is dropped.
     */
    @Before
    public void newProcess() throws Exception {
        resetRepository();
    }

    static void resetRepository() throws Exception {
        java.lang.reflect.Field f = kr.co.solvemex.mobile.service.RepositoryContainer.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Stub.until with the main looper's clock moving, for the drawer's delayed fragment changes. */
    static void waitFor(BooleanSupplier c) {
        Stub.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return c.getAsBoolean();
        });
    }

    /** Draws the window once, which moves the drawer's slide along. */
    static boolean drawn(android.app.Activity a) {
        android.view.View decor = a.getWindow().getDecorView();
        decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        return true;
    }

    static Fragment content(BaseActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.main_contents_container);
    }

    /** The drawer's top entries as their titles. */
    static List<String> parentTitles(MainActivity main) {
        RecyclerView parent = main.findViewById(R.id.parent_menu);
        List<String> titles = new ArrayList<>();
        for (int p = 0; p < parent.getAdapter().getItemCount(); p++) titles.add(title(parentRow(parent, p)));
        return titles;
    }

    private static android.view.View parentRow(RecyclerView parent, int p) {
        parent.scrollToPosition(p);
        waitFor(() -> parent.findViewHolderForAdapterPosition(p) != null);
        return parent.findViewHolderForAdapterPosition(p).itemView;
    }

    private static String title(android.view.View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    /** Opens the drawer with the toolbar's home button. */
    static void openDrawer(MainActivity main) {
        if (main.getSideMenu().isDrawerOpen()) return;
        main.findViewById(R.id.action_menu_btn).performClick();
        waitFor(() -> drawn(main) && main.getSideMenu().isDrawerOpen());
    }

    /** Clicks the drawer's top entry of this title and waits for its second menu. */
    static ListView openMenu(MainActivity main, int title, String tag) {
        RecyclerView parent = main.findViewById(R.id.parent_menu);
        ListView second = main.findViewById(R.id.side_second_menu);
        openDrawer(main);
        for (int p = 0; p < parent.getAdapter().getItemCount(); p++) {
            android.view.View row = parentRow(parent, p);
            if (title(row).equals(main.getString(title))) {
                row.performClick();
                waitFor(() -> second.getCount() > 0 && ((SecondMenuItem) second.getItemAtPosition(0)).firstTag.equals(tag));
                return second;
            }
        }
        throw new AssertionError("no menu " + main.getString(title));
    }

    /** Clicks the second menu row and waits for the screen it opens. */
    static Fragment openSecond(MainActivity main, ListView second, String secondTag) {
        for (int i = 0; i < second.getCount(); i++) {
            if (((SecondMenuItem) second.getItemAtPosition(i)).secondTag.equals(secondTag)) {
                Fragment before = content(main);
                second.performItemClick(null, i, i);
                waitFor(() -> content(main) != before && content(main).isResumed());
                return content(main);
            }
        }
        throw new AssertionError("no second menu " + secondTag);
    }

    /**
     * Stub.start() with the stand-in servers changed first (after their reset, before the login), and
     * the login clicked only once the version check has ended (Stub.start clicks once it is asked,
     * and a click while it is still loading is ignored).
     */
    static ActivityController<MainActivity> start(java.util.function.Consumer<StubServer> change) throws Exception {
        StubServer s = Stub.server();
        change.accept(s);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Stub.until(() -> s.log.contains("GET /pns/v2/Version") && login.mLoginLoadingView.getVisibility() == android.view.View.GONE);
        login.mEmailInput.setText("kim@example.org");
        login.mPasswordInput.setText("pass1234");
        login.mPortLoginButton.performClick();
        Intent[] next = new Intent[1];
        Stub.until(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup();
    }

    @Test
    public void drawerShowsTheServerMenusAndEachEntryOpensItsScreen() throws Exception {
        MainActivity main = start(s -> { }).get();
        StubServer server = StubServer.start();
        waitFor(() -> content(main) instanceof NormalMailListFragment);
        openDrawer(main);

        List<JSONObject> menus = new ArrayList<>(server.store.list("menus"));
        menus.sort(Comparator.comparingLong(m -> m.optLong("mobile_order")));
        assertEquals("[MAIL_LINK, EA_LINK, SCHEDULE_LINK, ADDR_LINK, BOARD_LINK, ORG_LINK]", menuTypes(menus));
        assertEquals(List.of("Mail", "Approval", "Schedule", "Contacts", "Board", "Personnel", "Messenger"), parentTitles(main));

        Object[][] entries = {
                {R.string.left_menu_approval, "EA_LINK", "W", EAListFragment.class},
                {R.string.left_menu_schedule, "SCHEDULE_LINK", "schedule_type_my_calendar||101||1", ScheduleCalendarFragment.class},
                {R.string.left_menu_contact, "ADDR_LINK", "contact_type_org", BaseContactListFragment.class},
                {R.string.left_menu_board, "BOARD_LINK", "board_12", OfficeWebViewFragment.class},
                {R.string.left_menu_hr, "ORG_LINK", "personnel_type_holiday_status", VacationListFragmentV2.class},
                {R.string.left_menu_mail, "MAIL_LINK", "10", NormalMailListFragment.class}};
        for (Object[] e : entries) {
            Fragment screen = openSecond(main, openMenu(main, (int) e[0], (String) e[1]), (String) e[2]);
            assertEquals(e[1] + "", e[3], screen.getClass());
            waitFor(() -> drawn(main) && !main.getSideMenu().isDrawerOpen());
        }
        assertEquals("Projects", ((TextView) main.findViewById(R.id.action_title)).getText().toString());
        assertTrue(server.log.contains("POST /api/rest/BBS/getBoardList"));
    }

    @Test
    public void serverSettingsShapeTheDrawerAndTheVacationScreens() throws Exception {
        MainActivity main = start(s -> {
            for (JSONObject m : s.store.list("menus")) {
                if (m.optString("menu_type").equals("SCHEDULE_LINK")) put(m, "mobile_order", 0);
                if (m.optString("menu_type").equals("ADDR_LINK")) put(m, "is_use", false);
            }
            put(s.store.list("hr_settings").get(0), "use_flag", "Y");
        }).get();
        waitFor(() -> content(main) instanceof ScheduleCalendarFragment);
        assertEquals(List.of("Schedule", "Mail", "Approval", "Board", "Personnel", "Messenger"), parentTitles(main));
        assertEquals(VacationListFragmentV1.class,
                openSecond(main, openMenu(main, R.string.left_menu_hr, "ORG_LINK"), "personnel_type_holiday_status").getClass());
    }

    @Test
    public void returningToTheAppChecksTheSessionAndAnEndedOneLogsOut() throws Exception {
        ActivityController<MainActivity> controller = start(s -> { });
        MainActivity main = controller.get();
        StubServer server = StubServer.start();
        waitFor(() -> content(main) instanceof NormalMailListFragment);
        controller.pause().stop();
        server.store.devices.clear();
        controller.restart().resume();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(server.log.contains("POST /pns/CheckSession"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.check_session_fail), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent[] login = new Intent[1];
        waitFor(() -> (login[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        assertTrue((login[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(server.log.contains("POST /pns/v2/Unregister"));
        assertFalse(main.getSharedPreferences("solvemex_office", 0).contains("pref_access_token"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenTwoPressesInTwoSecondsExit() throws Exception {
        MainActivity main = start(s -> { }).get();
        waitFor(() -> content(main) instanceof NormalMailListFragment);
        openDrawer(main);
        main.onBackPressed();
        waitFor(() -> drawn(main) && !main.getSideMenu().isDrawerOpen());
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
            // the handler hands the crash on to the previous one after writing the log
        }
        File dir = new File(Util.getBaseFileStorageDir(app));
        assertEquals(1, dir.listFiles((d, n) -> n.endsWith(".txt")).length);

        start(s -> { });
        StubServer server = StubServer.start();
        waitFor(() -> !server.store.list("crash_logs").isEmpty() && dir.listFiles((d, n) -> n.endsWith(".txt")).length == 0);
        JSONObject log = server.store.list("crash_logs").get(0);
        assertEquals("ERROR", log.getString("level"));
        assertTrue(log.getString("message").contains("IllegalStateException: list broke"));
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static String menuTypes(List<JSONObject> menus) {
        List<String> types = new ArrayList<>();
        for (JSONObject m : menus) types.add(m.optString("menu_type"));
        return types.toString();
    }
}
