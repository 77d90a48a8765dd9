/*
 * On a failed star request, sets the star checkbox back to the opposite of the requested state and
 * shows a long network toast; XOR with true negates the value, so a failed request to star leaves
 * the box unchecked.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kr.co.solvemex.mobile.R;

class EAReadFragment$FavoriteTask$2
    implements Response.ErrorListener
{
    final EAReadFragment.FavoriteTask task;

    EAReadFragment$FavoriteTask$2(EAReadFragment.FavoriteTask task)
    {
        super();
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        // Revert the star toggle when the request fails
        task.fragment.mApprovalContentStar.setChecked(task.favorite ^ true);
        Toast.makeText(task.fragment.getBaseActivity(), task.fragment.getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
    }
}
