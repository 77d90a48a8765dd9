/*
 * Fills the fourteen view fields of the contact form fragment, seven text fields and seven clear
 * icons, by looking each up by id in the inflated layout. unbind reverses this by nulling every
 * field. It can run only once per binding, because it drops its own reference to the fragment
 * first.
 */
package kr.co.solvemex.mobile.fragments.contact;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class ContactAddOrModifyFragment_ViewBinding implements Unbinder {
  private ContactAddOrModifyFragment target;

  /**
   * Each lookup uses findRequiredViewAsType, which throws if the id is absent or the view has a
   * different type. The quoted field name appears in that exception's message.
   */
  public ContactAddOrModifyFragment_ViewBinding(ContactAddOrModifyFragment target, View source) {
    this.target = target;

    target.mNameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameView'", EditText.class);
    target.mMailView = Utils.findRequiredViewAsType(source, R.id.contact_mail, "field 'mMailView'", EditText.class);
    target.mCellView = Utils.findRequiredViewAsType(source, R.id.contact_cell, "field 'mCellView'", EditText.class);
    target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.contact_phone, "field 'mPhoneView'", EditText.class);
    target.mMemoView = Utils.findRequiredViewAsType(source, R.id.contact_memo, "field 'mMemoView'", EditText.class);
    target.mTagView = Utils.findRequiredViewAsType(source, R.id.contact_tag, "field 'mTagView'", EditText.class);
    target.mCompanyView = Utils.findRequiredViewAsType(source, R.id.contact_company, "field 'mCompanyView'", EditText.class);
    target.mClearName = Utils.findRequiredViewAsType(source, R.id.clear_name, "field 'mClearName'", ImageView.class);
    target.mClearMail = Utils.findRequiredViewAsType(source, R.id.clear_mail, "field 'mClearMail'", ImageView.class);
    target.mClearCell = Utils.findRequiredViewAsType(source, R.id.clear_cell, "field 'mClearCell'", ImageView.class);
    target.mClearMemo = Utils.findRequiredViewAsType(source, R.id.clear_memo, "field 'mClearMemo'", ImageView.class);
    target.mClearTag = Utils.findRequiredViewAsType(source, R.id.clear_tag, "field 'mClearTag'", ImageView.class);
    target.mClearCompany = Utils.findRequiredViewAsType(source, R.id.clear_company, "field 'mClearCompany'", ImageView.class);
    target.mClearPhone = Utils.findRequiredViewAsType(source, R.id.clear_phone, "field 'mClearPhone'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactAddOrModifyFragment target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the fragment from holding on to the layout's views after
    // unbinding.
    target.mNameView = null;
    target.mMailView = null;
    target.mCellView = null;
    target.mPhoneView = null;
    target.mMemoView = null;
    target.mTagView = null;
    target.mCompanyView = null;
    target.mClearName = null;
    target.mClearMail = null;
    target.mClearCell = null;
    target.mClearMemo = null;
    target.mClearTag = null;
    target.mClearCompany = null;
    target.mClearPhone = null;
  }
}
