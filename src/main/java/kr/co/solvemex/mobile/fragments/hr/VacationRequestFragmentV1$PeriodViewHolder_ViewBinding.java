/*
 * Connects the three views of one vacation period row to a PeriodViewHolder and later releases
 * them. The constructor looks up each view by id in the row and fails if one is missing or has the
 * wrong type. unbind nulls the fields and may be called only once.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class VacationRequestFragmentV1$PeriodViewHolder_ViewBinding implements Unbinder {
  private VacationRequestFragmentV1.PeriodViewHolder target;

  public VacationRequestFragmentV1$PeriodViewHolder_ViewBinding(
      VacationRequestFragmentV1.PeriodViewHolder target, View source) {
    this.target = target;

    target.dateText = Utils.findRequiredViewAsType(source, R.id.period_holiday_date_text, "field 'dateText'", TextView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.period_holiday_delete_button, "field 'deleteBtn'", ImageButton.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.period_holiday_spinner, "field 'spinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    VacationRequestFragmentV1.PeriodViewHolder target = this.target;
    // A second unbind finds target already cleared and throws, so each binding releases its holder
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateText = null;
    target.deleteBtn = null;
    target.spinner = null;
  }
}
