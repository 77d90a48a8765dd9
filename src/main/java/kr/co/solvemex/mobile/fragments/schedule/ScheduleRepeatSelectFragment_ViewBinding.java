/*
 * Binds and clears the views of ScheduleRepeatSelectFragment for the ButterKnife library. The
 * constructor looks up each annotated view in the inflated layout and assigns it to the matching
 * fragment field, and unbind sets those same fields back to null. Each lookup uses a required-view
 * helper that fails with the given field description when an id is missing. The AsType variants
 * also cast the view to the field's declared type.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import kr.co.solvemex.mobile.R;

public class ScheduleRepeatSelectFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; it becomes null once unbind has run.
   */
  private ScheduleRepeatSelectFragment target;

  public ScheduleRepeatSelectFragment_ViewBinding(ScheduleRepeatSelectFragment target,
      View source) {
    this.target = target;

    target.mRepeatRadioGroup = Utils.findRequiredViewAsType(source, R.id.schedule_repeat_select_wrapper, "field 'mRepeatRadioGroup'", RadioGroup.class);
    // Fields declared as plain View use findRequiredView with no cast, while the typed fields go
    // through findRequiredViewAsType.
    target.mNoRepeat = Utils.findRequiredView(source, R.id.schedule_repeat_select_no_repeat, "field 'mNoRepeat'");
    target.mEveryDay = Utils.findRequiredView(source, R.id.schedule_repeat_select_every_day, "field 'mEveryDay'");
    target.mEveryWeek = Utils.findRequiredView(source, R.id.schedule_repeat_select_every_week, "field 'mEveryWeek'");
    target.mEveryDayWithEveryWeek = Utils.findRequiredView(source, R.id.schedule_repeat_select_every_day_with_evey_week, "field 'mEveryDayWithEveryWeek'");
    target.mEveryMonth = Utils.findRequiredView(source, R.id.schedule_repeat_select_every_month, "field 'mEveryMonth'");
    target.mEveryYear = Utils.findRequiredView(source, R.id.schedule_repeat_select_every_year, "field 'mEveryYear'");
    target.mSelectEndTimeWrapper = Utils.findRequiredViewAsType(source, R.id.schedule_repeat_select_end_time_wrapper, "field 'mSelectEndTimeWrapper'", ViewGroup.class);
    target.mSelectEndTimeSwitch = Utils.findRequiredViewAsType(source, R.id.schedule_repeat_select_end_time_switch, "field 'mSelectEndTimeSwitch'", Switch.class);
    target.mSelectEndTimePicker = Utils.findRequiredViewAsType(source, R.id.schedule_repeat_select_end_time_picker, "field 'mSelectEndTimePicker'", SingleDateAndTimePicker.class);
  }

  @Override
  public void unbind() {
    ScheduleRepeatSelectFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the fragment's references to the views once the layout is
    // no longer in use.
    target.mRepeatRadioGroup = null;
    target.mNoRepeat = null;
    target.mEveryDay = null;
    target.mEveryWeek = null;
    target.mEveryDayWithEveryWeek = null;
    target.mEveryMonth = null;
    target.mEveryYear = null;
    target.mSelectEndTimeWrapper = null;
    target.mSelectEndTimeSwitch = null;
    target.mSelectEndTimePicker = null;
  }
}
