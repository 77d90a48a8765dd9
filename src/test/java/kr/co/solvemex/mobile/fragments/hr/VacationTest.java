package kr.co.solvemex.mobile.fragments.hr;

import static kr.co.solvemex.mobile.fragments.contact.ContactDetailTest.next;
import static kr.co.solvemex.mobile.fragments.contact.ContactDetailTest.start;
import static kr.co.solvemex.mobile.fragments.contact.ContactDetailTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.activities.VacationDetailActivity;
import stub.server.StubServer;

/** H3-H7: vacation lists, requests (V1, V2), detail and cancel. */
@RunWith(RobolectricTestRunner.class)
public class VacationTest {

    /** Logs in with the HR server's use-insa flag (Y: the V1 screens), and waits until the app has read it. */
    private static MainActivity login(String useInsa) throws Exception {
        MainActivity main = start(s -> s.store.list("hr_settings").set(0, new JSONObject(Map.of("use_flag", useInsa))));
        SharedPreferences prefs = main.getSharedPreferences("solvemex_office", 0);
        until(() -> prefs.contains("pref_use_insa_v2"));
        return main;
    }

    private static Fragment open(MainActivity main, String menu, Class<? extends Fragment> screen) {
        main.getSideMenu().goSecondMenu("ORG_LINK", menu);
        until(() -> screen.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.main_contents_container)));
        return main.getSupportFragmentManager().findFragmentById(R.id.main_contents_container);
    }

    private static ListView vacationList(MainActivity main, Class<? extends Fragment> screen, int rows) {
        ListView list = open(main, "personnel_type_holiday_status", screen).getView().findViewById(R.id.vacation_list);
        until(() -> list.getAdapter() != null && list.getCount() == rows + 1 && list.getChildCount() == rows + 1); // the pull-to-refresh header first
        return list;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String detailText(VacationDetailActivity detail, int id) {
        return text(detail.getWindow().getDecorView(), id);
    }

    /** Opens the list row's detail and waits until it is shown. */
    private static VacationDetailActivity detail(MainActivity main, ListView list, int row) {
        list.getChildAt(row + 1).performClick();
        VacationDetailActivity detail = next(main, VacationDetailActivity.class);
        until(() -> detailText(detail, R.id.holiday_detail_user_test).length() > 0);
        return detail;
    }

    private static JSONObject vacation(StubServer server, int index) throws Exception {
        synchronized (server.store) {
            return new JSONObject(server.store.list("hr_vacations").get(index).toString());
        }
    }

    /** H3 (V2) and H6: the HR server's list, newest first, and a request's detail. */
    @Test
    public void listAndDetailV2() throws Exception {
        MainActivity main = login("N");
        ListView list = vacationList(main, VacationListFragmentV2.class, 2);
        assertTrue(text(list.getChildAt(1), R.id.vacation_list_item_content_text).endsWith("(1 days 4 hours)"));
        assertEquals("Waiting", text(list.getChildAt(1), R.id.vacation_list_item_approval_status_text));
        assertEquals("Approved", text(list.getChildAt(2), R.id.vacation_list_item_approval_status_text));

        VacationDetailActivity detail = detail(main, list, 0);
        assertEquals("Sales Kim Minsu", detailText(detail, R.id.holiday_detail_user_test));
        assertEquals("Kim Minsu Manager, Park Junho Director", detailText(detail, R.id.holiday_detail_request_text));
        assertEquals(View.GONE, detail.findViewById(R.id.holiday_detail_handle_wrapper).getVisibility());
        assertEquals("Lee Jiyoung Staff", detailText(detail, R.id.holiday_detail_cc_text));
        assertEquals("Personal matters", detailText(detail, R.id.holiday_detail_reason_text));
        assertEquals(2, detailText(detail, R.id.holiday_detail_vacation_details_text).split("\n").length);
    }

    /** H3 (V1), H6 and H7 (V1): the office API's list, a request's detail, and its cancel, after which the list reloads. */
    @Test
    public void listDetailAndCancelV1() throws Exception {
        MainActivity main = login("Y");
        StubServer server = StubServer.start();
        ListView list = vacationList(main, VacationListFragmentV1.class, 2);
        assertEquals("Waiting", text(list.getChildAt(2), R.id.vacation_list_item_approval_status_text));

        VacationDetailActivity detail = detail(main, list, 1);
        assertEquals("Personal matters", detailText(detail, R.id.holiday_detail_reason_text));
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        detail.findViewById(6101).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(detail::isFinishing);
        assertEquals("The vacation was cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals("Cancelled", vacation(server, 1).getString("status"));
        shadowOf(main).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        until(() -> "Cancelled".equals(text(list.getChildAt(2), R.id.vacation_list_item_approval_status_text)));
    }
}
