/*
 * Receives a loaded reply list and stores it on the fragment in one of two lists, chosen by the
 * task's action type. It then calls setOnReply so the fragment can show the stored replies.
 */
package kr.co.solvemex.mobile.fragments.ea;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.models.ApprovalReply;

class ReplyResponseListener implements Response.Listener<List<ApprovalReply>> {
    final EAReadFragment.ReplyTask task;
    ReplyResponseListener(EAReadFragment.ReplyTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(List<ApprovalReply> replyListWrapper) {
        // Action type 3 fills the system list. Any other value fills the opinion list.
        if (task.actionType == 3) {
            task.fragment.mReplySystemList = (ArrayList<ApprovalReply>) replyListWrapper;
        } else {
            task.fragment.mReplyOpinionList = (ArrayList<ApprovalReply>) replyListWrapper;
        }
        task.fragment.setOnReply();
    }
}
