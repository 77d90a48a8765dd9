/*
 * Fills ScheduleAlarmSelectFragment's two view fields with views found by id in the inflated
 * layout, and clears them in unbind. findRequiredViewAsType fails if a view is missing or has
 * another type. unbind works once; a second call throws IllegalStateException because the target
 * is already null.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class ScheduleAlarmSelectFragment_ViewBinding implements Unbinder {
  private ScheduleAlarmSelectFragment target;

  public ScheduleAlarmSelectFragment_ViewBinding(ScheduleAlarmSelectFragment target, View source) {
    this.target = target;

    target.mExplainTextView = Utils.findRequiredViewAsType(source, R.id.schedule_alarm_select_msg_text, "field 'mExplainTextView'", TextView.class);
    target.mAlarmRadioGroup = Utils.findRequiredViewAsType(source, R.id.schedule_alarm_select_wrapper, "field 'mAlarmRadioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    ScheduleAlarmSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExplainTextView = null;
    target.mAlarmRadioGroup = null;
  }
}
