/*
 * Builds the form parameters for creating a schedule and reports success to a Boolean listener.
 * Callers hand over the picked day and the schedule through setParameter before the request runs.
 * getParams then flattens the schedule's calendar, alarm and repeat parts into Y/N flags,
 * formatted dates and codes. For repeat number -2 the weekly day mask is taken from the picked day
 * when the schedule carries none.
 */
package kr.co.solvemex.mobile.networks.requests.schedule;

import android.content.Context;

import com.android.volley.Response;

import java.util.Calendar;
import java.util.Map;

import kr.co.solvemex.mobile.models.CalendarInfo;
import kr.co.solvemex.mobile.models.DayInfo;
import kr.co.solvemex.mobile.models.ScheduleInfo;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONObject;

/**
 * Sends a new schedule to /SCHEDULE/addSchedule. The listener gets true only after
 * handleSolvemexError lets the response through.
 */
public class AddScheduleRequest extends BaseRequest {
    private ScheduleInfo mSchedule;
    private Response.Listener<Boolean> mListener;
    private Context mContext;

    /**
     * Day the user picked; read only when the repeat number is -2, to find the weekday for a
     * weekly mask.
     */
    private DayInfo mDayInfo;

    public AddScheduleRequest(Context context, Response.Listener<Boolean> listener, Response.ErrorListener errorListener, SolvemexErrorListener solvemexErrorListener) {
        super(context, "/SCHEDULE/addSchedule", errorListener, solvemexErrorListener);

        mContext = context;
        mListener = listener;
    }

    /**
     * Must be called before the request is queued, since getParams reads both values; with a null
     * schedule only the base parameters are sent.
     */
    public void setParameter(DayInfo dayInfo, ScheduleInfo schedule) {
        mDayInfo = dayInfo;
        mSchedule = schedule;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = super.getParams();

        // When a schedule is set, its calendar, alarm and repeat info must all be non-null,
        // because each is dereferenced without a check.
        if (mSchedule != null) {
            CalendarInfo calendar = mSchedule.getCalendarInfo();
            ScheduleInfo.AlarmInfo alarm = mSchedule.getAlarmInfo();
            ScheduleInfo.RepeatInfo repeat = mSchedule.getRepeatInfo();

            map.put("calendar_no", String.valueOf(calendar.getNo()));
            map.put("all_day_flag", Util.Boolean2YN(mSchedule.isAllDay()));
            map.put("start_date", Util.getDateString(mContext, mSchedule.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
            map.put("end_date", Util.getDateString(mContext, mSchedule.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
            map.put("subject", mSchedule.getSubject());
            map.put("content", mSchedule.getContents());

            boolean isEmailAlarm = alarm.isUsedEmailAlarm();
            boolean isSmsAlarm = alarm.isUsedSmsAlarm();
            boolean isMessengerAlarm = alarm.isUsedMessengerAlarm();
            // The main alarm flag is Y when at least one channel is on; with all three off, no
            // per-channel keys are sent at all.
            boolean useAlarm = isEmailAlarm || isSmsAlarm || isMessengerAlarm;

            map.put("alarm_flag", Util.Boolean2YN(useAlarm));
            if (useAlarm) {
                map.put("alarm_email_flag", Util.Boolean2YN(isEmailAlarm));
                if (isEmailAlarm) {
                    map.put("alarm_email_case", String.valueOf(alarm.getEmailType()));
                    // With no address on the alarm, the stored user mail preference inherited from
                    // the base request is used, or an empty string if that preference is missing.
                    map.put("alarm_email_addr", alarm.getEmail() == null ? mSharedPreferences.getString("pref_user_mail", "") : alarm.getEmail());
                }
                map.put("alarm_sms_flag", Util.Boolean2YN(isSmsAlarm));
                if (isSmsAlarm) {
                    map.put("alarm_sms_case", String.valueOf(alarm.getSmsType()));
                    map.put("alarm_sms_phone", alarm.getSms());
                }
                map.put("alarm_messenger_flag", Util.Boolean2YN(alarm.isUsedMessengerAlarm()));
                if (isMessengerAlarm) {
                    map.put("alarm_messenger_case", String.valueOf(alarm.getMessengerType()));
                }
            }

            // A repeat number of 0 means no repeat; any other value, including -2, sends the
            // repeat keys.
            boolean useRepeat = repeat.getNo() != 0;
            map.put("repeat_flag", Util.Boolean2YN(useRepeat));

            if (useRepeat) {
                // The frequency is fixed at 1 for every repeat.
                map.put("freq", "1");
                map.put("kind", repeat.getKind());

                String kindValue = repeat.getKindValue();

                // For repeat number -2 the kind value is recomputed: kinds MD and MW send none,
                // kind W keeps its own mask or derives one from the weekday of mDayInfo, and any
                // other kind sends none. mDayInfo must be set on this path.
                if (repeat.getNo() == -2) {
                    Calendar cal = Calendar.getInstance();

                    cal.setTime(mDayInfo.getDate());

                    if (repeat.getKind().equalsIgnoreCase("MD")
                            || repeat.getKind().equalsIgnoreCase("MW")) {

                        kindValue = null;

                    } else if (repeat.getKind().equalsIgnoreCase("W")) {
                        if (repeat.getKindValue() == null) {
                            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                            // Example: a Wednesday gives DAY_OF_WEEK 4, so the mask becomes
                            // NNNYNNN.
                            kindValue = getWeekKindValue(dayOfWeek);
                        } else {
                            kindValue = repeat.getKindValue();
                        }
                    } else {
                        // only weekly repeats carry a day-of-week mask
                        kindValue = null;
                    }
                }

                // A null kind value leaves kind_value out of the request rather than sending an
                // empty string.
                if (kindValue != null) {
                    map.put("kind_value", kindValue);
                }

                map.put("range", String.valueOf(repeat.getRange()));
                map.put("repeat_end_date", Util.getDateString(mContext, repeat.getEndDate(), "yyyy-MM-dd"));
            }
        }

        return map;
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value to a seven-letter Y/N mask that starts on Sunday. Example:
     * SUNDAY is 1, giving YNNNNNN; SATURDAY is 7, and 7 % 7 is 0, giving NNNNNNY. A negative input
     * leaves a negative remainder and falls through to the all-N mask.
     */
    public static String getWeekKindValue(int dayOfWeek) {

        switch (dayOfWeek % 7) {
            case 0:
                return "NNNNNNY";
            case 1:
                return "YNNNNNN";
            case 2:
                return "NYNNNNN";
            case 3:
                return "NNYNNNN";
            case 4:
                return "NNNYNNN";
            case 5:
                return "NNNNYNN";
            case 6:
                return "NNNNNYN";
        }

        return "NNNNNNN";
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtil.Logi(response);

        // An error the handler consumes ends delivery here, so the listener is never told false.
        if (handleSolvemexError(response)) {
            return;
        }

        mListener.onResponse(true);
    }
}
