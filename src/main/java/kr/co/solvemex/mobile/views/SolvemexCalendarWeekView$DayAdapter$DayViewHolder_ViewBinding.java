/*
 * Fills a day cell holder's four view fields by id from the item view and clears them again on
 * unbind. Three lookups also check the view's type, while the schedule list area is taken as a
 * plain View. Any id missing from the item layout raises an exception during construction.
 */
package kr.co.solvemex.mobile.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class SolvemexCalendarWeekView$DayAdapter$DayViewHolder_ViewBinding implements Unbinder {
  private SolvemexCalendarWeekView.DayAdapter.DayViewHolder target;

  public SolvemexCalendarWeekView$DayAdapter$DayViewHolder_ViewBinding(SolvemexCalendarWeekView.DayAdapter.DayViewHolder target,
      View source) {
    this.target = target;

    target.background = Utils.findRequiredViewAsType(source, R.id.calendar_day_info_background, "field 'background'", ViewGroup.class);
    target.dayNum = Utils.findRequiredViewAsType(source, R.id.calendar_day_info_day, "field 'dayNum'", TextView.class);
    target.moreCount = Utils.findRequiredViewAsType(source, R.id.calendar_day_info_more_count, "field 'moreCount'", TextView.class);
    target.scheduleList = Utils.findRequiredView(source, R.id.calendar_day_info_schedule_list, "field 'scheduleList'");
  }

  @Override
  public void unbind() {
    SolvemexCalendarWeekView.DayAdapter.DayViewHolder target = this.target;
    // A second unbind throws, because the first one nulled the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.dayNum = null;
    target.moreCount = null;
    target.scheduleList = null;
  }
}
