/*
 * Turns the horizontal ViewPager into a vertical pager. Touch coordinates are swapped before the
 * base class sees them, and each page is moved along Y instead of X. The transformer cancels the
 * base horizontal offset, and the scroll-direction overrides report vertical scrollability in
 * place of horizontal.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {
	private static final int OFF_SET = 10;

	public VerticalViewPager(Context context)  {
		super(context);
		init();
	}

	public VerticalViewPager(Context context, AttributeSet attrs)  {
		super(context, attrs);
		init();
	}

	private void init() {
		// The true argument reverses the drawing order of the pages.
		setPageTransformer(true, new VerticalPageTransformer());
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	private class VerticalPageTransformer implements PageTransformer {
		@Override
		public void transformPage(View view, float position) {
			if (position < -1) {
				view.setAlpha(0);
			} else if (position <= 1) {
				view.setAlpha(1);
				// Cancels the pager's own horizontal offset and shifts by position times height
				// instead; position 0.5 on an 800px page gives a 400px shift down.
				view.setTranslationX(view.getWidth() * -position);
				float yPosition = position * view.getHeight();
				view.setTranslationY(yPosition);
			} else {
				view.setAlpha(0);
			}
		}
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return super.canScrollHorizontally(direction);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return false;
	}

	// Maps the vertical touch position onto the horizontal axis and vice versa
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		float newX = (ev.getY() / height) * width;
		float newY = (ev.getX() / width) * height;

		// Mutates the event in place, and applying it twice restores the original point: in a
		// 400x800 view, (100,400) becomes (200,200) and then (100,400) again.
		ev.setLocation(newX, newY);

		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
			// Swaps back so that views handling the event after interception see the original
			// coordinates.
			swapXY(ev);
			return intercepted;
		} catch ( IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(swapXY(ev));
		} catch ( IllegalArgumentException e) {
			return false;
		}
	}
}
