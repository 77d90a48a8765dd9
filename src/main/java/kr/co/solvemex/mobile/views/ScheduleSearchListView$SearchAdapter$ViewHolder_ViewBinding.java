/*
 * Fills a schedule search row holder's icon, title and date fields from views found by id inside
 * the row's source view. Each is checked to be an ImageView or TextView, and a failed lookup
 * raises an error naming the field. unbind sets all three back to null and throws
 * IllegalStateException when the bindings were already cleared.
 */
package kr.co.solvemex.mobile.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class ScheduleSearchListView$SearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ScheduleSearchListView.SearchAdapter.ViewHolder target;

  public ScheduleSearchListView$SearchAdapter$ViewHolder_ViewBinding(ScheduleSearchListView.SearchAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.schedule_search_list_item_icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.schedule_search_list_item_title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.schedule_search_list_item_date, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    ScheduleSearchListView.SearchAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.date = null;
  }
}
