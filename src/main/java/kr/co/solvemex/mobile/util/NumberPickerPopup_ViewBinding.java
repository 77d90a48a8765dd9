/*
 * Wires the five @BindView fields of NumberPickerPopup to views found by id in the inflated
 * layout, and clears them again on unbind; ButterKnife.bind(this, layout) in the popup's
 * constructor resolves to this class.
 */
package kr.co.solvemex.mobile.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class NumberPickerPopup_ViewBinding implements Unbinder {
  private NumberPickerPopup target;

  public NumberPickerPopup_ViewBinding(NumberPickerPopup target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing from the layout or the
    // view has another type.
    target.mPopupLayout = Utils.findRequiredViewAsType(source, R.id.alert_text_popup_layout, "field 'mPopupLayout'", ViewGroup.class);
    target.mPopupSelectLayout = Utils.findRequiredViewAsType(source, R.id.popup_select_layout, "field 'mPopupSelectLayout'", ViewGroup.class);
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'mCloseButton'", Button.class);
    target.mOkButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'mOkButton'", Button.class);
    target.mTimePicker = Utils.findRequiredViewAsType(source, R.id.number_picker, "field 'mTimePicker'", NumberPicker.class);
  }

  @Override
  public void unbind() {
    NumberPickerPopup target = this.target;
    // unbind may run only once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPopupLayout = null;
    target.mPopupSelectLayout = null;
    target.mCloseButton = null;
    target.mOkButton = null;
    target.mTimePicker = null;
  }
}
