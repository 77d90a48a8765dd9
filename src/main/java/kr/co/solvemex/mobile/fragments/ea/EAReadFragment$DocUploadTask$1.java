/*
 * On a successful related-document upload, shows the reply's sContent as a toast, inserts the
 * returned related documents into the fragment, and then starts a ReplyTask with 3.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.os.AsyncTask;
import android.widget.Toast;

import com.android.volley.Response;

import kr.co.solvemex.mobile.models.ApprovalFormInfo;

class EAReadFragment$DocUploadTask$1
    implements Response.Listener
{
    final EAReadFragment.DocUploadTask task;

    EAReadFragment$DocUploadTask$1(EAReadFragment.DocUploadTask task)
    {
        super();
        this.task = task;
    }

    @Override
    public void onResponse(Object obj)
    {
        // The request must deliver an ApprovalFormInfo here, or this cast throws
        // ClassCastException.
        ApprovalFormInfo formInfo = (ApprovalFormInfo)obj;
        Toast.makeText(task.fragment.getBaseActivity(), formInfo.sContent, Toast.LENGTH_SHORT).show();
        task.fragment.insertRelatedDoc(formInfo.relatedDocList);
        task.fragment.new ReplyTask(3, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
