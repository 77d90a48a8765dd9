/*
 * Shows a clear button in the end drawable slot only while the field is focused and holds text,
 * and empties the field when that button is tapped. Focus changes and text changes both call
 * updateClearIcon, which creates the icon on first use and puts it in or takes it out of the slot.
 * onTouchEvent treats a non-null end drawable as the visible button.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * An EditText that shows a clear button at its end while it has focus and text; tapping the
 * button empties it.
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Created on the first updateClearIcon call; its bounds are a square of one line height, set
     * once at creation.
     */
    private Drawable mClearIcon;

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateClearIcon() {
        if (mClearIcon == null) {
            mClearIcon = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
            mClearIcon.setBounds(0, 0, getLineHeight(), getLineHeight());
        }
        Drawable[] drawables = getCompoundDrawables();
        // The start, top and bottom slots are passed back unchanged, so only the end slot is
        // switched.
        setCompoundDrawables(drawables[0], drawables[1], isFocused() && length() > 0 ? mClearIcon : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Without focus the button is hidden anyway, and onFocusChanged shows it on focus.
        if (isFocused()) updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right (end) slot; null means the button is hidden, so the touch goes to
        // the normal handling.
        Drawable icon = getCompoundDrawables()[2];
        // The hit area is the icon's width left of the right padding: with width 400, padding 16
        // and icon 48, a release at x ≥ 336 clears.
        if (icon != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - icon.getBounds().width()) {
            // The text change runs onTextChanged, which hides the button because the length is now
            // 0.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
