/*
 * Assigns SignatureSettingFragment's three view fields from the inflated layout, by id and type,
 * and sets them back to null on unbind. The checker, the row that toggles it and the signature
 * editor are all required, so a missing or wrongly typed view fails at construction. unbind works
 * once; a repeat call throws because the target was already cleared.
 */
package kr.co.solvemex.mobile.fragments.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.ColorThemedCheckBox;

public class SignatureSettingFragment_ViewBinding implements Unbinder {
  private SignatureSettingFragment target;

  public SignatureSettingFragment_ViewBinding(SignatureSettingFragment target, View source) {
    this.target = target;

    target.mPrefUseSignatureChecker = Utils.findRequiredViewAsType(source, R.id.pref_use_signature_checker, "field 'mPrefUseSignatureChecker'", ColorThemedCheckBox.class);
    target.mPrefUseSignature = Utils.findRequiredViewAsType(source, R.id.pref_use_signature, "field 'mPrefUseSignature'", RelativeLayout.class);
    target.mSignature = Utils.findRequiredViewAsType(source, R.id.signature, "field 'mSignature'", EditText.class);
  }

  @Override
  public void unbind() {
    SignatureSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first is what makes a second unbind throw.
    this.target = null;

    target.mPrefUseSignatureChecker = null;
    target.mPrefUseSignature = null;
    target.mSignature = null;
  }
}
