/*
 * Formats an hour count with at most one decimal digit and no trailing zero, e.g. 2.0 gives "2"
 * and 1.5 gives "1.5".
 */
package kr.co.solvemex.mobile.util;

import java.text.DecimalFormat;

public class DoubleUtil {
    public static String formatHour(double hour) {
        DecimalFormat m_DecimalFormat = new DecimalFormat("0.#");
        return m_DecimalFormat.format(hour);
    }
}
