/*
 * Butter Knife binding for the post-approval row holder: the constructor finds the checkbox, the
 * two text views and the clickable row layout in the inflated row and stores them on the holder,
 * and unbind clears them.
 */
package kr.co.solvemex.mobile.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class EAPostApproveUserListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EAPostApproveUserListAdapter.ViewHolder target;

  public EAPostApproveUserListAdapter$ViewHolder_ViewBinding(EAPostApproveUserListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is not found in the row layout.
    target.mChecker = Utils.findRequiredViewAsType(source, R.id.approve_pre_request_checker, "field 'mChecker'", CheckBox.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.approve_pre_request_user_name, "field 'mUserName'", TextView.class);
    target.mUserDepartment = Utils.findRequiredViewAsType(source, R.id.approve_pre_request_user_department, "field 'mUserDepartment'", TextView.class);
    target.mCheckAbleLayout = Utils.findRequiredView(source, R.id.approve_pre_request_checkable_layout, "field 'mCheckAbleLayout'");
  }

  @Override
  public void unbind() {
    EAPostApproveUserListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChecker = null;
    target.mUserName = null;
    target.mUserDepartment = null;
    target.mCheckAbleLayout = null;
  }
}
