package kr.co.solvemex.mobile.fragments.mail;

import android.view.ViewGroup;

class MailWriteEditorFragment$18 implements Runnable {
    final MailWriteEditorFragment this$0;
    final ViewGroup.MarginLayoutParams params;

    MailWriteEditorFragment$18(MailWriteEditorFragment fragment, ViewGroup.MarginLayoutParams params) {
        this.this$0 = fragment;
        this.params = params;
    }

    /**
     * Reads mCCBCCBox's measured height, so it must run after the box has been measured; before
     * that the height is 0.
     */
    @Override
    public void run() {
        this.this$0.mCCBCCBoxOriginalHeight = this.this$0.mCCBCCBox.getMeasuredHeight();
        // mWriteMode must not be null here. REPLYALL leaves the box fully shown at margin 0; other
        // modes shift it up by its own height, so height 120 gives -120.
        if (this.this$0.mWriteMode.equals("REPLYALL")) {
            this.params.topMargin = 0;
        } else {
            this.params.topMargin = -this.this$0.mCCBCCBoxOriginalHeight;
        }
        this.this$0.mCCBCCBox.setLayoutParams(this.params);
        this.this$0.mCCBCCBoxAnimation = new MailWriteEditorFragment$18$1(this);
    }
}
