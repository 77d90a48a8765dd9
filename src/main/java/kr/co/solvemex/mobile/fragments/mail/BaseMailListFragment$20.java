package kr.co.solvemex.mobile.fragments.mail;

import android.os.AsyncTask;

import com.android.volley.Response;

import java.util.Collections;

import kr.co.solvemex.mobile.models.MailListItem;

/**
 * The star of one mail was set on the server. A mail unstarred in the important box leaves the
 * list and its cached row ($20$1).
 */
class BaseMailListFragment$20 implements Response.Listener<Boolean> {
    final BaseMailListFragment fragment;
    final MailListItem item;

    BaseMailListFragment$20(BaseMailListFragment fragment, MailListItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onResponse(Boolean response) {
        if ("im0".equals(this.fragment.getMBoxName()) && !this.item.isStar) {
            this.fragment.mEmailAdapter.removeAll(Collections.singletonList(this.item));
            new BaseMailListFragment$20$1(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        this.fragment.saveStar(this.item);
    }
}
