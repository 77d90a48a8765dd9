/*
 * Binds SecureSenderLayout's three TextView fields to views found by id in a source view, and
 * clears them again in unbind. Each lookup goes through ButterKnife's required-view helper, so a
 * missing id or a view of another type fails at once with an exception that names the field.
 */
package kr.co.solvemex.mobile.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class SecureSenderLayout_ViewBinding implements Unbinder {
  private SecureSenderLayout target;

  /**
   * Searches the target itself for the views, so its layout must already be inflated.
   */
  public SecureSenderLayout_ViewBinding(SecureSenderLayout target) {
    this(target, target);
  }

  public SecureSenderLayout_ViewBinding(SecureSenderLayout target, View source) {
    this.target = target;

    target.address = Utils.findRequiredViewAsType(source, R.id.secure_sender_address, "field 'address'", TextView.class);
    target.readCount = Utils.findRequiredViewAsType(source, R.id.secure_read_count, "field 'readCount'", TextView.class);
    target.maxCount = Utils.findRequiredViewAsType(source, R.id.secure_max_count, "field 'maxCount'", TextView.class);
  }

  @Override
  public void unbind() {
    SecureSenderLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.address = null;
    target.readCount = null;
    target.maxCount = null;
  }
}
