package kr.co.solvemex.mobile.fragments.mail;

import android.content.DialogInterface;

class MailWriteEditorFragment$37 implements DialogInterface.OnClickListener {
    final MailWriteEditorFragment fragment;
    final String value;

    MailWriteEditorFragment$37(MailWriteEditorFragment fragment, String value) {
        this.fragment = fragment;
        this.value = value;
    }

    /**
     * When needApprove() is true, nothing is sent until the approval alert is clicked. Otherwise
     * value is sent at once, with the last sendMail argument false.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.fragment.needApprove()) {
            this.fragment.showApprovalAlert(new MailWriteEditorFragment$37$1(this));
        } else {
            this.fragment.sendMail(this.value, false, true, false);
        }
    }
}
