/*
 * Wraps children into left-to-right rows. onMeasure and onLayout run the same walk over the
 * children that are not GONE: x advances by each child's width plus margins, and a child that
 * would pass the right padding starts a new row below the tallest child of the current row.
 * Because both passes wrap by the same rule, children are placed where the measure pass counted
 * them. The layout-params overrides give every child MarginLayoutParams, which both passes cast
 * to.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the approvers of one approval line side by side, left to right, and starts a new row when
 * the next one does not fit the width. Each row is as tall as its tallest child.
 */
public class EALineCustomLayout extends ViewGroup {

    public EALineCustomLayout(Context context) {
        super(context);
    }

    public EALineCustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EALineCustomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width the spec size carries no limit, so this pass never wraps and
        // all children go on one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        // Starts at the horizontal padding, so a layout with no visible children is measured as
        // just its padding.
        int maxRight = getPaddingLeft() + getPaddingRight();
        int limit = widthSize - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Zero used space lets each child take the full width less padding and margins, not
            // only what is left in the row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > left-padding test keeps a row's first child from wrapping, so an over-wide
            // child gets its own row with no empty row above it. With limit 300, x 200 and w 150,
            // 350 > 300 wraps.
            if (!unbounded && x > getPaddingLeft() && x + w > limit) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
            // Tracks the widest row, right padding included.
            maxRight = Math.max(maxRight, x + getPaddingRight());
        }
        int height = y + rowHeight + getPaddingBottom();
        // resolveSize uses the spec's size for EXACTLY and caps the content size at it for
        // AT_MOST.
        setMeasuredDimension(resolveSize(maxRight, widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The limit comes from the width actually assigned, which the measure pass does not
        // control.
        int limit = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + w > limit) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            // The child's frame is its slot inset by its left and top margins.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // A MarginLayoutParams keeps its margins; any other params keep only width and height,
        // with zero margins.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }
}
