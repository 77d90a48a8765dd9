/*
 * Handles a successful delete reply. It shows the server's message, removes the row from the
 * matching map and from the container, refreshes the container, and starts a ReplyTask with 3.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.os.AsyncTask;
import android.widget.Toast;

import com.android.volley.Response;

class EAReadFragment$DeleteAttachmentTask$1
    implements Response.Listener
{
    final EAReadFragment.DeleteAttachmentTask task;

    EAReadFragment$DeleteAttachmentTask$1(EAReadFragment.DeleteAttachmentTask task)
    {
        super();
        this.task = task;
    }

    @Override
    public void onResponse(Object obj)
    {
        String message = (String)obj;
        Toast.makeText(task.fragment.getBaseActivity(), message, Toast.LENGTH_SHORT).show();
        // Action type 0 removes an attached file, otherwise a related document
        if (task.actionType == 0)
        {
            // The row's tag must hold the file's size as a Long: a tag of 2048 lowers
            // mAttachTotalSize by 2048, and a null tag throws when it is unboxed.
            task.fragment.mAttachTotalSize = task.fragment.mAttachTotalSize - ((Long)task.view.getTag()).longValue();
            task.fragment.mAttachedFileMap.remove(task.view);
        } else
        {
            task.fragment.mRelatedDocMap.remove(task.view);
        }
        task.fragment.mAttachContainerView.removeView(task.view);
        task.fragment.refreshAttachContainer();
        task.fragment.new ReplyTask(3, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
