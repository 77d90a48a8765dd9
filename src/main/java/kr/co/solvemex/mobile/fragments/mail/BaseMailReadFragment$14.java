package kr.co.solvemex.mobile.fragments.mail;

import android.os.AsyncTask;

import com.android.volley.Response;

import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.util.MailListSingleton;

/**
 * Success path of the move request: the row gets its new box, leaves the shared list, is written
 * back (BaseMailReadFragment$14$1), and the read screen closes.
 */
class BaseMailReadFragment$14 implements Response.Listener<Boolean> {
    final BaseMailReadFragment fragment;
    final MailListItem item;
    final String boxNo;

    BaseMailReadFragment$14(BaseMailReadFragment fragment, MailListItem item, String boxNo) {
        this.fragment = fragment;
        this.item = item;
        this.boxNo = boxNo;
    }

    public void onResponse(Boolean response) {
        this.item.boxNo = this.boxNo;
        MailListSingleton.INSTANCE.getList().remove(this.item);
        MailListSingleton.INSTANCE.notifyDataSetChangedIfExist();
        new BaseMailReadFragment$14$1(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        this.fragment.mActivity.finish();
    }
}
