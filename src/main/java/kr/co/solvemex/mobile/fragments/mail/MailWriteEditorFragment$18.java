/*
 * Measures mCCBCCBox, sets its starting top margin from the write mode, then creates the margin
 * animation $18$1 and stores it in mCCBCCBoxAnimation without starting it.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.view.ViewGroup;

class MailWriteEditorFragment$18 implements Runnable {
    final MailWriteEditorFragment fragment;
    final ViewGroup.MarginLayoutParams params;

    MailWriteEditorFragment$18(MailWriteEditorFragment fragment, ViewGroup.MarginLayoutParams params) {
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public void run() {
        // If the box has not been measured yet, getMeasuredHeight gives 0, and the hidden margin
        // below would be 0 too.
        this.fragment.mCCBCCBoxOriginalHeight = this.fragment.mCCBCCBox.getMeasuredHeight();
        // In REPLYALL mode the box stays at margin 0; otherwise a height of 120 gives topMargin
        // −120, shifting the box up by its own height.
        if (this.fragment.mWriteMode.equals("REPLYALL")) {
            this.params.topMargin = 0;
        } else {
            this.params.topMargin = -this.fragment.mCCBCCBoxOriginalHeight;
        }
        this.fragment.mCCBCCBox.setLayoutParams(this.params);
        this.fragment.mCCBCCBoxAnimation = new MailWriteEditorFragment$18$1(this);
    }
}
