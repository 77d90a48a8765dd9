/*
 * Looks up the schedule-writing form's views in an inflated layout and stores them in the
 * fragment's fields through ButterKnife's Unbinder contract, then drops those references on
 * unbind. The constructor binds all twelve fields at once, and unbind may run only once
 * afterwards.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import kr.co.solvemex.mobile.R;

public class ScheduleBaseWriteFragment_ViewBinding implements Unbinder {
  /**
   * Kept non-null while bound; unbind uses it as the flag that tells whether clearing has already
   * happened.
   */
  private ScheduleBaseWriteFragment target;

  /**
   * Every lookup is required: a missing id or a view of another type makes Utils throw, and the
   * quoted field name is there to identify the failing field in that error.
   */
  public ScheduleBaseWriteFragment_ViewBinding(ScheduleBaseWriteFragment target, View source) {
    this.target = target;

    target.mSubjectText = Utils.findRequiredViewAsType(source, R.id.write_schedule_subject_text, "field 'mSubjectText'", EditText.class);
    target.mCalendarSelector = Utils.findRequiredViewAsType(source, R.id.write_schedule_calendar_selector, "field 'mCalendarSelector'", ViewGroup.class);
    target.mColorIcon = Utils.findRequiredViewAsType(source, R.id.write_schedule_calendar_icon, "field 'mColorIcon'", ImageView.class);
    target.mCalendarNameText = Utils.findRequiredViewAsType(source, R.id.write_schedule_calendar_name, "field 'mCalendarNameText'", TextView.class);
    target.mAllDaySwitch = Utils.findRequiredViewAsType(source, R.id.write_schedule_all_day_switch, "field 'mAllDaySwitch'", Switch.class);
    target.mStartTimeText = Utils.findRequiredViewAsType(source, R.id.write_schedule_start_time_text, "field 'mStartTimeText'", TextView.class);
    // Both time pickers are bound as the third-party SingleDateAndTimePicker type, so the layout
    // must declare that class for these ids.
    target.mStartTimePicker = Utils.findRequiredViewAsType(source, R.id.write_schedule_start_time_picker, "field 'mStartTimePicker'", SingleDateAndTimePicker.class);
    target.mEndTimeText = Utils.findRequiredViewAsType(source, R.id.write_schedule_end_time_text, "field 'mEndTimeText'", TextView.class);
    target.mEndTimePicker = Utils.findRequiredViewAsType(source, R.id.write_schedule_end_time_picker, "field 'mEndTimePicker'", SingleDateAndTimePicker.class);
    target.mRecursiveText = Utils.findRequiredViewAsType(source, R.id.write_schedule_recursive_text, "field 'mRecursiveText'", TextView.class);
    target.mAlarmText = Utils.findRequiredViewAsType(source, R.id.write_schedule_alarm_text, "field 'mAlarmText'", TextView.class);
    target.mContentText = Utils.findRequiredViewAsType(source, R.id.write_schedule_content_text, "field 'mContentText'", EditText.class);
  }

  @Override public void unbind() {
    ScheduleBaseWriteFragment target = this.target;
    // A second unbind call fails here instead of silently re-clearing fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the fragment is treated as unbound from this point.
    this.target = null;

    // Nulling every view field stops the fragment from holding the destroyed view hierarchy.
    target.mSubjectText = null;
    target.mCalendarSelector = null;
    target.mColorIcon = null;
    target.mCalendarNameText = null;
    target.mAllDaySwitch = null;
    target.mStartTimeText = null;
    target.mStartTimePicker = null;
    target.mEndTimeText = null;
    target.mEndTimePicker = null;
    target.mRecursiveText = null;
    target.mAlarmText = null;
    target.mContentText = null;
  }
}
