package kr.co.solvemex.mobile.fragments.mail;

import android.os.AsyncTask;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.sql.SQLException;

import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.util.DBHelper;

/**
 * Background task that writes every mapped field of val$item back over its stored row.
 */
class BaseMailReadFragment$14$1 extends AsyncTask<Void, Void, Void> {
    final BaseMailReadFragment$14 this$0;

    BaseMailReadFragment$14$1(BaseMailReadFragment$14 baseMailReadFragment$14) {
        this.this$0 = baseMailReadFragment$14;
    }

    protected Void doInBackground(Void... params) {
        OrmLiteSqliteOpenHelper helper = (DBHelper) OpenHelperManager.getHelper(this.this$0.this$0.mActivity, DBHelper.class);
        try {
            helper.getDao(MailListItem.class).update(this.this$0.val$item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Also reached when the update throws SQLException. The failure is only printed and not
        // returned.
        OpenHelperManager.releaseHelper();
        return null;
    }
}
