/*
 * Reports a failed related-document upload with a long network toast and leaves the fragment's
 * related documents untouched.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kr.co.solvemex.mobile.R;

class EAReadFragment$DocUploadTask$2
    implements Response.ErrorListener
{
    final EAReadFragment.DocUploadTask task;

    EAReadFragment$DocUploadTask$2(EAReadFragment.DocUploadTask task)
    {
        super();
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        // Nothing is inserted and no ReplyTask starts on this path.
        Toast.makeText(task.fragment.getBaseActivity(), task.fragment.getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
    }
}
