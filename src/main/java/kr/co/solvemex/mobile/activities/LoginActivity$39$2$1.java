/*
 * Background task that deletes stored contacts whose isValid is false and whose contactType is
 * contact_type_org, started by the status listener in LoginActivity$39$2.
 */
package kr.co.solvemex.mobile.activities;

import android.os.AsyncTask;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.util.DBHelper;

// clear invalid org contacts
class LoginActivity$39$2$1 extends AsyncTask<Void, Void, Void> {
    final LoginActivity$39$2 parent;

    LoginActivity$39$2$1(LoginActivity$39$2 parent) { this.parent = parent; }

    @Override
    protected Void doInBackground(Void... voids) {
        DBHelper dbHelper = OpenHelperManager.getHelper(parent.parent.loginActivity, DBHelper.class);

        try {
            Dao<Contact, String> contactDao = dbHelper.getDao(Contact.class);

            DeleteBuilder<Contact, String> deleteBuilder = contactDao.deleteBuilder();
            // Both conditions must hold, so valid contact_type_org contacts and invalid contacts
            // of any other type are kept.
            deleteBuilder.where().eq("isValid", false).and().eq("contactType", "contact_type_org");
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Reached after a caught SQLException too, so each getHelper stays paired with a release.
        OpenHelperManager.releaseHelper();
        return null;
    }
}
