/*
 * Volley success callback whose only work is passing the received Mail to the fragment's
 * handleMailData.
 */
package kr.co.solvemex.mobile.fragments.mail;

import com.android.volley.Response;

import kr.co.solvemex.mobile.models.Mail;

class MailWriteEditorFragment$19$1 implements Response.Listener<Mail> {
    final MailWriteEditorFragment$19 parent;

    @Override
    public void onResponse(Mail mail) {
        this.parent.fragment.handleMailData(mail);
    }

    MailWriteEditorFragment$19$1(MailWriteEditorFragment$19 parent) {
        super();
        this.parent = parent;
    }
}
