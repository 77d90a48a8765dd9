/*
 * Assigns ScheduleSearchListView's header TextView and RecyclerView from views found by id. Each
 * lookup fails with an error naming the field if the view is missing or of the wrong type. With
 * one argument, the target itself is searched. unbind clears both fields and throws if called
 * again after clearing.
 */
package kr.co.solvemex.mobile.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class ScheduleSearchListView_ViewBinding implements Unbinder {
  private ScheduleSearchListView target;

  public ScheduleSearchListView_ViewBinding(ScheduleSearchListView target) {
    this(target, target);
  }

  public ScheduleSearchListView_ViewBinding(ScheduleSearchListView target, View source) {
    this.target = target;

    target.mHeader = Utils.findRequiredViewAsType(source, R.id.schedule_search_list_header, "field 'mHeader'", TextView.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.schedule_search_list, "field 'mList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ScheduleSearchListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeader = null;
    target.mList = null;
  }
}
