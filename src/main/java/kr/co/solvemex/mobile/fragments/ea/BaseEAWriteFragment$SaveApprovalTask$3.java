/*
 * Handles server-reported errors for SaveApprovalTask's request. It shows the server message only
 * for codes E000 and A001, so any other code gives no toast. In every case it re-enables the menu
 * items and hides the loading screen.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.widget.Toast;

import kr.co.solvemex.mobile.networks.requests.BaseRequest;

class BaseEAWriteFragment$SaveApprovalTask$3 implements BaseRequest.SolvemexErrorListener {
    final BaseEAWriteFragment.SaveApprovalTask task;

    BaseEAWriteFragment$SaveApprovalTask$3(BaseEAWriteFragment.SaveApprovalTask task) {
        this.task = task;
    }

    @Override
    public void onSolvemexError(String code, String message) {
        if (code.equals("E000")) {
            Toast.makeText(this.task.fragment.getContext(), message, Toast.LENGTH_SHORT).show();
        } else if (code.equals("A001")) {
            Toast.makeText(this.task.fragment.getContext(), message, Toast.LENGTH_SHORT).show();
        }

        // Runs for every code, so the screen is usable again after any server error.
        this.task.fragment.setMenuItemsEnabled(true);
        this.task.fragment.hideLoadingScreen();
    }
}
