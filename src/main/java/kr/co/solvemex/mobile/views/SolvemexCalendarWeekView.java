/*
 * Draws one calendar week as a single non-scrolling row of seven day cells, with schedule bars
 * painted over the cells. The week is a window into a month-long DayInfo list chosen by the week
 * number, so setAllDayInfoList and setWeekNum must come before setScheduleList. setScheduleList
 * keeps the schedules that overlap the week, sorts them with this view's own comparator and lays
 * out each non-holiday schedule as a bar with columns and a row. The adapter then binds the cells,
 * and dispatchDraw paints the bars. Bars that fall below a cell's schedule area are not drawn;
 * they are counted and shown as a "+n" label on each day they cover.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.CalendarInfo;
import kr.co.solvemex.mobile.models.DayInfo;
import kr.co.solvemex.mobile.models.ScheduleColor;
import kr.co.solvemex.mobile.models.ScheduleInfo;
import kr.co.solvemex.mobile.util.DateUtil;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

public class SolvemexCalendarWeekView extends RecyclerView implements Comparator<ScheduleInfo> {
    /**
     * One laid-out bar. It holds the first and last columns, both inclusive, from 0 for Sunday to
     * 6 for Saturday (Calendar.DAY_OF_WEEK minus one), and the stacking row, with row 0 at the top
     * of the schedule area.
     */
    class ScheduleLine {
        private int			startColumn;
        private int			endColumn;
        private int			row;

        private ScheduleInfo	schedule;
    }

    public static final int					DAYS_IN_WEEK	= 7;

    /**
     * Index of this week within the day list. It stays -1 until setWeekNum is called, and while it
     * is -1 the adapter binds nothing.
     */
    private int								mWeekNum;
    private DayAdapter						mDayAdapter;
    private OnDayClickListener				mDayClickListener;
    /**
     * Maps the day number text to the number of bars that did not fit in that day's cell. It is
     * refilled on each draw.
     */
    private Map<String, Integer>			mMoreCountMap;
    /**
     * Maps the day number text to the bound cell's "+n" label. It is filled during binding and
     * read at the end of dispatchDraw.
     */
    private Map<String, TextView>			mMoreCountViewMap;
    private ArrayList<ScheduleInfo>			mScheduleList;
    private ArrayList<ScheduleLine>			mScheduleLineList;
    private ArrayList<Path>					mPathList;
    private ArrayList<DayInfo>				mAllDayInfoList;
    private Context							mContext;
    /**
     * Schedule area of the most recently bound cell. dispatchDraw uses it as the reference for bar
     * width and vertical limits; it is null until a cell is bound.
     */
    private View							mStandardScheduleListView;

    public SolvemexCalendarWeekView(Context context) {
        super(context);
        init(context);
    }

    public SolvemexCalendarWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SolvemexCalendarWeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }

    /**
     * Offset of this week's first day in the month list. For example, week 2 starts at index 14,
     * so getDayInWeek(3) reads index 17.
     */
    private int getDaysIndexInMonth() {
        return DAYS_IN_WEEK * mWeekNum;
    }

    private void init(Context context) {
        mContext = context;
        mMoreCountMap = new HashMap<>();
        mMoreCountViewMap = new HashMap<>();
        mPathList = new ArrayList<>();
        mWeekNum = -1;
        mScheduleList = new ArrayList<>();
        mScheduleLineList = new ArrayList<>();
        // Seven spans per row with exactly seven items gives a single row, with one cell per
        // weekday column.
        setLayoutManager(new GridLayoutManager(context, DAYS_IN_WEEK));
        setAdapter(mDayAdapter = new DayAdapter());
        setWillNotDraw(false);
    }

    /**
     * Turns the sorted schedules into bars. Each day's schedule list is cleared first. Then, for
     * every schedule, the start and end columns are clipped to the week and a chain style is set.
     * Holidays take no row; every other schedule goes into the lowest row whose columns are all
     * free. Bars are appended to mScheduleLineList, which setScheduleList clears beforehand.
     */
    private void prepareDrawScheduleLine() {
        for (int i = 0; i < DAYS_IN_WEEK; ++i) {
            getDayInWeek(i).clearScheduleList();
        }

        DayInfo firstDayInWeek = getFirstDayInWeek();
        DayInfo lastDayInWeek = getLastDayInWeek();

        Calendar calendar = Calendar.getInstance();
        // There is one row per schedule, and each schedule uses at most one row, so the search
        // always finds a free row even if every bar overlaps every other.
        boolean[][] occupied = new boolean[mScheduleList.size()][DAYS_IN_WEEK];
        for (ScheduleInfo info : mScheduleList) {
            ScheduleLine scheduleLine = new ScheduleLine();
            // A result of -1 is treated as the schedule's date falling before the week's first or
            // last day, 0 as the same day, and anything else as after it.
            int startToStart = DateUtil.compareAtoB(info.getStartDate(), firstDayInWeek.getDate());
            int endToEnd = DateUtil.compareAtoB(info.getEndDate(), lastDayInWeek.getDate());

            // The schedule started before this week. Its bar starts at the first day's column and
            // gets a left chain, or both chains when it also runs past the last day.
            if (startToStart == -1) {
                calendar.setTime(firstDayInWeek.getDate());
                scheduleLine.startColumn = calendar.get(Calendar.DAY_OF_WEEK) - 1;

                if (endToEnd == 0) {
                    calendar.setTime(lastDayInWeek.getDate());
                    scheduleLine.endColumn = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    info.setChainStyle(ScheduleInfo.Chain.LEFT_CHAIN);
                } else if (endToEnd == -1) {
                    calendar.setTime(info.getEndDate());
                    scheduleLine.endColumn = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    info.setChainStyle(ScheduleInfo.Chain.LEFT_CHAIN);
                } else {
                    calendar.setTime(lastDayInWeek.getDate());
                    scheduleLine.endColumn = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    info.setChainStyle(ScheduleInfo.Chain.BOTH_CHAIN);
                }
            } else if (startToStart == 0) {
                calendar.setTime(firstDayInWeek.getDate());
                scheduleLine.startColumn = calendar.get(Calendar.DAY_OF_WEEK) - 1;

                if (endToEnd == 0) {
                    calendar.setTime(lastDayInWeek.getDate());
                    scheduleLine.endColumn = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    info.setChainStyle(ScheduleInfo.Chain.NO_CHAIN);
                } else if (endToEnd == -1) {
                    calendar.setTime(info.getEndDate());
                    scheduleLine.endColumn = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    info.setChainStyle(ScheduleInfo.Chain.NO_CHAIN);
                } else {
                    calendar.setTime(lastDayInWeek.getDate());
                    scheduleLine.endColumn = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    info.setChainStyle(ScheduleInfo.Chain.RIGHT_CHAIN);
                }
            } else {
                calendar.setTime(info.getStartDate());
                scheduleLine.startColumn = calendar.get(Calendar.DAY_OF_WEEK) - 1;

                if (endToEnd == 0) {
                    calendar.setTime(lastDayInWeek.getDate());
                    scheduleLine.endColumn = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    info.setChainStyle(ScheduleInfo.Chain.NO_CHAIN);
                } else if (endToEnd == -1) {
                    calendar.setTime(info.getEndDate());
                    scheduleLine.endColumn = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    info.setChainStyle(ScheduleInfo.Chain.NO_CHAIN);
                } else {
                    calendar.setTime(lastDayInWeek.getDate());
                    scheduleLine.endColumn = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    info.setChainStyle(ScheduleInfo.Chain.RIGHT_CHAIN);
                }
            }

            scheduleLine.schedule = info;

            // A holiday that is also a day off only marks its start day as a holiday. No holiday
            // takes a row, becomes a bar or is added to a day's schedule list.
            if (scheduleLine.schedule.isHoliday() && scheduleLine.schedule.isDayOff()) {
                getDayInWeek(scheduleLine.startColumn).setHoliday(true);
                continue;
            } else if (scheduleLine.schedule.isHoliday()) {
                continue;
            }

            int blankRow;
            // This is a first-fit search from the top row. Example with bars in this order: A over
            // columns 1-3 takes row 0. B over columns 2-4 clashes at columns 2-3 and takes row 1.
            // C over columns 4-5 is free in row 0 and takes it.
            for (blankRow = 0; blankRow < occupied.length; ++blankRow) {
                boolean isOccupied = false;
                for (int column = scheduleLine.startColumn; column <= scheduleLine.endColumn; ++column) {
                    if (occupied[blankRow][column]) {
                        isOccupied = true;
                        break;
                    }
                }

                if (isOccupied) {
                    continue;
                } else {
                    // endColumn is inclusive while the Arrays.fill bound is exclusive, hence the
                    // +1. The schedule is also listed on each day it covers.
                    Arrays.fill(occupied[blankRow], scheduleLine.startColumn, scheduleLine.endColumn + 1, true);
                    for (int column = scheduleLine.startColumn; column <= scheduleLine.endColumn; ++column) {
                        getDayInWeek(column).addSchedule(info);
                    }
                    break;
                }
            }

            scheduleLine.row = blankRow;
            mScheduleLineList.add(scheduleLine);
        }

        for (Path path : mPathList) {
            path.close();
        }

        mPathList.clear();

        // Rebinding resets the cells' colours, tags and hidden "+n" labels, including the holiday
        // marks set above.
        mDayAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the seven day cells of the current week. Clicks and long clicks on a cell go to the
     * registered OnDayClickListener with the cell view, whose tag holds that day's DayInfo.
     */
    class DayAdapter extends Adapter implements OnClickListener, OnLongClickListener {
        class DayViewHolder extends ViewHolder {
            @BindView(R.id.calendar_day_info_background)	ViewGroup	background;
            @BindView(R.id.calendar_day_info_day)			TextView	dayNum;
            @BindView(R.id.calendar_day_info_more_count)	TextView	moreCount;
            @BindView(R.id.calendar_day_info_schedule_list)	View		scheduleList;

            public DayViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this,itemView);
            }
        }

        @Override
        public int getItemCount() {
            return DAYS_IN_WEEK;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            DayViewHolder dayViewHolder = (DayViewHolder) holder;

            // Nothing is bound until the day list has entries and a week number is set.
            if (mAllDayInfoList.size() <= 0 || mWeekNum == -1) {
                return;
            }

            DayInfo dayInfo = getDayInWeek(position);
            dayViewHolder.dayNum.setText(dayInfo.getDayNum());

            // Colour priority is today first, then the Sunday column or a day marked as a holiday,
            // then the Saturday column, and otherwise normal text. Position runs from 0 to 6, so
            // the modulo leaves it unchanged.
            if (dayInfo.isToday()) {
                dayViewHolder.dayNum.setTextColor(Util.getColor(mContext, R.color.side_counter));
            } else if (position % DAYS_IN_WEEK == 0 || dayInfo.isHoliday()) {
                dayViewHolder.dayNum.setTextColor(Util.getColor(mContext, R.color.schedule_calendar_holiday));
            } else if (position % DAYS_IN_WEEK == 6) {
                dayViewHolder.dayNum.setTextColor(Util.getColor(mContext, R.color.schedule_calendar_sat));
            } else {
                dayViewHolder.dayNum.setTextColor(Util.getColor(mContext, R.color.normal_text));
            }

            // Resource 0 removes the circle from cells that are not today. Disabled days are shown
            // at 20% opacity.
            dayViewHolder.dayNum.setBackgroundResource(dayInfo.isToday() ? R.drawable.count_circle : 0);
            dayViewHolder.background.setAlpha(dayInfo.isEnabled() ? 1.0f : 0.2f);
            // The "+n" label starts hidden; dispatchDraw shows it again for days with overflow.
            dayViewHolder.moreCount.setVisibility(GONE);
            dayViewHolder.itemView.setOnClickListener(this);
            dayViewHolder.itemView.setOnLongClickListener(this);
            dayViewHolder.itemView.setTag(dayInfo);

            // Every cell is inflated from the same layout, so the last bound cell's schedule area
            // serves as the reference for all columns.
            mStandardScheduleListView = dayViewHolder.scheduleList;

            mMoreCountViewMap.put(dayInfo.getDayNum(), dayViewHolder.moreCount);
        }

        @Override
        public void onClick(View v) {
            if (mDayClickListener != null) {
                mDayClickListener.onDayClick(v);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_schedule_calendar_day, parent, false);

            return new DayViewHolder(view);
        }

        @Override
        public boolean onLongClick(View v) {
            if (mDayClickListener != null) {
                return mDayClickListener.onDayLongClick(v);
            }

            return false;
        }
    }

    /**
     * Both callbacks receive the tapped cell view, whose tag is the DayInfo of that day.
     */
    public interface OnDayClickListener {
        public boolean onDayLongClick(View v);
        public void onDayClick(View v);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Cells are drawn first, so the bars are painted on top of them. Each bar becomes a
        // rectangle path filled with the schedule colour and carrying the shortened subject. Bars
        // that would end below the reference schedule area are counted per day instead, and the
        // counts go into the "+n" labels at the end.
        super.dispatchDraw(canvas);

        // The overflow counts and the paths are rebuilt on every frame.
        mMoreCountMap.clear();
        mPathList.clear();

        TextPaint itemBlackTextPaint = new TextPaint();
        itemBlackTextPaint.setTextSize(Util.dpToPx(10));
        itemBlackTextPaint.setColor(Color.BLACK);
        itemBlackTextPaint.setStyle(Paint.Style.FILL);
        itemBlackTextPaint.setAntiAlias(true);
        itemBlackTextPaint.setLinearText(true);

        TextPaint itemWhiteTextPaint = new TextPaint();
        itemWhiteTextPaint.setTextSize(Util.dpToPx(10));
        itemWhiteTextPaint.setColor(Color.WHITE);
        itemWhiteTextPaint.setStyle(Paint.Style.FILL);
        itemWhiteTextPaint.setAntiAlias(true);
        itemWhiteTextPaint.setLinearText(true);

        TextPaint itemHolidayPaint = new TextPaint();
        itemHolidayPaint.setTextSize(Util.dpToPx(10));
        itemHolidayPaint.setColor(getResources().getColor(R.color.schedule_calendar_holiday));
        itemHolidayPaint.setStyle(Paint.Style.FILL);
        itemHolidayPaint.setAntiAlias(true);
        itemHolidayPaint.setLinearText(true);

        // Bars are placed in multiples of this width, which treats the schedule area's width as
        // the column width.
        int columnWidth = mStandardScheduleListView.getWidth();
        for (ScheduleLine scheduleLine : mScheduleLineList) {
            ScheduleInfo schedule = scheduleLine.schedule;
            CalendarInfo calendarInfo = schedule.getCalendarInfo();

            // A schedule without calendar info is skipped. Later bars and the "+n" labels are
            // still drawn.
            if (calendarInfo == null) {
                continue;
            }

            Paint itemScheduleBackgroundPaint = new Paint();

            // Holiday entries get a transparent fill with holiday-coloured text if they are a day
            // off and black text otherwise, faded when their start day is disabled. Other entries
            // use their calendar's colour, with black text for shared calendars and white text
            // otherwise. The text paints are shared by all bars in a frame, so alpha is set for
            // every bar rather than left over from the previous one.
            TextPaint itemSchedule;
            if (schedule.isHoliday()) {
                itemSchedule = schedule.isDayOff() ? itemHolidayPaint : itemBlackTextPaint;
                itemSchedule.setAlpha(getDayInWeek(scheduleLine.startColumn).isEnabled() ? 0xFF : 0x55);
                itemScheduleBackgroundPaint.setColor(Color.TRANSPARENT);
            } else {
                itemSchedule = calendarInfo.getType() == CalendarInfo.CalendarType.SHARED ? itemBlackTextPaint : itemWhiteTextPaint;
                itemSchedule.setAlpha(0xFF);
                itemScheduleBackgroundPaint.setColor(ScheduleColor.getColorCode(mContext, calendarInfo.getType(), calendarInfo.getColorIndex()));
            }

            // Bar height is the text size plus 4dp, and rows are a further 2dp apart.
            float scheduleHeight = itemSchedule.getTextSize() + Util.dpToPx(4);
            float scheduleTopMargin = Util.dpToPx(2);
            float scheduleBottomMargin = Util.dpToPx(0);
            float marginLeft = Util.dpToPx(0);
            float marginRight = Util.dpToPx(0);
            // margins are chosen by the ordinal of the chain style
            switch (schedule.getChainStyle().ordinal()) {
                case 0:
                    marginLeft = Util.dpToPx(1);
                    marginRight = Util.dpToPx(2);
                    break;
                case 1:
                    marginRight = Util.dpToPx(2);
                    break;
                case 2:
                    marginLeft = Util.dpToPx(1);
                    break;
            }

            // Ordinal 0 insets 1dp on the left and 2dp on the right, ordinal 1 only 2dp on the
            // right, ordinal 2 only 1dp on the left, and other styles sit flush. The right edge
            // subtracts both margins. Example with 100px columns, 1px per dp and ordinal 0 over
            // columns 1-2: left = 100 + 1 = 101, right = 300 - 2 - 1 = 297.
            float left = columnWidth * (scheduleLine.startColumn) + marginLeft;
            float right = columnWidth * (scheduleLine.endColumn + 1) - marginRight - marginLeft;
            // Rows stack down from the schedule area's y position. With 10dp text, row 2 starts 2
            // × (14 + 2) = 32dp below it.
            float top = mStandardScheduleListView.getY() + scheduleLine.row * scheduleHeight + scheduleLine.row * scheduleTopMargin;
            float bottom = scheduleHeight + top - scheduleBottomMargin;

            // A bar that would pass the bottom of the reference schedule area is not drawn;
            // instead, each day it spans gets one more in its overflow count.
            if (bottom > mStandardScheduleListView.getBottom()) {
                for (int i = scheduleLine.startColumn; i <= scheduleLine.endColumn; ++i) {
                    String day = getDayInWeek(i).getDayNum();
                    if (mMoreCountMap.containsKey(day)) {
                        mMoreCountMap.put(day, mMoreCountMap.get(day) + 1);
                    } else {
                        mMoreCountMap.put(day, 1);
                    }
                }
            } else {
                RectF rectF = new RectF(left, top, right, bottom);

                // The subject is cut with a trailing ellipsis to fit the bar width.
                CharSequence text = TextUtils.ellipsize(schedule.getSubject(), itemSchedule, rectF.width(), TextUtils.TruncateAt.END);

                Path path = new Path();
                path.addRect(rectF, Path.Direction.CW);

                mPathList.add(path);

                canvas.drawPath(path, itemScheduleBackgroundPaint);
                // The clockwise rectangle path starts at its top-left corner and runs along the
                // top edge, so the text follows that edge, 3dp in from the left and shifted down
                // by one text size into the bar.
                canvas.drawTextOnPath(text.toString(), path, Util.dpToPx(3), itemSchedule.getTextSize(), itemSchedule);
            }
        }

        // Each overflowing day shows its count; for example, three hidden bars give "+3".
        for (String day : mMoreCountMap.keySet()) {
            TextView moreCountText = mMoreCountViewMap.get(day);
            moreCountText.setText("+" + mMoreCountMap.get(day));
            moreCountText.setVisibility(VISIBLE);
        }
    }

    /**
     * Reads the month list at this week's offset plus the column, so the day list and week number
     * must already be set.
     */
    public DayInfo getDayInWeek(int position) {
        return mAllDayInfoList.get(getDaysIndexInMonth() + position);
    }

    public DayInfo getFirstDayInWeek() {
        return getDayInWeek(0);
    }

    public DayInfo getLastDayInWeek() {
        return getDayInWeek(DAYS_IN_WEEK - 1);
    }

    /**
     * The list is stored as given and read only by index, never copied here.
     */
    public void setAllDayInfoList(ArrayList<DayInfo> allDayInfoList) {
        mAllDayInfoList = allDayInfoList;
    }

    public void setOnDayClickListener(OnDayClickListener dayClickListener) {
        mDayClickListener = dayClickListener;
    }

    /**
     * Must be called after the day list and week number are set, because the filter reads this
     * week's first and last days. A schedule is kept unless it ends before the first day or starts
     * after the last day. Previous bars and label mappings are cleared before the new layout is
     * built.
     */
    public void setScheduleList(List<ScheduleInfo> scheduleInfoList) {
        LogUtil.Logi("DEVQ", mWeekNum + " : setScheduleList()");
        mScheduleList.clear();
        mScheduleLineList.clear();
        mMoreCountViewMap.clear();

        for (ScheduleInfo scheduleInfo : scheduleInfoList) {
            if (DateUtil.compareAtoB(scheduleInfo.getEndDate(), getFirstDayInWeek().getDate()) != -1 &&
                    DateUtil.compareAtoB(scheduleInfo.getStartDate(), getLastDayInWeek().getDate()) != 1) {
                // Chain styles are later set on the objects stored here, which are what clone()
                // returns.
                mScheduleList.add(scheduleInfo.clone());
            }
        }

        // Sorting first makes the first-fit row search handle holidays, then days off, then longer
        // bars before shorter ones, so the earlier ones take rows first.
        Collections.sort(mScheduleList, this);
        prepareDrawScheduleLine();
    }

    /**
     * Rebinding the cells shows the days of the new week; the schedule bars are not rebuilt here.
     */
    public void setWeekNum(int weekNum) {
        mWeekNum = weekNum;
        mDayAdapter.notifyDataSetChanged();
    }

    @Override
    public int compare(ScheduleInfo lhs, ScheduleInfo rhs) {
        Date lhsStartDate = lhs.getStartDate();
        Date rhsStartDate = rhs.getStartDate();
        Date lhsEndDate = lhs.getEndDate();
        Date rhsEndDate = rhs.getEndDate();

        if (lhsEndDate.after(getLastDayInWeek().getDate())) {
            lhsEndDate = getLastDayInWeek().getDate();
        }

        if (rhsEndDate.after(getLastDayInWeek().getDate())) {
            rhsEndDate = getLastDayInWeek().getDate();
        }

        int result = 0;
        if (lhs.isHoliday() && rhs.isHoliday()) {
        } else if (lhs.isHoliday()) {
            result = -1;
        } else if (rhs.isHoliday()) {
            result = 1;
        }

        if (result == 0) {
            if (lhs.isDayOff() && rhs.isDayOff()) {
            } else if (lhs.isDayOff()) {
                result = -1;
            } else if (rhs.isDayOff()) {
                result = 1;
            }
        }

        if (result == 0) {
            // Spans are measured with DateUtil.getDaysCount on the clipped ends. For example, a
            // schedule clipped to 5 days sorts before one of 2 days and gives -1.
            int lhsDays = DateUtil.getDaysCount(lhsEndDate, lhsStartDate);
            int rhsDays = DateUtil.getDaysCount(rhsEndDate, rhsStartDate);
            if (lhsDays > rhsDays) {
                result = -1;
            } else if (lhsDays < rhsDays) {
                result = 1;
            }
        }

        if (result == 0) {
            result = rhsEndDate.compareTo(lhsEndDate);
        }

        if (result == 0) {
            result = lhsStartDate.compareTo(rhsStartDate);
        }

        return result;
    }
}
