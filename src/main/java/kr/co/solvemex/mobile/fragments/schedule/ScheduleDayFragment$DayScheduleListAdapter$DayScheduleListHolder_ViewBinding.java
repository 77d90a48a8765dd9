/*
 * Binds the colour icon, title and time-range views of one day-schedule row to its holder and
 * clears them on unbind. The holder constructor calls this through ButterKnife, so all three
 * fields are filled before onBindViewHolder writes to them. Each lookup fails if its id is missing
 * from the row layout, and a repeated unbind throws.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class ScheduleDayFragment$DayScheduleListAdapter$DayScheduleListHolder_ViewBinding implements Unbinder {
  private ScheduleDayFragment.DayScheduleListAdapter.DayScheduleListHolder target;

  public ScheduleDayFragment$DayScheduleListAdapter$DayScheduleListHolder_ViewBinding(
      ScheduleDayFragment.DayScheduleListAdapter.DayScheduleListHolder target, View source) {
    this.target = target;

    target.colorIcon = Utils.findRequiredViewAsType(source, R.id.view_schedule_icon, "field 'colorIcon'", ImageView.class);
    target.scheduleTitle = Utils.findRequiredViewAsType(source, R.id.view_schedule_title, "field 'scheduleTitle'", TextView.class);
    target.scheduleTerm = Utils.findRequiredViewAsType(source, R.id.view_schedule_term, "field 'scheduleTerm'", TextView.class);
  }

  @Override
  public void unbind() {
    ScheduleDayFragment.DayScheduleListAdapter.DayScheduleListHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorIcon = null;
    target.scheduleTitle = null;
    target.scheduleTerm = null;
  }
}
