package kr.co.solvemex.mobile.fragments.mail;

import android.content.DialogInterface;
import android.view.View;

import kr.co.solvemex.mobile.models.Attachment;

/**
 * OK handler of the download prompt. It downloads the attachment at val$index using that entry's
 * size and part and the mail's no.
 */
class BaseMailReadFragment$8$1 implements DialogInterface.OnClickListener {
    final BaseMailReadFragment$8 this$1;
    final View val$v;

    BaseMailReadFragment$8$1(BaseMailReadFragment$8 baseMailReadFragment$8, View view) {
        this.this$1 = baseMailReadFragment$8;
        this.val$v = view;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The list is read at click time, so val$index must still be in range then.
        Attachment attachment = (Attachment) this.this$1.val$attachments.get(this.this$1.val$index);
        this.this$1.this$0.downloadAttachment(this.val$v, this.this$1.val$fileName, attachment.size, this.this$1.val$mail.no, attachment.part);
    }
}
