/*
 * Network error listener for SaveApprovalTask's request. It shows a long toast, re-enables the
 * menu items and hides the loading screen. The activity stays open, so the user can try the save
 * again.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kr.co.solvemex.mobile.R;

class BaseEAWriteFragment$SaveApprovalTask$2 implements Response.ErrorListener {
    final BaseEAWriteFragment.SaveApprovalTask task;

    BaseEAWriteFragment$SaveApprovalTask$2(BaseEAWriteFragment.SaveApprovalTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this.task.fragment.getBaseActivity(), this.task.fragment.getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
        this.task.fragment.setMenuItemsEnabled(true);
        this.task.fragment.hideLoadingScreen();
    }
}
