package kr.co.solvemex.mobile.fragments.mail;

class MailWriteEditorFragment$30$2 implements Runnable {
    final MailWriteEditorFragment$30 this$1;

    MailWriteEditorFragment$30$2(MailWriteEditorFragment$30 outer) {
        this.this$1 = outer;
    }

    /**
     * Dismisses imageUploadDialog only if it exists and is showing, then always clears the field.
     * Running this twice therefore does no harm.
     */
    @Override
    public void run() {
        if (this.this$1.this$0.imageUploadDialog != null && this.this$1.this$0.imageUploadDialog.isShowing()) {
            this.this$1.this$0.imageUploadDialog.dismiss();
        }

        this.this$1.this$0.imageUploadDialog = null;
    }
}
