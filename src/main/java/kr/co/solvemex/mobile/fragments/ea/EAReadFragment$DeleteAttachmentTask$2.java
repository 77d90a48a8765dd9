/*
 * Reports a network failure of the delete request with a long toast; the row, both maps and
 * mAttachTotalSize are left unchanged.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kr.co.solvemex.mobile.R;

class EAReadFragment$DeleteAttachmentTask$2
    implements Response.ErrorListener
{
    final EAReadFragment.DeleteAttachmentTask task;

    EAReadFragment$DeleteAttachmentTask$2(EAReadFragment.DeleteAttachmentTask task)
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
