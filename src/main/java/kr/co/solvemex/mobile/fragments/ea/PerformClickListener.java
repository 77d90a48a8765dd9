/*
 * Turns a click on any view into a performClick on the fixed target view, running its click
 * handling.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.view.View;

public final class PerformClickListener implements View.OnClickListener {
    public final View target;

    @Override
    public final void onClick(View view) {
        this.target.performClick();
    }

    public PerformClickListener(View target) {
        this.target = target;
    }
}
