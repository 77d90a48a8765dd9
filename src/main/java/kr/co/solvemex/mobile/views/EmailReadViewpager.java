package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the read screen, one mail per page. A horizontal swipe that starts on the current
 * mail's body goes to the body while that (zoomed) body can still scroll that way, and a pinch
 * stays with the body; otherwise the swipe turns to the next or previous mail.
 */
public class EmailReadViewpager extends ViewPager {

    private EmailContentWebView mWebView;
    private float mDownX;
    private boolean mDownOnWebView;

    public EmailReadViewpager(Context context) {
        super(context);
    }

    public EmailReadViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The body of the page now shown; set by the adapter whenever a page is selected.
     */
    public void setWebView(EmailContentWebView webView) {
        mWebView = webView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownX = ev.getX();
                mDownOnWebView = isOnWebView(ev);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDownOnWebView) {
                // Finger moving left scrolls the body to the right (direction 1).
                int direction = ev.getX() < mDownX ? 1 : -1;
                if (ev.getPointerCount() > 1 || mWebView.canScrollHorizontally(direction)) {
                    return false;
                }
            }
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // ViewPager can lose its active pointer during a pinch.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private boolean isOnWebView(MotionEvent ev) {
        if (mWebView == null || !mWebView.isShown()) {
            return false;
        }
        int[] location = new int[2];
        mWebView.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return x >= location[0] && x < location[0] + mWebView.getWidth()
                && y >= location[1] && y < location[1] + mWebView.getHeight();
    }
}
