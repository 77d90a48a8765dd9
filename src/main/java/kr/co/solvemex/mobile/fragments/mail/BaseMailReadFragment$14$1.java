/*
 * Writes the enclosing listener's item back to the local database off the main thread. The ORMLite
 * DAO update finds the stored row by the item's id field.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.os.AsyncTask;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.sql.SQLException;

import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.util.DBHelper;

/**
 * Background task that writes every mapped field of item back over its stored row.
 */
class BaseMailReadFragment$14$1 extends AsyncTask<Void, Void, Void> {
    final BaseMailReadFragment$14 parent;

    BaseMailReadFragment$14$1(BaseMailReadFragment$14 parent) {
        this.parent = parent;
    }

    protected Void doInBackground(Void... params) {
        // The fragment's activity serves only as the context for the reference-counted helper,
        // which releaseHelper balances after the update.
        OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(this.parent.fragment.mActivity, DBHelper.class);
        try {
            helper.getDao(MailListItem.class).update(this.parent.item);
        } catch (SQLException e) {
            // A failed update is printed and otherwise ignored.
            e.printStackTrace();
        }
        OpenHelperManager.releaseHelper();
        return null;
    }
}
