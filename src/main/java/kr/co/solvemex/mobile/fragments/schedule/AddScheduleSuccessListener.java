/*
 * When the add-schedule request succeeds, this sets RESULT_OK on the fragment and finishes it,
 * whatever Boolean the response carries.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.app.Activity;

import com.android.volley.Response;

class AddScheduleSuccessListener implements Response.Listener<Boolean> {
    final ScheduleAddFragment.AddScheduleTask task;

    AddScheduleSuccessListener(ScheduleAddFragment.AddScheduleTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(Boolean response) {
        task.getFragment().setResult(Activity.RESULT_OK);
        task.getFragment().finish();
    }
}
