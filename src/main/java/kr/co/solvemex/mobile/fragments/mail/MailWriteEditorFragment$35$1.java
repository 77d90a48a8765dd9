package kr.co.solvemex.mobile.fragments.mail;

import android.content.DialogInterface;

class MailWriteEditorFragment$35$1 implements DialogInterface.OnClickListener {
    final MailWriteEditorFragment$35 this$1;

    /**
     * Runs from the approval alert. It makes the same sendMail call as the direct path in
     * MailWriteEditorFragment$35, except that the last argument is true.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.this$1.this$0.sendMail(this.this$1.val$value, false, true, true);
    }

    MailWriteEditorFragment$35$1(MailWriteEditorFragment$35 outer) {
        this.this$1 = outer;
    }
}
