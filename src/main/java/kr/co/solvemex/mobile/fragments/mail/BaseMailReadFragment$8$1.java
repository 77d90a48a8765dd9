package kr.co.solvemex.mobile.fragments.mail;

import android.content.DialogInterface;
import android.view.View;

import kr.co.solvemex.mobile.models.Attachment;

/**
 * OK handler of the download prompt. It downloads the attachment at index using that entry's
 * size and part and the mail's no.
 */
class BaseMailReadFragment$8$1 implements DialogInterface.OnClickListener {
    final BaseMailReadFragment$8 parent;
    final View view;

    BaseMailReadFragment$8$1(BaseMailReadFragment$8 parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The list is read at click time, so index must still be in range then.
        Attachment attachment = (Attachment) this.parent.attachments.get(this.parent.index);
        this.parent.fragment.downloadAttachment(this.view, this.parent.fileName, attachment.size, this.parent.mail.no, attachment.part);
    }
}
