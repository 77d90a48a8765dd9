/*
 * Connects the day view holder's three view fields to the views in its inflated row by resource
 * id, and clears them again on unbind. The constructor must run before the holder touches those
 * fields, and unbind works once per binding.
 */
package kr.co.solvemex.mobile.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class WeekendCalendarDayAdapter$WeekendCalendarDay_ViewBinding implements Unbinder {
  private WeekendCalendarDayAdapter.WeekendCalendarDay target;

  @UiThread
  public WeekendCalendarDayAdapter$WeekendCalendarDay_ViewBinding(
      WeekendCalendarDayAdapter.WeekendCalendarDay target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the row or the view has a
    // different type.
    target.baseLayout = Utils.findRequiredViewAsType(source, R.id.vacation_dayitem_layout, "field 'baseLayout'", ConstraintLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", AppCompatTextView.class);
    target.tasksRecyclerView = Utils.findRequiredViewAsType(source, R.id.tasks, "field 'tasksRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeekendCalendarDayAdapter.WeekendCalendarDay target = this.target;
    // A second unbind reaches this throw because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseLayout = null;
    target.titleTextView = null;
    target.tasksRecyclerView = null;
  }
}
