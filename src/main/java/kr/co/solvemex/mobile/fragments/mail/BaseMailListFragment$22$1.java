/*
 * Moves each item in the parent's items list to the parent's boxNo on a background thread, by
 * setting boxNo on the object and then updating its row. It then refreshes the fragment's empty
 * view on the main thread. Each item is changed in memory before its row is written.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.os.AsyncTask;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;

import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.util.DBHelper;

class BaseMailListFragment$22$1 extends AsyncTask<Void, Void, Void> {
   final BaseMailListFragment$22 parent;

   BaseMailListFragment$22$1(BaseMailListFragment$22 parent) {
      this.parent = parent;
   }

   @Override
   protected Void doInBackground(Void[] params) {
      OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(this.parent.fragment.mMainActivity, DBHelper.class);

      try {
         Dao mailListItemDao = helper.getDao(MailListItem.class);
         Iterator iterator = this.parent.items.iterator();

         while(iterator.hasNext()) {
            MailListItem item = (MailListItem)iterator.next();
            // Set before update so the full-object update writes the new box. A SQLException ends
            // the loop, which leaves later items unchanged in both memory and the database.
            item.boxNo = this.parent.boxNo;
            mailListItemDao.update(item);
         }
      } catch (SQLException e) {
         e.printStackTrace();
      }

      OpenHelperManager.releaseHelper();
      return null;
   }

   @Override
   protected void onPostExecute(Void result) {
      this.parent.fragment.setEmptyView();
   }
}
