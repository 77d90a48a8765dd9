/*
 * WebView subclass whose constructors pass straight to WebView and whose post-inflation hook only
 * defers to the superclass, so it behaves as a plain WebView usable from layouts.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class OfficeWebView extends WebView {

    public OfficeWebView(Context context) {
        super(context);
    }
    public OfficeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public OfficeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

    }

}
