/*
 * Moves mCCBCCBox's top margin on each animation frame as round(t × (dest − current) + current).
 * For example, with current −120, dest 0 and t 0.5, the margin becomes −60.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class MailWriteEditorFragment$18$1 extends Animation {
    final MailWriteEditorFragment$18 parent;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Both margins are read on every frame, so they must be set before the animation starts;
        // the params object is the one held by $18, reused each frame.
        this.parent.params.topMargin = Math.round(interpolatedTime * (float)(this.parent.fragment.mCCBCCBoxDestMargin - this.parent.fragment.mCCBCCBoxCurrentMargin) + (float)this.parent.fragment.mCCBCCBoxCurrentMargin);
        this.parent.fragment.mCCBCCBox.setLayoutParams(this.parent.params);
    }

    MailWriteEditorFragment$18$1(MailWriteEditorFragment$18 parent) {
        this.parent = parent;
    }
}
