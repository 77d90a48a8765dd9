package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kr.co.solvemex.mobile.models.DayInfo;
import kr.co.solvemex.mobile.models.ScheduleInfo;
import kr.co.solvemex.mobile.util.DateUtil;

/**
 * The month grid: whole weeks from the Sunday on or before the 1st to the Saturday on or after the
 * last day, one SolvemexCalendarWeekView per week. All rows share one DayInfo list, which each
 * row indexes by its week number.
 */
public class SolvemexCalendarMonthView extends LinearLayout {
    /** A month spans at most six weeks; rows past the month's weeks are hidden. */
    private static final int MAX_WEEKS = 6;

    private final SolvemexCalendarWeekView[]	mWeekViews = new SolvemexCalendarWeekView[MAX_WEEKS];
    private ArrayList<DayInfo>					mAllDayInfoList = new ArrayList<>();
    private List<ScheduleInfo>					mScheduleList;
    private int									mWeekCount;

    public SolvemexCalendarMonthView(Context context) {
        super(context);
        init(context);
    }

    public SolvemexCalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Rows stay hidden and unnumbered until initCalendar gives them days.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        for (int i = 0; i < MAX_WEEKS; ++i) {
            mWeekViews[i] = new SolvemexCalendarWeekView(context);
            mWeekViews[i].setAllDayInfoList(mAllDayInfoList);
            mWeekViews[i].setVisibility(GONE);
            addView(mWeekViews[i], new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    /**
     * Builds the cells of the month that holds the given time. Days outside the month are
     * disabled. A fresh list is made each time, so a list handed out earlier keeps its month.
     */
    public void initCalendar(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int month = calendar.get(Calendar.MONTH);
        int leading = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        mWeekCount = (leading + calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + SolvemexCalendarWeekView.DAYS_IN_WEEK - 1)
                / SolvemexCalendarWeekView.DAYS_IN_WEEK;
        calendar.add(Calendar.DAY_OF_MONTH, -leading);

        mAllDayInfoList = new ArrayList<>();
        for (int i = 0; i < mWeekCount * SolvemexCalendarWeekView.DAYS_IN_WEEK; ++i) {
            Date date = calendar.getTime();
            mAllDayInfoList.add(new DayInfo().setDate(date)
                    .setEnabled(calendar.get(Calendar.MONTH) == month)
                    .setToday(DateUtil.isToday(date)));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        for (int i = 0; i < MAX_WEEKS; ++i) {
            mWeekViews[i].setAllDayInfoList(mAllDayInfoList);
            mWeekViews[i].setWeekNum(i < mWeekCount ? i : -1);
            mWeekViews[i].setVisibility(i < mWeekCount ? VISIBLE : GONE);
        }
        // Bars of the month shown before must not be drawn on this one.
        setScheduleList(new ArrayList<ScheduleInfo>());
    }

    public ArrayList<DayInfo> getAllDaysInfoList() {
        return mAllDayInfoList;
    }

    public int getDaysCount() {
        return mAllDayInfoList.size();
    }

    /**
     * Midnight of the first cell.
     */
    public Date getStartDate() {
        return mAllDayInfoList.get(0).getDate();
    }

    /**
     * The last moment of the last cell, so that a range query up to it includes that whole day.
     */
    public Date getEndDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mAllDayInfoList.get(mAllDayInfoList.size() - 1).getDate());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * Each week keeps the schedules that overlap it and fills its days' schedule lists.
     */
    public void setScheduleList(List<ScheduleInfo> scheduleInfoList) {
        mScheduleList = scheduleInfoList;
        for (int i = 0; i < mWeekCount; ++i) {
            mWeekViews[i].setScheduleList(scheduleInfoList);
        }
    }

    public void setOnDayClickListener(SolvemexCalendarWeekView.OnDayClickListener dayClickListener) {
        for (SolvemexCalendarWeekView weekView : mWeekViews) {
            weekView.setOnDayClickListener(dayClickListener);
        }
    }

    /**
     * Lays the last schedule list out again and redraws every week.
     */
    public void refresh() {
        if (mScheduleList != null) {
            setScheduleList(mScheduleList);
        }
        for (SolvemexCalendarWeekView weekView : mWeekViews) {
            weekView.invalidate();
        }
    }
}
