package kr.co.solvemex.mobile.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Vertical list whose draggable children can be moved up and down by their drag handle. A dragged
 * child trades places with each draggable neighbour it passes, and the swap listener is told of
 * every trade, so callers can reorder their own list the same way. Children that were not made
 * draggable stay where they are, and a dragged child does not pass them.
 */
public class CustomDragLinearLayout extends LinearLayout {

    public interface OnViewSwapListener {
        void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
    }

    private final Set<View> mDraggableChildren = new HashSet<>();
    private OnViewSwapListener mSwapListener;

    private View mDraggedView;
    private float mDownY;
    /** How far the dragged child's own slot has moved through swaps since the drag began. */
    private int mSlotShift;

    public CustomDragLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CustomDragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public CustomDragLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setOnViewSwapListener(OnViewSwapListener listener) {
        mSwapListener = listener;
    }

    /** Adds the child at the end and makes it draggable by dragHandle. */
    public void addDragView(View child, View dragHandle) {
        addView(child);
        setViewDraggable(child, dragHandle);
    }

    /** Touching dragHandle drags child. The child may be added before or after this call. */
    @SuppressLint("ClickableViewAccessibility")
    public void setViewDraggable(final View child, View dragHandle) {
        mDraggableChildren.add(child);
        dragHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onDragTouch(child, event);
            }
        });
    }

    public void removeDragView(View child) {
        mDraggableChildren.remove(child);
        removeView(child);
    }

    final boolean onDragTouch(View child, MotionEvent event) {
        if (child.getParent() != this) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDraggedView = child;
                mDownY = event.getRawY();
                mSlotShift = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDraggedView != child) {
                    return false;
                }
                float offset = event.getRawY() - mDownY - mSlotShift;
                int index = indexOfChild(child);
                View neighbour = getChildAt(offset > 0 ? index + 1 : index - 1);
                // The neighbour's slot is taken once the child has moved past half of it.
                if (neighbour != null && mDraggableChildren.contains(neighbour)
                        && Math.abs(offset) > slotHeight(neighbour) / 2f) {
                    int neighbourIndex = indexOfChild(neighbour);
                    // The neighbour is moved, not the dragged child, so the child keeps its touch.
                    removeViewAt(neighbourIndex);
                    addView(neighbour, index);
                    mSlotShift += offset > 0 ? slotHeight(neighbour) : -slotHeight(neighbour);
                    offset = event.getRawY() - mDownY - mSlotShift;
                    if (mSwapListener != null) {
                        mSwapListener.onSwap(child, index, neighbour, neighbourIndex);
                    }
                }
                child.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDraggedView == child) {
                    mDraggedView = null;
                    child.animate().translationY(0).start();
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return false;
        }
    }

    private static int slotHeight(View view) {
        int height = view.getHeight();
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            height += params.topMargin + params.bottomMargin;
        }
        return height;
    }
}
