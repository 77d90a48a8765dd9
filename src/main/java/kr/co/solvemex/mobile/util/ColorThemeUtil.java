/*
 * Holds a theme color and builds tinted drawables and state lists from it. initialize must run
 * before any other call, because it sets the Context used to load resources. It also reads the
 * color from the "solvemex_office" preferences, falling back to a color resource. Each enum
 * constant keeps its own context and color, so initializing one leaves the other unset. Tinting
 * uses PorterDuff SRC_ATOP, which paints the color over an image's visible pixels and keeps its
 * transparency.
 */
package kr.co.solvemex.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import kr.co.solvemex.mobile.R;

public enum ColorThemeUtil {
    INSTANCE,
    MailListSingleton;

    private Context mContext;
    private int mThemeColor;

    private int s_checked = android.R.attr.state_checked;
    private int s_pressed = android.R.attr.state_pressed;
    private int s_focused = android.R.attr.state_focused;

    /**
     * Fills the first four slots of loadingColors, which must hold at least four. The first is the
     * theme color; the next three step its HSV value by 0.1 and wrap it into a range starting at
     * 0.2. For a value of 0.75 the four values are 0.75, then 0.25 (0.85 wraps to 0.05, plus 0.2),
     * then 0.55, then 0.85.
     */
    public void getLoadingColorScheme(int[] loadingColors) {
        float[] hsv = new float[3];
        Color.RGBToHSV(Color.red(mThemeColor), Color.green(mThemeColor), Color.blue(mThemeColor), hsv);

        loadingColors[0] = Color.HSVToColor(hsv);
        hsv[2] += 0.1f;

        hsv[2] = 0.2f + floatModulo(hsv[2], 0.8f);
        loadingColors[1] = Color.HSVToColor(hsv);
        hsv[2] += 0.1f;
        hsv[2] = 0.2f + floatModulo(hsv[2], 0.7f);
        loadingColors[2] = Color.HSVToColor(hsv);
        hsv[2] += 0.1f;
        hsv[2] = 0.2f + floatModulo(hsv[2], 0.7f);
        loadingColors[3] = Color.HSVToColor(hsv);

    }

    /**
     * Remainder found by truncating the quotient, e.g. 0.85 and 0.8 give 0.05; a negative a gives
     * a negative result.
     */
    private float floatModulo(float a, float b) {
        return a - (int) (a / b) * b;
    }

    /**
     * Keeps hue and value and scales saturation to 70%, so a fully saturated color comes back with
     * saturation 0.7.
     */
    public int getSecondColor(int color) {
        float[] hsv = new float[3];
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
        hsv[1] *= 0.7;
        return Color.HSVToColor(hsv);
    }

    public int getThemeColor() {
        return mThemeColor;
    }

    public void initialize(Context context) {
        mContext = context;

        SharedPreferences preferences = mContext.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);

        mThemeColor = preferences.getInt("pref_theme_color",
                Util.getColor(mContext, R.color.gabia_default));
    }

    /**
     * Solid theme color normally, and the paler second color while checked, pressed or focused;
     * both gradient stops are equal, so no gradient shows.
     */
    public StateListDrawable makeColorState() {
        StateListDrawable stdi = new StateListDrawable();

        GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] { mThemeColor, mThemeColor });

        GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] { getSecondColor(mThemeColor), getSecondColor(mThemeColor) });

        stdi.addState(new int[] { s_checked }, gd2);
        stdi.addState(new int[] { s_pressed }, gd2);
        stdi.addState(new int[] { s_focused }, gd2);
        // StateListDrawable uses the first state set that matches, so the empty catch-all set must
        // stay last.
        stdi.addState(new int[] {}, gd1);
        return stdi;
    }

    public Drawable makeDrawable(int id) {
        return makeDrawable(id, mThemeColor);
    }

    public Drawable makeDrawable(int id, int color) {
        Drawable drawable = Util.getDrawable(mContext, id);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /**
     * These overloads default to the theme color and to both coloring flags false, which tints
     * only the checked image.
     */
    public StateListDrawable makeStateList(int idUncheckedImage, int idCheckedImage) {
        return makeStateList(idUncheckedImage, idCheckedImage, mThemeColor, false, false);
    }

    public StateListDrawable makeStateList(int idUncheckedImage, int idCheckedImage, boolean coloringChecked) {
        return makeStateList(idUncheckedImage, idCheckedImage, mThemeColor, coloringChecked, false);
    }

    public StateListDrawable makeStateList(int idUncheckedImage, int idCheckedImage, boolean coloringChecked,
                                           boolean coloringUnchecked) {
        return makeStateList(idUncheckedImage, idCheckedImage, mThemeColor, coloringChecked, coloringUnchecked);
    }

    public StateListDrawable makeStateList(int idUncheckedImage, int idCheckedImage, int stateColor) {
        return makeStateList(idUncheckedImage, idCheckedImage, stateColor, false, false);
    }

    public StateListDrawable makeStateList(int idUncheckedImage, int idCheckedImage, int stateColor,
                                           boolean coloringChecked, boolean coloringUnchecked) {

        StateListDrawable selectedBG = new StateListDrawable();
        Drawable checked;
        // The checked image is tinted unless only the unchecked one is to be colored
        if (coloringChecked || !coloringUnchecked) {
            // The resource must decode to a bitmap, since decodeResource returns null otherwise.
            // The image is redrawn into a new ARGB_8888 bitmap through the color filter, so the
            // tint is baked into the new bitmap's pixels.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), idCheckedImage);
            Bitmap tintableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tintableBitmap);
            Paint paint = new Paint();
            ColorFilter filter = new PorterDuffColorFilter(stateColor, PorterDuff.Mode.SRC_ATOP);
            paint.setColorFilter(filter);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            checked = new BitmapDrawable(mContext.getResources(), tintableBitmap);
        } else {
            checked = Util.getDrawable(mContext, idCheckedImage);
        }

        Drawable unchecked;
        // The unchecked image is tinted when either flag is set, so coloringChecked true tints
        // both images, while both false leaves this one plain.
        if (coloringUnchecked || coloringChecked) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), idUncheckedImage);
            Bitmap tintableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tintableBitmap);
            Paint paint = new Paint();
            ColorFilter filter = new PorterDuffColorFilter(stateColor, PorterDuff.Mode.SRC_ATOP);
            paint.setColorFilter(filter);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            unchecked = new BitmapDrawable(mContext.getResources(), tintableBitmap);
        } else {
            unchecked = Util.getDrawable(mContext, idUncheckedImage);
        }

        // Checked, pressed and focused all show the checked image; the empty set added last
        // catches every other state.
        selectedBG.addState(new int[] { s_checked }, checked);
        selectedBG.addState(new int[] { s_pressed }, checked);
        selectedBG.addState(new int[] { s_focused }, checked);
        selectedBG.addState(new int[] {}, unchecked);
        return selectedBG;
    }

    public void setThemeColorFilter(Drawable drawable){
        drawable.setColorFilter(getThemeColor(), PorterDuff.Mode.SRC_ATOP);
    }
}
