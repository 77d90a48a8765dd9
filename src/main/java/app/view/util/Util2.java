/*
 * Static helpers for a linear value mapping and for building strings from text, numbers and
 * objects, plus one layout inflation shortcut; the methods hold no state and do not call one
 * another.
 */
package app.view.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

public class Util2 {
    /**
     * Shifts v by offset, scales it, then moves it to center; e.g. v=10, offset=4, scale=2,
     * center=1 gives (10-4)*2+1 = 13.
     */
    public static float scaleOffset(float v, float offset, float scale, float center) {
        return (v - offset) * scale + center;
    }

    public static int scaleOffsetInt(int v, int offset, int scale, int center) {
        // Same mapping in int arithmetic, which wraps silently on overflow instead of failing.
        return (v - offset) * scale + center;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * Appends to the caller's builder, so the returned string also holds any text already in sb,
     * and the builder keeps growing across calls.
     */
    public static String appendIntThenString(StringBuilder sb, int value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendTwo(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder sb, String suffix) {
        sb.append(parser.getPositionDescription());
        sb.append(suffix);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String value) {
        return new StringBuilder().append(value);
    }

    public static StringBuilder newBuilderOf(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder newBuilderOf3(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static View inflateLayout(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot) {
        // The inflater comes from parent's context, while root and attachToRoot decide layout
        // parameters and attachment.
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attachToRoot);
    }

    public static String buildString(int capacityHint, String prefix, int value) {
        // capacityHint only sizes the initial buffer; e.g. ("id=", 7) gives id=7.
        return new StringBuilder(capacityHint).append(prefix).append(value).toString();
    }

    public static String appendClassName(Class<?> type, StringBuilder sb, String suffix) {
        sb.append(type.getName());
        sb.append(suffix);
        return sb.toString();
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        // Uses string concatenation, so a null argument appears as the text null and fragment
        // contributes its toString result.
        return prefix + fragment + suffix;
    }

    public static String concatClass(String prefix, Class<?> type) {
        return prefix + type;
    }

    public static String concatObject(String prefix, Object value) {
        return prefix + value;
    }
}
