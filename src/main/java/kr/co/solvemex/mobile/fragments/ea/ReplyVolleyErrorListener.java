/*
 * Handles transport-level Volley failures of the reply task by showing the generic network message
 * as a long toast, whatever the error's cause.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kr.co.solvemex.mobile.R;

class ReplyVolleyErrorListener implements Response.ErrorListener {
    final EAReadFragment.ReplyTask task;

    ReplyVolleyErrorListener(EAReadFragment.ReplyTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(task.fragment.getBaseActivity(), task.fragment.getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
    }
}
