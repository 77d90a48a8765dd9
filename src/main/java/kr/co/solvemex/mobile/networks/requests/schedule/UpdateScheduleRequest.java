/*
 * Sends an edited schedule to "/SCHEDULE/updateSchedule" as form parameters built from the
 * original ScheduleInfo, the updated one and the selected day. setParameter must run before the
 * request is sent, because getParams reads those fields when the body is built. Alarm and repeat
 * details are sent only under the flags that switch them on. deliverResponse passes true to the
 * listener once handleSolvemexError lets the reply through, and this class never passes false.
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

public class UpdateScheduleRequest extends BaseRequest {
    private Context mContext;
    private Response.Listener<Boolean> mListener;
    private DayInfo mDayInfo;
    private ScheduleInfo mOriginal;
    private ScheduleInfo mUpdate;
    private int mUpdateOption;

    public UpdateScheduleRequest(Context context, Response.Listener<Boolean> listener, Response.ErrorListener errorListener, BaseRequest.SolvemexErrorListener solvemexErrorListener) {
        super(context, "/SCHEDULE/updateSchedule", errorListener, solvemexErrorListener);
        mContext = context;
        mListener = listener;
    }

    /**
     * Maps a day number to a seven-letter Y/N mask with a single Y. Remainders 1 to 6 put the Y at
     * position day-1, and 0 puts it last. With Calendar.DAY_OF_WEEK, Sunday (1) gives "YNNNNNN"
     * and Saturday (7, remainder 0) gives "NNNNNNY". Negative input gives a negative remainder,
     * which falls to the all-N default.
     */
    public static String getWeekKindValue(int day) {
        String kindValue = null;
        switch (day % 7) {
            case 0:
                kindValue = "NNNNNNY";
                break;
            case 1:
                kindValue = "YNNNNNN";
                break;
            case 2:
                kindValue = "NYNNNNN";
                break;
            case 3:
                kindValue = "NNYNNNN";
                break;
            case 4:
                kindValue = "NNNYNNN";
                break;
            case 5:
                kindValue = "NNNNYNN";
                break;
            case 6:
                kindValue = "NNNNNYN";
                break;
            default:
                kindValue = "NNNNNNN";
                break;
        }
        return kindValue;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        // With no update set, only the base parameters go out. Once it is set, mOriginal must be
        // non-null. mDayInfo must be non-null for CHILD schedules and for repeat number -2.
        if (mUpdate != null) {

            CalendarInfo originalCalendarInfo = mOriginal.getCalendarInfo();
            CalendarInfo calendarInfo = mUpdate.getCalendarInfo();
            ScheduleInfo.AlarmInfo alarmInfo = mUpdate.getAlarmInfo();
            ScheduleInfo.RepeatInfo repeat = mUpdate.getRepeatInfo();

            // The original calendar number always identifies the schedule. updated_calendar_no is
            // added only when the edit moves it to another calendar.
            params.put("calendar_no", String.valueOf(originalCalendarInfo.getNo()));
            if (originalCalendarInfo.getNo() != calendarInfo.getNo())
                params.put("updated_calendar_no", String.valueOf(calendarInfo.getNo()));
            params.put("all_day_flag", Util.Boolean2YN(mUpdate.isAllDay()));
            params.put("start_date", Util.getDateString(mContext, mUpdate.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
            params.put("end_date", Util.getDateString(mContext, mUpdate.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
            params.put("schedule_type", mUpdate.getScheduleType().getType());
            // select_date is sent only for CHILD schedules and is taken from the selected day, not
            // from the schedule.
            if (mUpdate.getScheduleType() == ScheduleInfo.ScheduleType.CHILD)
                params.put("select_date", Util.getDateString(mContext, mDayInfo.getDate(), "yyyy-MM-dd"));
            // An option of 0 leaves repeat_edit_option out entirely.
            if (mUpdateOption != 0) {
                params.put("repeat_edit_option", String.valueOf(mUpdateOption));
            }
            params.put("no", String.valueOf(mUpdate.getScheduleNo()));
            params.put("subject", mUpdate.getSubject());
            params.put("content", mUpdate.getContents());

            boolean usedEmailAlarm = alarmInfo.isUsedEmailAlarm();
            boolean usedSmsAlarm = alarmInfo.isUsedSmsAlarm();
            boolean usedMessengerAlarm = alarmInfo.isUsedMessengerAlarm();

            boolean usedAlarm = usedEmailAlarm || usedSmsAlarm || usedMessengerAlarm;  // 알림 설정 상태에 따라 alarm_flag 세팅
            params.put("alarm_flag", Util.Boolean2YN(usedAlarm));
            // Per-channel flags go out only when at least one alarm is on. Each channel's case and
            // address are sent only when that channel is on.
            if (usedAlarm) {
                params.put("alarm_email_flag", Util.Boolean2YN(usedEmailAlarm));
                if (usedEmailAlarm) {
                    params.put("alarm_email_case", String.valueOf(alarmInfo.getEmailType()));
                    // A null email falls back to the "pref_user_mail" preference, or to an empty
                    // string if that is absent.
                    params.put("alarm_email_addr", alarmInfo.getEmail() == null ? mSharedPreferences.getString("pref_user_mail", "") : alarmInfo.getEmail());
                }
                params.put("alarm_sms_flag", Util.Boolean2YN(usedSmsAlarm));
                if (usedSmsAlarm) {
                    params.put("alarm_sms_case", String.valueOf(alarmInfo.getSmsType()));
                    params.put("alarm_sms_phone", alarmInfo.getSms());
                }
                params.put("alarm_messenger_flag", Util.Boolean2YN(alarmInfo.isUsedMessengerAlarm()));
                if (usedMessengerAlarm) {
                    params.put("alarm_messenger_case", String.valueOf(alarmInfo.getMessengerType()));
                }
            }

            boolean usedRepeat = (repeat.getNo() != 0);  // repeatInfo의 no값에 따라 반복일정 설정 상태 결정
            params.put("repeat_flag", Util.Boolean2YN(usedRepeat));
            if (usedRepeat) {
                String kindValue = null;
                // freq is always sent as "1", whatever frequency the RepeatInfo holds.
                params.put("freq", "1");
                params.put("kind", repeat.getKind());
                // The stored kind value is sent unchanged unless the repeat number is -2, which
                // recomputes it from the selected day.
                kindValue = repeat.getKindValue();
                // For -2, the kinds "MD", "MW" and any kind other than "W" drop kind_value. "W"
                // keeps a given value, or else derives one from the selected day. A Wednesday has
                // DAY_OF_WEEK 4, which gives "NNNYNNN".
                if (repeat.getNo() == -2) {

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(mDayInfo.getDate());

                    if (repeat.getKind().equalsIgnoreCase("MD") || repeat.getKind().equalsIgnoreCase("MW")) {  // 월별 일, 월별 주 간격 일 때 kineValue 는 null
                        kindValue = null;
                    } else if (repeat.getKind().equalsIgnoreCase("W")) { // 주간격
                        if (repeat.getKindValue() == null)
                            kindValue = getWeekKindValue(calendar.get(Calendar.DAY_OF_WEEK));
                        else
                            kindValue = repeat.getKindValue();
                    } else {
                        kindValue = null;
                    }
                }

                // A null kind value leaves the kind_value key out of the request.
                if (kindValue != null) {
                    params.put("kind_value", kindValue);
                }

                // Range and end date are always sent for a repeating schedule, with the end date
                // formatted as date only.
                params.put("range", String.valueOf(repeat.getRange()));
                params.put("repeat_end_date", Util.getDateString(mContext, repeat.getEndDate(), "yyyy-MM-dd"));
            }
        }
        return params;
    }

    /**
     * @param update Update할 수정된 ScheduleInfo
     */
    public void setParameter(DayInfo dayInfo, ScheduleInfo original, ScheduleInfo update, int updateOption) {
        mDayInfo = dayInfo;
        mOriginal = original;
        mUpdate = update;
        mUpdateOption = updateOption;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtil.Logi(response);
        if (handleSolvemexError(response)) return;
        mListener.onResponse(true);
    }
}
