/*
 * Image view tinted through ColorThemeUtil. Layout attributes choose the mode. Normal mode applies
 * a theme color filter to the current drawable, while the selector modes replace the drawable with
 * a state list built from two resource ids. Images later set by resource id are always filtered
 * again.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.util.ColorThemeUtil;

public class ColorThemedImageView extends ImageView {
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_SELECTOR_NORMAL = 1;
    private static final int TYPE_SELECTOR_ALL = 2;
    private static final int TYPE_SELECTOR_REVERSE = 3;

    private int mThemeType;
    private int mNormalDrawableId;
    private int mResponseDrawableId;

    public ColorThemedImageView(final Context context) {
        super(context);
    }

    public ColorThemedImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ColorThemedImageView, 0, 0);
        try {
            // When theme_type is absent the mode is TYPE_NORMAL, and then the two drawable ids
            // stay 0 because they are never read.
            mThemeType = a.getInt(R.styleable.ColorThemedImageView_theme_type, TYPE_NORMAL);

            if (mThemeType != TYPE_NORMAL) {
                mNormalDrawableId = a.getResourceId(R.styleable.ColorThemedImageView_normal_drawable, 0);
                mResponseDrawableId = a.getResourceId(R.styleable.ColorThemedImageView_response_drawable, 0);
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (this.isInEditMode()) return  ;

        // In normal mode the drawable from the layout keeps its image and only gains the theme
        // filter.
        if (mThemeType == TYPE_NORMAL) {
            ColorThemeUtil.INSTANCE.setThemeColorFilter( getDrawable() );
        } else if (mThemeType == TYPE_SELECTOR_ALL) {
            setImageDrawable(ColorThemeUtil.INSTANCE.makeStateList(mNormalDrawableId, mResponseDrawableId, true) );
        } else if (mThemeType == TYPE_SELECTOR_NORMAL) {
            setImageDrawable(ColorThemeUtil.INSTANCE.makeStateList(mNormalDrawableId, mResponseDrawableId, false) );
        } else if (mThemeType == TYPE_SELECTOR_REVERSE) {
            // The reverse mode uses the four-argument overload, which receives an extra true flag.
            setImageDrawable(ColorThemeUtil.INSTANCE.makeStateList(mNormalDrawableId, mResponseDrawableId, false, true) );
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The filter is applied on every resource change in every mode, so replacing a state list
        // through this method leaves a filtered plain drawable.
        ColorThemeUtil.INSTANCE.setThemeColorFilter( getDrawable() );
    }

}
