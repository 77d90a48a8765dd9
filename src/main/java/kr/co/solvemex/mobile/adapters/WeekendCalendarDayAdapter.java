/*
 * Drives an endlessly scrolling list of calendar days, where each row shows a date title and a
 * horizontal grid of vacation tasks. The host grows the list at either end with addLeft and
 * addRight; a progress row added by loadingAtFirst or loadingAtLast is removed by the matching add
 * call before the new days go in. Mutators such as selectDay, setRequestUI, setCancelUI and
 * removeTasksByTaskType find a day by date, edit the stored day's tasks in place and redraw only
 * that row. Each day row builds its own task adapter on bind and forwards taps to the shared
 * EventListener.
 */
package kr.co.solvemex.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.CalendarBaseItem;
import kr.co.solvemex.mobile.models.CalendarDay;
import kr.co.solvemex.mobile.models.CalendarTask;
import kr.co.solvemex.mobile.models.ProgressBarItem;
import kr.co.solvemex.mobile.networks.response.VacationRequestCalendarDto;
import kr.co.solvemex.mobile.util.BaseViewHolder;
import kr.co.solvemex.mobile.util.DateUtil;
import kr.co.solvemex.mobile.util.Util;

/**
 * 기간별 연차 신청현황 달력이다.
 * 무한 스크롤이다.
 */
