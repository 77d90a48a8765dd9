/*
 * Fills and clears the calendar view's month grid field by looking it up by id in a source view;
 * the one-argument constructor uses the target itself as the source. The lookup throws if the id
 * is missing. unbind nulls the field and may run only once, because a second call finds the target
 * already cleared and throws.
 */
package kr.co.solvemex.mobile.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class SolvemexCalendarView_ViewBinding implements Unbinder {
  private SolvemexCalendarView target;

  public SolvemexCalendarView_ViewBinding(SolvemexCalendarView target) {
    this(target, target);
  }

  public SolvemexCalendarView_ViewBinding(SolvemexCalendarView target, View source) {
    this.target = target;

    target.mMonthCalendarView = Utils.findRequiredViewAsType(source, R.id.schedule_calendar_month_view, "field 'mMonthCalendarView'", SolvemexCalendarMonthView.class);
  }

  @Override
  public void unbind() {
    SolvemexCalendarView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMonthCalendarView = null;
  }
}
