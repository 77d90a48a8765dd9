/*
 * Binds seventeen views of VacationRequestFragmentV2's layout into its fields by resource id and
 * nulls them all on unbind; the views include a SelectSpinner, a WeekendCalendar, a RecyclerView
 * and an attachment area. Every lookup runs in the constructor, so a layout missing any id fails
 * at bind time rather than on first use. unbind may be called only once per binding.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.util.SelectSpinner;
import kr.co.solvemex.mobile.views.WeekendCalendar;

/**
 * 휴가신청
 */
public class VacationRequestFragmentV2_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; its null state is how unbind detects a repeat
   * call.
   */
  private VacationRequestFragmentV2 target;

  public VacationRequestFragmentV2_ViewBinding(VacationRequestFragmentV2 target, View source) {
    this.target = target;

    // The abstract and full condition texts are separate AppCompatTextViews, each bound on its
    // own.
    target.mConditionAbstractTextView = Utils.findRequiredViewAsType(source, R.id.vacation_request_condition_abstract, "field 'mConditionAbstractTextView'", AppCompatTextView.class);
    target.mConditionFullTextView = Utils.findRequiredViewAsType(source, R.id.vacation_request_condition_full, "field 'mConditionFullTextView'", AppCompatTextView.class);
    // The node spinner is typed as SelectSpinner, so the layout must declare that class for the
    // type check to pass.
    target.mKindNodeSpinner = Utils.findRequiredViewAsType(source, R.id.vacation_request_node_spinner, "field 'mKindNodeSpinner'", SelectSpinner.class);
    target.mUserNameTextView = Utils.findRequiredViewAsType(source, R.id.vacation_request_user_name_text, "field 'mUserNameTextView'", TextView.class);
    target.mApprovalLineWrapper = Utils.findRequiredViewAsType(source, R.id.vacation_request_approval_line_wrapper, "field 'mApprovalLineWrapper'", ViewGroup.class);
    target.mPeriodExpandLayout = Utils.findRequiredViewAsType(source, R.id.vacation_request_period_layout, "field 'mPeriodExpandLayout'", ViewGroup.class);
    target.mPeriodExpandWrapper = Utils.findRequiredViewAsType(source, R.id.vacation_request_period_expand_wrapper, "field 'mPeriodExpandWrapper'", ViewGroup.class);
    target.mPeriodTotalCntView = Utils.findRequiredViewAsType(source, R.id.vacation_request_period_total_cnt, "field 'mPeriodTotalCntView'", TextView.class);
    // Looked up by R.id.weekendCalendar; the layout must use that exact id.
    target.mWeekendCalendar = Utils.findRequiredViewAsType(source, R.id.weekendCalendar, "field 'mWeekendCalendar'", WeekendCalendar.class);
    target.vacationRequestRecyclerview = Utils.findRequiredViewAsType(source, R.id.vacation_request_recyclerview, "field 'vacationRequestRecyclerview'", RecyclerView.class);
    target.reasonInputEditor = Utils.findRequiredViewAsType(source, R.id.vacation_request_reason_input_editor, "field 'reasonInputEditor'", EditText.class);
    target.reasonTitleTextView = Utils.findRequiredViewAsType(source, R.id.vacation_request_reason_title, "field 'reasonTitleTextView'", AppCompatTextView.class);
    target.vacationRequestTitle = Utils.findRequiredViewAsType(source, R.id.vacation_request_title, "field 'vacationRequestTitle'", AppCompatTextView.class);
    target.vacationRequestDescription = Utils.findRequiredViewAsType(source, R.id.vacation_request_description, "field 'vacationRequestDescription'", AppCompatTextView.class);
    // The attachment wrapper is bound as a plain View through findRequiredView, while its inner
    // container is a LinearLayout and the total-info line a TextView.
    target.mAttachContainerWrapper = Utils.findRequiredView(source, R.id.vacation_request_attach_container_wrapper, "field 'mAttachContainerWrapper'");
    target.mAttachContainerView = Utils.findRequiredViewAsType(source, R.id.vacation_request_attach_container, "field 'mAttachContainerView'", LinearLayout.class);
    target.mAttachTotalInfoView = Utils.findRequiredViewAsType(source, R.id.vacation_request_attach_total_info, "field 'mAttachTotalInfoView'", TextView.class);
  }

  @Override
  public void unbind() {
    VacationRequestFragmentV2 target = this.target;
    // Throws on a second call because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means this binding no longer holds the fragment once unbind
    // returns.
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment holds no view references
    // after unbind; a field added above needs a matching line here.
    target.mConditionAbstractTextView = null;
    target.mConditionFullTextView = null;
    target.mKindNodeSpinner = null;
    target.mUserNameTextView = null;
    target.mApprovalLineWrapper = null;
    target.mPeriodExpandLayout = null;
    target.mPeriodExpandWrapper = null;
    target.mPeriodTotalCntView = null;
    target.mWeekendCalendar = null;
    target.vacationRequestRecyclerview = null;
    target.reasonInputEditor = null;
    target.reasonTitleTextView = null;
    target.vacationRequestTitle = null;
    target.vacationRequestDescription = null;
    target.mAttachContainerWrapper = null;
    target.mAttachContainerView = null;
    target.mAttachTotalInfoView = null;
  }
}
