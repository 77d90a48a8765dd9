/*
 * Binds the views shared by the full-day and half-day request rows: the date label, the delete
 * button, two SelectSpinner controls and the arrow beside the second spinner. The constructor
 * resolves each by id in the inflated row and fails if a view is missing or of another type;
 * unbind nulls them and the stored target, so it works only once.
 */
package kr.co.solvemex.mobile.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.util.SelectSpinner;

public class RequestVacationsAdapter$RequestLayoutViewHolder_ViewBinding implements Unbinder {
  private RequestVacationsAdapter.RequestLayoutViewHolder target;

  public RequestVacationsAdapter$RequestLayoutViewHolder_ViewBinding(RequestVacationsAdapter.RequestLayoutViewHolder target,
      View source) {
    this.target = target;

    target.periodHolidayDateText = Utils.findRequiredViewAsType(source, R.id.period_holiday_date_text, "field 'periodHolidayDateText'", TextView.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.period_holiday_delete_button, "field 'deleteButton'", AppCompatImageButton.class);
    target.holidayTypeSpinner = Utils.findRequiredViewAsType(source, R.id.period_holiday_type_spinner, "field 'holidayTypeSpinner'", SelectSpinner.class);
    // The string argument only names the field in the error raised when the view is absent.
    target.allDayOrHourSpinner = Utils.findRequiredViewAsType(source, R.id.period_holiday_vacation_type_spinner, "field 'allDayOrHourSpinner'", SelectSpinner.class);
    target.allDayOrHourSpinnerArrowImageView = Utils.findRequiredViewAsType(source, R.id.period_holiday_vacation_type_spinner_arrow, "field 'allDayOrHourSpinnerArrowImageView'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    // Reading and clearing target first makes a repeated unbind fail before any field is touched.
    RequestVacationsAdapter.RequestLayoutViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.periodHolidayDateText = null;
    target.deleteButton = null;
    target.holidayTypeSpinner = null;
    target.allDayOrHourSpinner = null;
    target.allDayOrHourSpinnerArrowImageView = null;
  }
}
