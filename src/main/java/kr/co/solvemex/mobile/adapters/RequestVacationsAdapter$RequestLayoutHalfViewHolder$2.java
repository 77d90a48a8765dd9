/*
 * Receives the duration picked in the half-day row's until popup, whose Date carries the duration
 * in its hour and minute fields, so 2:30 becomes requestHours 2 and requestMins 30, or 2.5 hours;
 * ok then recomputes the end time and updates the item, and cancel keeps the old duration.
 */
package kr.co.solvemex.mobile.adapters;

import kr.co.solvemex.mobile.models.HourNumberPickerData;
import kr.co.solvemex.mobile.util.NumberPickerPopup;

class RequestVacationsAdapter$RequestLayoutHalfViewHolder$2 implements NumberPickerPopup.NumberPickerResultListener {
    final RequestVacationsAdapter.RequestLayoutHalfViewHolder holder;

    RequestVacationsAdapter$RequestLayoutHalfViewHolder$2(
            RequestVacationsAdapter.RequestLayoutHalfViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void ok(Object result) {
        HourNumberPickerData item = (HourNumberPickerData)result;
        holder.requestHours = item.getData().getHours();
        holder.requestMins = item.getData().getMinutes();
        holder.untilTextview.setText(item.getDisplayValue());
        holder.calculateUntil();
        holder.updateData();
    }

    @Override
    public void cancel() {

    }
}
