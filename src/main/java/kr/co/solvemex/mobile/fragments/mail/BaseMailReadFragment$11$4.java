package kr.co.solvemex.mobile.fragments.mail;

import android.os.AsyncTask;

import com.android.volley.Response;

import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.util.MailListSingleton;

/**
 * Success path of "mark unread": the row is new again in the list and in the local table
 * (BaseMailReadFragment$11$4$1), and the read screen closes so it is not read again at once.
 */
class BaseMailReadFragment$11$4 implements Response.Listener<Boolean> {
    final BaseMailReadFragment$11 parent;
    final MailListItem item;

    BaseMailReadFragment$11$4(BaseMailReadFragment$11 parent, MailListItem item) {
        this.parent = parent;
        this.item = item;
    }

    public void onResponse(Boolean response) {
        this.item.isNew = true;
        MailListSingleton.INSTANCE.notifyDataSetChangedIfExist();
        new BaseMailReadFragment$11$4$1(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        this.parent.fragment.mActivity.finish();
    }
}
