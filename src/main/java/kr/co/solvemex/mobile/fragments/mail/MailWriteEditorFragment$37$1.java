/*
 * Click handler for the approval alert shown by $37; it sends value with the last sendMail
 * argument true, where $37's direct path passes false.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.content.DialogInterface;

class MailWriteEditorFragment$37$1 implements DialogInterface.OnClickListener {
    final MailWriteEditorFragment$37 parent;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.parent.fragment.sendMail(this.parent.value, false, true, true);
    }

    MailWriteEditorFragment$37$1(MailWriteEditorFragment$37 parent) {
        this.parent = parent;
    }
}
