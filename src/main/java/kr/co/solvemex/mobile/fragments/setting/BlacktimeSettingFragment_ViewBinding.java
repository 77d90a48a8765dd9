/*
 * Copies the seven views of the quiet-hours screen from an inflated layout into the fragment's
 * fields, and clears them again on unbind. The constructor looks each view up by id and expected
 * type and fails when one is missing or has another type. unbind nulls the same seven fields and
 * can succeed only once.
 */
package kr.co.solvemex.mobile.fragments.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.ColorThemedCheckBox;

public class BlacktimeSettingFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind. A null value marks the bindings as already cleared.
   */
  private BlacktimeSettingFragment target;

  public BlacktimeSettingFragment_ViewBinding(BlacktimeSettingFragment target, View source) {
    this.target = target;

    // The quoted field name is used in the error message if the view is missing or has the wrong
    // type.
    target.mPrefUseBlacktimeCheckbox = Utils.findRequiredViewAsType(source, R.id.pref_use_blacktime_checkbox, "field 'mPrefUseBlacktimeCheckbox'", ColorThemedCheckBox.class);
    target.mPrefUseBlacktimeBox = Utils.findRequiredViewAsType(source, R.id.pref_use_blacktime_box, "field 'mPrefUseBlacktimeBox'", RelativeLayout.class);
    target.mPrefStartTimeResult = Utils.findRequiredViewAsType(source, R.id.pref_start_time_result, "field 'mPrefStartTimeResult'", TextView.class);
    target.mPrefStartTimeBox = Utils.findRequiredViewAsType(source, R.id.pref_start_time_box, "field 'mPrefStartTimeBox'", RelativeLayout.class);
    target.mPrefEndTimeResult = Utils.findRequiredViewAsType(source, R.id.pref_end_time_result, "field 'mPrefEndTimeResult'", TextView.class);
    target.mPrefEndTimeBox = Utils.findRequiredViewAsType(source, R.id.pref_end_time_box, "field 'mPrefEndTimeBox'", RelativeLayout.class);
    target.mOtherSettings = Utils.findRequiredViewAsType(source, R.id.other_settings, "field 'mOtherSettings'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BlacktimeSettingFragment target = this.target;
    // A second call throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrefUseBlacktimeCheckbox = null;
    target.mPrefUseBlacktimeBox = null;
    target.mPrefStartTimeResult = null;
    target.mPrefStartTimeBox = null;
    target.mPrefEndTimeResult = null;
    target.mPrefEndTimeBox = null;
    target.mOtherSettings = null;
  }
}
