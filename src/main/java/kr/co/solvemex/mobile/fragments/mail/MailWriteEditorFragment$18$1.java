package kr.co.solvemex.mobile.fragments.mail;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class MailWriteEditorFragment$18$1 extends Animation {
    final MailWriteEditorFragment$18 this$1;

    /**
     * Moves mCCBCCBox's top margin linearly from mCCBCCBoxCurrentMargin to mCCBCCBoxDestMargin.
     * For example, current -120 and dest 0 at time 0.5 give -60.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        this.this$1.params.topMargin = Math.round(interpolatedTime * (float)(this.this$1.this$0.mCCBCCBoxDestMargin - this.this$1.this$0.mCCBCCBoxCurrentMargin) + (float)this.this$1.this$0.mCCBCCBoxCurrentMargin);
        this.this$1.this$0.mCCBCCBox.setLayoutParams(this.this$1.params);
    }

    MailWriteEditorFragment$18$1(MailWriteEditorFragment$18 outer) {
        this.this$1 = outer;
    }
}
