/*
 * Runs an ORMLite update off the main thread that sets isNew to true on every MailListItem row
 * whose no column equals the no of the enclosing listener's item. It reaches the activity and the
 * item through the chain of parent references.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.os.AsyncTask;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;

import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.util.DBHelper;

/**
 * Background task that marks the stored list row matching item's "no" column as new again.
 */
class BaseMailReadFragment$11$4$1 extends AsyncTask<Void, Void, Void> {
    /**
     * Enclosing listener. Its parent's fragment supplies the activity used as the helper context,
     * and its item supplies the no value to match.
     */
    final BaseMailReadFragment$11$4 parent;

    BaseMailReadFragment$11$4$1(BaseMailReadFragment$11$4 parent) {
        this.parent = parent;
    }

    protected Void doInBackground(Void... params) {
        // OpenHelperManager counts helper references, so this getHelper is balanced by the
        // releaseHelper call after the try block.
        OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(this.parent.parent.fragment.mActivity, DBHelper.class);
        try {
            UpdateBuilder<MailListItem, ?> updateBuilder = helper.getDao(MailListItem.class).updateBuilder();
            updateBuilder.updateColumnValue("isNew", Boolean.valueOf(true));
            // This filter limits the update to rows with the matching no.
            updateBuilder.where().eq("no", this.parent.item.no);
            updateBuilder.update();
        } catch (SQLException e) {
            // A failed update is only printed, and the task still finishes normally.
            e.printStackTrace();
        }
        OpenHelperManager.releaseHelper();
        return null;
    }
}
