/*
 * Shows a toast for server error codes raised by the reply task. For A001 or A002 the server's own
 * message is shown briefly. Any other code shows the generic network message for a longer time.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.widget.Toast;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;

class ReplySolvemexErrorListener implements BaseRequest.SolvemexErrorListener {
    final EAReadFragment.ReplyTask task;

    ReplySolvemexErrorListener(EAReadFragment.ReplyTask task) {
        this.task = task;
    }

    @Override
    public void onSolvemexError(String errorCode, String errorMessage) {
        if (errorCode.equals("A001") || errorCode.equals("A002")) {
            Toast.makeText(task.fragment.getBaseActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(task.fragment.getBaseActivity(), task.fragment.getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
        }
    }
}
