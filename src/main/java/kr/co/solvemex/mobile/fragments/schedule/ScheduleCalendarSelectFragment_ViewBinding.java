/*
 * Connects the section titles and lists of the calendar selection screen to the fragment's fields
 * and releases them. Both titles are looked up as plain views and both lists are cast to
 * RecyclerView; a missing id makes the lookup fail. unbind nulls its own reference before clearing
 * the four fields, so calling it twice throws instead of clearing again.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class ScheduleCalendarSelectFragment_ViewBinding implements Unbinder {
  private ScheduleCalendarSelectFragment target;

  public ScheduleCalendarSelectFragment_ViewBinding(ScheduleCalendarSelectFragment target,
      View source) {
    this.target = target;

    target.mMyTitle = Utils.findRequiredView(source, R.id.schedule_calendar_my_list_title, "field 'mMyTitle'");
    target.mMyListView = Utils.findRequiredViewAsType(source, R.id.schedule_calendar_my_list_view, "field 'mMyListView'", RecyclerView.class);
    target.mSharedTitle = Utils.findRequiredView(source, R.id.schedule_calendar_shared_list_title, "field 'mSharedTitle'");
    target.mSharedListView = Utils.findRequiredViewAsType(source, R.id.schedule_calendar_shared_list_view, "field 'mSharedListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ScheduleCalendarSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyTitle = null;
    target.mMyListView = null;
    target.mSharedTitle = null;
    target.mSharedListView = null;
  }
}
