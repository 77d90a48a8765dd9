/*
 * Deletes the parent's single mail item from the local database on a background thread, then has
 * the fragment re-evaluate its empty view on the main thread. A SQLException is only printed, so
 * setEmptyView still runs after a failed delete.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.os.AsyncTask;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.sql.SQLException;

import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.util.DBHelper;

class BaseMailListFragment$20$1 extends AsyncTask<Void, Void, Void> {
   final BaseMailListFragment$20 parent;

   BaseMailListFragment$20$1(BaseMailListFragment$20 parent) {
      this.parent = parent;
   }

   @Override
   protected Void doInBackground(Void[] params) {
      OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(this.parent.fragment.mMainActivity, DBHelper.class);

      try {
         helper.getDao(MailListItem.class).delete(this.parent.item);
      } catch (SQLException e) {
         e.printStackTrace();
      }

      // Pairs with getHelper above and also runs after a caught SQLException.
      OpenHelperManager.releaseHelper();
      return null;
   }

   @Override
   protected void onPostExecute(Void result) {
      this.parent.fragment.setEmptyView();
   }
}
