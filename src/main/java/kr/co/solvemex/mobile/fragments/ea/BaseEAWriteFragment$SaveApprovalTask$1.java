/*
 * Success listener for SaveApprovalTask's save request. It re-enables the menu items and toasts
 * the server's response text. For a "write" save it also removes the entry at mApprovalPosition
 * from the shared EAListSingleton list and notifies it, then closes the activity.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.widget.Toast;

import com.android.volley.Response;

import kr.co.solvemex.mobile.util.EAListSingleton;

class BaseEAWriteFragment$SaveApprovalTask$1 implements Response.Listener<String> {
    final BaseEAWriteFragment.SaveApprovalTask task;

    BaseEAWriteFragment$SaveApprovalTask$1(BaseEAWriteFragment.SaveApprovalTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(String response) {
        this.task.fragment.setMenuItemsEnabled(true);
        Toast.makeText(this.task.fragment.getContext(), response, Toast.LENGTH_SHORT).show();
        // Only a "write" save with a known position, not -1, changes the shared list.
        if (this.task.saveType.equals("write") && this.task.fragment.mApprovalPosition != -1) {
            EAListSingleton.INSTANCE.remove(this.task.fragment.mApprovalPosition);
            EAListSingleton.INSTANCE.notifyDataSetChangedIfExist();
        }

        // Runs for every successful save, whatever its type.
        this.task.fragment.getBaseActivity().finish();
    }
}
