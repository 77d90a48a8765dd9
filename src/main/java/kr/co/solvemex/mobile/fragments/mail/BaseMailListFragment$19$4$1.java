/*
 * Sets the isNew column of each mail item in the parent's items list on a background thread, then
 * applies the same value to the in-memory items and refreshes the fragment's email adapter. The
 * new value is true only when the parent's option id equals 2806, and false otherwise. The
 * database writes run in doInBackground and the list change runs in onPostExecute, so the adapter
 * is refreshed only after the writes finish or fail.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.os.AsyncTask;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Iterator;

import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.util.DBHelper;

class BaseMailListFragment$19$4$1 extends AsyncTask<Void, Void, Void> {
   final BaseMailListFragment$19$4 parent;

   BaseMailListFragment$19$4$1(BaseMailListFragment$19$4 parent) {
      this.parent = parent;
   }

   @Override
   protected Void doInBackground(Void[] params) {
      OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(this.parent.parent.fragment.mMainActivity, DBHelper.class);

      try {
         Dao mailListItemDao = helper.getDao(MailListItem.class);
         Iterator iterator = this.parent.items.iterator();

         while(iterator.hasNext()) {
            MailListItem item = (MailListItem)iterator.next();
            UpdateBuilder updateBuilder = mailListItemDao.updateBuilder();
            updateBuilder.updateColumnValue("isNew", this.parent.option.id == 2806);
            // Each row is matched by its no column, one update statement per item, so an empty
            // items list issues no statements.
            updateBuilder.where().eq("no", item.no);
            updateBuilder.update();
         }
      } catch (SQLException e) {
         e.printStackTrace();
      }

      // Reached after a caught SQLException as well, so the helper taken above is released on that
      // path too.
      OpenHelperManager.releaseHelper();
      return null;
   }

   @Override
   protected void onPostExecute(Void result) {
      Iterator iterator = this.parent.items.iterator();

      while(iterator.hasNext()) {
         MailListItem item = (MailListItem)iterator.next();
         item.isNew = this.parent.option.id == 2806;
      }

      this.parent.parent.fragment.mEmailAdapter.notifyDataSetChanged();
   }
}
