/*
 * Relays a click from any view to the fixed target view, which runs its own click handling
 * instead.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.view.View;

public final class RelayClickListener implements View.OnClickListener {
    public final View target;

    @Override
    public final void onClick(View view) {
        this.target.performClick();
    }

    public RelayClickListener(View target) {
        this.target = target;
    }
}
