/*
 * Connects a SettingFragment's view fields to views in an inflated layout, and later clears them.
 * The constructor looks up twelve ids in the source view and assigns each result, cast to its
 * type, to the matching field on the target. unbind reverses this by setting every one of those
 * fields to null. Construction has to come before unbind, and unbind works only once per instance:
 * a second call finds no target and throws.
 */
package kr.co.solvemex.mobile.fragments.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

/**
 * Holds the fragment only between construction and the first unbind call.
 */
public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * findRequiredViewAsType fails if an id is missing from the source view or the view is not of
   * the requested class. The quoted field name goes into that failure's message, so a broken
   * layout shows up here rather than later as a null field.
   */
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    target.mPrefNameBox = Utils.findRequiredViewAsType(source, R.id.pref_name_box, "field 'mPrefNameBox'", RelativeLayout.class);
    target.mPrefName = Utils.findRequiredViewAsType(source, R.id.pref_name, "field 'mPrefName'", TextView.class);
    target.mPrefLogoutBox = Utils.findRequiredViewAsType(source, R.id.pref_logout_box, "field 'mPrefLogoutBox'", RelativeLayout.class);
    target.mPrefAlarmSettingBox = Utils.findRequiredViewAsType(source, R.id.pref_alarm_setting_box, "field 'mPrefAlarmSettingBox'", RelativeLayout.class);
    target.mPrefDeletionWayResult = Utils.findRequiredViewAsType(source, R.id.pref_deletion_way_result, "field 'mPrefDeletionWayResult'", TextView.class);
    target.mPrefDeletionWayBox = Utils.findRequiredViewAsType(source, R.id.pref_deletion_way_box, "field 'mPrefDeletionWayBox'", RelativeLayout.class);
    target.mPrefOfficeSettingResult = Utils.findRequiredViewAsType(source, R.id.pref_office_setting_result, "field 'mPrefOfficeSettingResult'", TextView.class);
    target.mPrefOfficeSettingBox = Utils.findRequiredViewAsType(source, R.id.pref_office_setting_box, "field 'mPrefOfficeSettingBox'", RelativeLayout.class);
    target.mPrefVersionResult = Utils.findRequiredViewAsType(source, R.id.pref_version_result, "field 'mPrefVersionResult'", TextView.class);
    target.mPrefVersionBox = Utils.findRequiredViewAsType(source, R.id.pref_version_box, "field 'mPrefVersionBox'", RelativeLayout.class);
    target.mPrefSignatureBox = Utils.findRequiredViewAsType(source, R.id.pref_signature_box, "field 'mPrefSignatureBox'", RelativeLayout.class);
    target.mPrefPersonalInformation = Utils.findRequiredViewAsType(source, R.id.pref_personal_information, "field 'mPrefPersonalInformation'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // A repeated unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so this binding stops holding the
    // fragment even though its view fields are then reset one by one.
    this.target = null;

    target.mPrefNameBox = null;
    target.mPrefName = null;
    target.mPrefLogoutBox = null;
    target.mPrefAlarmSettingBox = null;
    target.mPrefDeletionWayResult = null;
    target.mPrefDeletionWayBox = null;
    target.mPrefOfficeSettingResult = null;
    target.mPrefOfficeSettingBox = null;
    target.mPrefVersionResult = null;
    target.mPrefVersionBox = null;
    target.mPrefSignatureBox = null;
    target.mPrefPersonalInformation = null;
  }
}
