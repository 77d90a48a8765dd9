package kr.co.solvemex.mobile.fragments.mail;

import android.os.AsyncTask;

import com.android.volley.Response;

import java.util.List;

import kr.co.solvemex.mobile.models.MailListItem;

/**
 * The mails were moved (on the server, or only here): they leave the list, and their cached rows
 * take the new box ($22$1).
 */
class BaseMailListFragment$22 implements Response.Listener<Boolean> {
    final BaseMailListFragment fragment;
    final List<MailListItem> items;
    final String boxNo;

    BaseMailListFragment$22(BaseMailListFragment fragment, List<MailListItem> items, String boxNo) {
        this.fragment = fragment;
        this.items = items;
        this.boxNo = boxNo;
    }

    @Override
    public void onResponse(Boolean response) {
        this.fragment.mEmailAdapter.removeAll(this.items);
        new BaseMailListFragment$22$1(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
