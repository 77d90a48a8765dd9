/*
 * Loads schedules for a date range, optionally filtered by keyword, and keeps a local database
 * copy in step. getParams sends the range and keyword, and deliverResponse turns each result entry
 * into a ScheduleInfo. Along the way it drops lunar and birthday entries, marks special ones as
 * holidays and clamps reversed dates. Keyword results go straight to the listener. Otherwise a
 * background task replaces the cached rows for the range and calendar with the fresh list, then
 * delivers it on the main thread.
 */
package kr.co.solvemex.mobile.networks.requests.schedule;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.CalendarInfo;
import kr.co.solvemex.mobile.models.ScheduleInfo;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetScheduleListRequest extends BaseRequest {

    private Response.Listener<List<ScheduleInfo>> mListener;
    private Context mContext;
    private Date mStartDate;
    private Date mEndDate;
    /**
     * -1 means every calendar; this value is never sent to the server and only narrows which local
     * rows get replaced.
     */
    private long mCalendarNo = -1;
    private String mSearchKeyword;

    public GetScheduleListRequest(Context context, Response.Listener<List<ScheduleInfo>> listener, Response.ErrorListener errorListener, SolvemexErrorListener solvemexErrorListener) {
        super(context, "/SCHEDULE/getList", errorListener, solvemexErrorListener);

        mContext = context;
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = super.getParams();

        if (mStartDate != null) {
            // Dates go out as yyyy-MM-dd, so the server sees whole days and any time of day is
            // dropped.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            map.put("start_date", sdf.format(mStartDate));
        }
        if (mEndDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            map.put("end_date", sdf.format(mEndDate));
        }

        if (mSearchKeyword != null) {
            map.put("keyword", mSearchKeyword);
        }

        return map;
    }

    /**
     * A null start, end or keyword leaves that key out of the request; without a keyword the cache
     * update also needs both dates.
     */
    public void setParameter(long calendarNo, Date start, Date end, String searchKeyword) {
        mCalendarNo = calendarNo;
        mStartDate = start;
        mEndDate = end;
        mSearchKeyword = searchKeyword;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtil.Logi(response);
        if (handleSolvemexError(response)) {
            return;
        }

        ArrayList<ScheduleInfo> results = new ArrayList<ScheduleInfo>();

        try {
            JSONArray jsonArray = response.getJSONArray("result");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                // Missing fields take defaults: category "schedule", numbers and color -1,
                // calendar type MINE unless shared_type is non-zero, all-day off, editable false.
                ScheduleInfo schedule = new ScheduleInfo()
                        .setCategory(obj.optString("category", "schedule"))
                        .setScheduleNo(obj.optLong("no", -1))
                        .setCalendarInfo(
                                new CalendarInfo()
                                        .setType(obj.optInt("shared_type", 0) == 0 ? CalendarInfo.CalendarType.MINE : CalendarInfo.CalendarType.SHARED)
                                        .setNo(obj.optLong("calendar_no", -1))
                                        .setName(obj.optString("calendar_name", mContext.getString(R.string.blank)))
                                        .setColorIndex(obj.optInt("color_code", -1))
                        )
                        .setSubject(obj.optString("subject", null))
                        .setContents(obj.optString("content", null))
                        .setStartDate(Util.getDate(mContext, obj.optString("start_date", "0000-00-00 00:00:00")))
                        .setEndDate(Util.getDate(mContext, obj.optString("end_date", "0000-00-00 00:00:00")))
                        .setAllDay(Util.YN2Boolean(obj.optString("allday", "N")))
                        .setScheduleType(obj.optString("schedule_type", null))
                        .setEditable(obj.optBoolean("editable", false));

                // Lunar and birthday entries are dropped entirely, so they are neither shown nor
                // cached.
                if (schedule.getCategory().equalsIgnoreCase("lunar") || schedule.getCategory().equalsIgnoreCase("birthday")) {
                    continue;

                } else if (schedule.getCategory().equalsIgnoreCase("special")) {
                    schedule.setHoliday(true);
                    // dayoff_type 1 marks a day off; a missing value defaults to 2, which is not a
                    // day off.
                    schedule.setDayOff(obj.optInt("dayoff_type", 2) == 1);
                }

                // An end before the start is set equal to the start; for example, a start of 10:00
                // with an end of 09:00 becomes a zero-length entry at 10:00.
                if (schedule.getStartDate().after(schedule.getEndDate())) {
                    schedule.setEndDate(schedule.getStartDate());
                }

                results.add(schedule);
            }

            // Keyword results never touch the cache, so a filtered subset cannot replace the
            // stored rows for a range.
            if (mSearchKeyword != null) {
                // 키워드 검색의 경우 DB 처리 제외

                mListener.onResponse(results);

            } else {
                // Held as final so the anonymous task can read the same list in its background
                // step and in its main-thread step.
                final List<ScheduleInfo> responseList = results;
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        // Each getHelper is paired with the releaseHelper below, which still runs
                        // after any exception the try block catches.
                        DBHelper helper = OpenHelperManager.getHelper(mContext, DBHelper.class);

                        try {
                            final Dao<ScheduleInfo, Integer> scheduleDao = helper.getDao(ScheduleInfo.class);

                            final Where<ScheduleInfo, Integer> where = scheduleDao.queryBuilder().where();

                            // mStartDate and mEndDate must be set. A row matches only if its
                            // start_date or end_date lies within the range, or it spans the whole
                            // range. With a calendar chosen, "special" rows are matched whatever
                            // their calendar.
                            if (mCalendarNo == -1) {
                                where.or(
                                        where.between("start_date", mStartDate, mEndDate),
                                        where.between("end_date", mStartDate, mEndDate),
                                        where.and(where.le("start_date", mStartDate), where.ge("end_date", mEndDate))
                                );
                            } else {
                                where.and(
                                        where.or(
                                                where.eq("calendar_no", mCalendarNo),
                                                where.eq("category", "special") // 모든 캘린더에 공통적으로 적용
                                        ),
                                        where.or(
                                                where.between("start_date", mStartDate, mEndDate),
                                                where.between("end_date", mStartDate, mEndDate),
                                                where.and(where.le("start_date", mStartDate), where.ge("end_date", mEndDate))
                                        )
                                );
                            }

                            // Deletes run before inserts, so entries still in the response are
                            // rewritten while those the server no longer returns are removed;
                            // callBatchTasks runs both loops as one batch.
                            scheduleDao.callBatchTasks(new Callable<Object>() {
                                @Override
                                public Object call() throws SQLException {
                                    // remove old schedule
                                    for (ScheduleInfo schedule : where.query()) {
                                        // Each row matched by the range query is deleted by its
                                        // id, one delete statement per row.
                                        DeleteBuilder<ScheduleInfo, Integer> deleteBuilder = scheduleDao.deleteBuilder();
                                        deleteBuilder.where().idEq(schedule.getId());
                                        deleteBuilder.delete();
                                    }

                                    // add new schedule
                                    for (ScheduleInfo schedule : responseList) {
                                        // Every parsed schedule is written, including special
                                        // entries from other calendars when a calendar filter is
                                        // set.
                                        scheduleDao.createOrUpdate(schedule);
                                    }

                                    return null;
                                }
                            });

                        } catch (Exception e) {
                            // A database error is only logged; the listener is still called with
                            // the parsed list.
                            e.printStackTrace();
                        }

                        OpenHelperManager.releaseHelper();

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // Runs on the main thread after the cache write has finished or failed, so
                        // the listener always gets the parsed list.
                        mListener.onResponse(responseList);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (JSONException e) {
            // A malformed response is only logged and the listener is never called, so the caller
            // receives no result for it.
            e.printStackTrace();
        }
    }
}
