/*
 * Connects an approver-list row holder to its views. The constructor looks up the checkbox, the
 * two text views and the checkable layout by resource id in the row's root view and stores each
 * one on the holder. If a view is missing or of the wrong type, the lookup fails with a message
 * naming the field. unbind clears those fields again so the holder no longer references the row.
 */
package kr.co.solvemex.mobile.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class EAApproveUserListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EAApproveUserListAdapter.ViewHolder target;

  public EAApproveUserListAdapter$ViewHolder_ViewBinding(EAApproveUserListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mChecker = Utils.findRequiredViewAsType(source, R.id.approve_pre_request_checker, "field 'mChecker'", CheckBox.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.approve_pre_request_user_name, "field 'mUserName'", TextView.class);
    target.mUserDepartment = Utils.findRequiredViewAsType(source, R.id.approve_pre_request_user_department, "field 'mUserDepartment'", TextView.class);
    target.mCheckAbleLayout = Utils.findRequiredView(source, R.id.approve_pre_request_checkable_layout, "field 'mCheckAbleLayout'");
  }

  @Override
  public void unbind() {
    EAApproveUserListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChecker = null;
    target.mUserName = null;
    target.mUserDepartment = null;
    target.mCheckAbleLayout = null;
  }
}
