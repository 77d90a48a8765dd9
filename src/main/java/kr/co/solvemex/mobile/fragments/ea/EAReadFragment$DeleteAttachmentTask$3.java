/*
 * Handles application-level error codes from the delete request, apart from network failures. The
 * errorCode must not be null, because equals is called on it directly.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.widget.Toast;

import kr.co.solvemex.mobile.networks.requests.BaseRequest;

class EAReadFragment$DeleteAttachmentTask$3
    implements BaseRequest.SolvemexErrorListener
{
    final EAReadFragment.DeleteAttachmentTask task;

    EAReadFragment$DeleteAttachmentTask$3(EAReadFragment.DeleteAttachmentTask task)
    {
        super();
        this.task = task;
    }

    @Override
    public void onSolvemexError(String errorCode, String errorMessage)
    {
        // Only A001 and A002 show the server's errorMessage; any other code gets no toast.
        if (errorCode.equals("A001") || errorCode.equals("A002"))
        {
            Toast.makeText(task.fragment.getBaseActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
