/*
 * Shows one day's vacation tasks as cells in the day row's horizontal grid. add replaces the whole
 * task list, each task's time type picks a view type, and each holder styles its cell by task type
 * and reports taps through the listener. Holders keep the listener the adapter had when they were
 * created, so setOnEventListener must be called before the adapter is attached.
 */
package kr.co.solvemex.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.CalendarTask;
import kr.co.solvemex.mobile.networks.response.VacationRequestCalendarDto;
import kr.co.solvemex.mobile.util.BaseViewHolder;
import kr.co.solvemex.mobile.util.Util;

public class WeekendCalendarTaskAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_TASK_FULL = 0;
    private static final int TYPE_TASK_HALF = 1;
    /**
     * The current day's tasks, replaced as a whole by add.
     */
    private List<CalendarTask> data = new ArrayList<>();
    private EventListener mListener;

    /**
     * Clears before copying, so passing the same list twice does not duplicate tasks; the whole
     * grid is redrawn.
     */
    public void add(List<CalendarTask> tasks) {
        if(data == null) {
            data = new ArrayList<>();
        }
        data.clear();
        data.addAll(tasks);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public int getItemViewType(int position) {
        CalendarTask task = data.get(position);
        // Each task's data must be a Detail; the Day time type gives the full type, and any other
        // time type gives the half type.
        VacationRequestCalendarDto.CalendarData.Detail timeType = (VacationRequestCalendarDto.CalendarData.Detail) task.getData();
        if(timeType.getTimeType() == VacationRequestCalendarDto.TimeType.Day) {
            return TYPE_TASK_FULL;
        }
        return TYPE_TASK_HALF;
    }

    public void setOnEventListener(EventListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(data.get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int itemType) {
        BaseViewHolder viewHolder;
        Context context = parent.getContext();
        View v;
        switch (itemType) {
            case TYPE_TASK_FULL:
                v = LayoutInflater.from(context).inflate(R.layout.view_weekend_calendar_task_half_item, parent, false);
                // The holder receives the listener set at this moment; a later setOnEventListener
                // does not reach it.
                viewHolder = new WeekendCalendarTaskVeiwholder(context, mListener, v);
                break;
            case TYPE_TASK_HALF:
                v = LayoutInflater.from(context).inflate(R.layout.view_weekend_calendar_task_half_item, parent, false);
                viewHolder = new WeekendCalendarTaskVeiwholder(context, mListener, v);
                break;
            default:
                throw new IllegalArgumentException("Invalid view type");
        }
        
        return viewHolder;
    }

    public static class WeekendCalendarTaskVeiwholder extends BaseViewHolder<CalendarTask> {
        private Context mContext;
        private EventListener mListener;

        @BindView(R.id.task)
        AppCompatTextView taskTitleView;

        @BindView(R.id.task_layout)
        ConstraintLayout layout;

        /**
         * A tap on the title reports an item click, and a tap elsewhere in the cell reports a
         * layout click. Both listeners are replaced on each bind, so a recycled holder reports its
         * current task.
         */
        private void bindListener(CalendarTask item) {
            taskTitleView.setOnClickListener(v -> {
                onItemClick(item);
            });
            layout.setOnClickListener(v -> {
                onLayoutClick(item);
            });
        }

        private void bindUI(@NonNull CalendarTask item) {

            // SELECT draws a blank blue cell, ALREADY a grey cell with the task description, and
            // CANCEL the cancel drawable with dark grey text. A type outside these three keeps
            // whatever styling the recycled view last had.
            CalendarTask.TaskType type = item.getType();

            switch (type) {
                case SELECT:
                    // Clearing the drawable first stops a previously cancelled cell's background
                    // from showing under the new color.
                    taskTitleView.setBackgroundDrawable(null);
                    Util.setBackgroundAnimation(taskTitleView, mContext.getResources().getColor(R.color.vacation_blue));
                    taskTitleView.setTextColor(mContext.getResources().getColor(R.color.default_background));
                    taskTitleView.setText("");
                    break;
                case ALREADY:
                    taskTitleView.setBackgroundDrawable(null);
                    Util.setBackgroundAnimation(taskTitleView, mContext.getResources().getColor(R.color.vacation_already_grey));
                    taskTitleView.setTextColor(mContext.getResources().getColor(R.color.vacation_already_text_grey));
                    taskTitleView.setText(Util.optString(item.getTaskDesc(), ""));
                    break;
                case CANCEL:
                    taskTitleView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.vacation_cancel_background));
                    taskTitleView.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
                    taskTitleView.setText(Util.optString(item.getTaskDesc(), ""));
                    break;
            }
        }

        private WeekendCalendarTaskVeiwholder(Context context, EventListener listener, View v) {
            super(v);
            mContext = context;
            mListener = listener;
        }

        @Override
        public void bind(CalendarTask data) {
            if(data == null) {
                return;
            }

            bindUI(data);
            bindListener(data);
        }

        /**
         * Both click helpers ignore the tap when no listener was given.
         */
        private void onItemClick(CalendarTask task) {
            if(mListener != null) {
                mListener.onItemClick(task);
            }
        }

        private void onLayoutClick(CalendarTask task) {
            if(mListener != null) {
                mListener.onLayoutClick(task);
            }
        }
    }

    public interface EventListener {
        void onItemClick(CalendarTask task);
        void onLayoutClick(CalendarTask day);
    }
}
