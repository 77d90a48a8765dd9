/*
 * Binds the four views of one alarm row (title, name, icon and date) into an
 * AlarmListAdapter.ViewHolder by id, and clears those fields on unbind.
 */
package kr.co.solvemex.mobile.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class AlarmListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AlarmListAdapter.ViewHolder target;

  public AlarmListAdapter$ViewHolder_ViewBinding(AlarmListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the row layout, so each of these
    // ids must exist in the row view.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.alarm_icon, "field 'icon'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    AlarmListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.name = null;
    target.icon = null;
    target.date = null;
  }
}
