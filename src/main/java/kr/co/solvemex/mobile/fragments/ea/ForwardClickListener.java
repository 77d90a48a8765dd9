/*
 * Forwards a click on any view to a fixed target view by calling the target's performClick.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.view.View;

public final class ForwardClickListener implements View.OnClickListener {
    public final View target;

    @Override
    public final void onClick(View view) {
        this.target.performClick();
    }

    public ForwardClickListener(View target) {
        this.target = target;
    }
}
