package kr.co.solvemex.mobile.fragments.hr;

import static kr.co.solvemex.mobile.fragments.contact.ContactDetailTest.next;
import static kr.co.solvemex.mobile.fragments.contact.ContactDetailTest.start;
import static kr.co.solvemex.mobile.fragments.contact.ContactDetailTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.ImageSelectActivity;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.activities.VacationDetailActivity;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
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
        open(main, "personnel_type_holiday_status", screen);
        return vacationListShown(main, screen, rows);
    }

    private static ListView vacationListShown(MainActivity main, Class<? extends Fragment> screen, int rows) {
        until(() -> screen.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.main_contents_container)));
        ListView list = main.getSupportFragmentManager().findFragmentById(R.id.main_contents_container).getView().findViewById(R.id.vacation_list);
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

    /** The next working day at least the given days ahead that the seed leaves free (not a holiday). */
    private static LocalDate freeDay(int ahead) {
        LocalDate d = LocalDate.now().plusDays(ahead);
        while (!working(d)) d = d.plusDays(1);
        return d;
    }

    /** The "+ date" button's picker, set to the day. */
    private static DatePickerDialog picker(MainActivity main, LocalDate day) {
        main.findViewById(R.id.vacation_period_select_date_button_layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        return picker;
    }

    /** The picker closed with the button; returns the rows of days then. */
    private static int close(MainActivity main, DatePickerDialog picker, int button) {
        picker.getButton(button).performClick();
        until(() -> !picker.isShowing());
        return ((ViewGroup) main.findViewById(R.id.vacation_request_period_expand_wrapper)).getChildCount();
    }

    private static Fragment openRequestV1(MainActivity main, StubServer server) {
        Fragment form = open(main, "personnel_type_request_holiday", VacationRequestFragmentV1.class);
        until(() -> server.log.contains("POST /api/rest/APPROVAL/getApprovalFormInfo")
                && ((ViewGroup) main.findViewById(R.id.vacation_request_approval_line_wrapper)).getChildCount() == 3);
        return form;
    }

    /** H4: a V1 request of a day off through the office API; the list shows it after. */
    @Test
    public void requestV1() throws Exception {
        MainActivity main = login("Y");
        StubServer server = StubServer.start();
        openRequestV1(main, server);
        assertEquals("Left: 17.5 days (regular 12.5, reward 2.0)",
                ((TextView) main.findViewById(R.id.vacation_request_condition_text)).getText().toString());
        ((Spinner) main.findViewById(R.id.vacation_request_vacation_kind_spinner)).setSelection(1); // after "Select"
        LocalDate day = freeDay(21);
        assertEquals(1, close(main, picker(main, day), DialogInterface.BUTTON_POSITIVE));
        ((EditText) main.findViewById(R.id.vacation_request_reason_input_editor)).setText("Moving house");
        main.findViewById(VacationRequestFragmentV1.ID_SEND).performClick();

        until(() -> "The vacation request was sent.".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = vacation(server, 2);
        assertEquals("Moving house", sent.getString("comment"));
        assertEquals(day.toString(), sent.getJSONArray("details").getJSONObject(0).getString("vacation_date"));
        vacationListShown(main, VacationListFragmentV1.class, 3);
    }

    /** H4's client checks: a vacation type must be chosen; a holiday or a day already chosen is refused by the picker. */
    @Test
    public void requestV1ClientChecks() throws Exception {
        MainActivity main = login("Y");
        StubServer server = StubServer.start();
        VacationRequestFragmentV1 form = (VacationRequestFragmentV1) openRequestV1(main, server);
        main.findViewById(VacationRequestFragmentV1.ID_SEND).performClick();
        assertEquals(main.getString(R.string.vacation_please_select_msg), ShadowToast.getTextOfLatestToast());

        LocalDate day = freeDay(21);
        assertEquals(1, close(main, picker(main, day), DialogInterface.BUTTON_POSITIVE));
        DatePickerDialog picker = picker(main, day);
        assertEquals(main.getString(R.string.is_already_selected_date_msg), ShadowToast.getTextOfLatestToast());
        until(() -> form.mHolidayMap.containsKey(day.getYear()));
        picker.updateDate(day.getYear(), 9, 3);
        assertEquals(main.getString(R.string.is_holiday_date_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(1, close(main, picker, DialogInterface.BUTTON_NEGATIVE));
        assertFalse(server.log.contains("POST /api/rest/INSA/saveVacation"));
    }

    /** The calendar's day cells now shown, by their date (yyyy-MM-dd). */
    private static Map<String, View> days(MainActivity main) {
        ViewGroup strip = main.findViewById(R.id.calendar_recycler);
        Map<String, View> out = new java.util.LinkedHashMap<>();
        for (int i = 0; strip != null && i < strip.getChildCount(); i++) {
            View cell = strip.getChildAt(i);
            TextView title = cell.findViewById(R.id.title);
            if (title != null && title.length() >= 10) out.put(title.getText().toString().substring(0, 10).replace('.', '-'), cell);
        }
        return out;
    }

    /** A working day of the stand-in's calendar (weekdays but its public holidays). */
    private static boolean working(LocalDate d) {
        return d.getDayOfWeek().getValue() <= 5 && !java.util.Arrays.asList("01-01", "03-01", "05-05", "06-06", "08-15", "10-03", "10-09", "12-25")
                .contains(String.format("%02d-%02d", d.getMonthValue(), d.getDayOfMonth()));
    }

    /** The V2 request screen once its form, calendar and remaining days are shown. */
    private static void openRequestV2(MainActivity main) {
        open(main, "personnel_type_request_holiday", VacationRequestFragmentV2.class);
        until(() -> ((ViewGroup) main.findViewById(R.id.vacation_request_approval_line_wrapper)).getChildCount() == 3 && days(main).size() >= 5
                && ((TextView) main.findViewById(R.id.vacation_request_condition_abstract)).length() > 0);
    }

    /** The calendar cell of the first day (from yesterday on) shown now that passes the test. */
    private static View cell(MainActivity main, java.util.function.Predicate<LocalDate> test) {
        for (Map.Entry<String, View> e : days(main).entrySet()) if (test.test(LocalDate.parse(e.getKey()))) return e.getValue();
        throw new AssertionError("no such day shown: " + days(main).keySet());
    }

    /** The calendar strip scrolled until the day is shown; its cell. */
    private static View cell(MainActivity main, LocalDate day) {
        ViewGroup strip = main.findViewById(R.id.calendar_recycler);
        until(() -> {
            Map<String, View> shown = days(main);
            if (shown.containsKey(day.toString())) return true;
            boolean left = !shown.isEmpty() && day.toString().compareTo(shown.keySet().iterator().next()) < 0;
            strip.scrollBy((left ? -1 : 1) * strip.getWidth() / 2, 0);
            return false;
        });
        return days(main).get(day.toString());
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    private static String shown(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** H5: a V2 request of a day, with a changed approval line and an attachment; the list shows it after. */
    @Test
    public void requestV2() throws Exception {
        MainActivity main = login("N");
        StubServer server = StubServer.start();
        openRequestV2(main);
        assertEquals("17.5 days left", shown(main, R.id.vacation_request_condition_abstract));

        // the approval lines: Lee moved from the circulation line to the agreement line
        ViewGroup lines = main.findViewById(R.id.vacation_request_approval_line_wrapper);
        ((ViewGroup) lines.getChildAt(2).findViewById(R.id.approval_modify_line_user_list_layout)).getChildAt(0)
                .findViewById(R.id.approval_delete_btn).performClick();
        AutoCompleteTextView add = lines.getChildAt(1).findViewById(R.id.approval_modify_line_input_editor);
        add.requestFocus();
        add.setText("Lee");
        until(() -> add.getAdapter().getCount() == 1);
        add.showDropDown(); // the suggestions' popup, as a user sees it
        View suggestions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = suggestions instanceof ListView ? (ListView) suggestions : findList(suggestions);
        until(() -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(1, ((ViewGroup) lines.getChildAt(1).findViewById(R.id.approval_modify_line_user_list_layout)).getChildCount());

        View day = cell(main, d -> !d.isBefore(LocalDate.now()) && working(d));
        LocalDate date = LocalDate.parse(text(day, R.id.title).substring(0, 10).replace('.', '-'));
        day.performClick();
        until(() -> ((ViewGroup) main.findViewById(R.id.vacation_request_recyclerview)).getChildCount() == 1);
        assertEquals(main.getString(R.string.request_vacation), shown(main, R.id.vacation_request_title));

        // an attachment from the gallery, its pick handed back as the app routes results
        main.findViewById(ActionBarCustomView.SPECIAL_TAG_MORE).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.contents))
                .performItemClick(null, 1, 0);
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImageSelectActivity.class.getName(), gallery.intent.getComponent().getClassName());
        File file = new File(main.getCacheDir(), "note.txt");
        Files.write(file.toPath(), "doctor's note".getBytes(StandardCharsets.US_ASCII));
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(List.of(file.getPath()))));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> shown(main, R.id.vacation_request_attach_total_info).length() > 0);

        ((EditText) main.findViewById(R.id.vacation_request_reason_input_editor)).setText("Dentist");
        main.findViewById(VacationRequestFragmentV2.ID_SEND).performClick();
        until(() -> main.getString(R.string.request_succeed).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = vacation(server, 2);
        assertEquals("Dentist", sent.getString("comment"));
        assertEquals(date.toString(), sent.getJSONArray("details").getJSONObject(0).getString("vacation_date"));
        assertEquals("[1002]", sent.getJSONObject("lines").getJSONArray("second_line").toString());
        assertEquals("[]", sent.getJSONObject("lines").getJSONArray("third_line").toString());
        assertEquals(1, sent.getJSONArray("attached_files").length());
        vacationListShown(main, VacationListFragmentV2.class, 3);
    }

    /** The first task shown in a calendar cell (a vacation already there, or a day just chosen). */
    private static View task(View cell) {
        ViewGroup tasks = cell.findViewById(R.id.tasks);
        until(() -> tasks.getChildCount() > 0);
        return tasks.getChildAt(0).findViewById(R.id.task);
    }

    private static int requestRows(MainActivity main) {
        return ((ViewGroup) main.findViewById(R.id.vacation_request_recyclerview)).getChildCount();
    }

    /** H7 (V2): a requested day tapped on the request screen's calendar is cancelled. */
    @Test
    public void cancelV2() throws Exception {
        MainActivity main = login("N");
        StubServer server = StubServer.start();
        openRequestV2(main);
        task(cell(main, freeDay(7))).performClick(); // the seed's waiting request
        until(() -> requestRows(main) == 1);
        assertEquals(main.getString(R.string.cancel_vacation), shown(main, R.id.vacation_request_title));
        main.findViewById(VacationRequestFragmentV2.ID_SEND).performClick();
        until(() -> "신청 되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(vacation(server, 1).getJSONArray("details").getJSONObject(0).getBoolean("cancelled"));
        assertEquals("c", vacation(server, 2).getString("kind"));
        vacationListShown(main, VacationListFragmentV2.class, 3);
    }

    /** H5's policy: a day off is refused; a chosen day is unchosen by a tap; a request and a cancel do not mix. */
    @Test
    public void requestV2Policy() throws Exception {
        MainActivity main = login("N");
        openRequestV2(main);
        LocalDate saturday = LocalDate.now().plusDays(1);
        while (saturday.getDayOfWeek().getValue() != 6) saturday = saturday.plusDays(1);
        cell(main, saturday).performClick();
        assertEquals(main.getString(R.string.impossible_request_day_err), ShadowToast.getTextOfLatestToast());
        assertEquals(0, requestRows(main));

        LocalDate free = LocalDate.now();
        while (!working(free) || free.equals(freeDay(7))) free = free.plusDays(1);
        View day = cell(main, free);
        day.performClick();
        until(() -> requestRows(main) == 1);
        task(cell(main, freeDay(7))).performClick();
        assertEquals(main.getString(R.string.vacation_another_request_mode_err), ShadowToast.getTextOfLatestToast());
        assertEquals(1, requestRows(main));
        task(cell(main, free)).performClick();
        until(() -> requestRows(main) == 0);
    }
}
