/*
 * Decides whether a new calendar request may join an existing list of calendar items. It checks,
 * in order, that the new item falls on a work day, that no existing request shares its date, and
 * that the new and scanned requests do not mix request types. A Hashtable of per-type counts is
 * seeded with the new item, filled by haveSameDays and then read by haveAnotherTypes, so those two
 * checks must run in that order.
 */
package kr.co.solvemex.mobile.service;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import kr.co.solvemex.mobile.models.CalendarBaseItem;
import kr.co.solvemex.mobile.models.CalendarDay;
import kr.co.solvemex.mobile.models.CalendarRequestItem;
import kr.co.solvemex.mobile.util.DateUtil;

public class VacationFormPolicy {
    public enum PolicyResult {
        Ok,
        ImpossibleRequestDay,
        SameDayError,
        AnotherTypeError
    }

    /**
     * Hashtable rejects null keys, so a null request type throws NullPointerException.
     */
    private void countTypes(Dictionary<CalendarRequestItem.RequestType, Integer> dic, CalendarRequestItem.RequestType requestType) {
        Integer cnt = dic.get(requestType);
        if (cnt == null) {
            cnt = 0;
        }

        cnt += 1;
        dic.put(requestType, cnt);
    }

    private boolean checkAnotherTypeError(Dictionary<CalendarRequestItem.RequestType, Integer> typeCountDictionary) {
        // The size counts distinct types, not items: three requests of one type give size 1.
        return typeCountDictionary.size() > 1;
    }

    /**
     * Counts each request item's type before comparing dates and stops at the first date match, so
     * items after that match are never counted.
     */
    private boolean haveSameDays(final List<CalendarBaseItem> calendarBaseItemList,
                                         final CalendarRequestItem calendarRequestItem,
                                         final Dictionary<CalendarRequestItem.RequestType, Integer> typeCountDictionary) {
        for (CalendarBaseItem it: calendarBaseItemList) {
            if (!(it instanceof CalendarRequestItem)) {
                continue;
            }

            CalendarRequestItem item = (CalendarRequestItem)it;
            countTypes(typeCountDictionary, item.getRequestType());

            if (DateUtil.areEqualsDates(calendarRequestItem.getCalendarDay().getDate(), item.getCalendarDay().getDate())) {
                return true;
            }
        }

        return false;
    }

    /**
     * The loop adds no counts. For any list holding at least one request item, it returns whether
     * the counts from haveSameDays already span more than one type.
     */
    private boolean haveAnotherTypes(final List<CalendarBaseItem> calendarBaseItemList,
                                             final Dictionary<CalendarRequestItem.RequestType, Integer> typeCountDictionary) {
        for (CalendarBaseItem it: calendarBaseItemList) {
            if (! (it instanceof CalendarRequestItem)) {
                continue;
            }

            if (this.checkAnotherTypeError(typeCountDictionary)) {
                return true;
            }
        }

        return false;
    }

    public PolicyResult can(final List<CalendarBaseItem> calendarBaseItemList,
                            final CalendarRequestItem calendarRequestItem) {
        if (calendarRequestItem.getCalendarDay().getDayType() != CalendarDay.CalendarDayType.WorkDay) {
            return PolicyResult.ImpossibleRequestDay;
        }

        final Hashtable<CalendarRequestItem.RequestType, Integer> typeCountDictionary = new Hashtable<>();
        countTypes(typeCountDictionary, calendarRequestItem.getRequestType());

        // Example: a new non-CANCEL item on a work day plus one existing CANCEL request on another
        // date gives counts for two types and no date match, so the next check returns
        // AnotherTypeError.
        if (this.haveSameDays(calendarBaseItemList, calendarRequestItem, typeCountDictionary)) {
            return PolicyResult.SameDayError;
        }

        if (this.haveAnotherTypes(calendarBaseItemList, typeCountDictionary)) {
            return PolicyResult.AnotherTypeError;
        }


        return PolicyResult.Ok;
    }
}
