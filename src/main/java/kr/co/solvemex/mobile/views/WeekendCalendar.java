/*
 * Shows calendar days in a horizontal RecyclerView and asks a listener for more days when the user
 * scrolls toward either end. The scroll callback sets isLoading, puts a loading item at that end
 * and records the side in lastRequestedDirection. addCalendarDayList uses that side to prepend or
 * append, then clears both, so each needLoadMore must be answered with addCalendarDayList before
 * another load can start. Clicks from the adapter go to the DayClickListener, and the other public
 * methods pass day updates straight to the adapter.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.adapters.WeekendCalendarDayAdapter;
import kr.co.solvemex.mobile.models.CalendarBaseItem;
import kr.co.solvemex.mobile.models.CalendarDay;
import kr.co.solvemex.mobile.models.CalendarRequestItem;
import kr.co.solvemex.mobile.models.CalendarTask;
import kr.co.solvemex.mobile.models.Direction;
import kr.co.solvemex.mobile.models.ProgressBarItem;
import kr.co.solvemex.mobile.networks.response.VacationRequestCalendarDto;

public class WeekendCalendar extends ConstraintLayout {

    /**
     * Set when a load is requested and cleared only by addCalendarDayList; while it is set, no new
     * request is made on either side.
     */
    private boolean isLoading;

    private DayClickListener mDayClickListener;
    private RecyclerView mRecyclerView;

    private WeekendCalendarDayAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Side of the pending load, read by addCalendarDayList. It is None after a load completes, and
     * any value other than Left leads to appending on the right.
     */
    private Direction lastRequestedDirection = Direction.None;

    private ScrollLoadMoreListener mListener;

    public interface DayClickListener {
        void onItemClick(CalendarDay day, CalendarTask task);
        void onLayoutClick(CalendarDay day);
    }

    public interface ScrollLoadMoreListener {
        void needLoadMore(Direction direction);
    }

    public void setOnScrollLoadMoreListener(ScrollLoadMoreListener _listener) {
        mListener = _listener;
    }

    public WeekendCalendar(Context context) {
        super(context);
        initView(context);
    }

    public WeekendCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeekendCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_weekend_calendar, this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.calendar_recycler);
        linearLayoutManager = new LinearLayoutManager(this.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a leftward scroll of more than 50 pixels in one callback checks the front.
                // Any other dx, including small leftward moves, checks the end.
                if (dx < -50) {
                    if(!isLoading) {
                        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                        CalendarBaseItem baseItem = mAdapter.getFirstItem();
                        // needMore starts true only for an empty adapter and is forced false when
                        // a progress item already leads. The position-0 check runs last, so a
                        // visible first row requests a load whatever the earlier checks decided.
                        boolean needMore = baseItem == null;
                        if(baseItem instanceof ProgressBarItem) {
                            needMore = false;
                        }
                        if(firstVisibleItem == 0) {
                            needMore = true;
                        }

                        if(needMore) {
                            isLoading = true;
                            mAdapter.loadingAtFirst();
                            fireNeedMoreEvent(Direction.Left);
                            lastRequestedDirection = Direction.Left;
                        }
                    }
                } else {
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                    // Fires when the last item is on screen: with 5 children, first visible
                    // position 10 and 15 items, 5 + 10 >= 15 requests more days on the right.
                    if (!isLoading && visibleItemCount + firstVisibleItem >= totalItemCount) {
                        isLoading = true;
                        mAdapter.loadingAtLast();
                        fireNeedMoreEvent(Direction.Right);
                        lastRequestedDirection = Direction.Right;
                    }
                }
            }
        });

        mAdapter = new WeekendCalendarDayAdapter();
        mAdapter.setOnEventListener(new WeekendCalendarDayAdapter.EventListener() {
            @Override
            public void onItemClick(CalendarDay day, CalendarTask task) {
                // setDayClickListener must be called before the user taps a day.
                mDayClickListener.onItemClick(day, task);
            }

            @Override
            public void onLayoutClick(CalendarDay day) {
                mDayClickListener.onLayoutClick(day);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    public void clear(){
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public WeekendCalendar setDayClickListener(DayClickListener dayClickListener) {
        mDayClickListener = dayClickListener;
        return this;
    }

    public void addTask(CalendarDay calendarDay, CalendarTask task) {
        mAdapter.selectDay(calendarDay, task);
    }

    /**
     * Left prepends and anything else appends; resetting the side and isLoading afterwards lets
     * the next scroll request again.
     */
    public void addCalendarDayList(List<CalendarDay> calendarDayList) {
        if(lastRequestedDirection == Direction.Left) {
            mAdapter.addLeft(calendarDayList);
        } else {
            mAdapter.addRight(calendarDayList);
        }
        lastRequestedDirection = Direction.None;
        isLoading = false;
    }

    public void notifyDataChanged(CalendarRequestItem _corItem) {
        mAdapter.refresh(_corItem.getCalendarDay());
    }

    public void setTaskType(CalendarDay _calendarDay, VacationRequestCalendarDto.TimeType timeType){
        mAdapter.setTaskType(_calendarDay, timeType);
    }

    public void setUItoRequest(CalendarDay _calendarDay) {
        mAdapter.setRequestUI(_calendarDay);
    }

    public void setCancelUI(CalendarDay _calendarDay, CalendarTask corTask) {
        mAdapter.setCancelUI(_calendarDay, corTask);
    }

    public void removeTasksByTaskType(CalendarDay calendarDay, CalendarTask.TaskType taskType) {
        mAdapter.removeTasksByTaskType(calendarDay, taskType);
    }

    /**
     * If no listener is set, nothing is sent, yet isLoading stays true until addCalendarDayList is
     * called.
     */
    private void fireNeedMoreEvent(Direction _direction) {
        if(mListener != null) {
            mListener.needLoadMore(_direction);
        }
    }
}
