/*
 * Returns the same outcomes as VacationFormPolicy but leaves the date and type rules to
 * CalendarRequestItems. Null arguments, or any exception thrown during the checks, become
 * UnknownError instead of propagating.
 */
package kr.co.solvemex.mobile.service;

import kr.co.solvemex.mobile.models.CalendarRequestItem;
import kr.co.solvemex.mobile.models.CalendarRequestItems;

public class VacationRequestPolicy {
    public enum PolicyResult {
        Ok,
        ImpossibleRequestDay,
        SameDayError,
        AnotherTypeError,
        UnknownError
    }

    public PolicyResult can(final CalendarRequestItems calendarRequestItems,
                            final CalendarRequestItem calendarRequestItem) {
        try {
            if (calendarRequestItems == null) {
                return PolicyResult.UnknownError;
            }

            if (calendarRequestItem == null) {
                return PolicyResult.UnknownError;
            }

            // CANCEL requests skip the enabled check, so a disabled item can still pass as a
            // cancel; an item of any other type that is disabled is rejected before the date and
            // type checks.
            if (calendarRequestItem.getRequestType() != CalendarRequestItem.RequestType.CANCEL && !calendarRequestItem.isEnabled()) {
                return PolicyResult.ImpossibleRequestDay;
            }

            if (calendarRequestItems.haveSameDays(calendarRequestItem)) {
                return PolicyResult.SameDayError;
            }

            if (calendarRequestItems.isAnotherTypeError(calendarRequestItem)) {
                return PolicyResult.AnotherTypeError;
            }

            return PolicyResult.Ok;
        } catch (Exception ignored) {
        }

        return PolicyResult.UnknownError;
    }
}
