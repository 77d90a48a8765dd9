/*
 * Decides how a failed mail request is reported and when. Each reaction is wrapped in a
 * MailReadErrorListener. It runs at once when mClickedMailNo equals mMailNo. Otherwise it goes to
 * the activity's adapter with mMailPosition through setErrorListenerToAdapter, so it is not run
 * here. The fragment is always reached through task, and the activity owns any dialog created
 * through addDialog.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MailReadActivity;
import kr.co.solvemex.mobile.models.Mail;
import kr.co.solvemex.mobile.networks.VolleyOutOfMemoryError;
import kr.co.solvemex.mobile.util.LogUtil;

/**
 * Network error path. With mail present, it shows that mail and at most a toast. Without it, a
 * dialog is built that closes the activity.
 */
class BaseMailReadFragment$MailExecuteTask$2 implements Response.ErrorListener {
    final BaseMailReadFragment.MailExecuteTask task;
    /**
     * Mail to fall back on, possibly null. A null value selects the dialog branch below.
     */
    final Mail mail;

    BaseMailReadFragment$MailExecuteTask$2(BaseMailReadFragment.MailExecuteTask task, Mail mail) {
        this.task = task;
        this.mail = mail;
    }

    public void onErrorResponse(final VolleyError error) {
        LogUtil.Logi(error.getMessage());
        MailReadActivity.MailReadErrorListener listener;
        // A mail held from earlier is shown even though the request failed, so the screen is not
        // left empty.
        if (this.mail != null) {
            this.task.fragment.setMail(this.mail);
            // Only statuses other than 0 and 4 get the warning. For example, approvalStatus 2
            // builds the toast listener, while 4 goes straight to hiding the loading screen.
            if (!(this.mail.approvalStatus == 0 || this.mail.approvalStatus == 4)) {
                listener = new MailReadActivity.MailReadErrorListener() {
                    public void onMailReadError() {
                        BaseMailReadFragment fragment = BaseMailReadFragment$MailExecuteTask$2.this.task.fragment;
                        Toast.makeText(fragment.mActivity, fragment.getString(R.string.network_error_warning), Toast.LENGTH_SHORT).show();
                    }
                };
                // When the fragment's mail is not the one clicked, the toast is handed to the
                // adapter for mMailPosition instead of being shown now.
                if (this.task.fragment.mClickedMailNo != this.task.fragment.mMailNo) {
                    ((MailReadActivity) this.task.fragment.mActivity).setErrorListenerToAdapter(this.task.fragment.mMailPosition, listener);
                } else {
                    listener.onMailReadError();
                }
            }
            // The loading screen is hidden only in this branch. The dialog path below leaves it as
            // it is.
            this.task.fragment.hideLoadingScreen();
            return;
        }
        listener = new MailReadActivity.MailReadErrorListener() {
            public void onMailReadError() {
                String title;
                String message;
                // Both OK and a cancel, such as a back press, finish the activity, so closing this
                // dialog always leaves the activity.
                AlertDialog fail = new AlertDialog.Builder(BaseMailReadFragment$MailExecuteTask$2.this.task.fragment.mActivity).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BaseMailReadFragment$MailExecuteTask$2.this.task.fragment.mActivity.finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        BaseMailReadFragment$MailExecuteTask$2.this.task.fragment.mActivity.finish();
                    }
                }).create();
                title = BaseMailReadFragment$MailExecuteTask$2.this.task.fragment.getString(R.string.fail_to_read_mail_title);
                message = BaseMailReadFragment$MailExecuteTask$2.this.task.fragment.getString(R.string.fail_to_read_mail);
                // A VolleyOutOfMemoryError supplies its own text, which replaces the generic
                // failure message. The title stays the same.
                if (error instanceof VolleyOutOfMemoryError) {
                    message = error.getMessage();
                }
                fail.setMessage(message);
                fail.setTitle(title);
                fail.setOnDismissListener(BaseMailReadFragment$MailExecuteTask$2.this.task.fragment.mActivity.getDialogDismissListener());
                BaseMailReadFragment$MailExecuteTask$2.this.task.fragment.mActivity.addDialog(fail, true);
            }
        };
        // Same dispatch as the branch above: it runs now when mClickedMailNo equals mMailNo, and
        // otherwise it is registered with the adapter for mMailPosition.
        if (this.task.fragment.mClickedMailNo != this.task.fragment.mMailNo) {
            ((MailReadActivity) this.task.fragment.mActivity).setErrorListenerToAdapter(this.task.fragment.mMailPosition, listener);
        } else {
            listener.onMailReadError();
        }
    }
}
