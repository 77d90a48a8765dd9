/*
 * Fills the two views of one calendar row holder, the title text and the colour icon, from the
 * row's inflated view by id, and clears them on unbind. The holder's constructor triggers this
 * binding, so both fields are set before the adapter binds any data to them; unbind throws if the
 * bindings were already cleared.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class ScheduleCalendarSelectFragment$CalendarAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ScheduleCalendarSelectFragment.CalendarAdapter.ViewHolder target;

  public ScheduleCalendarSelectFragment$CalendarAdapter$ViewHolder_ViewBinding(ScheduleCalendarSelectFragment.CalendarAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.calendarTitle = Utils.findRequiredViewAsType(source, R.id.view_select_calendar_title, "field 'calendarTitle'", TextView.class);
    target.calendarIcon = Utils.findRequiredViewAsType(source, R.id.view_select_calendar_icon, "field 'calendarIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ScheduleCalendarSelectFragment.CalendarAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarTitle = null;
    target.calendarIcon = null;
  }
}
