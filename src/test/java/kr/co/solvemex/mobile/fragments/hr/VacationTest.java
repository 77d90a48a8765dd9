package kr.co.solvemex.mobile.fragments.hr;

import static kr.co.solvemex.mobile.Stub.logged;
import static kr.co.solvemex.mobile.Stub.untilLater;
import static kr.co.solvemex.mobile.fragments.contact.ContactDetailTest.next;
import static kr.co.solvemex.mobile.fragments.contact.ContactDetailTest.start;
import static kr.co.solvemex.mobile.fragments.Screens.untilGiven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.ImageSelectActivity;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.activities.VacationDetailActivity;
import kr.co.solvemex.mobile.adapters.WeekendCalendarDayAdapter;
import kr.co.solvemex.mobile.models.ProgressBarItem;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import stub.server.StubServer;

/** Vacation lists, requests (V1 and V2), detail and cancel. */
@RunWith(RobolectricTestRunner.class)
public class VacationTest {

    private MainActivity main;
    private StubServer server;

    /** Logs in with the HR server's use-insa flag (Y: the V1 screens) and opens the menu once the app has read it. */
    private void open(String useInsa, String menu, Class<? extends Fragment> screen) throws Exception {
        main = start(s -> s.store.list("hr_settings").set(0, new JSONObject(Map.of("use_flag", useInsa))));
        server = StubServer.start();
        untilLater(() -> main.getSharedPreferences("solvemex_office", 0).contains("pref_use_insa_v2"));
        main.getSideMenu().goSecondMenu("ORG_LINK", menu);
        untilLater(() -> screen.isInstance(shown()));
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_contents_container);
    }

    /** The vacation list once it shows the rows (after its pull-to-refresh header). */
    private ListView list(Class<? extends Fragment> screen, int rows) {
        untilLater(() -> screen.isInstance(shown()) && shown().getView() != null);
        ListView list = shown().getView().findViewById(R.id.vacation_list);
        untilLater(() -> list.getAdapter() != null && list.getCount() == rows + 1 && list.getChildCount() == rows + 1);
        return list;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private int count(int id) {
        return ((ViewGroup) main.findViewById(id)).getChildCount();
    }

    private JSONObject vacation(int index) throws Exception {
        synchronized (server.store) {
            return new JSONObject(server.store.list("hr_vacations").get(index).toString());
        }
    }

    private VacationDetailActivity detail(ListView list, int row) {
        list.getChildAt(row + 1).performClick();
        VacationDetailActivity detail = next(main, VacationDetailActivity.class);
        untilLater(() -> text(detail, R.id.holiday_detail_user_test).length() > 0);
        return detail;
    }

    /** A working day of the stand-in's calendar: a weekday but its public holidays. */
    private static boolean working(LocalDate d) {
        return d.getDayOfWeek().getValue() <= 5 && !Arrays.asList("01-01", "03-01", "05-05", "06-06", "08-15", "10-03", "10-09", "12-25")
                .contains(String.format("%02d-%02d", d.getMonthValue(), d.getDayOfMonth()));
    }

    /** The first working day from the given days ahead; 7 gives the day of the seed's waiting request. */
    private static LocalDate workingDay(int ahead) {
        LocalDate d = LocalDate.now().plusDays(ahead);
        while (!working(d)) d = d.plusDays(1);
        return d;
    }

    /** V2: the HR server's list, newest first, and a request's detail. */
    @Test
    public void listAndDetailV2() throws Exception {
        open("N", "personnel_type_holiday_status", VacationListFragmentV2.class);
        ListView list = list(VacationListFragmentV2.class, 2);
        assertTrue(text(list.getChildAt(1), R.id.vacation_list_item_content_text).endsWith("(1 days 4 hours)"));
        assertEquals("Waiting", text(list.getChildAt(1), R.id.vacation_list_item_approval_status_text));
        assertEquals("Approved", text(list.getChildAt(2), R.id.vacation_list_item_approval_status_text));

        VacationDetailActivity detail = detail(list, 0);
        assertEquals("Sales Kim Minsu", text(detail, R.id.holiday_detail_user_test));
        assertEquals("Kim Minsu Manager, Park Junho Director", text(detail, R.id.holiday_detail_request_text));
        assertEquals(View.GONE, detail.findViewById(R.id.holiday_detail_handle_wrapper).getVisibility());
        assertEquals("Lee Jiyoung Staff", text(detail, R.id.holiday_detail_cc_text));
        assertEquals("Personal matters", text(detail, R.id.holiday_detail_reason_text));
        assertEquals(2, text(detail, R.id.holiday_detail_vacation_details_text).split("\n").length);
    }

    /** V1: the office API's list, a detail, its cancel; the list reloads after. */
    @Test
    public void listDetailAndCancelV1() throws Exception {
        open("Y", "personnel_type_holiday_status", VacationListFragmentV1.class);
        ListView list = list(VacationListFragmentV1.class, 2);
        VacationDetailActivity detail = detail(list, 1);
        assertEquals("Personal matters", text(detail, R.id.holiday_detail_reason_text));
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        detail.findViewById(6101).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        untilLater(detail::isFinishing);
        assertEquals("The vacation was cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals("Cancelled", vacation(1).getString("status"));
        shadowOf(main).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        untilLater(() -> "Cancelled".equals(text(list.getChildAt(2), R.id.vacation_list_item_approval_status_text)));
    }

    private void openRequestV1() throws Exception {
        open("Y", "personnel_type_request_holiday", VacationRequestFragmentV1.class);
        untilLater(() -> count(R.id.vacation_request_approval_line_wrapper) == 3);
    }

    /** The "choose dates" picker, set to the day. */
    private DatePickerDialog picker(LocalDate day) {
        main.findViewById(R.id.vacation_period_select_date_button_layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        return picker;
    }

    /** The picker closed with the button; the rows of days then. */
    private int close(DatePickerDialog picker, int button) {
        picker.getButton(button).performClick();
        untilLater(() -> !picker.isShowing());
        return count(R.id.vacation_request_period_expand_wrapper);
    }

    /** A V1 request of a day through the office API; the list shows it after. */
    @Test
    public void requestV1() throws Exception {
        openRequestV1();
        assertEquals("Left: 17.5 days (regular 12.5, reward 2.0)", text(main, R.id.vacation_request_condition_text));
        ((Spinner) main.findViewById(R.id.vacation_request_vacation_kind_spinner)).setSelection(1); // after "Select"
        LocalDate day = workingDay(21);
        assertEquals(1, close(picker(day), DialogInterface.BUTTON_POSITIVE));
        ((EditText) main.findViewById(R.id.vacation_request_reason_input_editor)).setText("Moving house");
        main.findViewById(VacationRequestFragmentV1.ID_SEND).performClick();

        untilLater(() -> "The vacation request was sent.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Moving house", vacation(2).getString("comment"));
        assertEquals(day.toString(), vacation(2).getJSONArray("details").getJSONObject(0).getString("vacation_date"));
        list(VacationListFragmentV1.class, 3);
    }

    /** A V1 request's client checks: a type must be chosen; the picker refuses a day already chosen and a holiday. */
    @Test
    public void requestV1ClientChecks() throws Exception {
        openRequestV1();
        main.findViewById(VacationRequestFragmentV1.ID_SEND).performClick();
        assertEquals(main.getString(R.string.vacation_please_select_msg), ShadowToast.getTextOfLatestToast());

        LocalDate day = workingDay(21);
        assertEquals(1, close(picker(day), DialogInterface.BUTTON_POSITIVE));
        DatePickerDialog picker = picker(day);
        assertEquals(main.getString(R.string.is_already_selected_date_msg), ShadowToast.getTextOfLatestToast());
        untilLater(() -> ((VacationRequestFragmentV1) shown()).mHolidayMap.containsKey(day.getYear()));
        picker.updateDate(day.getYear(), 9, 3);
        assertEquals(main.getString(R.string.is_holiday_date_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(1, close(picker, DialogInterface.BUTTON_NEGATIVE));
        assertFalse(logged("POST /api/rest/INSA/saveVacation"));
    }

    /** The calendar's day cells now shown, by date. */
    private Map<String, View> days() {
        ViewGroup strip = main.findViewById(R.id.calendar_recycler);
        Map<String, View> out = new LinkedHashMap<>();
        for (int i = 0; strip != null && i < strip.getChildCount(); i++) {
            String title = text(strip.getChildAt(i), R.id.title);
            if (title.length() >= 10) out.put(title.substring(0, 10).replace('.', '-'), strip.getChildAt(i));
        }
        return out;
    }

    /** The V2 request screen once its form, calendar and remaining days are shown. */
    private void openRequestV2() throws Exception {
        open("N", "personnel_type_request_holiday", VacationRequestFragmentV2.class);
        untilLater(() -> count(R.id.vacation_request_approval_line_wrapper) == 3 && days().size() >= 5
                && text(main, R.id.vacation_request_condition_abstract).length() > 0);
    }

    /** The day's cell, the calendar strip scrolled until it is shown. */
    private View cell(LocalDate day) {
        ViewGroup strip = main.findViewById(R.id.calendar_recycler);
        untilLater(() -> {
            Map<String, View> shown = days();
            if (shown.containsKey(day.toString())) return true;
            boolean left = !shown.isEmpty() && day.toString().compareTo(shown.keySet().iterator().next()) < 0;
            strip.scrollBy((left ? -1 : 1) * strip.getWidth() / 2, 0);
            return false;
        });
        return days().get(day.toString());
    }

    /** The first task of a day's cell (a vacation there, or the day just chosen). */
    private static View task(View cell) {
        ViewGroup tasks = cell.findViewById(R.id.tasks);
        untilLater(() -> tasks.getChildCount() > 0);
        return tasks.getChildAt(0).findViewById(R.id.task);
    }

    /** The list of the latest popup (a menu's, or suggestions'), once it shows the rows. */
    private static ListView popup(int rows) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = content instanceof ListView ? (ListView) content : content.findViewById(R.id.contents);
        untilLater(() -> list.getChildCount() == rows);
        return list;
    }

    /** A V2 request of a day, with a changed approval line and an attachment; the list shows it after. */
    @Test
    public void requestV2() throws Exception {
        openRequestV2();
        assertEquals("17.5 days left", text(main, R.id.vacation_request_condition_abstract));

        // Lee moved from the circulation line to the agreement line
        ViewGroup lines = main.findViewById(R.id.vacation_request_approval_line_wrapper);
        ((ViewGroup) lines.getChildAt(2).findViewById(R.id.approval_modify_line_user_list_layout)).getChildAt(0)
                .findViewById(R.id.approval_delete_btn).performClick();
        AutoCompleteTextView add = lines.getChildAt(1).findViewById(R.id.approval_modify_line_input_editor);
        add.requestFocus();
        add.setText("Lee");
        untilLater(() -> add.getAdapter().getCount() == 1);
        add.showDropDown();
        popup(1).performItemClick(popup(1).getChildAt(0), 0, 0);

        LocalDate day = workingDay(0);
        cell(day).performClick();
        untilLater(() -> count(R.id.vacation_request_recyclerview) == 1);
        assertEquals(main.getString(R.string.request_vacation), text(main, R.id.vacation_request_title));

        // an attachment from the gallery (the collapsed menu's second item), its pick handed back as the app routes results
        main.findViewById(ActionBarCustomView.SPECIAL_TAG_MORE).performClick();
        popup(3).performItemClick(null, 1, 0);
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImageSelectActivity.class.getName(), gallery.intent.getComponent().getClassName());
        File file = new File(main.getCacheDir(), "note.txt");
        Files.write(file.toPath(), "doctor's note".getBytes());
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(List.of(file.getPath()))));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        untilLater(() -> text(main, R.id.vacation_request_attach_total_info).length() > 0);

        ((EditText) main.findViewById(R.id.vacation_request_reason_input_editor)).setText("Dentist");
        main.findViewById(VacationRequestFragmentV2.ID_SEND).performClick();
        untilLater(() -> main.getString(R.string.request_succeed).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = vacation(2);
        assertEquals("Dentist", sent.getString("comment"));
        assertEquals(day.toString(), sent.getJSONArray("details").getJSONObject(0).getString("vacation_date"));
        assertEquals("{\"first_line\":[1001,1003],\"second_line\":[1002],\"third_line\":[]}", sent.getJSONObject("lines").toString());
        assertEquals(1, sent.getJSONArray("attached_files").length());
        list(VacationListFragmentV2.class, 3);
    }

    /** V2: a requested day tapped on the request screen's calendar is cancelled. */
    @Test
    public void cancelV2() throws Exception {
        openRequestV2();
        task(cell(workingDay(7))).performClick();
        untilLater(() -> count(R.id.vacation_request_recyclerview) == 1);
        assertEquals(main.getString(R.string.cancel_vacation), text(main, R.id.vacation_request_title));
        main.findViewById(VacationRequestFragmentV2.ID_SEND).performClick();
        untilLater(() -> "신청 되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(vacation(1).getJSONArray("details").getJSONObject(0).getBoolean("cancelled"));
        assertEquals("c", vacation(2).getString("kind"));
        ListView list = list(VacationListFragmentV2.class, 3);
        assertTrue(text(list.getChildAt(2), R.id.vacation_list_item_content_text).endsWith("(4 hours)"));
    }

    /** V2: days loaded by a scroll to the calendar's start go in front of the shown days, which stay in view. */
    @Test
    public void earlierDaysLoadInFrontOfTheShownDays() throws Exception {
        openRequestV2();
        RecyclerView strip = main.findViewById(R.id.calendar_recycler);
        WeekendCalendarDayAdapter days = (WeekendCalendarDayAdapter) strip.getAdapter();
        int loaded = days.getItemCount();
        String shown = untilGiven(() -> {
            strip.scrollBy(strip.getWidth() / 2, 0);
            strip.scrollBy(-strip.getWidth() / 2, 0);
            return days.getFirstItem() instanceof ProgressBarItem ? days().keySet().iterator().next() : null;
        });
        untilLater(() -> days.getItemCount() > loaded + 1);
        assertTrue(days().containsKey(shown));
    }

    /** After the server refuses a request, a day already requested can still be picked to cancel it. */
    @Test
    public void aRefusedRequestLeavesARequestedDayCancellable() throws Exception {
        openRequestV2();
        LocalDate requested = workingDay(7);
        cell(requested).performClick(); // half a day more on the seed's requested day
        untilLater(() -> count(R.id.vacation_request_recyclerview) == 1);
        main.findViewById(VacationRequestFragmentV2.ID_SEND).performClick();
        untilLater(() -> (requested + " already has a vacation.").equals(ShadowToast.getTextOfLatestToast()));

        task(cell(requested)).performClick();
        untilLater(() -> count(R.id.vacation_request_recyclerview) == 1
                || main.getString(R.string.vacation_another_request_mode_err).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(main.getString(R.string.cancel_vacation), text(main, R.id.vacation_request_title));
        assertEquals(1, count(R.id.vacation_request_recyclerview));
    }

    /** A V2 request's policy: a day off is refused; a request and a cancel do not mix; a chosen day is unchosen by a tap. */
    @Test
    public void requestV2Policy() throws Exception {
        openRequestV2();
        LocalDate saturday = LocalDate.now().plusDays(1);
        while (saturday.getDayOfWeek().getValue() != 6) saturday = saturday.plusDays(1);
        cell(saturday).performClick();
        assertEquals(main.getString(R.string.impossible_request_day_err), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(R.id.vacation_request_recyclerview));

        LocalDate free = workingDay(0); // before the seed's request
        cell(free).performClick();
        untilLater(() -> count(R.id.vacation_request_recyclerview) == 1);
        task(cell(workingDay(7))).performClick();
        assertEquals(main.getString(R.string.vacation_another_request_mode_err), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(R.id.vacation_request_recyclerview));
        task(cell(free)).performClick();
        untilLater(() -> count(R.id.vacation_request_recyclerview) == 0);
    }
}
