/*
 * Connects the fragment's annotated fields to views in the inflated layout. The constructor looks
 * up each id in the source view and assigns the view, cast to its type, to the target fragment;
 * unbind later sets the same fields to null. ButterKnife.bind in the fragment creates this object,
 * so the layout must contain every id listed here. The object holds the target until unbind, and a
 * second unbind is rejected.
 */
package kr.co.solvemex.mobile.fragments.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.views.ColorThemedCheckBox;

public class AlarmKindSettingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks that the bindings are already gone.
   */
  private AlarmKindSettingFragment target;

  public AlarmKindSettingFragment_ViewBinding(AlarmKindSettingFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing from the layout or
    // the view has another type, so every bound view is required.
    target.mPushAlarmSettingMsgText = Utils.findRequiredViewAsType(source, R.id.pref_push_alarm_msg_text, "field 'mPushAlarmSettingMsgText'", TextView.class);
    target.mPrefUseMailChecker = Utils.findRequiredViewAsType(source, R.id.pref_use_mail_checker, "field 'mPrefUseMailChecker'", ColorThemedCheckBox.class);
    target.mPrefUseAlarmMailBox = Utils.findRequiredViewAsType(source, R.id.pref_use_alarm_mail_box, "field 'mPrefUseAlarmMailBox'", RelativeLayout.class);
    target.mPrefUseBoardChecker = Utils.findRequiredViewAsType(source, R.id.pref_use_board_checker, "field 'mPrefUseBoardChecker'", ColorThemedCheckBox.class);
    target.mPrefUseAlarmBoardBox = Utils.findRequiredViewAsType(source, R.id.pref_use_alarm_board_box, "field 'mPrefUseAlarmBoardBox'", RelativeLayout.class);
    target.mPrefUseEaChecker = Utils.findRequiredViewAsType(source, R.id.pref_use_ea_checker, "field 'mPrefUseEaChecker'", ColorThemedCheckBox.class);
    target.mPrefUseAlarmEaBox = Utils.findRequiredViewAsType(source, R.id.pref_use_alarm_ea_box, "field 'mPrefUseAlarmEaBox'", RelativeLayout.class);
    target.mPrefUseCmsgChecker = Utils.findRequiredViewAsType(source, R.id.pref_use_cmsg_checker, "field 'mPrefUseCmsgChecker'", ColorThemedCheckBox.class);
    target.mPrefUseAlarmCmsgBox = Utils.findRequiredViewAsType(source, R.id.pref_use_alarm_cmsg_box, "field 'mPrefUseAlarmCmsgBox'", RelativeLayout.class);
    target.mPrefUseSharedChecker = Utils.findRequiredViewAsType(source, R.id.pref_use_shared_checker, "field 'mPrefUseSharedChecker'", ColorThemedCheckBox.class);
    target.mPrefUseAlarmSharedBox = Utils.findRequiredViewAsType(source, R.id.pref_use_alarm_shared_box, "field 'mPrefUseAlarmSharedBox'", RelativeLayout.class);
    target.mPrefUseAlarmMessenger = Utils.findRequiredViewAsType(source, R.id.pref_use_alarm_messenger, "field 'mPrefUseAlarmMessenger'", RelativeLayout.class);
    target.mPrefUseMessengerChecker = Utils.findRequiredViewAsType(source, R.id.pref_use_messenger_checker, "field 'mPrefUseMessengerChecker'", ColorThemedCheckBox.class);
  }

  @Override
  public void unbind() {
    AlarmKindSettingFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first drops this object's reference to the fragment.
    this.target = null;

    // Setting the fields to null lets the fragment's views be released, so the fragment must not
    // use them after unbind.
    target.mPushAlarmSettingMsgText = null;
    target.mPrefUseMailChecker = null;
    target.mPrefUseAlarmMailBox = null;
    target.mPrefUseBoardChecker = null;
    target.mPrefUseAlarmBoardBox = null;
    target.mPrefUseEaChecker = null;
    target.mPrefUseAlarmEaBox = null;
    target.mPrefUseCmsgChecker = null;
    target.mPrefUseAlarmCmsgBox = null;
    target.mPrefUseSharedChecker = null;
    target.mPrefUseAlarmSharedBox = null;
    target.mPrefUseAlarmMessenger = null;
    target.mPrefUseMessengerChecker = null;
  }
}
