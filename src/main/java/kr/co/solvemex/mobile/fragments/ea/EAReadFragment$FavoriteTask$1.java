/*
 * After the server accepts a star change, copies the new state into the shared approval list entry
 * and registers the fragment's listeners with the activity again.
 */
package kr.co.solvemex.mobile.fragments.ea;

import com.android.volley.Response;

import kr.co.solvemex.mobile.util.EAListSingleton;

class EAReadFragment$FavoriteTask$1
    implements Response.Listener
{
    final EAReadFragment.FavoriteTask task;

    EAReadFragment$FavoriteTask$1(EAReadFragment.FavoriteTask task)
    {
        super();
        this.task = task;
    }

    @Override
    public void onResponse(Object obj)
    {
        // Mirror the new star state in the shared approval list
        if (task.fragment.mApprovalPosition != -1)
        {
            // A position of -1 means the document has no entry in the shared list, so only the
            // listeners are refreshed.
            EAListSingleton.INSTANCE.getList().get(task.fragment.mApprovalPosition).bIsStar = task.favorite;
            EAListSingleton.INSTANCE.notifyDataSetChangedIfExist();
        }
        task.fragment.setListenersToActivity();
    }
}
