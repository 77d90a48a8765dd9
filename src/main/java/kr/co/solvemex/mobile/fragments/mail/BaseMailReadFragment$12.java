package kr.co.solvemex.mobile.fragments.mail;

import android.os.AsyncTask;

import com.android.volley.Response;

import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.util.MailListSingleton;

/**
 * Success path of the delete request: the row leaves the shared list and the local table
 * (BaseMailReadFragment$12$1), and the read screen closes.
 */
class BaseMailReadFragment$12 implements Response.Listener<Boolean> {
    final BaseMailReadFragment fragment;
    final MailListItem item;

    BaseMailReadFragment$12(BaseMailReadFragment fragment, MailListItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    public void onResponse(Boolean response) {
        MailListSingleton.INSTANCE.getList().remove(this.item);
        MailListSingleton.INSTANCE.notifyDataSetChangedIfExist();
        new BaseMailReadFragment$12$1(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        this.fragment.mActivity.finish();
    }
}
