/*
 * Horizontal scroll view whose touch scrolling can be switched off. While mScrollable is false,
 * onTouchEvent reports the event as unhandled instead of passing it to HorizontalScrollView.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * <pre>
 * 특징 : 첨부목록을 보여주는 스크롤뷰, 스크롤가능여부를 조정할 수 있음
 * </pre>
 *
 */

public class AttachmentHorizontalScrollView extends HorizontalScrollView {
    /**
     * Off by default, so scrolling stays disabled until setScrollable(true) is called.
     */
    private boolean mScrollable = false;

    public AttachmentHorizontalScrollView(Context context) {
        super(context);
    }

    public AttachmentHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(mScrollable) {
            return super.onTouchEvent(ev);
        } else {
            // Returning false marks the event unconsumed, so later events of that gesture are not
            // sent to this view.
            return false;
        }
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }
}
