/*
 * Background task that replaces the stored offices with the fetched list, then on the main thread
 * picks an office and requests an access token. The table is cleared and refilled in one batch, so
 * an empty fetch leaves nothing stored. The saved office wins, then a lone office, otherwise the
 * user chooses.
 */
package kr.co.solvemex.mobile.activities;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.Office;
import kr.co.solvemex.mobile.util.DBHelper;

// replaces the stored offices, then picks one to request the access token with
class LoginActivity$15$1 extends AsyncTask<Void, Void, Void> {
    final LoginActivity$15 parent;
    final ArrayList<Office> offices;

    LoginActivity$15$1(LoginActivity$15 parent, ArrayList<Office> offices) { this.parent = parent; this.offices = offices; }

    @Override
    protected Void doInBackground(Void... voids) {
        DBHelper dbHelper = OpenHelperManager.getHelper(parent.loginActivity, DBHelper.class);

        try {
            Dao<Office, String> officeDao = dbHelper.getDao(Office.class);
            // Clearing before the batch insert drops any stored office missing from the new list.
            TableUtils.clearTable(dbHelper.getConnectionSource(), Office.class);

            officeDao.callBatchTasks(new LoginActivity$15$1$1(this, officeDao));
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Placed after the try so the helper obtained above is released even when a database error
        // was caught.
        OpenHelperManager.releaseHelper();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // A finishing activity gets no dialog and no further request.
        if (!parent.loginActivity.isFinishing()) {
            // With no offices, loading is toggled before showing the retry dialog in instant mode
            // or the no-office alert otherwise.
            if (offices.size() == 0) { // retry
                parent.loginActivity.toggleLoading();
                if (parent.loginActivity.mIsInstant) {
                    parent.loginActivity.mRetryConfirmDialog.show();
                } else {
                    parent.loginActivity.mAlertDialog = parent.loginActivity.mBuilder.setMessage(R.string.no_office).create();
                    parent.loginActivity.mAlertDialog.show();
                }
            } else {
                String officeId = parent.preferences.getString("pref_selected_office", null);

                ArrayList<String> officeIds = new ArrayList<>();
                for (Office ofc : offices) {
                    officeIds.add(ofc.id);
                }

                // E.g. saved "B" with offices [A, B] uses B; saved "C" with only [A] falls to the
                // single-office case and uses A; nothing saved with [A, B] shows the picker.
                if (officeId != null && officeIds.contains(officeId)) {
                    parent.loginActivity.requestAccessToken(parent.userId, parent.email, parent.password, parent.deviceId, officeId);
                } else if (offices.size() == 1) {
                    parent.loginActivity.requestAccessToken(parent.userId, parent.email, parent.password, parent.deviceId, offices.get(0).id);
                } else {
                    // choosing office
                    AlertDialog alertDialog = new AlertDialog.Builder(parent.loginActivity).setTitle(R.string.office_config).setItems(officeIds.toArray(new CharSequence[officeIds.size()]), new LoginActivity$15$1$2(this)).setCancelable(false).create();
                    // The picker lists raw office ids and cannot be cancelled, so the user must
                    // choose before the login continues.
                    alertDialog.show();
                }
            }
        }
    }
}
