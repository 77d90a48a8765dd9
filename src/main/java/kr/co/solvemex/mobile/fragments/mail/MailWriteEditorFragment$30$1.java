package kr.co.solvemex.mobile.fragments.mail;

class MailWriteEditorFragment$30$1 implements Runnable {
    final long id;
    final MailWriteEditorFragment$30 parent;

    MailWriteEditorFragment$30$1(MailWriteEditorFragment$30 parent, long id) {
        this.parent = parent;
        this.id = id;
    }

    /**
     * When run, this passes the id captured at construction to insertImageNoInContent.
     */
    @Override
    public void run() {
        this.parent.fragment.insertImageNoInContent(this.id);
    }
}
