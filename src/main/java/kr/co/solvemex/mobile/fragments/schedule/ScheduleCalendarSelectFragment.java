/*
 * Shows the user's writable calendars in two lists, own and shared, and returns the one tapped as
 * the activity result. onCreateView binds the views, reads the calendar list from the arguments
 * and attaches one adapter per type. onActivityCreated then sets the title, calls
 * setListenersToActivity and runs init, which deals each calendar into the adapter of its type. A
 * row click puts the chosen calendar into the result intent under the activity's calendar key and
 * closes the screen.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collection;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.schedule.ScheduleSelectActivity;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.CalendarInfo;
import kr.co.solvemex.mobile.models.ScheduleColor;

public class ScheduleCalendarSelectFragment extends BaseFragment {
  /**
   * Lists the calendars of one type and is the click listener for all of its rows, reading the
   * chosen calendar back from the row's tag.
   */
  public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.ViewHolder> implements View.OnClickListener {
    public class ViewHolder extends RecyclerView.ViewHolder {
      @BindView(R.id.view_select_calendar_title)
      TextView calendarTitle;
      @BindView(R.id.view_select_calendar_icon)
      ImageView calendarIcon;

      public ViewHolder(View source) {
        super(source);
        ButterKnife.bind(this, source);
      }
    }

    private ArrayList<CalendarInfo> calendarList = new ArrayList<>();
    /**
     * Decides which section title, own or shared, this adapter shows or hides; any other type
     * touches neither title.
     */
    private CalendarInfo.CalendarType type;

    public CalendarAdapter(CalendarInfo.CalendarType type) {
      this.type = type;
    }

    public void addItem(CalendarInfo calendarInfo) {
      // Appends at the end and notifies just that slot: with two items held, the new one lands at
      // index 2 and only position 2 is announced.
      this.calendarList.add(this.calendarList.size(), calendarInfo);
      this.notifyItemInserted(this.calendarList.size() - 1);
    }

    @Override
    public int getItemCount() {
      return this.calendarList.size();
    }

    @Override
    public void onClick(View target) {
      CalendarInfo target_cal_info = (CalendarInfo) target.getTag();

      Intent intent = new Intent();
      intent.putExtra(ScheduleSelectActivity.ARGS_CALENDAR, (Parcelable) target_cal_info);
      setResult(Activity.RESULT_OK, intent);
      finish();
    }

    /**
     * Replaces the whole list and redraws every row, unlike addItem, which notifies a single
     * insertion.
     */
    public void setItems(Collection<? extends CalendarInfo> calendarInfos) {
      this.calendarList.clear();
      this.calendarList.addAll(calendarInfos);
      this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CalendarAdapter.ViewHolder holder, int position) {
      if (calendarList.size() <= 0) {
        if(type == CalendarInfo.CalendarType.MINE) {
          mMyTitle.setVisibility(View.GONE);
        } else if (type == CalendarInfo.CalendarType.SHARED) {
          mSharedTitle.setVisibility(View.GONE);
        }
        return;
      }

      // Each bind of a row makes this section's title visible, so the title shows once the adapter
      // has drawn at least one row.
      if(type == CalendarInfo.CalendarType.MINE) {
        mMyTitle.setVisibility(View.VISIBLE);
      } else if (type == CalendarInfo.CalendarType.SHARED) {
        mSharedTitle.setVisibility(View.VISIBLE);
      }

      CalendarInfo target = calendarList.get(position);
      holder.calendarTitle.setText(target.getName());
      holder.calendarIcon.setBackgroundColor(ScheduleColor.getColorCode(getBaseActivity(), target.getType(), target.getColorIndex()));
      // The tag carries the calendar to onClick, which casts it back, so the row must be tagged
      // before a click can arrive.
      holder.itemView.setTag(target);
      holder.itemView.setOnClickListener(this);
      // Calendars without write permission stay in the list and keep their position, but their row
      // is hidden so they cannot be picked.
      holder.itemView.setVisibility(target.isWriteEnabled()? View.VISIBLE: View.GONE);
    }

    @Override
    public CalendarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_calendar_select_item, parent, false);
      return new ViewHolder(view);
    }
  }

  @BindView(R.id.schedule_calendar_my_list_title)
  View mMyTitle;
  @BindView(R.id.schedule_calendar_my_list_view)
  RecyclerView mMyListView;
  @BindView(R.id.schedule_calendar_shared_list_title)
  View mSharedTitle;
  @BindView(R.id.schedule_calendar_shared_list_view)
  RecyclerView mSharedListView;

  private ArrayList<CalendarInfo> mCalendarList;
  private CalendarAdapter mMyAdapter;
  private CalendarAdapter mSharedAdapter;

  @Override
  public void init() {
    super.init();

    // Calendars whose type is neither MINE nor SHARED go into no list. Both adapters must already
    // exist, which onCreateView ensures before onActivityCreated calls this.
    for (CalendarInfo target_cal_info : mCalendarList) {
      if(target_cal_info.getType() == CalendarInfo.CalendarType.MINE) {
        mMyAdapter.addItem(target_cal_info);
      } else if(target_cal_info.getType() == CalendarInfo.CalendarType.SHARED) {
        mSharedAdapter.addItem(target_cal_info);
      }
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    getBaseActivity().setTitle(getString(R.string.calendar));

    setListenersToActivity();

    // Runs after onCreateView has created both adapters and read the calendar list, which init
    // depends on.
    init();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.getViewWithLoading(inflater, R.layout.fragment_schedule_calendar_select, container);
    ButterKnife.bind(this, view);

    try {
      Bundle args = getArguments();
      // The list arrives under the activity's list key; an exception here is printed and leaves
      // the list unset.
      mCalendarList = args.getParcelableArrayList(ScheduleSelectActivity.ARGS_CALENDAR_LIST);
    } catch (Exception e) {
      e.printStackTrace();
    }

    mMyAdapter = new CalendarAdapter(CalendarInfo.CalendarType.MINE);
    mMyListView.setAdapter(mMyAdapter);

    mSharedAdapter = new CalendarAdapter(CalendarInfo.CalendarType.SHARED);
    mSharedListView.setAdapter(mSharedAdapter);

    return view;
  }
}
