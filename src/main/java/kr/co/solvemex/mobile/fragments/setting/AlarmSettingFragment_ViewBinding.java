/*
 * Connects the @BindView fields of AlarmSettingFragment to views in an inflated layout. The
 * constructor looks up each id under source and assigns the cast view to the matching field, and
 * unbind later sets every field back to null. Utils.findRequiredViewAsType throws when an id is
 * missing or its view has another type, and puts the quoted field name in the message. The layout
 * must therefore contain all fifteen views.
 */
package kr.co.solvemex.mobile.fragments.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class AlarmSettingFragment_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the fragment. It becomes null once unbind has run.
   */
  private AlarmSettingFragment target;

  public AlarmSettingFragment_ViewBinding(AlarmSettingFragment target, View source) {
    this.target = target;

    // Each id and class here must match the fragment's annotation for that field and the view in
    // the layout.
    target.mOtherSettings = Utils.findRequiredViewAsType(source, R.id.other_settings, "field 'mOtherSettings'", LinearLayout.class);
    target.mPrefUseAlarmCheckbox = Utils.findRequiredViewAsType(source, R.id.pref_use_alarm_checkbox, "field 'mPrefUseAlarmCheckbox'", CheckBox.class);
    target.mPrefUseAlarmBox = Utils.findRequiredViewAsType(source, R.id.pref_use_alarm_box, "field 'mPrefUseAlarmBox'", RelativeLayout.class);
    target.mPrefAlarmKindResult = Utils.findRequiredViewAsType(source, R.id.pref_alarm_kind_result, "field 'mPrefAlarmKindResult'", TextView.class);
    target.mPrefAlarmKindBox = Utils.findRequiredViewAsType(source, R.id.pref_alarm_kind_box, "field 'mPrefAlarmKindBox'", RelativeLayout.class);
    target.mPrefAlarmPeriodResult = Utils.findRequiredViewAsType(source, R.id.pref_alarm_period_result, "field 'mPrefAlarmPeriodResult'", TextView.class);
    target.mPrefAlarmPeriodBox = Utils.findRequiredViewAsType(source, R.id.pref_alarm_period_box, "field 'mPrefAlarmPeriodBox'", RelativeLayout.class);
    target.mPrefAlarmBlacktimeResult = Utils.findRequiredViewAsType(source, R.id.pref_alarm_blacktime_result, "field 'mPrefAlarmBlacktimeResult'", TextView.class);
    target.mPrefAlarmBlacktimeBox = Utils.findRequiredViewAsType(source, R.id.pref_alarm_blacktime_box, "field 'mPrefAlarmBlacktimeBox'", RelativeLayout.class);
    target.mPrefUseSoundCheck = Utils.findRequiredViewAsType(source, R.id.pref_use_sound_check, "field 'mPrefUseSoundCheck'", CheckBox.class);
    target.mPrefUseSoundBox = Utils.findRequiredViewAsType(source, R.id.pref_use_sound_box, "field 'mPrefUseSoundBox'", RelativeLayout.class);
    target.mPrefUseVibrateCheck = Utils.findRequiredViewAsType(source, R.id.pref_use_vibrate_check, "field 'mPrefUseVibrateCheck'", CheckBox.class);
    target.mPrefUseVibrateBox = Utils.findRequiredViewAsType(source, R.id.pref_use_vibrate_box, "field 'mPrefUseVibrateBox'", RelativeLayout.class);
    target.mPrefUsePreviewCheck = Utils.findRequiredViewAsType(source, R.id.pref_use_preview_check, "field 'mPrefUsePreviewCheck'", CheckBox.class);
    target.mPrefUsePreviewBox = Utils.findRequiredViewAsType(source, R.id.pref_use_preview_box, "field 'mPrefUsePreviewBox'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AlarmSettingFragment target = this.target;
    // Because the first call clears target, a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so code that touches them after unbind fails
    // with NullPointerException.
    target.mOtherSettings = null;
    target.mPrefUseAlarmCheckbox = null;
    target.mPrefUseAlarmBox = null;
    target.mPrefAlarmKindResult = null;
    target.mPrefAlarmKindBox = null;
    target.mPrefAlarmPeriodResult = null;
    target.mPrefAlarmPeriodBox = null;
    target.mPrefAlarmBlacktimeResult = null;
    target.mPrefAlarmBlacktimeBox = null;
    target.mPrefUseSoundCheck = null;
    target.mPrefUseSoundBox = null;
    target.mPrefUseVibrateCheck = null;
    target.mPrefUseVibrateBox = null;
    target.mPrefUsePreviewCheck = null;
    target.mPrefUsePreviewBox = null;
  }
}
