/*
 * Deletes a MailListItem from the local database on the thread pool once a reserved mail has been
 * sent right away. Like the recall task, it gets the DBHelper for the Context, deletes through the
 * DAO and releases the helper.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.util.DBHelper;

class SendNowDeleteTask extends AsyncTask<Void, Void, Void> {
    final Response.Listener listener;
    final Context            activity;
    final MailListItem       item;

    SendNowDeleteTask(Response.Listener listener, Context activity, MailListItem item) {
        this.listener = listener;
        this.activity = activity;
        this.item = item;
    }

    @Override
    protected Void doInBackground(Void... params) {
        OrmLiteSqliteOpenHelper
                databaseHelper = OpenHelperManager.getHelper(activity,
                DBHelper.class);

        try {
            Dao dao = databaseHelper.getDao(MailListItem.class);
            // The row is found by the item's id field, so the item must be the same record that
            // was stored.
            dao.delete(item);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // This is reached whether or not the delete threw, so every getHelper above is paired with
        // a release.
        OpenHelperManager.releaseHelper();

        return null;
    }
}
