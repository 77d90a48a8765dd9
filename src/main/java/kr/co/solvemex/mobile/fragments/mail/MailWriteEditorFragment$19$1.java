package kr.co.solvemex.mobile.fragments.mail;

import com.android.volley.Response;

import kr.co.solvemex.mobile.models.Mail;

class MailWriteEditorFragment$19$1 implements Response.Listener<Mail> {
    final MailWriteEditorFragment$19 this$1;

    /**
     * On success, the loaded Mail is passed straight to handleMailData on the outer fragment.
     */
    @Override
    public void onResponse(Mail mail) {
        this.this$1.this$0.handleMailData(mail);
    }

    MailWriteEditorFragment$19$1(MailWriteEditorFragment$19 outer) {
        super();
        this.this$1 = outer;
    }
}
