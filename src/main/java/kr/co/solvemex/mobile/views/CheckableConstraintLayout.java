package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout that reports android:state_checked to its drawables, so a selector background
 * can show the checked look when a ListView in choice mode checks this row.
 */
public class CheckableConstraintLayout extends ConstraintLayout implements Checkable {

    private final int[] mCheckedStateSet = { android.R.attr.state_checked };
    private boolean mIsChecked = false;

    public CheckableConstraintLayout(final Context context) {
        super(context);
    }

    public CheckableConstraintLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableConstraintLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @return Returns the current checked status of the Checkable.
     */
    @Override
    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * This override appends a custom state when checked is true.
     *
     * @param extraSpace number of extra state slots requested by the caller
     * @return one more item in drawable states if checked is true
     */
    @Override
    protected int[] onCreateDrawableState(final int extraSpace) {
        // Request one extra slot so mergeDrawableStates has room to append state_checked. Without
        // it the merge could write past the states the superclass filled.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            ViewGroup.mergeDrawableStates(drawableState, mCheckedStateSet);
        }
        return drawableState;
    }

    /**
     * Change the checked state of the Checkable and refresh the drawable state.
     *
     * @param checked new checked state
     */
    @Override
    public void setChecked(final boolean checked) {
        // refreshDrawableState re-runs onCreateDrawableState, so selectors pick up the new value
        // at once.
        mIsChecked = checked;
        refreshDrawableState();
    }

    /**
     * Changes the current checked state of this Checkable and refresh the
     * drawable state.
     */
    @Override
    public void toggle() {
        mIsChecked = !mIsChecked;
        refreshDrawableState();
    }
}
