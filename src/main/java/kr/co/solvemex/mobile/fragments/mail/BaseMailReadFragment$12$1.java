package kr.co.solvemex.mobile.fragments.mail;

import android.os.AsyncTask;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.sql.SQLException;

import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.util.DBHelper;

/**
 * Background task that removes item's row from the local MailListItem table. ORMLite matches
 * the row by the object's id field.
 */
class BaseMailReadFragment$12$1 extends AsyncTask<Void, Void, Void> {
    final BaseMailReadFragment$12 parent;

    BaseMailReadFragment$12$1(BaseMailReadFragment$12 parent) {
        this.parent = parent;
    }

    protected Void doInBackground(Void... params) {
        OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(this.parent.fragment.mActivity, DBHelper.class);
        try {
            helper.getDao(MailListItem.class).delete(this.parent.item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Also reached when the delete throws SQLException. The failure is only printed, and the
        // caller gets no signal.
        OpenHelperManager.releaseHelper();
        return null;
    }
}
