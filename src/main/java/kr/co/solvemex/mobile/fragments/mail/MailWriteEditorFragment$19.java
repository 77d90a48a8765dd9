/*
 * Looks up one mail by number in the local database off the main thread, then on the main thread
 * either passes the found row to the fragment or falls back to a network read request. The
 * background step and the callback share only the fragment and mailNo fields.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.os.AsyncTask;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import kr.co.solvemex.mobile.models.Mail;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.MailReadRequest;
import kr.co.solvemex.mobile.util.DBHelper;

/**
 * Loads the original mail of a reply or forward: the stored copy, or else from the server
 * (MailWriteEditorFragment$19$1 on success, $19$2 on failure). init() runs the same steps inline.
 */
class MailWriteEditorFragment$19 extends AsyncTask<Void, Void, Mail> {
    final MailWriteEditorFragment fragment;
    final long mailNo;

    MailWriteEditorFragment$19(MailWriteEditorFragment fragment, long mailNo) {
        this.fragment = fragment;
        this.mailNo = mailNo;
    }

    @Override
    protected Mail doInBackground(Void... params) {
        // The helper is taken for this one query and released in the finally block, so every
        // getHelper call is paired with releaseHelper even when getDao or the query throws.
        DBHelper helper = OpenHelperManager.getHelper(this.fragment.getBaseActivity(), DBHelper.class);
        try {
            Dao<Mail, Long> mailDao = helper.getDao(Mail.class);
            // queryForId gives null when no row has this id, and onPostExecute treats that the
            // same as a failed query.
            return mailDao.queryForId(this.mailNo);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
        // Reached only after an SQLException; null makes onPostExecute fall through to the server
        // request.
        return null;
    }

    @Override
    protected void onPostExecute(Mail mail) {
        if (mail != null) {
            this.fragment.handleMailData(mail);
            // Returning here skips the network request once a stored copy was found.
            return;
        }
        MailReadRequest request = new MailReadRequest(this.fragment.getBaseActivity(), new MailWriteEditorFragment$19$1(this), new MailWriteEditorFragment$19$2(this));
        request.setParameter(this.mailNo, null, false, null);
        // Tagging with the fragment lets Volley's cancelAll(tag) drop this request together with
        // any others tagged with the same fragment.
        request.setTag(this.fragment);
        MyVolley.getRequestQueue().add(request);
    }
}
