/*
 * Binds ten views of VacationRequestFragmentV1's layout into its fields by resource id, typed as
 * TextView, Spinner, ViewGroup or EditText, and nulls them all on unbind. Construction needs every
 * id to be present in the source view, and unbind may run only once.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

/**
 * 휴가신청
 */
public class VacationRequestFragmentV1_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value afterwards marks the binding as cleared.
   */
  private VacationRequestFragmentV1 target;

  public VacationRequestFragmentV1_ViewBinding(VacationRequestFragmentV1 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // requested class; the string names the field in that message.
    target.mConditionTextView = Utils.findRequiredViewAsType(source, R.id.vacation_request_condition_text, "field 'mConditionTextView'", TextView.class);
    target.mKindNodeSpinner = Utils.findRequiredViewAsType(source, R.id.vacation_request_node_spinner, "field 'mKindNodeSpinner'", Spinner.class);
    target.mUserNameTextView = Utils.findRequiredViewAsType(source, R.id.vacation_request_user_name_text, "field 'mUserNameTextView'", TextView.class);
    target.mApprovalLineWrapper = Utils.findRequiredViewAsType(source, R.id.vacation_request_approval_line_wrapper, "field 'mApprovalLineWrapper'", ViewGroup.class);
    target.mKindVacationSpinner = Utils.findRequiredViewAsType(source, R.id.vacation_request_vacation_kind_spinner, "field 'mKindVacationSpinner'", Spinner.class);
    // The date button and both period views are bound as plain ViewGroups, so only group-level
    // methods are usable without a cast.
    target.mPeriodSelectDateBtn = Utils.findRequiredViewAsType(source, R.id.vacation_period_select_date_button_layout, "field 'mPeriodSelectDateBtn'", ViewGroup.class);
    target.mPeriodExpandLayout = Utils.findRequiredViewAsType(source, R.id.vacation_request_period_layout, "field 'mPeriodExpandLayout'", ViewGroup.class);
    target.mPeriodExpandWrapper = Utils.findRequiredViewAsType(source, R.id.vacation_request_period_expand_wrapper, "field 'mPeriodExpandWrapper'", ViewGroup.class);
    target.mPeriodTotalCntView = Utils.findRequiredViewAsType(source, R.id.vacation_request_period_total_cnt, "field 'mPeriodTotalCntView'", TextView.class);
    target.mReasonInputEditor = Utils.findRequiredViewAsType(source, R.id.vacation_request_reason_input_editor, "field 'mReasonInputEditor'", EditText.class);
  }

  @Override
  public void unbind() {
    VacationRequestFragmentV1 target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer keeps the
    // fragment.
    this.target = null;

    target.mConditionTextView = null;
    target.mKindNodeSpinner = null;
    target.mUserNameTextView = null;
    target.mApprovalLineWrapper = null;
    target.mKindVacationSpinner = null;
    target.mPeriodSelectDateBtn = null;
    target.mPeriodExpandLayout = null;
    target.mPeriodExpandWrapper = null;
    target.mPeriodTotalCntView = null;
    target.mReasonInputEditor = null;
  }
}
