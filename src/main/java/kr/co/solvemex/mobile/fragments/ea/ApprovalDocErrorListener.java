/*
 * Handles server error codes from the approval document request. For E000 or A001 it shows the
 * server's message as a short toast and closes the hosting activity.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.widget.Toast;

import kr.co.solvemex.mobile.networks.requests.BaseRequest;

class ApprovalDocErrorListener implements BaseRequest.SolvemexErrorListener {
    final EAReadFragment.GetApprovalDocTask task;

    ApprovalDocErrorListener(EAReadFragment.GetApprovalDocTask task) {
        this.task = task;
    }

    @Override
    public void onSolvemexError(String errorCode, String errorMessage) {
        // Any other code is ignored here, so the screen stays open.
        if (errorCode.equals("E000") || errorCode.equals("A001")) {
            Toast.makeText(task.fragment.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            task.fragment.getActivity().finish();
        }
    }
}
