/*
 * Wires the views of VacationDetailFragmentV2 to its fields and later releases them. The
 * constructor looks up fifteen ids under the given source view and stores each result on the
 * fragment. unbind sets those same fields back to null. Construction and unbind must pair up:
 * unbind may run once per binding, and a second call throws because the stored target is already
 * null.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class VacationDetailFragmentV2_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value here is what marks the bindings as
   * already cleared.
   */
  private VacationDetailFragmentV2 target;

  @UiThread
  public VacationDetailFragmentV2_ViewBinding(VacationDetailFragmentV2 target, View source) {
    this.target = target;

    // Each lookup searches the source view's tree for the id and casts the view to the given
    // class. The quoted text names the field in the exception thrown when the view is missing or
    // has another type, so a layout lacking any of these ids fails here rather than later.
    target.mRequestWrapper = Utils.findRequiredViewAsType(source, R.id.holiday_detail_request_wrapper, "field 'mRequestWrapper'", ViewGroup.class);
    target.mRequestText = Utils.findRequiredViewAsType(source, R.id.holiday_detail_request_text, "field 'mRequestText'", TextView.class);
    target.mHandleWrapper = Utils.findRequiredViewAsType(source, R.id.holiday_detail_handle_wrapper, "field 'mHandleWrapper'", ViewGroup.class);
    target.mHandleText = Utils.findRequiredViewAsType(source, R.id.holiday_detail_handle_text, "field 'mHandleText'", TextView.class);
    target.mCCWrapper = Utils.findRequiredViewAsType(source, R.id.holiday_detail_cc_wrapper, "field 'mCCWrapper'", ViewGroup.class);
    target.mCCText = Utils.findRequiredViewAsType(source, R.id.holiday_detail_cc_text, "field 'mCCText'", TextView.class);
    target.mRequestDateText = Utils.findRequiredViewAsType(source, R.id.holiday_detail_request_date_text, "field 'mRequestDateText'", TextView.class);
    target.mRequestDateTextTitle = Utils.findRequiredViewAsType(source, R.id.holiday_detail_request_date_text_title, "field 'mRequestDateTextTitle'", TextView.class);
    target.mUserText = Utils.findRequiredViewAsType(source, R.id.holiday_detail_user_test, "field 'mUserText'", TextView.class);
    target.mDetailsTitle = Utils.findRequiredViewAsType(source, R.id.holiday_detail_vacation_details_title, "field 'mDetailsTitle'", TextView.class);
    target.mDetailsText = Utils.findRequiredViewAsType(source, R.id.holiday_detail_vacation_details_text, "field 'mDetailsText'", TextView.class);
    // The divider is fetched without a type, so it stays a plain View and only View methods apply
    // to it.
    target.mReasonDivider = Utils.findRequiredView(source, R.id.holiday_detail_reason_divider, "field 'mReasonDivider'");
    target.mReasonTitleText = Utils.findRequiredViewAsType(source, R.id.holiday_detail_reason_title, "field 'mReasonTitleText'", TextView.class);
    target.mReasonText = Utils.findRequiredViewAsType(source, R.id.holiday_detail_reason_text, "field 'mReasonText'", TextView.class);
    target.mOpinionText = Utils.findRequiredViewAsType(source, R.id.holiday_detail_opinion_text, "field 'mOpinionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and nulled before the views are cleared, so a repeated call
    // hits the check below and throws instead of passing silently.
    VacationDetailFragmentV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines the fragment holds no references to its views, so any code touching them
    // must run between construction and unbind.
    target.mRequestWrapper = null;
    target.mRequestText = null;
    target.mHandleWrapper = null;
    target.mHandleText = null;
    target.mCCWrapper = null;
    target.mCCText = null;
    target.mRequestDateText = null;
    target.mRequestDateTextTitle = null;
    target.mUserText = null;
    target.mDetailsTitle = null;
    target.mDetailsText = null;
    target.mReasonDivider = null;
    target.mReasonTitleText = null;
    target.mReasonText = null;
    target.mOpinionText = null;
  }
}
