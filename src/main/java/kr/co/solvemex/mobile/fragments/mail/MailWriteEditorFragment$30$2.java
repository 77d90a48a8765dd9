/*
 * Closes imageUploadDialog if it is showing, then clears the field in every case, so later null
 * checks see no dialog.
 */
package kr.co.solvemex.mobile.fragments.mail;

class MailWriteEditorFragment$30$2 implements Runnable {
    final MailWriteEditorFragment$30 parent;

    MailWriteEditorFragment$30$2(MailWriteEditorFragment$30 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.fragment.imageUploadDialog != null && this.parent.fragment.imageUploadDialog.isShowing()) {
            this.parent.fragment.imageUploadDialog.dismiss();
        }

        this.parent.fragment.imageUploadDialog = null;
    }
}
