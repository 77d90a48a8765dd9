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
    public void onSolvemexError(String s, String s1)
    {
        // Only A001 and A002 show the server's message s1; any other code gets no toast.
        if (s.equals("A001") || s.equals("A002"))
        {
            Toast.makeText(task.fragment.getBaseActivity(), s1, 0).show();
        }
    }
}
