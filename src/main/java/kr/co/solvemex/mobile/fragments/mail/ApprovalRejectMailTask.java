/*
 * Writes the local result of rejecting the selected mails once the server has confirmed it. In the
 * background it sets each item's boxNo to "a3" and saves that through the ORMLite DAO. Afterwards
 * it asks the owning list fragment to refresh its empty view.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.os.AsyncTask;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.util.DBHelper;

class ApprovalRejectMailTask
        extends AsyncTask<Void, Void, Void> {
    private final ApprovalWaitMailListFragment fragment;
    private final List<MailListItem> selectedItems;

    ApprovalRejectMailTask(ApprovalWaitMailListFragment fragment, List<MailListItem> selectedItems) {
        this.fragment = fragment;
        this.selectedItems = selectedItems;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        // The helper obtained here is released below even when an update throws, because the
        // SQLException is caught and only printed. Items after a failing one are not updated.
        DBHelper helper = OpenHelperManager.getHelper(fragment.mMainActivity, DBHelper.class);
        try {
            Dao<MailListItem,Integer> dao = helper.getDao(MailListItem.class);

         // These items were already removed from the adapter. They are still the same objects, so
         // their ids let dao.update find the right rows.
         for (MailListItem item : selectedItems){
            item.boxNo = "a3";
            dao.update(item);
         }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        OpenHelperManager.releaseHelper();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
         // Runs on the UI thread after doInBackground, so calling into the fragment's views is
         // allowed here.
         fragment.setEmptyView();
    }

}
