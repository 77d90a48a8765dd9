/*
 * Fetches a single schedule from "/SCHEDULE/getSchedule" and builds a ScheduleInfo with its
 * calendar, writer, alarm and repeat parts. setParameter stores the query values. getParams then
 * sends only those still different from their unset markers, -1 or null. deliverResponse reads
 * every field with a default, so only a missing or non-object "result" makes it give the listener
 * null.
 */
package kr.co.solvemex.mobile.networks.requests.schedule;

import android.content.Context;

import com.android.volley.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.CalendarInfo;
import kr.co.solvemex.mobile.models.ScheduleInfo;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GetScheduleRequest extends BaseRequest {

    private Context mContext;
    private Response.Listener<ScheduleInfo> mListener;
    /**
     * -1 marks "not set" and keeps that parameter out of the request.
     */
    private long mScheduleNo = -1L, mCalendarNo = -1L;
    private Date mSelectedDate;

    public GetScheduleRequest(Context context, Response.Listener<ScheduleInfo> listener, Response.ErrorListener errorListener, BaseRequest.SolvemexErrorListener solvemexErrorListener) {
        super(context, "/SCHEDULE/getSchedule", errorListener, solvemexErrorListener);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // Schedule-specific keys are added on top of the base parameters from BaseRequest.
        Map<String, String> params = super.getParams();
        if (mScheduleNo != -1L)
            params.put("no", String.valueOf(mScheduleNo));
        if (mCalendarNo != -1L)
            params.put("calendar_no", String.valueOf(mCalendarNo));
        if (mSelectedDate != null)
            params.put("select_date", new SimpleDateFormat("yyyy-MM-dd").format(mSelectedDate));

        return params;
    }

    /**
     * Only takes effect if called before Volley builds the body through getParams. Passing -1 or
     * null leaves that parameter out.
     */
    public void setParameter(long calendarNo, long scheduleNo, Date date) {
        mCalendarNo = calendarNo;
        mScheduleNo = scheduleNo;
        mSelectedDate = date;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtil.Logi(response);
        if (handleSolvemexError(response)) return;

        try {
            JSONObject result = response.getJSONObject("result");
            // A shared_type of 0, or a missing one, gives MINE, and any other value gives SHARED.
            // The calendar colour is read from "color_code", not from "color_index".
            ScheduleInfo scheduleInfo = new ScheduleInfo()
                    .setCategory(result.optString("category", "schedule"))
                    .setScheduleNo(result.optLong("no", -1L))
                    .setCalendarInfo(new CalendarInfo().setType(result.optInt("shared_type", 0) == 0 ? CalendarInfo.CalendarType.MINE : CalendarInfo.CalendarType.SHARED)
                            .setNo(result.optLong("calendar_no", -1L))
                            .setName(result.optString("calendar_name", mContext.getString(R.string.blank)))
                            .setColorIndex(result.optInt("color_code", -1)))
                    .setSubject(result.optString("subject", null))
                    .setContents(result.optString("content", null))
                    .setStartDate(Util.getDate(mContext, result.optString("start_date", "0000-00-00 00:00:00")))
                    .setEndDate(Util.getDate(mContext, result.optString("end_date", "0000-00-00 00:00:00")))
                    .setAllDay(Util.YN2Boolean(result.optString("allday", "N")));

            // Writer names default to an empty string, and the dates go through Util.getDate with
            // the all-zero default pattern.
            ScheduleInfo.WriterInfo writerInfo = new ScheduleInfo.WriterInfo()
                    .setRegister(result.optString("create_user_name", ""))
                    .setRegistDate(Util.getDate(mContext, result.optString("registdate", "0000-00-00 00:00:00")))
                    .setModifier(result.optString("modify_user_name", ""))
                    .setModifyDate(Util.getDate(mContext, result.optString("modifydate", "0000-00-00 00:00:00")));

            // Each of the three channels is read the same way: a Y/N flag through YN2Boolean, an
            // integer case defaulting to 0, and a date. Email and SMS also carry an address or
            // phone number.
            ScheduleInfo.AlarmInfo alarmInfo = new ScheduleInfo.AlarmInfo()
                    .setUsedEmailAlarm(Util.YN2Boolean(result.optString("alarm_email_flag", "N"))) // alarm_email_flag : { Y : Yes_N : No }
                    .setEmailType(result.optInt("alarm_case_email", 0))
                    .setEmailDate(Util.getDate(mContext, result.optString("alarm_date_email", "0000-00-00 00:00:00")))
                    .setEmail(result.optString("alarm_email_addr", ""))                           // alarm_email_addr : email주소
                    .setUsedSmsAlarm(Util.YN2Boolean(result.optString("alarm_sms_flag", "N")))    // alarm_sms_flag : { Y : Yes_N : No } 
                    .setSmsType(result.optInt("alarm_case_sms", 0))
                    .setSmsDate(Util.getDate(mContext, result.optString("alarm_date_sms", "0000-00-00 00:00:00")))
                    .setSms(result.optString("alarm_sms_phone", ""))                              // alarm_sms_phone : 전화번호
                    .setUsedMessengerAlarm(Util.YN2Boolean(result.optString("alarm_messenger_flag", "N")))
                    .setMessengerType(result.optInt("alarm_case_messenger", 0))
                    .setMessengerDate(Util.getDate(mContext, result.optString("alarm_date_messenger", "0000-00-00 00:00:00")));


            // repeat_no defaults to -1. Only a value other than 0 or -1 pulls in the detail
            // fields. For example, repeat_no 5 reads frequency, kind and range, while 0 leaves a
            // RepeatInfo holding only its number.
            ScheduleInfo.RepeatInfo repeatInfo = new ScheduleInfo.RepeatInfo()
                    .setNo(result.optInt("repeat_no", -1));
            if (repeatInfo.getNo() != 0 && repeatInfo.getNo() != -1) {
                // The repeat end date is parsed with a date-only pattern, and the repeat start is
                // copied from the schedule's own start date.
                repeatInfo.setFreq(result.optInt("repeat_freq", 0))
                        .setKind(result.optString("repeat_kind", ""))
                        .setKindValue(result.optString("repeat_kindvalue", ""))
                        .setRange(result.optInt("repeat_range", 0))
                        .setEndDate(Util.getDate(mContext, result.optString("repeat_enddate", "0000-00-00"), "yyyy-MM-dd"))
                        .setStartDate(scheduleInfo.getStartDate());

            }

            scheduleInfo.setWriterInfo(writerInfo)
                    .setAlarmInfo(alarmInfo)
                    .setRepeatInfo(repeatInfo);
            mListener.onResponse(scheduleInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            // Every other read uses opt*, so this path means "result" was missing or not an
            // object. Listeners must accept null.
            mListener.onResponse(null);
        }
    }
}
