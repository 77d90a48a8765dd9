/*
 * Wraps a month grid view inflated from a layout and passes dates, day lists, schedules, click
 * listeners and refresh calls straight to it, so callers deal only with this container.
 * Construction inflates the layout into this view and binds the month grid field, and every public
 * method after that goes through that field. initCalendar cancels pending requests tagged with
 * this view, moves the grid to the given time and caches a year-month label that
 * getYearMonthInfoText returns. Tagged requests are cancelled again on detach, and a configuration
 * change triggers a refresh.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.DayInfo;
import kr.co.solvemex.mobile.models.ScheduleInfo;
import kr.co.solvemex.mobile.networks.MyVolley;

public class SolvemexCalendarView extends LinearLayout {
    private String			mYearMonthText;
    private Context			mContext;

    @BindView(R.id.schedule_calendar_month_view)	SolvemexCalendarMonthView	mMonthCalendarView;

    public SolvemexCalendarView(Context context) {
        super(context);
        init(context);
    }

    public SolvemexCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SolvemexCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int getDaysCount() {
        return mMonthCalendarView.getDaysCount();
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All three constructors end here. The layout is inflated with this view as its root, so
        // its children become this view's children. Binding must come after inflation because it
        // looks the month grid up by id among those children.
        inflater.inflate(R.layout.view_schedule_calendar_month, this);
        ButterKnife.bind(this,this);
    }

    public ArrayList<DayInfo> getAllDaysInfoList() {
        return mMonthCalendarView.getAllDaysInfoList();
    }

    public Date getEndDate() {
        return mMonthCalendarView.getEndDate();
    }

    public Date getStartDate() {
        return mMonthCalendarView.getStartDate();
    }

    public String getYearMonthInfoText() {
        return mYearMonthText;
    }

    public void initCalendar(long timeInMiles) {
        // Requests tagged with this view are cancelled before the grid moves to another month, so
        // work queued for the previously shown month does not stay pending.
        MyVolley.getRequestQueue().cancelAll(this);

        mMonthCalendarView.initCalendar(timeInMiles);
        // The label is the year, a dot, then the two-digit month, in the default locale and time
        // zone. It is set only here, so getYearMonthInfoText returns null before the first call.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM");
        mYearMonthText = formatter.format(new Date(timeInMiles));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The grid redraws after rotation or any other configuration change.
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        MyVolley.getRequestQueue().cancelAll(this);

        super.onDetachedFromWindow();
    }

    public void refresh() {
        mMonthCalendarView.refresh();
    }

    public void setOnDayClickListener(SolvemexCalendarWeekView.OnDayClickListener dayClickListener) {
        mMonthCalendarView.setOnDayClickListener(dayClickListener);
    }

    public void setScheduleList(List<ScheduleInfo> scheduleInfoList) {
        mMonthCalendarView.setScheduleList(scheduleInfoList);
    }
}
