/*
 * Exercises the schedule screens reached from the main screen's "Schedule" drawer entry, using
 * helpers from Screens to start activities, follow started intents and read the StubServer store.
 * Before each test the calendar is opened and the test waits until the "Client meeting" cell is
 * shown; after each test Screens.end() runs. Cells are found through the DayInfo tags on the
 * current ViewPager2 page. open() walks from a day cell through the day list to the detail screen,
 * and Opened.close() hands results back in the reverse order. Server-side effects are checked by
 * polling the stored sch_items rows by subject.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import static kr.co.solvemex.mobile.Stub.untilLater;
import static kr.co.solvemex.mobile.fragments.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.activities.schedule.ScheduleDayActivity;
import kr.co.solvemex.mobile.activities.schedule.ScheduleSelectActivity;
import kr.co.solvemex.mobile.activities.schedule.ScheduleShowActivity;
import kr.co.solvemex.mobile.activities.schedule.ScheduleWriteActivity;
import kr.co.solvemex.mobile.fragments.Screens;
import kr.co.solvemex.mobile.models.DayInfo;
import kr.co.solvemex.mobile.models.ScheduleInfo;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

/** The schedule screens, from the drawer's schedule menu, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @After
    public void end() {
        // The screens and server state left by the test are cleaned up through Screens.end().
        Screens.end();
    }

    /**
     * The view id clicked to save the schedule write form.
     */
    private static final int SAVE = 8031;
    /**
     * The view id clicked to confirm a choice in ScheduleSelectActivity before its result is
     * handed back.
     */
    private static final int SELECT_SAVE = 8021;

    /**
     * The calendar's main screen, shared by the helpers cells(), open() and close().
     */
    private MainActivity main;

    @Before
    public void openSchedule() throws Exception {
        main = start("Schedule");
        // The calendar pages load asynchronously, so tests start only once a seeded schedule is
        // shown.
        untilLater(() -> cell("Client meeting") != null);
    }

    /** The month shows its schedules; paging moves a month; "today" comes back. */
    @Test
    public void monthCalendarPagesAndToday() {
        LocalDate now = LocalDate.now();
        // The action title shows the month as a four-digit year and two-digit month joined by a
        // dot, for example month 3 as ".03".
        assertEquals(month(now), text(main, R.id.action_title));
        // java.util.Date months count from 0, so 1 is added to match LocalDate.getMonthValue().
        assertEquals(now.getMonthValue(), ((DayInfo) cell("Client meeting").getTag()).getDate().getMonth() + 1);
        ViewPager2 pager = main.findViewById(R.id.schedule_calendar_view_pager);
        // Paging the ViewPager2 forward by one loads the next month, which shows the weekly
        // meeting but not the client meeting.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        untilLater(() -> month(now.plusMonths(1)).equals(text(main, R.id.action_title)) && cell("Weekly team meeting") != null);
        assertNull(cell("Client meeting"));
        main.findViewById(ScheduleCalendarFragment.ID_TODAY).performClick();
        untilLater(() -> month(now).equals(text(main, R.id.action_title)) && cell("Client meeting") != null);
    }

    /** A calendar chosen in the drawer's second list shows only its own schedules. */
    @Test
    public void chosenCalendarShowsOnlyItsSchedules() {
        secondMenu(main, "Personal");
        untilLater(() -> cell("Vacation day") != null && cell("Client meeting") == null);
        assertNull(cell("Weekly team meeting"));
    }

    /** A search lists the matching schedules by day; a row opens the schedule. */
    @Test
    public void searchListsMatchesAndOpensOne() {
        main.findViewById(ScheduleCalendarFragment.ID_SEARCH).performClick();
        EditText word = main.findViewById(R.id.search_text);
        word.setText("trip");
        // The editor's search action is fired by hand, as the keyboard's search key would fire it.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = main.findViewById(R.id.schedule_calendar_search_view);
        untilLater(() -> find(results, "Business trip") != null);
        assertNull(find(results, "Client meeting"));
        // row() from Screens gives the clickable view of the result, and the click starts the
        // detail screen.
        row(results, "Business trip").performClick();
        ScheduleShowActivity show = next(main, ScheduleShowActivity.class);
        untilLater(() -> "Busan branch".equals(text(show, R.id.show_schedule_content_text)));
    }

    /** A day with schedules opens its list; a row shows the schedule from the server. */
    @Test
    public void dayListAndScheduleDetail() {
        Opened o = open("Client meeting", 0);
        untilLater(() -> "Meeting room 3".equals(text(o.show, R.id.show_schedule_content_text)));
        assertEquals("Client meeting", text(o.show, R.id.show_schedule_subject_text));
        assertEquals("My calendar", text(o.show, R.id.show_schedule_calendar_name));
        assertTrue(text(o.show, R.id.show_schedule_register_text).startsWith("Kim Minsu"));
        assertTrue(text(o.show, R.id.show_schedule_alarm_text).contains("15"));
    }

    /** A tap on an empty day adds an all-day schedule over two days in a chosen calendar, weekly, with an office alarm. */
    @Test
    public void addSchedule() throws Exception {
        // Picks the first enabled cell with no schedule dated after the 20th of the current month;
        // the dates are yyyy-MM-dd strings, so comparing them as text gives date order, for
        // example day "21" sorts after "20".
        View empty = cells(null).stream().filter(c -> date(c).compareTo(LocalDate.now().withDayOfMonth(20).toString()) > 0)
                .findFirst().get();
        LocalDate day = LocalDate.parse(date(empty));
        empty.performClick();
        ScheduleWriteActivity write = next(main, ScheduleWriteActivity.class);
        // The started intent is kept here because it is needed at the end to hand the write
        // screen's result back to the calendar.
        Intent writing = started;
        // The form is ready when the default calendar name has loaded.
        untilLater(() -> "My calendar".equals(text(write, R.id.write_schedule_calendar_name)));
        ((EditText) write.findViewById(R.id.write_schedule_subject_text)).setText("Design review");
        ((EditText) write.findViewById(R.id.write_schedule_content_text)).setText("Room 5");

        // The calendar picker is started for a result, so it is built from the recorded intent and
        // its result is forwarded by back().
        Intent asked = ask(write, R.id.write_schedule_calendar_selector);
        ScheduleSelectActivity calendars = build(ScheduleSelectActivity.class, asked);
        untilLater(() -> find(calendars.getWindow().getDecorView(), "Team") != null);
        row(calendars.getWindow().getDecorView(), "Team").performClick();
        back(write, asked, calendars);
        assertEquals("Team", text(write, R.id.write_schedule_calendar_name));

        // The all-day switch goes on before the end date is picked, so only a date is set for the
        // end.
        write.findViewById(R.id.write_schedule_all_day_switch).performClick();
        write.findViewById(R.id.write_schedule_end_time_text).performClick();
        // The end is one day after the tapped day, which makes the schedule span two days.
        pick(write.findViewById(R.id.write_schedule_end_time_picker), day.plusDays(1));

        asked = ask(write, R.id.write_schedule_recursive_text);
        ScheduleSelectActivity repeat = build(ScheduleSelectActivity.class, asked);
        repeat.findViewById(R.id.schedule_repeat_select_every_week).performClick();
        repeat.findViewById(SELECT_SAVE).performClick();
        back(write, asked, repeat);

        // The alarm field first opens a list dialog, and choosing item 1 is what starts the alarm
        // selection screen.
        ask(write, R.id.write_schedule_alarm_text);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        asked = shadowOf(write).getNextStartedActivity();
        ScheduleSelectActivity alarm = build(ScheduleSelectActivity.class, asked);
        ((ViewGroup) alarm.findViewById(R.id.schedule_alarm_select_wrapper)).getChildAt(3).performClick();
        alarm.findViewById(SELECT_SAVE).performClick();
        back(write, asked, alarm);

        write.findViewById(SAVE).performClick();
        // untilGiven waits until the stored row with this subject exists and returns it.
        JSONObject added = untilGiven(() -> item("Design review"));
        // The row's calendar number must belong to the "Team" calendar picked above, not to the
        // default one.
        assertEquals(201, added.getLong("calendar_no"));
        assertEquals("Y", added.getString("allday"));
        assertTrue(added.getString("start").startsWith(day.toString()));
        assertTrue(added.getString("end").startsWith(day.plusDays(1).toString()));
        assertEquals("Room 5", added.getString("content"));
        // kind "W" is what the weekly repeat chosen above is stored as.
        assertEquals("W", added.getString("kind"));
        assertEquals(3, added.getInt("alarm_case_messenger"));
        // The write screen's result goes back to the calendar, which reloads and shows the new
        // schedule on the tapped day.
        back(main, writing, write);
        untilLater(() -> cell("Design review") != null);
        assertEquals(day.toString(), date(cell("Design review")));
    }

    /** "This event only" on a weekly schedule changes that day alone. */
    @Test
    public void modifyOneDayOfWeeklySchedule() throws Exception {
        // The number of weekly occurrences shown this month is noted, so the loss of exactly one
        // can be checked.
        int weekly = cells("Weekly team meeting").size();
        // Index 1 is the second occurrence, so the changed day is not the series' first.
        Opened o = open("Weekly team meeting", 1);
        more(o.show, "Modify");
        // Item 0 of the scope dialog is "this event only", which splits that day off as its own
        // schedule.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent asked = shadowOf(o.show).getNextStartedActivity();
        ScheduleWriteActivity write = build(ScheduleWriteActivity.class, asked);
        untilLater(() -> "Team".equals(text(write, R.id.write_schedule_calendar_name)));
        ((EditText) write.findViewById(R.id.write_schedule_subject_text)).setText("Team meeting moved");
        write.findViewById(SAVE).performClick();
        JSONObject moved = untilGiven(() -> item("Team meeting moved"));
        // The split-off schedule is stored without a kind, so it does not repeat.
        assertFalse(moved.has("kind"));
        assertTrue(moved.getString("start").startsWith(o.date));
        // The series keeps running but lists the changed date as its first exception.
        assertEquals(o.date, item("Weekly team meeting").getJSONArray("except").getString(0));
        back(o.show, asked, write);
        // Results go back through the day list to the calendar, which then reloads the month.
        o.close();
        untilLater(() -> cells("Team meeting moved").size() == 1);
        assertEquals(o.date, date(cells("Team meeting moved").get(0)));
        assertEquals(weekly - 1, cells("Weekly team meeting").size());
    }

    /** "This and following events" ends a weekly schedule before the chosen day. */
    @Test
    public void deleteFollowingDaysOfWeeklySchedule() throws Exception {
        Opened o = open("Weekly team meeting", 1);
        more(o.show, "Delete");
        // Item 1 of the scope dialog ends the series before the chosen occurrence instead of
        // removing that one day.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        untilLater(() -> item("Weekly team meeting").optInt("range") == 0);
        // The series now stops the day before the chosen date, for example a chosen date D gives
        // repeat_end_date D minus one day.
        assertEquals(LocalDate.parse(o.date).minusDays(1).toString(), item("Weekly team meeting").getString("repeat_end_date"));
        o.close();
        // Only the first occurrence, which comes before the chosen second one, is left on the
        // calendar.
        untilLater(() -> cells("Weekly team meeting").size() == 1);
    }

    /** A single schedule is deleted only after its confirmation, and leaves the calendar. */
    @Test
    public void singleScheduleDeleteAsksFirst() {
        Opened o = open("Client meeting", 0);
        more(o.show, "Delete");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(o.show.getString(R.string.schedule_r_u_want_delete_msg), shadowOf(confirm).getMessage().toString());
        // The schedule is removed only after the positive button of this confirmation is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        untilLater(() -> item("Client meeting") == null);
        o.close();
        untilLater(() -> cell("Client meeting") == null);
    }

    /** A schedule of a calendar the user can't write in offers neither modify nor delete. */
    @Test
    public void readOnlyCalendarScheduleOffersNoEditing() {
        Opened o = open("Company workshop", 0);
        untilLater(() -> "Main hall".equals(text(o.show, R.id.show_schedule_content_text)));
        // A schedule in a calendar the user can't write to has no overflow button, so neither
        // Modify nor Delete can be reached.
        assertNull(o.show.findViewById(ActionBarCustomView.SPECIAL_TAG_MORE));
    }

    /** The write form refuses an empty subject itself; a refusal of the server is shown and the form stays. */
    @Test
    public void writeRefusalsAreShown() {
        Opened o = open("Client meeting", 0);
        more(o.show, "Modify");
        ScheduleWriteActivity write = build(ScheduleWriteActivity.class, shadowOf(o.show).getNextStartedActivity());
        untilLater(() -> "My calendar".equals(text(write, R.id.write_schedule_calendar_name)));
        ((EditText) write.findViewById(R.id.write_schedule_subject_text)).setText("");
        write.findViewById(SAVE).performClick();
        // The empty subject is refused by the form itself with this toast, before any request is
        // sent.
        assertEquals("일정 제목을 입력해주세요.", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.write_schedule_subject_text)).setText("Client meeting, 2nd");
        // The original row is removed under the store's lock, so the next save refers to a
        // schedule that no longer exists.
        synchronized (server.store) {
            server.store.list("sch_items").removeIf(item -> item.optString("subject").equals("Client meeting"));
        }
        write.findViewById(SAVE).performClick();
        // The server's refusal message is shown as a toast, and the form stays open with nothing
        // stored.
        untilLater(() -> "The schedule can not be modified.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(write.isFinishing());
        assertNull(item("Client meeting, 2nd"));
    }

    /** A schedule over two days, modified from its first day, keeps its end on the second day. */
    @Test
    public void modifiedTwoDayScheduleKeepsItsEnd() {
        // The seeded business trip runs from the 15th at 09:00 to the 16th at 18:00 of the current
        // month, which is day 1 plus 14 and plus 15 days.
        LocalDate m = LocalDate.now().withDayOfMonth(1);
        Opened o = open("Business trip", 0);
        more(o.show, "Modify");
        ScheduleWriteActivity write = build(ScheduleWriteActivity.class, shadowOf(o.show).getNextStartedActivity());
        untilLater(() -> "Team".equals(text(write, R.id.write_schedule_calendar_name)));
        write.findViewById(SAVE).performClick();
        // A save is seen on the server when modifydate starts with today's date.
        untilLater(() -> item("Business trip").optString("modifydate").startsWith(LocalDate.now().toString()));
        // Saving the form unchanged must keep both the start and the end, so the second day is not
        // dropped.
        assertEquals(m.plusDays(14) + " 09:00:00", item("Business trip").optString("start"));
        assertEquals(m.plusDays(15) + " 18:00:00", item("Business trip").optString("end"));
    }

    /** A schedule that starts before the month and ends after it shows on the month's days. */
    @Test
    public void scheduleLongerThanTheMonthShowsInIt() throws Exception {
        LocalDate m = LocalDate.now().withDayOfMonth(1);
        synchronized (server.store) {
            // A copy of the client meeting gets a new number and subject and runs from one month
            // before this month to three months after it.
            server.store.list("sch_items").add(new JSONObject(item("Client meeting").toString()).put("no", 99)
                    .put("subject", "Long project").put("start", m.minusMonths(1) + " 09:00:00").put("end", m.plusMonths(3) + " 18:00:00"));
        }
        // Today reloads the month, so the row added directly to the store is fetched.
        main.findViewById(ScheduleCalendarFragment.ID_TODAY).performClick();
        untilLater(() -> cell("Long project") != null);
    }

    /** A schedule opened as its user reaches it: its day cell, the day list, then the schedule. */
    private class Opened {
        /**
         * The three screens and their started intents are kept so close() can hand results back
         * down the chain.
         */
        ScheduleDayActivity day;
        Intent dayIntent, showIntent;
        ScheduleShowActivity show;
        /**
         * The yyyy-MM-dd date of the tapped cell.
         */
        String date;

        /** The finished screens hand their results back, down to the calendar. */
        void close() {
            // The detail screen's result goes to the day list first, and then the day list's
            // result goes to the calendar; the calendar only refreshes after the last step.
            back(day, showIntent, show);
            back(main, dayIntent, day);
        }
    }

    /**
     * Opens the nth cell, counting from 0, that shows the subject, then the day list's row with
     * that subject, then the detail screen, noting each started intent right after its screen is
     * built.
     */
    private Opened open(String subject, int nth) {
        Opened o = new Opened();
        View cell = cells(subject).get(nth);
        o.date = date(cell);
        cell.performClick();
        o.day = next(main, ScheduleDayActivity.class);
        o.dayIntent = started;
        // The day list fills asynchronously, so its row is waited for before it is clicked.
        untilLater(() -> row(o.day.getWindow().getDecorView(), subject) != null);
        row(o.day.getWindow().getDecorView(), subject).performClick();
        o.show = next(o.day, ScheduleShowActivity.class);
        o.showIntent = started;
        // The detail screen is ready once the subject text is no longer empty.
        untilLater(() -> !"".equals(text(o.show, R.id.show_schedule_subject_text)));
        return o;
    }

    /** Clicks a view of the activity; gives the intent of the activity it started, if any. */
    private static Intent ask(Activity a, int id) {
        a.findViewById(id).performClick();
        // Gives null when the click started no activity, for example when it opened a dialog
        // instead.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The date-time picker as its user works it: a tap, then the date dialog. */
    private static void pick(View picker, LocalDate day) {
        ((ViewGroup) picker).getChildAt(0).performClick();
        // The picker's first child opens a DatePickerDialog, which is taken as the latest dialog.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so the LocalDate month is lowered by one.
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        untilLater(() -> true);
    }

    private static JSONObject item(String subject) {
        // The stored sch_items row whose subject equals the given one, looked up through
        // Screens.stored.
        return stored("sch_items", "subject", subject);
    }

    /** The day cells of the shown month that hold a schedule with this subject (null: no schedule). */
    private List<View> cells(String subject) {
        // Gives an empty list when the pager or the current page's view holder is not there yet,
        // so callers can poll it.
        List<View> out = new ArrayList<>();
        ViewPager2 pager = main.findViewById(R.id.schedule_calendar_view_pager);
        RecyclerView.ViewHolder page = pager == null ? null
                : ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
        if (page == null) return out;
        for (View v : all(page.itemView, new ArrayList<>())) {
            // Only views tagged with an enabled DayInfo count as day cells.
            if (!(v.getTag() instanceof DayInfo) || !((DayInfo) v.getTag()).isEnabled()) continue;
            // With a null subject, only enabled days with no schedule at all are collected.
            if (subject == null && ((DayInfo) v.getTag()).getAllSchedule().isEmpty()) out.add(v);
            for (ScheduleInfo s : ((DayInfo) v.getTag()).getAllSchedule()) {
                // A cell is added once per matching schedule, so a day holding the subject twice
                // appears twice.
                if (s.getSubject().equals(subject)) out.add(v);
            }
        }
        return out;
    }

    private View cell(String subject) {
        List<View> cells = cells(subject);
        // The first matching cell in page order, or null if there is none.
        return cells.isEmpty() ? null : cells.get(0);
    }

    private static String date(View cell) {
        // The cell's date is formatted with the default time zone to the same yyyy-MM-dd form that
        // LocalDate.toString() gives.
        return new SimpleDateFormat("yyyy-MM-dd").format(((DayInfo) cell.getTag()).getDate());
    }

    private static String month(LocalDate d) {
        // Zero-padded to match the action title, for example year 5 month 3 becomes "0005.03".
        return String.format("%04d.%02d", d.getYear(), d.getMonthValue());
    }
}
