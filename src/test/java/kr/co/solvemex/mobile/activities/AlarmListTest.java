package kr.co.solvemex.mobile.activities;

import static kr.co.solvemex.mobile.Stub.locked;
import static kr.co.solvemex.mobile.Stub.untilLater;
import static kr.co.solvemex.mobile.activities.MainActivityTest.drawn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.models.SolvemexAlarm;
import stub.server.MenuRoutes;
import stub.server.StubServer;

/** Alarm list: the drawer's alarm button, the alarm server's history, paging, refresh, opening items. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    private StubServer server;

    /** Logs in, opens the alarm list with the drawer's alarm button and waits for its first page. */
    private ShowAllActivity openAlarms(Consumer<StubServer> change) throws Exception {
        MainActivity main = Stub.start(change).get();
        server = StubServer.start();
        MainActivityTest.openDrawer(main);
        main.findViewById(R.id.show_alarm_list).performClick();
        ShowAllActivity a = Robolectric.buildActivity(ShowAllActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        untilLater(() -> list(a) != null && alarms(a).size() > 1);
        return a;
    }

    private static ListView list(ShowAllActivity a) {
        return a.findViewById(R.id.list_view);
    }

    /** The list's rows, the loading row as null. */
    private static List<SolvemexAlarm> alarms(ShowAllActivity a) {
        List<SolvemexAlarm> out = new ArrayList<>();
        for (int i = list(a).getHeaderViewsCount(); i < list(a).getCount(); i++) {
            SolvemexAlarm alarm = (SolvemexAlarm) list(a).getItemAtPosition(i);
            out.add(alarm.isLoadingIndicator ? null : alarm);
        }
        return out;
    }

    private static List<Long> ids(List<SolvemexAlarm> alarms) {
        List<Long> ids = new ArrayList<>();
        for (SolvemexAlarm al : alarms) if (al != null) ids.add(al.id);
        return ids;
    }

    /** The server's alarms, newest first, but for the news the list does not show. */
    private List<Long> serverIds() {
        List<Long> ids = new ArrayList<>();
        synchronized (server.store) {
            for (JSONObject o : server.store.list("alarms")) if (!o.optString("solution").equals("news")) ids.add(0, o.optLong("id"));
        }
        return ids;
    }

    /** A swipe up by a screen. */
    private static boolean swipedUp(ListView list) {
        list.scrollListBy(list.getHeight());
        return true;
    }

    /** Scrolls to the row of the first alarm of this solution and clicks it. */
    private static void click(ShowAllActivity a, String solution) {
        ListView list = list(a);
        for (int p = list.getHeaderViewsCount(); p < list.getCount(); p++) {
            SolvemexAlarm alarm = (SolvemexAlarm) list.getItemAtPosition(p);
            if (!alarm.isLoadingIndicator && alarm.solution.equals(solution)) {
                int position = p;
                list.setSelection(position);
                untilLater(() -> drawn(a) && list.getFirstVisiblePosition() == position);
                list.getChildAt(0).performClick();
                return;
            }
        }
        throw new AssertionError("no " + solution + " alarm");
    }

    @Test
    public void alarmHistoryFromTheServerOpensItsMail() throws Exception {
        ShowAllActivity a = openAlarms(s -> { });
        List<SolvemexAlarm> shown = alarms(a);
        assertEquals(40, shown.size());
        assertNull(shown.get(39));
        assertEquals(serverIds().subList(0, 39), ids(shown));
        untilLater(() -> drawn(a));
        View first = list(a).getChildAt(list(a).getHeaderViewsCount());
        assertEquals("Park Junho", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("Office closed on Friday", ((TextView) first.findViewById(R.id.title)).getText().toString());

        click(a, "mail");
        Intent read = shadowOf(a).getNextStartedActivity();
        assertEquals(MailReadActivity.class.getName(), read.getComponent().getClassName());
        long mailNo = 0;
        synchronized (server.store) {
            for (JSONObject m : server.store.list("mails")) if (m.optString("subject").equals("Weekly sales report")) mailNo = m.getLong("no");
        }
        assertEquals(mailNo, read.getLongExtra("MAIL_NO", 0));
        assertEquals("Weekly sales report", read.getStringExtra("MAIL_SUBJECT"));
    }

    @Test
    public void scrollingToTheEndLoadsOlderAlarmsUntilNoneAreLeft() throws Exception {
        ShowAllActivity a = openAlarms(s -> { });
        untilLater(() -> drawn(a) && swipedUp(list(a)) && alarms(a).size() == 43);
        untilLater(() -> drawn(a) && swipedUp(list(a)) && !alarms(a).contains(null));
        assertEquals(serverIds(), ids(alarms(a)));
    }

    @Test
    public void pullingDownShowsTheNewAlarms() throws Exception {
        ShowAllActivity a = openAlarms(s -> { });
        ListView list = list(a);
        untilLater(() -> drawn(a));
        long fresh;
        synchronized (server.store) {
            fresh = MenuRoutes.alarm(server.store, 1001, "ea", "approval", "/approval/approval_document/1",
                    "Park Junho\u0002Approval finished\u0002", 0).getLong("id");
        }
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 600; y += 20) list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        untilLater(() -> drawn(a) && alarms(a).get(0).id == fresh);
        assertEquals(serverIds().subList(0, 40), ids(alarms(a)));
        assertEquals("Approval finished", alarms(a).get(0).title);
    }

    @Test
    public void eachKindOpensItsScreenAndAnotherDomainsMailIsRefused() throws Exception {
        ShowAllActivity a = openAlarms(s -> {
            for (JSONObject o : s.store.list("alarms")) {
                if (o.optString("solution").equals("mail")) MainActivityTest.put(o.optJSONObject("endpoint"), "domain", "kim@other.example");
            }
        });
        click(a, "ea");
        Intent ea = shadowOf(a).getNextStartedActivity();
        assertEquals(EAReadActivity.class.getName(), ea.getComponent().getClassName());
        assertEquals("view", ea.getStringExtra("mode"));
        assertEquals((long) locked(() -> server.store.list("ea.docs").get(0).optLong("no")), ea.getLongExtra("document_no", 0));

        click(a, "bbs");
        Intent bbs = shadowOf(a).getNextStartedActivity();
        assertEquals(OfficeWebViewActivity.class.getName(), bbs.getComponent().getClassName());
        assertEquals("https://m.app.example/board/view/12/1", bbs.getStringExtra("webview_url"));
        assertEquals(a.getString(R.string.board), bbs.getStringExtra("webview_solution_name"));

        click(a, "mail");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.ea_not_equal_domain_msg), ShadowToast.getTextOfLatestToast());
    }
}
