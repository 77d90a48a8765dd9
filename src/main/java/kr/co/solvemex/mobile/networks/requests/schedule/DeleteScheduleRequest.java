/*
 * Sends a delete for one schedule and reports true to the listener once handleSolvemexError lets
 * the response through. setParameter supplies the calendar, schedule, date and option; getParams
 * treats -1, or null for the date, as a signal to leave that key out.
 */
package kr.co.solvemex.mobile.networks.requests.schedule;

import android.content.Context;

import com.android.volley.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONObject;

public class DeleteScheduleRequest extends BaseRequest {
    private Response.Listener<Boolean> mListener;
    private Context mContext;
    private long mCalendarNo;
    private long mScheduleNo;
    private Date mSelectedDate;
    private int mOption;

    public DeleteScheduleRequest(Context context, Response.Listener<Boolean> listener, Response.ErrorListener errorListener, SolvemexErrorListener solvemexErrorListener) {
        super(context, "/SCHEDULE/deleteSchedule", errorListener, solvemexErrorListener);

        mContext = context;
        mListener = listener;
        // Starts at -1 so delete_option stays out unless setParameter gives one; the two numbers
        // have no such default and read 0 until set.
        mOption = -1;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = super.getParams();

        // Passing -1 for either number omits its key entirely instead of sending -1 to the server.
        if (mScheduleNo != -1) map.put("no", String.valueOf(mScheduleNo));
        if (mCalendarNo != -1) map.put("calendar_no", String.valueOf(mCalendarNo));
        if (mSelectedDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Only the day part is sent, as yyyy-MM-dd, so any time of day on the selected date is
            // dropped.
            map.put("select_date", sdf.format(mSelectedDate));
        }
        if (mOption != -1) map.put("delete_option", String.valueOf(mOption));

        return map;
    }

    public void setParameter(long calendarNo, long scheduleNo, Date date, int option) {
        mCalendarNo = calendarNo;
        mScheduleNo = scheduleNo;
        mSelectedDate = date;
        mOption = option;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtil.Logi(response);
        if (handleSolvemexError(response)) {
            return;
        }

        mListener.onResponse(true);
    }
}
