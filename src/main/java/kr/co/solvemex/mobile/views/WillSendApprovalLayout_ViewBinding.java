/*
 * Looks up WillSendApprovalLayout's status and address TextViews and its log container by id in a
 * source view, and nulls them in unbind. ButterKnife.bind(this, this) in that layout's constructor
 * reaches this binding before its setText calls, so the views exist by then. A missing id throws
 * with the field name.
 */
package kr.co.solvemex.mobile.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class WillSendApprovalLayout_ViewBinding implements Unbinder {
  private WillSendApprovalLayout target;

  public WillSendApprovalLayout_ViewBinding(WillSendApprovalLayout target) {
    this(target, target);
  }

  public WillSendApprovalLayout_ViewBinding(WillSendApprovalLayout target, View source) {
    this.target = target;

    target.statusText = Utils.findRequiredViewAsType(source, R.id.mail_will_send_approval_status, "field 'statusText'", TextView.class);
    target.addressesText = Utils.findRequiredViewAsType(source, R.id.mail_will_send_approval_master_address, "field 'addressesText'", TextView.class);
    target.logWrapper = Utils.findRequiredViewAsType(source, R.id.mail_will_send_approval_master_log_wrapper, "field 'logWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WillSendApprovalLayout target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusText = null;
    target.addressesText = null;
    target.logWrapper = null;
  }
}
