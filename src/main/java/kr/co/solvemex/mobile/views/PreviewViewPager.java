/*
 * ViewPager that shows neighbouring pages inside its padding and, when enabled, enlarges the
 * centred page and fades the others through its own transformPage. init sets padding, clipping and
 * an off-screen limit of three. setPageMargin turns the margin into horizontal padding, and
 * transformPage reads that margin together with the animation and fade flags.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import kr.co.solvemex.mobile.util.Util;

public class PreviewViewPager extends ViewPager implements ViewPager.PageTransformer {

    private float MAX_SCALE;
    private boolean mAnimationEnabled;
    private boolean mFadeEnabled;
    private float mFadeFactor;
    private int mPageMargin;

    public PreviewViewPager(Context context) {
        super(context);
        init();
    }

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Zero means unset, and transformPage fills it from the first page position it sees
        // strictly between 0 and 1.
        MAX_SCALE = 0f;
        mAnimationEnabled = false;
        mFadeEnabled = false;
        mFadeFactor = 0.6f;

        setClipChildren(false);
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(false, this);
        setOffscreenPageLimit(3);

        int dpMargin = Util.dpToPx(40);
        mPageMargin = dpMargin;
        setPadding(dpMargin, dpMargin, dpMargin, dpMargin);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    public void setAnimationEnabled(boolean enabled) {
        mAnimationEnabled = enabled;
    }

    public void setFadeEnabled(boolean flag) {
        mFadeEnabled = flag;
    }

    @Override
    public void setPageMargin(int marginPixels) {
        mPageMargin = marginPixels;
        setPadding(marginPixels, 0, marginPixels, 0);
    }

    @Override
    public void transformPage(View page, float position) {
        // Nothing is transformed unless animation is enabled and the margin is positive, and both
        // start off.
        if(mPageMargin > 0 && mAnimationEnabled) {
            page.setPadding(mPageMargin / 3, 0, mPageMargin / 3, 0);

            if(MAX_SCALE == 0f && position > 0f && position < 1.0f) {
                PreviewViewPager.this.MAX_SCALE = position;
            }

            // Positions are shifted by MAX_SCALE so the latched resting position counts as centre.
            // With MAX_SCALE 0.2, position 0.7 gives an offset of 0.5 and a scale of 0.2 × 0.5 + 1
            // = 1.1. With fading on, alpha is max(0.6, 0.5) = 0.6.
            float cPosition = position - MAX_SCALE;
            float scaleFactor = Math.abs(cPosition);

            if(cPosition <= -1.0f || cPosition >= 1.0f) {
                if(mFadeEnabled) {
                    page.setAlpha(mFadeFactor);
                }

            } else if(cPosition == 0f) {
                page.setScaleX(1 + MAX_SCALE);
                page.setScaleY(1 + MAX_SCALE);
                page.setAlpha(1f);

            } else {
                page.setScaleX(MAX_SCALE * (1 - scaleFactor) + 1);
                page.setScaleY(MAX_SCALE * (1 - scaleFactor) + 1);

                if(mFadeEnabled) {
                    page.setAlpha(Math.max(mFadeFactor, (1 - scaleFactor)));
                }
            }
        }
    }
}
