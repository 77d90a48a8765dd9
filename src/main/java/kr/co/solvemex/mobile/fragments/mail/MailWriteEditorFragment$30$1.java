package kr.co.solvemex.mobile.fragments.mail;

class MailWriteEditorFragment$30$1 implements Runnable {
    final long val$id;
    final MailWriteEditorFragment$30 this$1;

    MailWriteEditorFragment$30$1(MailWriteEditorFragment$30 outer, long id) {
        this.this$1 = outer;
        this.val$id = id;
    }

    /**
     * When run, this passes the val$id captured at construction to insertImageNoInContent.
     */
    @Override
    public void run() {
        this.this$1.this$0.insertImageNoInContent(this.val$id);
    }
}
