package kr.co.solvemex.mobile.fragments.mail;

/**
 * Outer of the upload-task pieces MailWriteEditorFragment$30$1 (insert an uploaded image into the
 * body) and $30$2 (close the upload dialog). The upload task itself is written inline in
 * insertAttachment; this holds only the fragment those pieces reach.
 */
class MailWriteEditorFragment$30 {
    final MailWriteEditorFragment fragment;

    MailWriteEditorFragment$30(MailWriteEditorFragment fragment) {
        this.fragment = fragment;
    }
}
