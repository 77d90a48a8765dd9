/*
 * Binds the four views of one vacation list row into its ViewHolder fields by resource id, and
 * nulls them on unbind. All lookups run in the constructor, and unbind may run only once per
 * binding.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class VacationListFragmentV2$VacationListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VacationListFragmentV2.VacationListAdapter.ViewHolder target;

  public VacationListFragmentV2$VacationListAdapter$ViewHolder_ViewBinding(
      VacationListFragmentV2.VacationListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent, so each row layout must contain all four
    // views.
    target.vacationListLayout = Utils.findRequiredView(source, R.id.vacation_list_item_layout, "field 'vacationListLayout'");
    target.vacationListMoreLayout = Utils.findRequiredView(source, R.id.vacation_list_more_layout, "field 'vacationListMoreLayout'");
    target.contentText = Utils.findRequiredViewAsType(source, R.id.vacation_list_item_content_text, "field 'contentText'", TextView.class);
    target.approvalStatusText = Utils.findRequiredViewAsType(source, R.id.vacation_list_item_approval_status_text, "field 'approvalStatusText'", TextView.class);
  }

  @Override
  public void unbind() {
    VacationListFragmentV2.VacationListAdapter.ViewHolder target = this.target;
    // A repeat call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder's fields leaves it with no view references after unbind.
    target.vacationListLayout = null;
    target.vacationListMoreLayout = null;
    target.contentText = null;
    target.approvalStatusText = null;
  }
}
