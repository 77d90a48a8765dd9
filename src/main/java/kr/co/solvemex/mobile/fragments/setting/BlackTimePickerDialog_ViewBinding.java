/*
 * Binds the one TimePicker field of BlackTimePickerDialog by id and clears it on unbind. A second
 * unbind throws IllegalStateException.
 */
package kr.co.solvemex.mobile.fragments.setting;

import android.view.View;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class BlackTimePickerDialog_ViewBinding implements Unbinder {
  private BlackTimePickerDialog target;

  public BlackTimePickerDialog_ViewBinding(BlackTimePickerDialog target, View source) {
    this.target = target;

    // Throws if the layout has no time_picker view or if that view is not a TimePicker.
    target.mTimePicker = Utils.findRequiredViewAsType(source, R.id.time_picker, "field 'mTimePicker'", TimePicker.class);
  }

  @Override
  public void unbind() {
    BlackTimePickerDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimePicker = null;
  }
}
