/*
 * Shows the server's error message for an add-schedule request as a short toast on the task's
 * activity. The error code is not shown.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.widget.Toast;

import kr.co.solvemex.mobile.networks.requests.BaseRequest;

class AddScheduleSolvemexErrorListener implements BaseRequest.SolvemexErrorListener {
    final ScheduleAddFragment.AddScheduleTask task;

    AddScheduleSolvemexErrorListener(ScheduleAddFragment.AddScheduleTask task) {
        this.task = task;
    }

    @Override
    public void onSolvemexError(String errCode, String errMsg) {
        Toast.makeText(task.activity, errMsg, Toast.LENGTH_SHORT).show();
    }
}
