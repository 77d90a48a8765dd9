/*
 * Assigns each @BindView field of EditableContactDetailFragment from the inflated view by resource
 * id and clears those fields again on unbind. The constructor looks up all seventeen views with
 * findRequiredViewAsType, which fails with a message naming the field when a view is missing or
 * has the wrong type. unbind nulls the same seventeen fields, and a second call throws
 * IllegalStateException.
 */
package kr.co.solvemex.mobile.fragments.contact;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.ColorThemedImageView;

public class EditableContactDetailFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are set. It becomes null after unbind, which marks the bindings as
   * cleared.
   */
  private EditableContactDetailFragment target;

  public EditableContactDetailFragment_ViewBinding(EditableContactDetailFragment target,
      View source) {
    this.target = target;

    target.mMessenger = Utils.findRequiredViewAsType(source, R.id.goto_messenger, "field 'mMessenger'", ColorThemedImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameView'", TextView.class);
    target.mInfoView = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfoView'", TextView.class);
    target.mMailBox = Utils.findRequiredViewAsType(source, R.id.contact_mail_box, "field 'mMailBox'", RelativeLayout.class);
    target.mCellBox = Utils.findRequiredViewAsType(source, R.id.contact_cell_box, "field 'mCellBox'", RelativeLayout.class);
    target.mPhoneBox = Utils.findRequiredViewAsType(source, R.id.contact_phone_box, "field 'mPhoneBox'", RelativeLayout.class);
    target.mMemoBox = Utils.findRequiredViewAsType(source, R.id.contact_memo_box, "field 'mMemoBox'", RelativeLayout.class);
    target.mTagBox = Utils.findRequiredViewAsType(source, R.id.contact_tag_box, "field 'mTagBox'", RelativeLayout.class);
    target.mMailView = Utils.findRequiredViewAsType(source, R.id.contact_mail, "field 'mMailView'", TextView.class);
    target.mCellView = Utils.findRequiredViewAsType(source, R.id.contact_cell, "field 'mCellView'", TextView.class);
    target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.contact_phone, "field 'mPhoneView'", TextView.class);
    target.mMemoView = Utils.findRequiredViewAsType(source, R.id.contact_memo, "field 'mMemoView'", TextView.class);
    target.mTagView = Utils.findRequiredViewAsType(source, R.id.contact_tag, "field 'mTagView'", TextView.class);
    target.mMailIcon = Utils.findRequiredViewAsType(source, R.id.contact_mail_icon, "field 'mMailIcon'", ColorThemedImageView.class);
    target.mCellIcon = Utils.findRequiredViewAsType(source, R.id.contact_cell_icon, "field 'mCellIcon'", ColorThemedImageView.class);
    target.mMsgIcon = Utils.findRequiredViewAsType(source, R.id.contact_msg_icon, "field 'mMsgIcon'", ColorThemedImageView.class);
    target.mPhoneIcon = Utils.findRequiredViewAsType(source, R.id.contact_phone_icon, "field 'mPhoneIcon'", ColorThemedImageView.class);
  }

  @Override
  public void unbind() {
    EditableContactDetailFragment target = this.target;
    // Makes a repeated unbind fail loudly instead of nulling the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the binding no longer holds the
    // fragment.
    this.target = null;

    target.mMessenger = null;
    target.mNameView = null;
    target.mInfoView = null;
    target.mMailBox = null;
    target.mCellBox = null;
    target.mPhoneBox = null;
    target.mMemoBox = null;
    target.mTagBox = null;
    target.mMailView = null;
    target.mCellView = null;
    target.mPhoneView = null;
    target.mMemoView = null;
    target.mTagView = null;
    target.mMailIcon = null;
    target.mCellIcon = null;
    target.mMsgIcon = null;
    target.mPhoneIcon = null;
  }
}
