/*
 * Receives the start time picked in the half-day row's popup: ok stores the chosen Date as the
 * row's start, shows its label, recomputes the end time from the current duration and writes
 * everything into the bound item, if any, while cancel keeps the previous start.
 */
package kr.co.solvemex.mobile.adapters;

import kr.co.solvemex.mobile.models.HourMinNumberPickerData;
import kr.co.solvemex.mobile.util.NumberPickerPopup;

class RequestVacationsAdapter$RequestLayoutHalfViewHolder$1 implements NumberPickerPopup.NumberPickerResultListener {
    final RequestVacationsAdapter.RequestLayoutHalfViewHolder holder;

    RequestVacationsAdapter$RequestLayoutHalfViewHolder$1(
            RequestVacationsAdapter.RequestLayoutHalfViewHolder holder
                                                     ) {
        this.holder = holder;
    }

    @Override
    public void ok(Object result) {
        HourMinNumberPickerData item = (HourMinNumberPickerData)result;
        holder.requestFromDateTime = item.getData(); // 반차에서만 사용
        holder.fromTextview.setText(item.getDisplayValue());
        holder.calculateUntil();
        holder.updateData();
    }

    @Override
    public void cancel() {

    }
}
