/*
 * Fills the fragment from the loaded Approval, registers its listeners, starts ReplyTask 0 and
 * ReplyTask 3, and only then hides the loading screen.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.os.AsyncTask;

import com.android.volley.Response;

import kr.co.solvemex.mobile.models.Approval;

class EAReadFragment$GetApprovalDocTask$1
    implements Response.Listener
{
    final EAReadFragment.GetApprovalDocTask task;

    EAReadFragment$GetApprovalDocTask$1(EAReadFragment.GetApprovalDocTask task)
    {
        super();
        this.task = task;
    }

    @Override
    public void onResponse(Object obj)
    {
        Approval approval = (Approval)obj;
        task.fragment.setOnApprovalContent(approval);
        task.fragment.setListenersToActivity();
        // executeOnExecutor with the thread pool lets the two ReplyTasks run in parallel, instead
        // of one after the other on AsyncTask's serial default.
        task.fragment.new ReplyTask(0, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        task.fragment.new ReplyTask(3, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        task.fragment.hideLoadingScreen();
    }
}
