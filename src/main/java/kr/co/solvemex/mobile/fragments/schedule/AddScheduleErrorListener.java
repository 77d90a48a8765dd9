/*
 * Shows the network-problem message as a long toast when the add-schedule Volley request fails. It
 * gets the activity and the fragment's string through the task it was built with.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kr.co.solvemex.mobile.R;

class AddScheduleErrorListener implements Response.ErrorListener {
    final ScheduleAddFragment.AddScheduleTask task;

    AddScheduleErrorListener(ScheduleAddFragment.AddScheduleTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(task.activity, task.getFragment().getString(R.string.network_is_not_smooth),
                Toast.LENGTH_LONG).show();
    }
}
