/*
 * Accumulates a day count and an hour amount for a vacation request or cancellation and formats
 * them as a description for the screen. Subtraction clamps each part at zero while addition does
 * not, and the mutators return this so calls can be chained.
 */
package kr.co.solvemex.mobile.models;

import android.content.Context;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.hr.VacationRequestFragmentV2;
import kr.co.solvemex.mobile.util.DoubleUtil;

public class DayAndHours {
    private long Days;
    private double Hours;

    public long getDays() {
        return Days;
    }

    public double getHours() {
        return Hours;
    }

    public DayAndHours() {
        this(0, 0d);
    }

    public void clear() {
        Days = 0l;
        Hours = 0d;
    }

    /**
     * Picks a string resource by mode and by which parts are nonzero. Zero hours selects the
     * days-only text, even when days are zero too; zero days selects the hours-only text;
     * otherwise the text with both is used. Hours go through DoubleUtil.formatHour. Example: 2
     * days and 0.0 hours in REQUEST mode fill vacation_request_description_day with 2. A null
     * context or any other mode gives an empty string.
     */
    public String getVacationRequestDescriptionText(Context context, VacationRequestFragmentV2.Mode currentMode) {
        String result = "";

        if (context == null) return result;

        if (currentMode == VacationRequestFragmentV2.Mode.CANCEL) {
            if (getHours() == 0) {
                // getText returns a CharSequence; the cast to String holds for plain-text
                // resources.
                result = String.format(
                        (String) context.getResources().getText(R.string.vacation_cancel_description_day),
                        getDays());
            } else if (getDays() == 0) {

                result = String.format(
                        (String) context.getResources().getText(R.string.vacation_cancel_description_hour),
                        DoubleUtil.formatHour(getHours()));

            } else {
                result = String.format(
                        (String) context.getResources().getText(R.string.vacation_cancel_description_day_and_hour),
                        getDays(), DoubleUtil.formatHour(getHours()));
            }

        } else if (currentMode == VacationRequestFragmentV2.Mode.REQUEST) {
            if (getHours() == 0) {
                result = String.format(
                        (String) context.getResources().getText(R.string.vacation_request_description_day),
                        getDays());
            } else if (getDays() == 0) {

                result = String.format(
                        (String) context.getResources().getText(R.string.vacation_request_description_hour),
                        DoubleUtil.formatHour(getHours()));

            } else {
                result = String.format(
                        (String) context.getResources().getText(R.string.vacation_request_description_day_and_hour),
                        getDays(), DoubleUtil.formatHour(getHours()));
            }

        }

        return result;
    }

    public DayAndHours(long days, double hours) {
        this.Days = days;
        this.Hours = hours;
    }

    public DayAndHours minusDays(long days) {
        this.Days -= days;

        // Subtracting more than is held leaves zero, e.g. 1 day minus 3 days gives 0, not -2.
        if (this.Days < 0) this.Days = 0l;

        return this;
    }

    public DayAndHours minusHours(double hours) {
        this.Hours -= hours;

        // Hours clamp the same way: 2.5 minus 4.0 gives 0.0.
        if (this.Hours < 0) this.Hours = 0d;

        return this;
    }

    public DayAndHours plusDays(long days) {
        this.Days += days;
        return this;
    }

    public DayAndHours plusHours(double hours) {
        this.Hours += hours;
        return this;
    }
}
