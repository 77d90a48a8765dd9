/*
 * Reports a failed document load with a long network toast; no content is set, no ReplyTask starts
 * and hideLoadingScreen is not called on this path.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kr.co.solvemex.mobile.R;

class EAReadFragment$GetApprovalDocTask$2
    implements Response.ErrorListener
{
    final EAReadFragment.GetApprovalDocTask task;

    EAReadFragment$GetApprovalDocTask$2(EAReadFragment.GetApprovalDocTask task)
    {
        super();
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        Toast.makeText(task.fragment.getBaseActivity(), task.fragment.getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
    }
}
