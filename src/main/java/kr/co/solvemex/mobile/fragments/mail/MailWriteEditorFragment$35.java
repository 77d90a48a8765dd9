package kr.co.solvemex.mobile.fragments.mail;

import android.content.DialogInterface;

class MailWriteEditorFragment$35 implements DialogInterface.OnClickListener {
    final MailWriteEditorFragment this$0;
    final String val$value;

    MailWriteEditorFragment$35(MailWriteEditorFragment fragment, String value) {
        this.this$0 = fragment;
        this.val$value = value;
    }

    /**
     * When needApprove() is true, nothing is sent until the approval alert is clicked. Otherwise
     * val$value is sent at once, with the last sendMail argument false.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.this$0.needApprove()) {
            this.this$0.showApprovalAlert(new MailWriteEditorFragment$35$1(this));
        } else {
            this.this$0.sendMail(this.val$value, false, true, false);
        }
    }
}