public class WeekendCalendarDayAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    
    /**
     * DAY and TODAY both use the day holder with different layouts; LOADING is the progress row.
     */
    private static final int TYPE_DAY = 0;
    private static final int TYPE_LOADING = 1;
    private static final int TYPE_TODAY = 2;
    /**
     * Mixed list of CalendarDay rows and ProgressBarItem placeholders in display order; indexes
     * here are adapter positions.
     */
    private List<CalendarBaseItem> innerList = new ArrayList<>();
    /**
     * True only while onBindViewHolder runs holder.bind; the loading methods check it and add
     * nothing during that window.
     */
    private boolean onBind; // 바인드 중 데이터 추가를 막기 위해 먹는 변수...
    private EventListener mListener;

    /**
     * Linear search by calendar date, not object identity. With no match it returns
     * innerList.size(), one past the end, so every caller that then calls get with this index
     * requires the day to be in the list.
     */
    private int indexOf(CalendarDay item) {
        int i = 0;
        for (CalendarBaseItem iter : innerList) {
            if (iter instanceof CalendarDay) {
                CalendarDay day = (CalendarDay) iter;
                if (DateUtil.areEqualsDates(item.getDate(), day.getDate())) {
                    return i;
                }
            }
            i++;
        }
        return i;
    }

    /**
     * Inserting from the last element backwards at one fixed index keeps the original order: for
     * [a, b, c] at 0 it inserts c, then b before c, then a before b, giving a, b, c.
     */
    private void insert(int startIndx, @NonNull List<CalendarDay> data) {
        for (int i = data.size() - 1; i >= 0; --i) {
            innerList.add(startIndx, data.get(i));
        }
    }

    /**
     * Removes only a progress row, so a real day at that position is never dropped.
     */
    private void removeProgressBar(int index) {
        if (innerList.get(index) instanceof ProgressBarItem) {
            innerList.remove(index);
        }
    }

    /**
     * Prepends a page of earlier days; a null or empty page returns early and leaves any leading
     * progress row in place.
     */
    public void addLeft(@NonNull List<CalendarDay> days) {
        if (innerList == null) {
            innerList = new ArrayList<>();
        }

        if (days == null) return;
        if (days.size() < 1) return;

        // 처음이면..
        if (innerList.size() == 0) {
            innerList.addAll(days);
            notifyDataSetChanged();
        } else {
            int oldSize = innerList.size();
            // oldSize minus the new size is 1 when a leading progress row was removed and 0
            // otherwise, so the removal notice matches the change.
            removeProgressBar(0);
            notifyItemRangeRemoved(0, oldSize - innerList.size());

            // The new days then occupy positions 0 to days.size() - 1 and every existing row
            // shifts down by days.size().
            insert(0, days); // 역순으로 insert..

            // range 주기...
            notifyItemRangeInserted(0, days.size());
        }
    }

    /**
     * Appends a page of later days; a null or empty page returns early and leaves any trailing
     * progress row in place.
     */
    public void addRight(@NonNull List<CalendarDay> days) {
        if (innerList == null) {
            innerList = new ArrayList<>();
        }

        if (days == null) return;
        if (days.size() < 1) return;

        if (innerList.size() == 0) {
            innerList.addAll(days);
            notifyDataSetChanged();
        } else {
            int lastIndex = innerList.size() - 1;
            removeProgressBar(lastIndex);
            // The count is lastIndex + 1 minus the current size: 1 if the trailing progress row
            // was removed, 0 if the last row was a day. Example: size 10 with a progress row at 9
            // gives a removal of 1 item at 9.
            notifyItemRangeRemoved(lastIndex, lastIndex + 1 - innerList.size());

            // Continuing the example, appending 7 days grows the list from 9 to 16, so the
            // insertion notice starts at 16 - 7 = 9 and covers 7 items.
            innerList.addAll(days);

            // range 주기...
            notifyItemRangeInserted(innerList.size() - days.size(), days.size());
        }
    }

    public void clear() {
        innerList.clear();
        notifyDataSetChanged();
    }

    /**
     * Null on an empty list; the first item may be a progress row rather than a day.
     */
    public CalendarBaseItem getFirstItem() {
        if (innerList.size() == 0) return null;
        return innerList.get(0);
    }

    @Override
    public int getItemCount() {
        return innerList.size();
    }

    @Override
    public int getItemViewType(int position) {
        CalendarBaseItem item = innerList.get(position);
        if (item instanceof CalendarDay) {

            CalendarDay day = (CalendarDay) item;
            // The current date gets the separate today layout; any non-day item falls through to
            // the loading type.
            if (DateUtil.isToday(day.getDate())) {
                return TYPE_TODAY;
            }
            return TYPE_DAY;
        }
        return TYPE_LOADING;
    }

    /**
     * Each call made outside a bind adds one progress row at position 0, which addLeft later
     * removes.
     */
    public void loadingAtFirst() {
        if (!onBind) {
            innerList.add(0, new ProgressBarItem());
            notifyItemInserted(0);
        }
    }

    public void loadingAtLast() {
        if (!onBind) {
            innerList.add(new ProgressBarItem());
            notifyItemInserted(innerList.size() - 1);
        }
    }

    /**
     * Uses List.indexOf, so matching relies on the item's equals rather than date comparison; an
     * absent day is ignored.
     */
    public void refresh(@NonNull CalendarDay day) {
        int indexofprogress = innerList.indexOf(day);
        if(indexofprogress > -1) {
            notifyItemChanged(indexofprogress);
        }
    }

    /**
     * Edits the stored day found by date, not the passed instance, then redraws only that row.
     */
    public void removeTasksByTaskType(CalendarDay day, CalendarTask.TaskType taskType) {
        int index = indexOf(day);
        CalendarDay itemDay = (CalendarDay) innerList.get(index);
        itemDay.removeTaskByTaskType(taskType);
        notifyItemChanged(index);
    }

    public void selectDay(CalendarDay day, CalendarTask task) {
        int index = indexOf(day);
        CalendarDay item = (CalendarDay) innerList.get(index);
        if(item != null ) {
            item.addTask(task);
        }
        notifyItemChanged(index);
    }

    public void setCancelUI(CalendarDay day, CalendarTask task) {
        int index = indexOf(day);
        // Tasks match by guid ignoring case, and every match is marked CANCEL, not only the first.
        List<CalendarTask> tasks = ((CalendarDay) innerList.get(index)).getTasks();
        for(CalendarTask iter : tasks) {
            if(task.getGuid().equalsIgnoreCase(iter.getGuid())) {
                iter.setTaskType(CalendarTask.TaskType.CANCEL);
            }
        }

        notifyItemChanged(index);
    }

    public void setOnEventListener(EventListener listener) {
        this.mListener = listener;
    }

    /**
     * A day with no tasks gets a new SELECT task holding an empty full-day detail; a day that
     * already has tasks keeps them all but switches each to ALREADY.
     */
    public void setRequestUI(CalendarDay day) {
        int index = indexOf(day);
        CalendarDay item = (CalendarDay) innerList.get(index);
        if(item != null ) {
            List<CalendarTask> tasks = item.getTasks();
            if(tasks.size() == 0) {
                VacationRequestCalendarDto.CalendarData.Detail data = VacationRequestCalendarDto.CalendarData.Detail.newEmpty(VacationRequestCalendarDto.TimeType.Day);
                tasks.add(new CalendarTask(CalendarTask.TaskType.SELECT, data));
            } else {
                for(CalendarTask itertask : tasks) {
                    itertask.setTaskType(CalendarTask.TaskType.ALREADY);
                }
            }
        }
        notifyItemChanged(index);
    }

    public void setTaskType(CalendarDay day, VacationRequestCalendarDto.TimeType type) {
        int index = indexOf(day);
        CalendarDay item = (CalendarDay)innerList.get(index);
        item.setTimeType(CalendarTask.TaskType.SELECT, type);
        notifyItemChanged(index);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        CalendarBaseItem item = innerList.get(position);

        // Bind 중에는 데이터를 추가하지 않는다.
        onBind = true;
        holder.bind(item);
        onBind = false;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;

        Context context = parent.getContext();
        View v;
        // TYPE_DAY and TYPE_TODAY share a holder class and differ only in layout; an unknown type
        // throws.
        switch (viewType) {
            case TYPE_DAY:
                v = LayoutInflater.from(context).inflate(R.layout.view_weekend_calendar_day_item, parent, false);
                viewHolder = new WeekendCalendarDay(context, mListener, v);
                break;
            case TYPE_LOADING:
                v = LayoutInflater.from(context).inflate(R.layout.view_progressbar, parent, false);
                viewHolder = new ProgressViewHolder(v);
                break;
            case TYPE_TODAY:
                v = LayoutInflater.from(context).inflate(R.layout.view_weekend_calendar_today_item, parent, false);
                viewHolder = new WeekendCalendarDay(context, mListener, v);
                break;
            default:
                throw new IllegalArgumentException("Invalid view type");
        }

        return viewHolder;
    }

    /**
     * 요일별 레이아웃이다.
     */
    public static class WeekendCalendarDay extends BaseViewHolder<CalendarDay> {

        private Context mContext;
        private WeekendCalendarTaskAdapter taskAdapter;

        /**
         * Touch-down coordinates kept between touch events so the up event can measure how far the
         * finger moved.
         */
        private float scrollX = 0;
        private float scrollY = 0;

        @BindView(R.id.vacation_dayitem_layout)
        ConstraintLayout baseLayout;

        @BindView(R.id.title)
        AppCompatTextView titleTextView;

        @BindView(R.id.tasks)
        RecyclerView tasksRecyclerView;

        private EventListener mListener;

        private WeekendCalendarDay(Context context, EventListener listener, View itemView) {
            super(itemView);

            mContext = context;
            mListener = listener;
        }

        /**
         * Span count for the task grid: 1 with no tasks, otherwise the task count, but 2 once any
         * task is Half or Summary. Example: three Day tasks give 3; three tasks including one Half
         * give 2. Every task's data must be a Detail or the cast fails.
         */
        private int calculateGridSize(@NonNull CalendarDay day) {
            int gridsize = 1;
            if(day.getTasks().size() >= 1) {
                gridsize = day.getTasks().size();
                for (CalendarTask iter : day.getTasks()) {
                    VacationRequestCalendarDto.CalendarData.Detail data = (VacationRequestCalendarDto.CalendarData.Detail) iter.getData();
                    if (data.getTimeType() == VacationRequestCalendarDto.TimeType.Half
                            || data.getTimeType() == VacationRequestCalendarDto.TimeType.Summary) {
                        gridsize = 2;
                        break;
                    }
                }
            }
            return gridsize;
        }

        @Override
        public void bind(CalendarDay data) {
            if(data == null) {
                return;
            }

            setTitleColor(data);
            setTitle(data);
            initRecyclerView(data);
        }

        private void initRecyclerView(CalendarDay day) {
            int gridSize = calculateGridSize(day);
            // In horizontal orientation gridSize is the number of rows, and tasks fill columns
            // from left to right.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, gridSize, LinearLayoutManager.HORIZONTAL, false);
        
            tasksRecyclerView.setLayoutManager(layoutManager);
            // A fresh task adapter on every bind, so a recycled holder never shows the previous
            // day's tasks.
            taskAdapter = new WeekendCalendarTaskAdapter();
            if(!day.isEmpty()) {
                taskAdapter.add(day.getTasks());
                tasksRecyclerView.setVisibility(View.VISIBLE);
            } else {
                tasksRecyclerView.setVisibility(View.GONE);
            }
            // These callbacks close over this bind's day. A tap on a task's text reports that
            // task; a tap on a task's cell is reported as a tap on the whole day.
            taskAdapter.setOnEventListener(new WeekendCalendarTaskAdapter.EventListener() {
                @Override
                public void onItemClick(CalendarTask task) {
                    mListener.onItemClick(day, task);
                }

                @Override
                public void onLayoutClick(CalendarTask task) {
                    mListener.onLayoutClick(day);
                }
            });
            baseLayout.setOnClickListener(v -> {
                mListener.onLayoutClick(day);
            });

            // 이동 거리가 작은 터치는 레이아웃 클릭으로 처리한다.
            tasksRecyclerView.setOnTouchListener((v,  event) -> {
                // Example: down at (100, 50) and up at (106, 58) moves 6 and 8, both within 10
                // pixels, so it counts as a day tap; an up at (120, 50) moves 20 and does not.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    scrollX = event.getX();
                    scrollY = event.getY();
                }
                if(event.getAction() == MotionEvent.ACTION_UP && v.getId() != 0) {
                    float distanceX = Math.abs(scrollX - event.getX());
                    float distanceY = Math.abs(scrollY - event.getY());
                    if(distanceX <= 10 && distanceY <= 10) {
                        mListener.onLayoutClick(day);
                    }
                }
                // Returning false passes the event on to the task grid, so scrolling and task
                // clicks still work.
                return false;
            });

            tasksRecyclerView.setAdapter(taskAdapter);
        }

        private void setTitle(@NonNull CalendarDay data) {
            String result = Util.getDateString(mContext, data.getDate(), mContext.getString(R.string.calendar_title_date_format));
            titleTextView.setText(Util.optString(result, ""));
        }

        /**
         * DayOff titles are blue, Holiday red, and any other day type black.
         */
        private void setTitleColor(@NonNull CalendarDay data) {
            if(data.getDayType() == CalendarDay.CalendarDayType.DayOff) {
                titleTextView.setTextColor(mContext.getResources().getColor(R.color.vacation_dayoff_blue));
            } else if(data.getDayType() == CalendarDay.CalendarDayType.Holiday) {
                titleTextView.setTextColor(mContext.getResources().getColor(R.color.vacation_dayoff_red));
            } else {
                titleTextView.setTextColor(mContext.getResources().getColor(R.color.vacation_dayoff_black));
            }
        }
    }

    public static class ProgressViewHolder extends BaseViewHolder<ProgressBarItem> {

        public ProgressViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(ProgressBarItem data) {}
    }

    /**
     * onItemClick fires for a tap on a task's text; onLayoutClick for a tap on the day, on a task
     * cell, or a short touch on the task grid.
     */
    public interface EventListener {
        void onItemClick(CalendarDay day, CalendarTask task);
        void onLayoutClick(CalendarDay day);
    }

}
