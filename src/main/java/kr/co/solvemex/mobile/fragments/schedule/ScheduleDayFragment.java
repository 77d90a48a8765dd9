/*
 * Shows every schedule of one day as a list and opens screens to view a schedule or add one.
 * onCreateView binds the views and shows the loading screen. onActivityCreated reads the day and
 * the selected calendar id from the arguments, hides the loading screen and writes the header
 * date, then runs init to fill the list and initListener to hook up the add button. Tapping a row
 * starts the show screen with request 8003, the add button starts the write screen with 8002, and
 * a successful result from either sets RESULT_OK and finishes.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.schedule.ScheduleShowActivity;
import kr.co.solvemex.mobile.activities.schedule.ScheduleWriteActivity;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.CalendarInfo;
import kr.co.solvemex.mobile.models.DayInfo;
import kr.co.solvemex.mobile.models.ScheduleColor;
import kr.co.solvemex.mobile.models.ScheduleInfo;
import kr.co.solvemex.mobile.util.Util;

public class ScheduleDayFragment extends BaseFragment
    implements View.OnClickListener {
  /**
   * Exposes its schedule list directly; init fills scheduleItems and then notifies, so whoever
   * changes the list must also notify the adapter.
   */
  class DayScheduleListAdapter extends RecyclerView.Adapter
    implements View.OnClickListener {

    class DayScheduleListHolder extends RecyclerView.ViewHolder {
      @BindView(R.id.view_schedule_icon)
      ImageView colorIcon;
      @BindView(R.id.view_schedule_title)
      TextView scheduleTitle;
      @BindView(R.id.view_schedule_term)
      TextView scheduleTerm;

      public DayScheduleListHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
      }
    }

    List<ScheduleInfo> scheduleItems;

    public DayScheduleListAdapter() {
      super();
      this.scheduleItems = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
      return scheduleItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      DayScheduleListHolder item_holder = (DayScheduleListHolder) holder;

      if(scheduleItems.size() > 0) {
        ScheduleInfo target_sch_info = scheduleItems.get(position);
        CalendarInfo target_cal_info = target_sch_info.getCalendarInfo();
        // A schedule with no calendar gets a blank row. Because holders are reused, the colour,
        // texts, listener and tag are all reset so that nothing from an earlier schedule stays
        // shown or clickable.
        if(target_cal_info != null) {
          item_holder.colorIcon.setBackgroundColor(ScheduleColor.getColorCode(getBaseActivity(), target_cal_info.getType(), target_cal_info.getColorIndex()));
          item_holder.scheduleTitle.setText(String.valueOf(target_sch_info.getSubject()));
          String term = "";
          if (target_sch_info.isAllDay()) {
            term = "\uc885\uc77c";
          } else {
            // "aa" is the am/pm marker and hh the 12-hour hour, in the default locale. In English,
            // 14:30 to 16:00 prints as "PM 02:30 ~ PM 04:00".
            SimpleDateFormat dateformat = new SimpleDateFormat("aa hh:mm");
            term += dateformat.format(target_sch_info.getStartDate());
            term += " ~ ";
            term += dateformat.format(target_sch_info.getEndDate());
          }
          item_holder.scheduleTerm.setText(term);
          item_holder.itemView.setOnClickListener(this);
          // The tag lets onClick recover this schedule; rows without a calendar get no listener,
          // so onClick never receives a null tag.
          item_holder.itemView.setTag(target_sch_info);
        } else {
          item_holder.colorIcon.setBackgroundColor(Color.TRANSPARENT);
          item_holder.scheduleTitle.setText("");
          item_holder.scheduleTerm.setText("");
          item_holder.itemView.setOnClickListener(null);
          item_holder.itemView.setTag(null);
        }
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_daily_schedule, parent, false);
      return new DayScheduleListHolder(v);
    }

    @Override
    public void onClick(View target) {
      ScheduleInfo target_sch = (ScheduleInfo) target.getTag();

      Intent intent = new Intent(getBaseActivity(), ScheduleShowActivity.class);
      intent.putExtra("args_schedule_info", target_sch);
      intent.putExtra("args_day_info", mDayInfo);
      // Uses the fragment's own startActivityForResult, so the result comes back to this
      // fragment's onActivityResult under 8003.
      startActivityForResult(intent, 8003);
    }
  }

  @BindView(R.id.day_schedule_list_header_text)
  TextView mDayHeaderText;
  @BindView(R.id.day_schedule_list_header_add_button)
  ImageButton mAddButton;
  @BindView(R.id.day_schedule_list)
  RecyclerView mListView;

  private DayInfo mDayInfo;
  private DayScheduleListAdapter mAdapter;

  /**
   * Identifier of the calendar chosen by the caller, read as a long and forwarded unchanged to the
   * write screen.
   */
  private long mSelectedCalendarInfo;

  private void initListener() {
    mAddButton.setOnClickListener(this);
  }

  @Override
  public void init() {
    super.init();

    // Builds a new adapter and layout manager on each call, replacing any earlier ones on the
    // list.
    mAdapter = new DayScheduleListAdapter();
    LinearLayoutManager llm = new LinearLayoutManager(getBaseActivity());
    llm.setOrientation(LinearLayoutManager.VERTICAL);
    mListView.setLayoutManager(llm);
    mListView.setAdapter(mAdapter);

    mAdapter.scheduleItems.clear();
    // Requires mDayInfo, which onActivityCreated reads from the arguments before calling init.
    mAdapter.scheduleItems.addAll(mDayInfo.getAllSchedule());
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    try {
      Bundle args = getArguments();
      mDayInfo = (DayInfo) args.getParcelable("args_day_schedule_list_day_info");
      mSelectedCalendarInfo = args.getLong("args_selected_calendar_info");

      hideLoadingScreen();
    } catch (NullPointerException e) {
      e.printStackTrace();
    }

    // Header shows the day as year-month-day followed by the short weekday name in parentheses.
    mDayHeaderText.setText(Util.getDateString(getBaseActivity(), mDayInfo.getDate(), "yyyy-MM-dd (EEE)"));

    init();
    initListener();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any other result code, such as a cancel, leaves this screen open.
    if(resultCode == Activity.RESULT_OK) {
      // 8003: schedule shown, 8002: schedule written
      switch (requestCode) {
        case 8003:
        case 8002:
          setResult(Activity.RESULT_OK);
          finish();
        break;
      }
    }
  }

  @Override
  public void onClick(View target) {
    if (target.getId() == mAddButton.getId()) {
        Calendar date = Calendar.getInstance();
        date.setTime(mDayInfo.getDate());

        // Keeps the current time of day but moves it onto the shown day: at 09:15 now, the new
        // schedule starts at 09:15 on the day this list displays. Calendar.DATE and DAY_OF_MONTH
        // are the same field.
        Calendar current = Calendar.getInstance();
        current.setTime(new Date());
        current.set(Calendar.YEAR, date.get(Calendar.YEAR));
        current.set(Calendar.MONTH, date.get(Calendar.MONTH));
        current.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DATE));

        DayInfo f_day = new DayInfo().setDate(current.getTime());
        Intent i = new Intent(getBaseActivity(), ScheduleWriteActivity.class);
        i.putExtra("args_day_info", f_day);
        i.putExtra("args_selected_calendar_info", mSelectedCalendarInfo);
        startActivityForResult(i, 8002);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = super.getViewWithLoading(inflater, R.layout.fragment_day_schedule_list, container);
    ButterKnife.bind(this, v);
    showLoadingScreen();
    return v;
  }
}
