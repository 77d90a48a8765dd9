/*
 * Scroll view that watches touch events to report two-finger pinch changes and the vertical scroll
 * position to a listener. It passes every event on, so normal scrolling still happens. A mode
 * field, set on down, pointer-down and up events, decides whether a move counts as a pinch or a
 * scroll, and the pinch distance is carried between moves in oldDist and newDist.
 */
package kr.co.solvemex.mobile.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PinchZoomScrollView extends ScrollView {

    Context mContext;
    OnPinchZoomListener mPinchZoomListener;

    int mode  = 0;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    int posX1 = 0;
    int posX2 = 0;
    int posY1 = 0;
    int posY2 = 0;
    double oldDist = 1;
    double newDist = 1;

    public PinchZoomScrollView(Context context) {
        super(context);
        mContext = context;
    }
    public PinchZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    public PinchZoomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }
    @TargetApi(21)
    public PinchZoomScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    public interface OnPinchZoomListener {
        public void onPinchZoomIn(double extent);
        public void onPinchZoomOut(double extent);
        public void onScrollY(int y);
    }

    /**
     * Distance in pixels between the first two pointers, or 0 when only one finger is down.
     */
    private double spacing(MotionEvent event) {

        if (event.getPointerCount() < 2)
            return 0;

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:

                mode = ZOOM;
                newDist = spacing(event);
                oldDist = spacing(event);

                break;

            case MotionEvent.ACTION_MOVE:

                if (mode == ZOOM) {

                    newDist = spacing(event);

                    // Changes under 50 pixels are ignored. After a report, oldDist moves to the
                    // new distance, so each callback gives the change since the last one: fingers
                    // 200 apart moving to 270 report onPinchZoomIn(70) and make 270 the new
                    // baseline.
                    if (newDist-oldDist > 50) {
                        mPinchZoomListener.onPinchZoomIn(newDist-oldDist);
                        oldDist = newDist;
                    } else if (oldDist-newDist > 50) {
                        mPinchZoomListener.onPinchZoomOut(oldDist-newDist);
                        oldDist = newDist;
                    }

                } else {
                    mPinchZoomListener.onScrollY(getScrollY());
                }

                break;

            // Lifting any one finger ends the pinch, so later moves with the remaining finger
            // report scroll instead.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                mode = NONE;
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setOnPinchZoomListener(OnPinchZoomListener listener){
        this.mPinchZoomListener = listener;
    }

}
