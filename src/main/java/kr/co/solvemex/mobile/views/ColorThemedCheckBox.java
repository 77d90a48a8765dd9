/*
 * Check box whose background is a state list built by ColorThemeUtil. The theme type and two
 * drawable ids are read from layout attributes at construction, and the state list is applied once
 * inflation finishes.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.util.ColorThemeUtil;

public class ColorThemedCheckBox extends CheckBox {
    private static final int TYPE_SELECTOR_NORMAL = 1;
    private static final int TYPE_SELECTOR_ALL = 2;

    private int mThemeType;
    private int mNormalDrawableId;
    private int mResponseDrawableId;

    public ColorThemedCheckBox(final Context context) {
        super(context);
    }

    public ColorThemedCheckBox(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Uses the ColorThemedImageView styleable; when theme_type is absent the type defaults to
        // 1.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ColorThemedImageView, 0, 0);
        try {
            mThemeType = a.getInt(R.styleable.ColorThemedImageView_theme_type, TYPE_SELECTOR_NORMAL);
            mNormalDrawableId = a.getResourceId(R.styleable.ColorThemedImageView_normal_drawable, 0);
            mResponseDrawableId = a.getResourceId(R.styleable.ColorThemedImageView_response_drawable, 0);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout preview skips ColorThemeUtil and keeps the plain background.
        if (this.isInEditMode()) return  ;

        // Type 2 passes true to makeStateList and type 1 passes false. Any other value, including
        // the 0 left by the one-argument constructor, sets no background.
        if (mThemeType == TYPE_SELECTOR_ALL) {
            setBackgroundDrawable(ColorThemeUtil.INSTANCE.makeStateList(mNormalDrawableId, mResponseDrawableId, true) );
        } else if (mThemeType == TYPE_SELECTOR_NORMAL) {
            setBackgroundDrawable(ColorThemeUtil.INSTANCE.makeStateList(mNormalDrawableId, mResponseDrawableId, false) );
        }
    }

}
