/*
 * Looks up the header text, add button and schedule list of the day screen by id, stores them in
 * the fragment, and clears them on unbind. Each lookup casts to the field's type and fails if the
 * view is absent. unbind throws when the bindings were already cleared, since it nulls its target
 * reference first.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class ScheduleDayFragment_ViewBinding implements Unbinder {
  private ScheduleDayFragment target;

  public ScheduleDayFragment_ViewBinding(ScheduleDayFragment target, View source) {
    this.target = target;

    target.mDayHeaderText = Utils.findRequiredViewAsType(source, R.id.day_schedule_list_header_text, "field 'mDayHeaderText'", TextView.class);
    target.mAddButton = Utils.findRequiredViewAsType(source, R.id.day_schedule_list_header_add_button, "field 'mAddButton'", ImageButton.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.day_schedule_list, "field 'mListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ScheduleDayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDayHeaderText = null;
    target.mAddButton = null;
    target.mListView = null;
  }
}
