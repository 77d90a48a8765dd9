package kr.co.solvemex.mobile.fragments.ea;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Stores a loaded reply list on the fragment. Which list it fills depends on the task's action
 * type.
 */
class ReplyResponseListener implements Response.Listener<ArrayList> {
    final EAReadFragment.ReplyTask task;
    ReplyResponseListener(EAReadFragment.ReplyTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ArrayList replyListWrapper) {
        // Action type 3 fills the system list. Every other value fills the opinion list.
        if (task.actionType == 3) {
            task.fragment.mReplySystemList = replyListWrapper;
        } else {
            task.fragment.mReplyOpinionList = replyListWrapper;
        }
        // Called after either list is replaced, so the reply view is redrawn from the new data.
        task.fragment.setOnReply();
    }
}
