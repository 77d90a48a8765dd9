package kr.co.solvemex.mobile.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch event so that touches do not pass through the popup.
 */
public final class TouchConsumer implements View.OnTouchListener {

    /**
     * Stateless, so one shared instance serves every view.
     */
    public static final TouchConsumer INSTANCE = new TouchConsumer();

    private TouchConsumer() {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes the event, so views beneath never receive it.
        return true;
    }
}
