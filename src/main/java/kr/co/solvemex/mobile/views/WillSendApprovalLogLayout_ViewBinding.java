/*
 * Binds WillSendApprovalLogLayout's message and date TextViews from a source view by id and
 * releases them in unbind. A lookup throws if an id is missing or holds another view type, and the
 * message names the field.
 */
package kr.co.solvemex.mobile.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class WillSendApprovalLogLayout_ViewBinding implements Unbinder {
  private WillSendApprovalLogLayout target;

  public WillSendApprovalLogLayout_ViewBinding(WillSendApprovalLogLayout target) {
    this(target, target);
  }

  public WillSendApprovalLogLayout_ViewBinding(WillSendApprovalLogLayout target, View source) {
    this.target = target;

    target.logText = Utils.findRequiredViewAsType(source, R.id.mail_read_will_send_approval_master_log, "field 'logText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.mail_read_will_send_approval_master_log_date, "field 'dateText'", TextView.class);
  }

  @Override
  public void unbind() {
    WillSendApprovalLogLayout target = this.target;
    // target serves as the bound flag: null means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logText = null;
    target.dateText = null;
  }
}
