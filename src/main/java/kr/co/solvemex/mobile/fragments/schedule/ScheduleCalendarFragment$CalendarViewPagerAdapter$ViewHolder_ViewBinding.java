/*
 * Binds and releases the calendar view inside a month page holder. The constructor looks the view
 * up by id in the page layout and stores it on the holder, and unbind clears that field.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.SolvemexCalendarView;

public class ScheduleCalendarFragment$CalendarViewPagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ScheduleCalendarFragment.CalendarViewPagerAdapter.ViewHolder target;

  public ScheduleCalendarFragment$CalendarViewPagerAdapter$ViewHolder_ViewBinding(
      ScheduleCalendarFragment.CalendarViewPagerAdapter.ViewHolder target, View source) {
    this.target = target;

    // This throws if `source` has no view with this id or the view is not a SolvemexCalendarView,
    // and the quoted field name goes into the error message.
    target.calendar = Utils.findRequiredViewAsType(source, R.id.schedule_calendar_view, "field 'calendar'", SolvemexCalendarView.class);
  }

  @Override
  public void unbind() {
    ScheduleCalendarFragment.CalendarViewPagerAdapter.ViewHolder target = this.target;
    // A second unbind throws, because `target` is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendar = null;
  }
}
