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
    final BaseMailReadFragment this$0;
    final MailListItem val$item;
    final String val$boxNo;

    BaseMailReadFragment$14(BaseMailReadFragment baseMailReadFragment, MailListItem item, String boxNo) {
        this.this$0 = baseMailReadFragment;
        this.val$item = item;
        this.val$boxNo = boxNo;
    }

    public void onResponse(Boolean response) {
        this.val$item.boxNo = this.val$boxNo;
        MailListSingleton.INSTANCE.getList().remove(this.val$item);
        MailListSingleton.INSTANCE.notifyDataSetChangedIfExist();
        new BaseMailReadFragment$14$1(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        this.this$0.mActivity.finish();
    }
}
