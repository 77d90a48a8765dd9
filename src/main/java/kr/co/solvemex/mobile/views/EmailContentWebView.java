package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Web view of a mail body, on the read screen and for the quoted original when composing. It
 * behaves like the approval body view: viewport meta added to the HTML, links opened outside, and
 * pinch zoom shared with a parent PinchZoomScrollView.
 */
public class EmailContentWebView extends EAContentWebView {

    public EmailContentWebView(Context context) {
        super(context);
    }

    public EmailContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmailContentWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
