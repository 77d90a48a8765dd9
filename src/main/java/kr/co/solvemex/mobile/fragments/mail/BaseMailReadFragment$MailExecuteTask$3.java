/*
 * Reacts to error codes returned by the server for the mail request. The reaction is built as a
 * MailReadSolvemexErrorListener. It runs at once only when mClickedMailNo equals mMailNo, and
 * otherwise it is registered with the activity's adapter for mMailPosition. Codes M011 and M012
 * toast the message and send the request again. Code M013 shows a fixed dialog, and E001 removes
 * the stored pref_access_token and restarts the app. Any other code shows a failure dialog. Every
 * dialog here finishes the activity on OK or cancel.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import kr.co.solvemex.mobile.BaseApplication;
import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MailReadActivity;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;

class BaseMailReadFragment$MailExecuteTask$3 implements BaseRequest.SolvemexErrorListener {
    final BaseMailReadFragment.MailExecuteTask task;

    BaseMailReadFragment$MailExecuteTask$3(BaseMailReadFragment.MailExecuteTask task) {
        this.task = task;
    }

    /**
     * Code must not be null, since each branch calls equals on it. Message may be null or empty,
     * which the last branch handles.
     */
    public void onSolvemexError(final String code, final String message) {
        MailReadActivity.MailReadSolvemexErrorListener solvemexErrorListener = new MailReadActivity.MailReadSolvemexErrorListener() {
            public void onMailReadSolvemexError() {
                final BaseMailReadFragment fragment = BaseMailReadFragment$MailExecuteTask$3.this.task.fragment;
                AlertDialog suspendFail;
                // The first matching branch wins. For example, code M011 takes this branch, and
                // the later checks for M013 and E001 are never reached.
                if (code.equals("M012") || code.equals("M011")) {
                    Toast.makeText(fragment.mActivity, message, Toast.LENGTH_SHORT).show();
                    // The flag is set before mailExecuteTask is called again, so the repeated
                    // request runs with mNeedPasswordCheck already true.
                    fragment.mNeedPasswordCheck = true;
                    fragment.mailExecuteTask();
                } else if (code.equals("M013")) {
                    // This dialog uses fixed strings and ignores the server message. OK or cancel
                    // finishes the activity.
                    suspendFail = new AlertDialog.Builder(fragment.mActivity).setMessage(R.string.mail_box_banned).setTitle(R.string.fail_to_read_mail_title).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            fragment.mActivity.finish();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            fragment.mActivity.finish();
                        }
                    }).create();
                    suspendFail.setOnDismissListener(fragment.mActivity.getDialogDismissListener());
                    fragment.mActivity.addDialog(suspendFail, true);
                } else if (code.equals("E001")) {
                    // Both getContext and its application context are checked before the cast. If
                    // either is null, the preference is left alone, but the app still restarts.
                    if (!(fragment.getContext() == null || fragment.getContext().getApplicationContext() == null)) {
                        ((BaseApplication) fragment.getContext().getApplicationContext()).getLocalPreference().edit().remove("pref_access_token").apply();
                    }
                    fragment.mActivity.restartApp();
                } else {
                    AlertDialog create;
                    // A null or empty server message falls back to the fixed failure text with a
                    // title. A non-empty message is shown alone, with no title.
                    if (message == null || message.length() <= 0) {
                        create = new AlertDialog.Builder(fragment.mActivity).setMessage(R.string.fail_to_read_mail).setTitle(R.string.fail_to_read_mail_title).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                fragment.mActivity.finish();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                fragment.mActivity.finish();
                            }
                        }).create();
                        create.setOnDismissListener(fragment.mActivity.getDialogDismissListener());
                        fragment.mActivity.addDialog(create, true);
                    } else {
                        // The server's message becomes the dialog body as given, and closing the
                        // dialog finishes the activity just as in the fixed-text case.
                        create = new AlertDialog.Builder(fragment.mActivity).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                fragment.mActivity.finish();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                fragment.mActivity.finish();
                            }
                        }).create();
                        create.setOnDismissListener(fragment.mActivity.getDialogDismissListener());
                        fragment.mActivity.addDialog(create, true);
                    }
                }
            }
        };
        // The activity is cast to MailReadActivity only when the reaction is deferred, so that
        // path requires the fragment to be hosted there.
        if (this.task.fragment.mClickedMailNo != this.task.fragment.mMailNo) {
            ((MailReadActivity) this.task.fragment.mActivity).setSolvemexErrorListenerToAdapter(this.task.fragment.mMailPosition, solvemexErrorListener);
        } else {
            solvemexErrorListener.onMailReadSolvemexError();
        }
    }
}
