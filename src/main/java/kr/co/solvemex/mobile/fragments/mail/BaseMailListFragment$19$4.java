/*
 * Success listener for the read or unread request that the action-mode menu sends. It starts
 * BaseMailListFragment$19$4$1 on the thread-pool executor and passes this object, which keeps the
 * menu handler, the mails that were checked and the chosen option.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.os.AsyncTask;

import com.android.volley.Response;

import java.util.List;

import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.models.SimpleMenu;

/**
 * Read (2805) or unread (2806) was set on the server: the cache and the rows follow ($19$4$1).
 */
class BaseMailListFragment$19$4 implements Response.Listener<Boolean> {
    final BaseMailListFragment$19 parent;
    final List<MailListItem> items;
    final SimpleMenu option;

    BaseMailListFragment$19$4(BaseMailListFragment$19 parent, List<MailListItem> items, SimpleMenu option) {
        this.parent = parent;
        this.items = items;
        this.option = option;
    }

    @Override
    public void onResponse(Boolean response) {
        // The Boolean reply is not examined.
        new BaseMailListFragment$19$4$1(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
