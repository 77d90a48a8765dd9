/*
 * Binds and releases the list view inside a search result holder. The constructor looks the view
 * up by id in the row layout and stores it on the holder, and unbind clears that field.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.ScheduleSearchListView;

public class ScheduleCalendarFragment$ScheduleSearchViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ScheduleCalendarFragment.ScheduleSearchViewAdapter.ViewHolder target;

  public ScheduleCalendarFragment$ScheduleSearchViewAdapter$ViewHolder_ViewBinding(
      ScheduleCalendarFragment.ScheduleSearchViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // This throws if `source` has no view with this id or the view is not a
    // ScheduleSearchListView, and the quoted field name goes into the error message.
    target.list = Utils.findRequiredViewAsType(source, R.id.view_schedule_search, "field 'list'", ScheduleSearchListView.class);
  }

  @Override
  public void unbind() {
    ScheduleCalendarFragment.ScheduleSearchViewAdapter.ViewHolder target = this.target;
    // A second unbind throws, because `target` is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
