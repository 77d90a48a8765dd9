/*
 * Connects the task view holder's title text and container layout to views in its row by id, and
 * releases both on unbind; binding must come before use, and unbind works only once.
 */
package kr.co.solvemex.mobile.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class WeekendCalendarTaskAdapter$WeekendCalendarTaskVeiwholder_ViewBinding implements Unbinder {
  private WeekendCalendarTaskAdapter.WeekendCalendarTaskVeiwholder target;

  @UiThread
  public WeekendCalendarTaskAdapter$WeekendCalendarTaskVeiwholder_ViewBinding(
      WeekendCalendarTaskAdapter.WeekendCalendarTaskVeiwholder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view is not of the
    // requested type.
    target.taskTitleView = Utils.findRequiredViewAsType(source, R.id.task, "field 'taskTitleView'", AppCompatTextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.task_layout, "field 'layout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeekendCalendarTaskAdapter.WeekendCalendarTaskVeiwholder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of clearing the fields twice.
    this.target = null;

    target.taskTitleView = null;
    target.layout = null;
  }
}
