/*
 * Binds the four views of one vacation list row onto its ViewHolder and clears them again on
 * unbind; a second unbind throws because the stored holder is already null.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class VacationListFragmentV1$VacationListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VacationListFragmentV1.VacationListAdapter.ViewHolder target;

  @UiThread
  public VacationListFragmentV1$VacationListAdapter$ViewHolder_ViewBinding(VacationListFragmentV1.VacationListAdapter.ViewHolder target, View source) {
    this.target = target;

    // The two layouts stay plain Views because getView only switches their visibility. The two
    // TextViews are cast, and a missing id throws with the quoted field name.
    target.vacationListLayout = Utils.findRequiredView(source, R.id.vacation_list_item_layout, "field 'vacationListLayout'");
    target.vacationListMoreLayout = Utils.findRequiredView(source, R.id.vacation_list_more_layout, "field 'vacationListMoreLayout'");
    target.contentText = Utils.findRequiredViewAsType(source, R.id.vacation_list_item_content_text, "field 'contentText'", TextView.class);
    target.approvalStatusText = Utils.findRequiredViewAsType(source, R.id.vacation_list_item_approval_status_text, "field 'approvalStatusText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VacationListFragmentV1.VacationListAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran for this holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vacationListLayout = null;
    target.vacationListMoreLayout = null;
    target.contentText = null;
    target.approvalStatusText = null;
  }
}
