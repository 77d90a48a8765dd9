/*
 * Edits one schedule entry on a form: subject, contents, calendar, alarm, repeat rule, all-day
 * flag and start and end times. The arguments read in onCreateView feed init, which either builds
 * a new entry starting at the day's next full hour or moves an existing one onto the given day,
 * then starts a task that fetches the calendar list over Volley. Text watchers, picker listeners,
 * the all-day switch and OK results from ScheduleSelectActivity all write into the shared
 * mScheduleInfo, and updateUI redraws every view from it. The loading screen shown at view
 * creation stays until updateUI or the list response hides it.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.activities.schedule.ScheduleSelectActivity;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.CalendarInfo;
import kr.co.solvemex.mobile.models.DayInfo;
import kr.co.solvemex.mobile.models.ScheduleColor;
import kr.co.solvemex.mobile.models.ScheduleInfo;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.networks.requests.schedule.GetCalendarListRequest;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the calendar selector, both time texts, the repeat text and
 * the alarm text, and onClick routes them by view id.
 */
public class ScheduleBaseWriteFragment extends BaseFragment implements View.OnClickListener{

    @BindView(R.id.write_schedule_calendar_selector)
    ViewGroup mCalendarSelector;

    @BindView(R.id.write_schedule_calendar_icon)
    ImageView mColorIcon;

    @BindView(R.id.write_schedule_calendar_name)
    TextView mCalendarNameText;

    @BindView(R.id.write_schedule_subject_text)
    EditText mSubjectText;

    @BindView(R.id.write_schedule_content_text)
    EditText mContentText;

    @BindView(R.id.write_schedule_alarm_text)
    TextView mAlarmText;

    @BindView(R.id.write_schedule_all_day_switch)
    Switch mAllDaySwitch;

    @BindView(R.id.write_schedule_start_time_text)
    TextView mStartTimeText;

    @BindView(R.id.write_schedule_end_time_text)
    TextView mEndTimeText;

    @BindView(R.id.write_schedule_recursive_text)
    TextView mRecursiveText;

    @BindView(R.id.write_schedule_start_time_picker)
    SingleDateAndTimePicker mStartTimePicker;

    @BindView(R.id.write_schedule_end_time_picker)
    SingleDateAndTimePicker mEndTimePicker;

    /**
     * Opened in onActivityCreated and only read for the "pref_is_kid" flag that picks the alarm
     * menu.
     */
    protected SharedPreferences mSharedPreferences;

    /**
     * Day the form is opened for, from the "args_day_info" argument; init uses its date as the
     * start of a new entry or as the target day of an edited one.
     */
    protected DayInfo mDayInfo;

    /**
     * Working copy that every listener writes into and updateUI reads from; it is null until
     * onCreateView reads the arguments, and init creates one when none was passed.
     */
    protected ScheduleInfo mScheduleInfo;
    /**
     * Clone taken in init before an existing entry's dates are moved, so the values as received
     * stay available; it stays null for a new entry.
     */
    protected ScheduleInfo mOriginalScheduleInfo;

    /**
     * From "args_schedule_edit_option"; only the value 3 keeps an edited entry's own dates in
     * init.
     */
    protected int mScheduleEditOption;
    /**
     * Calendar number from "args_selected_calendar_info"; a new entry starts with a CalendarInfo
     * carrying only this number until the fetched list supplies the full record.
     */
    protected long mSelectedCalendarInfo;

    /**
     * Null until the calendar list response arrives; it is handed to the calendar picker as it is.
     */
    protected ArrayList<CalendarInfo> mCalendarList;

    /**
     * Menu id for the save item; the three ids below are request codes for startActivityForResult,
     * and onActivityResult tells the results apart by them.
     */
    protected static final int ID_SAVE = 8031;
    protected static final int ID_SELECT_CALENDAR = 8032;
    protected static final int ID_SELECT_ALARM = 8033;
    protected static final int ID_SELECT_REPEAT = 8034;


