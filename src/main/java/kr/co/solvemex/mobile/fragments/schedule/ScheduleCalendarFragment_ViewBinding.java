/*
 * Wires four views of a calendar fragment's layout into its fields and later clears them. The
 * constructor looks each view up by id in the given root and casts it to the field's type, failing
 * when an id is absent or the type does not match. unbind drops its fragment reference first, so a
 * second call finds it null and throws, then nulls every view field so the fragment no longer
 * holds the views.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class ScheduleCalendarFragment_ViewBinding implements Unbinder {
  private ScheduleCalendarFragment target;

  public ScheduleCalendarFragment_ViewBinding(ScheduleCalendarFragment target, View source) {
    this.target = target;

    target.mEmptyMsg = Utils.findRequiredViewAsType(source, R.id.schedule_calendar_search_empty_msg, "field 'mEmptyMsg'", TextView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.schedule_calendar_search_view, "field 'mSearchView'", RecyclerView.class);
    target.mCalendarViewWrapper = Utils.findRequiredViewAsType(source, R.id.schedule_calendar_view_wrapper, "field 'mCalendarViewWrapper'", ViewGroup.class);
    target.mCalendarViewPager = Utils.findRequiredViewAsType(source, R.id.schedule_calendar_view_pager, "field 'mCalendarViewPager'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    ScheduleCalendarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyMsg = null;
    target.mSearchView = null;
    target.mCalendarViewWrapper = null;
    target.mCalendarViewPager = null;
  }
}
