/*
 * Fetches the user's calendars and hands the listener only those open for writing. The result
 * object holds a "my" array and a "shared" array, read in that order, so own calendars come first
 * and each entry is tagged MINE or SHARED. Missing fields fall back to defaults: number and color
 * index -1, name empty, write permission "Y".
 */
package kr.co.solvemex.mobile.networks.requests.schedule;

import android.app.Activity;

import com.android.volley.Response;

import java.util.ArrayList;

import kr.co.solvemex.mobile.models.CalendarInfo;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCalendarListRequest extends BaseRequest {
    private Response.Listener<ArrayList<CalendarInfo>> mListener;

    public GetCalendarListRequest(Activity activity, Response.Listener<ArrayList<CalendarInfo>> listener, Response.ErrorListener errorListener, SolvemexErrorListener solvemexErrorListener) {
        super(activity, "/SCHEDULE/getCalendar", errorListener, solvemexErrorListener);
        mListener = listener;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtil.Logi(response);

        if (handleSolvemexError(response)) {
            return;
        }

        ArrayList<CalendarInfo> calendars = new ArrayList<CalendarInfo>();

        try {
            JSONObject result = response.getJSONObject("result");

            JSONArray my = result.getJSONArray("my");
            for (int i = 0; i < my.length(); i++) {
                JSONObject calendar = my.getJSONObject(i);
                // optInt reads the number as an int and widens it to long, so -1 stands for a
                // missing number.
                long calendarNo = calendar.optInt("no", -1);
                String name = calendar.optString("name", "");
                int colorIndex = calendar.optInt("color_index", -1);
                boolean writeEnabled = Util.YN2Boolean(calendar.optString("write_permission", "Y"));

                // Calendars without write permission are skipped, so only calendars a schedule
                // could be saved into reach the listener.
                if (writeEnabled) {
                    CalendarInfo calendarInfo = new CalendarInfo()
                            .setType(CalendarInfo.CalendarType.MINE)
                            .setNo(calendarNo)
                            .setName(name)
                            .setColorIndex(colorIndex)
                            .setWriteEnabled(writeEnabled);

                    calendars.add(calendarInfo);
                }
            }

            JSONArray shared = result.getJSONArray("shared");
            for (int i = 0; i < shared.length(); i++) {
                JSONObject calendar = shared.getJSONObject(i);
                long calendarNo = calendar.optInt("no", -1);
                String name = calendar.optString("name", "");
                int colorIndex = calendar.optInt("color_index", -1);
                boolean writeEnabled = Util.YN2Boolean(calendar.optString("write_permission", "Y"));

                if (writeEnabled) {
                    CalendarInfo calendarInfo = new CalendarInfo()
                            .setType(CalendarInfo.CalendarType.SHARED)
                            .setNo(calendarNo)
                            .setName(name)
                            .setColorIndex(colorIndex)
                            .setWriteEnabled(writeEnabled);

                    calendars.add(calendarInfo);
                }
            }
        } catch (JSONException e) {
            // A parse error is only logged and the listener still gets what was collected; for
            // example, if "shared" is missing, the own calendars already added are delivered
            // alone.
            e.printStackTrace();
        }

        // The list may be empty when neither array yields a writable calendar.
        mListener.onResponse(calendars);
    }
}
