/*
 * Fills the fragment's nine view fields by looking up views by id in the given root view, and sets
 * them back to null on unbind. The fragment's bind call creates this object, so its fields are
 * usable only between binding and unbinding.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class ScheduleShowFragment_ViewBinding
        implements Unbinder
{

	private ScheduleShowFragment target;

	/**
	 * Each lookup is required, so a missing id or a view of the wrong type throws at bind time,
	 * naming the field in the message.
	 */
	public ScheduleShowFragment_ViewBinding(ScheduleShowFragment target, View source)
	{
		this.target = target;
		target.mSubjectText = Utils.findRequiredViewAsType(source, R.id.show_schedule_subject_text, "field 'mSubjectText'", TextView.class);
		target.mTimeText = Utils.findRequiredViewAsType(source, R.id.show_schedule_time_text, "field 'mTimeText'", TextView.class);
		target.mColorIcon = Utils.findRequiredViewAsType(source, R.id.show_schedule_calendar_icon, "field 'mColorIcon'", ImageView.class);
		target.mCalendarNameText = Utils.findRequiredViewAsType(source, R.id.show_schedule_calendar_name, "field 'mCalendarNameText'", TextView.class);
		target.mRegisterText = Utils.findRequiredViewAsType(source, R.id.show_schedule_register_text, "field 'mRegisterText'", TextView.class);
		target.mModifierText = Utils.findRequiredViewAsType(source, R.id.show_schedule_modifier_text, "field 'mModifierText'", TextView.class);
		target.mRecursiveText = Utils.findRequiredViewAsType(source, R.id.show_schedule_recursive_text, "field 'mRecursiveText'", TextView.class);
		target.mAlarmText = Utils.findRequiredViewAsType(source, R.id.show_schedule_alarm_text, "field 'mAlarmText'", TextView.class);
		target.mContentText = Utils.findRequiredViewAsType(source, R.id.show_schedule_content_text, "field 'mContentText'", TextView.class);
	}


	public void unbind()
	{
		ScheduleShowFragment target = this.target;
		// unbind works only once. A second call finds target null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// target is cleared before the fields, so the binding no longer holds the fragment once
		// unbinding starts.
		this.target = null;

		target.mSubjectText = null;
		target.mTimeText = null;
		target.mColorIcon = null;
		target.mCalendarNameText = null;
		target.mRegisterText = null;
		target.mModifierText = null;
		target.mRecursiveText = null;
		target.mAlarmText = null;
		target.mContentText = null;
	}
}
