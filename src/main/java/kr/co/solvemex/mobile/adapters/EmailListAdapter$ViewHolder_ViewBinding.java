/*
 * Binds each view field of EmailListAdapter.ViewHolder to its child in an inflated mail row, and
 * clears those fields again. The constructor looks up every id in the source view and stores the
 * found view, cast where a type is given, into the holder. unbind then nulls the same fields, and
 * it works only once: the first call sets target to null, so a second call throws.
 */
package kr.co.solvemex.mobile.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

/**
 * Holds the holder between binding and unbind, and the null check in unbind depends on it.
 */
public class EmailListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EmailListAdapter.ViewHolder target;

  /**
   * Every lookup is required: ButterKnife's Utils throws when an id is missing from source, and
   * the quoted field name goes into that error message.
   */
  public EmailListAdapter$ViewHolder_ViewBinding(EmailListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.checker = Utils.findRequiredViewAsType(source, R.id.checker, "field 'checker'", CheckBox.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.author = Utils.findRequiredViewAsType(source, R.id.author, "field 'author'", TextView.class);
    target.attach = Utils.findRequiredViewAsType(source, R.id.attach, "field 'attach'", ImageView.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.star, "field 'star'", CheckBox.class);
    target.secureIcon = Utils.findRequiredViewAsType(source, R.id.secure_mail_icon, "field 'secureIcon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The two touch helpers and the checkable layout are bound as plain View with no cast, since
    // the adapter only reads their layout params and sets touch delegates and listeners on them.
    target.starTouchHelper = Utils.findRequiredView(source, R.id.star_touch_helper, "field 'starTouchHelper'");
    target.checkerTouchHelper = Utils.findRequiredView(source, R.id.checker_touch_helper, "field 'checkerTouchHelper'");
    target.subMailMarker = Utils.findRequiredViewAsType(source, R.id.sub_mail_marker, "field 'subMailMarker'", ImageView.class);
    target.subMail = Utils.findRequiredViewAsType(source, R.id.sub_mail_address, "field 'subMail'", TextView.class);
    target.notAllocateMailText = Utils.findRequiredViewAsType(source, R.id.not_allocate_mail_text, "field 'notAllocateMailText'", TextView.class);
    target.checkableLayout = Utils.findRequiredView(source, R.id.mail_list_checkable_layout, "field 'checkableLayout'");
  }

  @Override
  public void unbind() {
    EmailListAdapter.ViewHolder target = this.target;
    // Copying the field to a local before clearing it lets a repeated call fail fast instead of
    // nulling a holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the holder's references to the row's views.
    target.checker = null;
    target.time = null;
    target.author = null;
    target.attach = null;
    target.star = null;
    target.secureIcon = null;
    target.title = null;
    target.starTouchHelper = null;
    target.checkerTouchHelper = null;
    target.subMailMarker = null;
    target.subMail = null;
    target.notAllocateMailText = null;
    target.checkableLayout = null;
  }
}