    /**
     * Rounds a time up to the next full hour and leaves exact hours alone. Minute 0 gives
     * ceil(0/60)=0 and stays; minute 20 gives ceil(20/60)=1, so the minute is set to 60, which the
     * lenient Calendar carries into the hour, turning 10:20 into 11:00. Seconds and milliseconds
     * are left as they were.
     */
    private Date getDate(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int minute = cal.get(Calendar.MINUTE);
        double nif =  Math.ceil((double) minute / 60);
        cal.set(Calendar.MINUTE, (int) nif*60);
        return cal.getTime();
    }

    private void initListener(){
        // Keeps the subject in mScheduleInfo in step with every edit, including the setText calls
        // made by updateUI.
        mSubjectText.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                mScheduleInfo.setSubject(s.toString());
            }
        });

        mContentText.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(final Editable e) {

                // Contents are capped at 255 characters. Within the cap the text is stored; beyond
                // it a dialog is queued, and mScheduleInfo keeps its previous contents until OK is
                // pressed.
                if(e.length() <= 255) {
                    mScheduleInfo.setContents(e.toString());
                } else {
                    // Not cancelable, so OK, which truncates, is the only way out.
                    final AlertDialog dialog = new AlertDialog.Builder(getBaseActivity())
                            .setCancelable(false)
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.plz_input_just_255_bytes)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Keeps the first 255 characters. setText fires this watcher
                                    // again with a length of 255, which also stores the text.
                                    String save = e.subSequence(0, 255).toString();
                                    mContentText.setText(save);
                                    mScheduleInfo.setContents(save);
                                }
                            }).create();
                    // Handed to the host activity through addDialog, together with the activity's
                    // dismiss listener.
                    dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                    getBaseActivity().addDialog(dialog, true);
                }
            }
        });


        mCalendarSelector.setOnClickListener(this);
        // updateUI calls setChecked with the stored flag. The switch already holds that value, so
        // no further change is reported and the listener does not loop.
        mAllDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Redraws so the pickers hide or show their hour and minute wheels and the time
                // texts switch format.
                mScheduleInfo.setAllDay(isChecked);
                updateUI();
            }
        });
        mStartTimeText.setOnClickListener(this);
        mEndTimeText.setOnClickListener(this);
        mRecursiveText.setOnClickListener(this);
        mAlarmText.setOnClickListener(this);

        // Start picker: stores the chosen start and keeps the end after it.
        mStartTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener(){

                            @Override
                            public void onDateChanged(String displayed, Date date) {

                                getDate(date);
                                mScheduleInfo.setStartDate(date);

                                //시작시간이 종료시간 이후가 되었을 때
                                if(mScheduleInfo.getStartDate().after(mScheduleInfo.getEndDate())){

                                    // The end is pushed forward only when the new start passes it.
                                    // For example, a start moved to 23:45 while the end is 23:30
                                    // gives an end of 00:15 the next day, because setMinutes rolls
                                    // the overflow into the hour and the day.
                                    Date endDate = new Date(date.getTime());
                                    endDate.setMinutes(endDate.getMinutes()+30);

                                    mScheduleInfo.setEndDate(endDate);
                                }

                                updateUI();
                            }
                        });

        mEndTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener(){

                         @Override
                         public void onDateChanged(String displayed, Date date) {

                             //종료시간이 시작시간 이전이 되었을 때
                             if(mScheduleInfo.getStartDate().after(date)){
                                 // An end picked before the start becomes start plus 30 minutes;
                                 // for example, start 10:00 with a picked end of 09:30 gives
                                 // 10:30. An end equal to the start is accepted, since after() is
                                 // false.
                                 Date endDate = new Date(mScheduleInfo.getStartDate().getTime());
                                 endDate.setMinutes(endDate.getMinutes()+30);
                                 mScheduleInfo.setEndDate(endDate);
                             }else
                                 mScheduleInfo.setEndDate(date);

                             updateUI();
                         }
                     });
    }

    /**
     * Redraws every view from mScheduleInfo and hides the loading screen. The calendar, alarm and
     * repeat info must all be set, because each is dereferenced. Runs after the calendar list
     * arrives, after each picker or switch change and after each OK result.
     */
    final void updateUI(){
        hideLoadingScreen();

        CalendarInfo calendarInfo = mScheduleInfo.getCalendarInfo();
        // The color comes from the calendar's type and color index through ScheduleColor.
        mColorIcon.setBackgroundColor(ScheduleColor.getColorCode(getBaseActivity(), calendarInfo.getType(), calendarInfo.getColorIndex()));
        mCalendarNameText.setText(calendarInfo.getName());
        mSubjectText.setText(mScheduleInfo.getSubject());
        mContentText.setText(mScheduleInfo.getContents());
        mAlarmText.setText(mScheduleInfo.getAlarmInfo().toString());
        mRecursiveText.setText(mScheduleInfo.getRepeatInfo().getMessage());

        mAllDaySwitch.setChecked(mScheduleInfo.isAllDay());

        String format;

        // All-day entries show only the date with a weekday name. Timed ones add the AM/PM marker
        // and a 12-hour time, since hh counts from 01 to 12.
        if(mScheduleInfo.isAllDay()) format = "yyyy.MM.dd(E)"; else format = "yyyy.MM.dd aa hh:mm";

        // All-day hides the hour and minute wheels, which leaves a date-only picker.
        mStartTimePicker.setDisplayHours(!mScheduleInfo.isAllDay());
        mStartTimePicker.setDisplayMinutes(!mScheduleInfo.isAllDay());

        mEndTimePicker.setDisplayHours(!mScheduleInfo.isAllDay());
        mEndTimePicker.setDisplayMinutes(!mScheduleInfo.isAllDay());

        //시작시간 설정
        mStartTimeText.setText(Util.getDateString(getBaseActivity(), mStartTimePicker.getDate(), format));

        // If setDefaultDate fails, the error is printed and skipped, so the picker keeps its
        // previous date and the text below shows that date instead of the stored one.
        try {
            mStartTimePicker.setDefaultDate(mScheduleInfo.getStartDate());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The start text is read from the picker after setDefaultDate and replaces the text set
        // above.
        String sett = Util.getDateString(getBaseActivity(), mStartTimePicker.getDate(), format);
        mStartTimeText.setText(sett);

        //종료시간 설정
        try {
            mEndTimePicker.setDefaultDate(mScheduleInfo.getEndDate());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Like the start text, the end text reads the picker's date rather than mScheduleInfo
        // directly.
        mEndTimeText.setText(Util.getDateString(getBaseActivity(), mEndTimePicker.getDate(), format));
    }


    @Override
    protected List<SimpleMenu> getMenuItems(){
        // Adds a save entry after the base menu items; ID_SAVE identifies a selection of it.
        List<SimpleMenu> menuItems = super.getMenuItems();
        menuItems.add(new SimpleMenu(ID_SAVE, getString(R.string.save), 0));
        return menuItems;
    }

    @Override
    public void init() {
        super.init();
        // No schedule argument means a new entry. It starts at mDayInfo's time rounded up to the
        // full hour, so 09:10 becomes 10:00, and ends 30 minutes later at 10:30.
        if(mScheduleInfo == null) {
            mScheduleInfo = new ScheduleInfo();
            Date date = getDate(mDayInfo.getDate());
             mScheduleInfo.setStartDate(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.MINUTE, 30);
             mScheduleInfo.setEndDate(cal.getTime());

            // Only the number is known here; the list response swaps in the matching full record.
            mScheduleInfo.setCalendarInfo(new CalendarInfo().setNo(mSelectedCalendarInfo));
        }
        else {
            // Cloned before the dates are moved, so the clone keeps the entry as received.
            mOriginalScheduleInfo = mScheduleInfo.clone();

            // Unless the edit option is 3, the start is moved onto mDayInfo's day and keeps its
            // time of day; the end follows at its old distance from the start, so an overnight or
            // longer entry keeps its length. A missing argument reads as 0, which also takes this
            // path.
            if(mScheduleEditOption != 3) {
                // Length in milliseconds. An entry from 22:00 to 01:00 the next day lasts three
                // hours, so after the start moves onto mDayInfo's day at 22:00, adding the length
                // puts the end at 01:00 on the following day.
                long length = mScheduleInfo.getEndDate().getTime() - mScheduleInfo.getStartDate().getTime();
                Calendar dayCal = Calendar.getInstance();
                dayCal.setTime(mDayInfo.getDate());
                Calendar tmpCal = Calendar.getInstance();
                //시작일
                tmpCal.setTime(mScheduleInfo.getStartDate());
                // Only the year, month and day are replaced; the hour, minute, second and
                // millisecond stay from the old start.
                tmpCal.set(Calendar.YEAR, dayCal.get(Calendar.YEAR));
                tmpCal.set(Calendar.MONTH, dayCal.get(Calendar.MONTH));
                tmpCal.set(Calendar.DAY_OF_MONTH, dayCal.get(Calendar.DAY_OF_MONTH));
                mScheduleInfo.setStartDate(tmpCal.getTime());
                //종료일
                tmpCal.setTimeInMillis(tmpCal.getTimeInMillis() + length);
                mScheduleInfo.setEndDate(tmpCal.getTime());
            }
        }
        // The task only queues a Volley request, and the form is redrawn when the response
        // arrives.
        new GetCalendarListTask(getBaseActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSharedPreferences = getBaseActivity().getSharedPreferences("solvemex_office", Activity.MODE_PRIVATE);

        // Listeners are attached before init, so the watchers already record the texts updateUI
        // writes later. init runs last because it needs the arguments read in onCreateView, which
        // the fragment lifecycle calls before onActivityCreated.
        setListenersToActivity();
        initListener();

        init();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the calendar picker with the fetched list; before the list response arrives, that
        // list is null.
        if(id == mCalendarSelector.getId()){
            Intent intent = new Intent(getBaseActivity(), ScheduleSelectActivity.class);
            intent.putExtra("args_select_type", ScheduleSelectActivity.SelectType.CALENDAR);
            intent.putParcelableArrayListExtra(ScheduleSelectActivity.ARGS_CALENDAR_LIST, mCalendarList);
            startActivityForResult(intent, ID_SELECT_CALENDAR);
        }
        else if(id == mStartTimeText.getId()) {
            // The start text toggles its picker. Opening it hides the end picker, while closing it
            // leaves the end picker's state unchanged.
            mStartTimePicker.setVisibility(mStartTimePicker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            mEndTimePicker.setVisibility(mStartTimePicker.getVisibility() == View.VISIBLE ? View.GONE : mEndTimePicker.getVisibility());
        }
        else if(id == mEndTimeText.getId()) {
            // The end text toggles its picker, and the start picker ends up hidden either way:
            // when the end picker closes, its own GONE value is copied to the start picker.
            mEndTimePicker.setVisibility(mEndTimePicker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            mStartTimePicker.setVisibility(mEndTimePicker.getVisibility() == View.VISIBLE ? View.GONE : mEndTimePicker.getVisibility());
        }

        else if(id == mRecursiveText.getId()){
            // The repeat picker gets the current repeat rule, and its result comes back in
            // onActivityResult under ID_SELECT_REPEAT.
            Intent intent = new Intent(getBaseActivity(), ScheduleSelectActivity.class);
            intent.putExtra("args_select_type", ScheduleSelectActivity.SelectType.REPEAT);
            intent.putExtra(ScheduleSelectActivity.ARGS_REPEAT, mScheduleInfo.getRepeatInfo());
            startActivityForResult(intent, ID_SELECT_REPEAT);
        }
        else if(id == mAlarmText.getId()){
            // The "pref_is_kid" flag, true when unset, chooses between two menus. In one, the
            // tapped index is the alarm type (0 email, 1 messenger); in the other, any item opens
            // the messenger alarm.
            if(mSharedPreferences.getBoolean("pref_is_kid", true)) {
                String[] items = getResources().getStringArray(R.array.schedule_add_alarm_method_array);
                // Back and outside taps do not close this dialog; the close button is the way out
                // without choosing.
                final AlertDialog dialog = new AlertDialog.Builder(getBaseActivity())
                        .setTitle(R.string.schedule_setting_alarm_title)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getBaseActivity(), ScheduleSelectActivity.class);
                                intent.putExtra("args_select_type", ScheduleSelectActivity.SelectType.ALARM);
                                intent.putExtra("args_alarm_type", which);
                                // The current setting for the chosen type is passed as the
                                // starting position; other indexes send no position.
                                if (which == 0)
                                    intent.putExtra("args_alarm_position", mScheduleInfo.getAlarmInfo().getEmailType());
                                else if (which == 1)
                                    intent.putExtra("args_alarm_position", mScheduleInfo.getAlarmInfo().getMessengerType());
                                startActivityForResult(intent, ID_SELECT_ALARM);
                            }
                        })
                        .setNegativeButton(getString(R.string.close), null)
                        .setCancelable(false).create();
                dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                getBaseActivity().addDialog(dialog, true);
            }
            else{
                String[] items = getResources().getStringArray(R.array.schedule_add_alarm_method_array_for_normal_office);
                final AlertDialog dialog = new AlertDialog.Builder(getBaseActivity())
                        .setTitle(R.string.schedule_setting_alarm_title)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getBaseActivity(), ScheduleSelectActivity.class);
                                intent.putExtra("args_select_type", ScheduleSelectActivity.SelectType.ALARM);
                                // Every item maps to type 1 with the messenger setting, so email
                                // alarms cannot be chosen on this path.
                                intent.putExtra("args_alarm_type", 1);
                                intent.putExtra("args_alarm_position", mScheduleInfo.getAlarmInfo().getMessengerType());
                                startActivityForResult(intent, ID_SELECT_ALARM);
                            }
                        })
                        .setNegativeButton(getString(R.string.close), null)
                        .setCancelable(false).create();
                dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                getBaseActivity().addDialog(dialog, true);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks change nothing and skip the redraw.
        if(resultCode != Activity.RESULT_OK)
            return;

        if(requestCode == ID_SELECT_ALARM) {
            ScheduleInfo.AlarmInfo alarmInfo = mScheduleInfo.getAlarmInfo();
            // A missing extra reads as 0, which means the email type and position 0, and that
            // turns the email alarm off.
            int alarmType = data.getIntExtra("args_alarm_type", 0);
            int alarmPosition = data.getIntExtra("args_alarm_position", 0);
            //0이면 체크 안한거
            if(alarmType == 0){
                // Any nonzero position switches the alarm on and is kept as its type; position 2,
                // for example, stores used=true and type 2.
                alarmInfo.setUsedEmailAlarm(alarmPosition != 0);
                alarmInfo.setEmailType(alarmPosition);
            }
            else if(alarmType == 1){
                alarmInfo.setUsedMessengerAlarm(alarmPosition != 0);
                alarmInfo.setMessengerType(alarmPosition);
            }
        }

        else if(requestCode == ID_SELECT_CALENDAR){
            // The returned calendar replaces the entry's calendar outright, and updateUI then
            // shows its name and color.
            CalendarInfo calendarInfo = data.getParcelableExtra(ScheduleSelectActivity.ARGS_CALENDAR);
            mScheduleInfo.setCalendarInfo(calendarInfo);

        }

        else if(requestCode == ID_SELECT_REPEAT) {
            ScheduleInfo.RepeatInfo repeatInfo = (ScheduleInfo.RepeatInfo) data.getSerializableExtra(ScheduleSelectActivity.ARGS_REPEAT);
            mScheduleInfo.setRepeatInfo(repeatInfo);
        }

        // Runs for every OK result, including request codes not handled above.
        updateUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes wrapped with a loading view; the loading screen shown below stays until
        // updateUI or the list response hides it.
        View view = getViewWithLoading(inflater, R.layout.fragment_write_schedule_info, container);

        ButterKnife.bind(this, view);

        showLoadingScreen();

        // Both pickers move in 30-minute steps, matching the 30-minute length used for new entries
        // and end corrections.
        mStartTimePicker.setStepSizeMinutes(30);
        mEndTimePicker.setStepSizeMinutes(30);

        // If getArguments() returns null, the call throws here and the error is logged, leaving
        // all four fields at their defaults. A Bundle that lacks a key gives null for the
        // parcelables and 0 for the int and the long.
        try {
            mDayInfo                 = getArguments().getParcelable("args_day_info");
            mScheduleInfo            = getArguments().getParcelable("args_schedule_info");
            mScheduleEditOption      = getArguments().getInt("args_schedule_edit_option");
            mSelectedCalendarInfo    = getArguments().getLong("args_selected_calendar_info");
        } catch (NullPointerException e) {
            LogUtil.Logi("There's No arguments.");
        }


        return view;
    }

    /**
     * Fetches the calendar list. doInBackground only builds and queues the request; the listeners
     * do the work when it completes.
     */
    class GetCalendarListTask extends AsyncTask<Void, Void, Void> {

        /**
         * Captured at construction; the error listeners show their toast on it and finish it.
         */
        BaseActivity activity;
        GetCalendarListTask(BaseActivity activity){
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Response.Listener<ArrayList<CalendarInfo>> listener = new Response.Listener<ArrayList<CalendarInfo>>() {
                @Override
                public void onResponse(ArrayList<CalendarInfo> list) {
                    hideLoadingScreen();
                    mCalendarList = list;

                    //calendarInfo가 있으면
                    if(mScheduleInfo.getCalendarInfo().getNo() != -1) {
                        // With a number set, the list entry with the same number replaces the
                        // partial record. With no match, or with the number -1, the first list
                        // entry is used instead, and an empty list keeps the current record.
                        boolean isSelect = false;
                        for (CalendarInfo calendarInfo : mCalendarList) {
                            if (calendarInfo.getNo() == mScheduleInfo.getCalendarInfo().getNo()){
                                isSelect = true;
                                mScheduleInfo.setCalendarInfo(calendarInfo);
                                break;
                            }
                        }
                        if(!isSelect) {
                            mScheduleInfo.setCalendarInfo(mCalendarList.size() > 0 ? mCalendarList.get(0) : mScheduleInfo.getCalendarInfo());
                        }
                    }
                    else
                        mScheduleInfo.setCalendarInfo(mCalendarList.size() > 0 ? mCalendarList.get(0) : mScheduleInfo.getCalendarInfo());
                    // The redraw comes after the selection, so the calendar name and color are
                    // taken from the full record.
                    updateUI();

                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener(){

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error, like an error reported by the server below, shows a toast
                    // and then finishes the host activity.
                    Toast.makeText(activity, getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                    activity.finish();
                }
            };
            BaseRequest.SolvemexErrorListener solvemexErrorListener = new BaseRequest.SolvemexErrorListener() {
                @Override
                public void onSolvemexError(String errorCode, String errorMsg) {
                    Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            };

            Request<JSONObject> request = new GetCalendarListRequest(activity, listener, errorListener, solvemexErrorListener);
            // Tagged with the fragment, so its requests can be cancelled as a group through the
            // queue's cancelAll(tag).
            request.setTag(ScheduleBaseWriteFragment.this);
            MyVolley.getRequestQueue().add(request);

            // Returns at once; the result arrives through the listeners, not through
            // onPostExecute.
            return  null;
        }
    }

}
