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
    final MailWriteEditorFragment this$0;
    final long val$mailNo;

    MailWriteEditorFragment$19(MailWriteEditorFragment fragment, long mailNo) {
        this.this$0 = fragment;
        this.val$mailNo = mailNo;
    }

    @Override
    protected Mail doInBackground(Void... params) {
        DBHelper helper = OpenHelperManager.getHelper(this.this$0.getBaseActivity(), DBHelper.class);
        try {
            Dao<Mail, Long> mailDao = helper.getDao(Mail.class);
            return mailDao.queryForId(this.val$mailNo);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Mail mail) {
        if (mail != null) {
            this.this$0.handleMailData(mail);
            return;
        }
        MailReadRequest request = new MailReadRequest(this.this$0.getBaseActivity(), new MailWriteEditorFragment$19$1(this), new MailWriteEditorFragment$19$2(this));
        request.setParameter(this.val$mailNo, null, false, null);
        request.setTag(this.this$0);
        MyVolley.getRequestQueue().add(request);
    }
}
