/*
 * Binds ScheduleDayActivity's pager field to its view by id, from the window's decor view or a
 * given root, and clears that field again on unbind.
 */
package kr.co.solvemex.mobile.activities.schedule;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.PreviewViewPager;

public class ScheduleDayActivity_ViewBinding implements Unbinder {
  private ScheduleDayActivity target;

  public ScheduleDayActivity_ViewBinding(ScheduleDayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScheduleDayActivity_ViewBinding(ScheduleDayActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.day_schedule_list_view_pager, "field 'mViewPager'", PreviewViewPager.class);
  }

  @Override
  public void unbind() {
    ScheduleDayActivity target = this.target;
    // A second unbind call throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
