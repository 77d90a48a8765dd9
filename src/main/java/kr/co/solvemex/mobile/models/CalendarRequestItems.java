/*
 * Collects the calendar days picked for a vacation request or cancellation as CalendarRequestItem
 * objects. It keeps a running total of their days and hours, and turns them into request details
 * or cancel ids. add and remove update that total in DayAndHours and record the type code of the
 * latest item. isAnotherTypeError reads that code to keep request and cancel items apart, and
 * clear resets all three. getSumOfRequestDaysAndHours rebuilds the total from the list itself
 * instead of using the running value.
 */
package kr.co.solvemex.mobile.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.solvemex.mobile.networks.requests.vacation.VacationRequestDto;
import kr.co.solvemex.mobile.util.DateUtil;

public class CalendarRequestItems {
    /**
     * Type codes kept in lastRequestItem: CANCEL maps to TYPE_CANCEL and every other RequestType
     * maps to TYPE_REQUEST.
     */
    public static int TYPE_REQUEST = 0;
    public static int TYPE_CANCEL = 1;

    private final List<CalendarRequestItem> items = new ArrayList<>();
    /**
     * Type code of the most recently added item, or null when the list is empty or has just been
     * cleared.
     */
    private Integer lastRequestItem;
    /**
     * Running total kept by add and remove; getSumOfRequestDaysAndHours refills and returns this
     * same instance.
     */
    private DayAndHours sumOfRequestDaysAndHours = new DayAndHours();

    private void countType(CalendarRequestItem.RequestType requestType) {
        lastRequestItem = toType(requestType);
    }

    /**
     * Items without a calendar day or detail data leave the total unchanged, missing days or hours
     * count as zero, and DayAndHours keeps each part from going below zero.
     */
    private void minusSumOfRequestDays(CalendarRequestItem requestItem) {
        if (requestItem == null) return;
        if (requestItem.getCalendarDay() == null) return;
        if (requestItem.getDetailData() == null) return;

        Long days = requestItem.getDetailData().getDays();
        Double hours = requestItem.getDetailData().getHours();

        if (days == null) days = 0l;
        if (hours == null) hours = 0d;


        sumOfRequestDaysAndHours.minusDays(days);
        sumOfRequestDaysAndHours.minusHours(hours);
    }

    private void plusSumOfRequestDays(CalendarRequestItem requestItem) {
        if (requestItem == null) return;
        if (requestItem.getCalendarDay() == null) return;
        if (requestItem.getDetailData() == null) return;

        Long days = requestItem.getDetailData().getDays();
        Double hours = requestItem.getDetailData().getHours();

        if (days == null) days = 0l;
        if (hours == null) hours = 0d;


        sumOfRequestDaysAndHours.plusDays(days);
        sumOfRequestDaysAndHours.plusHours(hours);
    }

    private void removeType(CalendarRequestItem.RequestType requestType) {
    }

    private int toType(CalendarRequestItem.RequestType requestType) {
        return requestType == CalendarRequestItem.RequestType.CANCEL ? TYPE_CANCEL : TYPE_REQUEST;
    }

    /**
     * The total is updated before the item is stored, and the item's type becomes the new
     * lastRequestItem, replacing any earlier type.
     */
    public void add(CalendarRequestItem task) {
        plusSumOfRequestDays(task);
        countType(task.getRequestType());
        items.add(task);
    }

    public void clear() {
        items.clear();
        lastRequestItem = null;
        sumOfRequestDaysAndHours.clear();
    }

    public int count(CalendarDay calendarDay) {
        int result = 0;

        for (CalendarRequestItem item : items) {
            if (DateUtil.areEqualsDates(item.getCalendarDay().getDate(), calendarDay.getDate())) {
                result++;
            }
        }

        return result;
    }

    /**
     * An item matches only when its date matches by DateUtil.areEqualsDates and its task matches
     * by equals; the first match in list order is returned, or null.
     */
    public CalendarRequestItem findByDay(CalendarDay day, CalendarTask task) {
        for (CalendarRequestItem dayItem : items) {
            if (DateUtil.areEqualsDates(dayItem.getCalendarDay().getDate(), day.getDate())
                && dayItem.getTask().equals(task)) {
                return dayItem;
            }
        }

        return null;
    }

    public CalendarRequestItem findByDay(CalendarDay day) {
        for (CalendarRequestItem dayItem : items) {
            if (DateUtil.areEqualsDates(dayItem.getCalendarDay().getDate(), day.getDate())) {
                return dayItem;
            }
        }

        return null;
    }

    /**
     * Out-of-range positions give null instead of an exception, e.g. with three items, positions
     * -1 and 3 both return null.
     */
    public CalendarRequestItem get(int pos) {
        if (pos < 0) return null;

        try {
            if (pos > items.size() - 1) return null;

            return items.get(pos);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Takes the request detail id of every item, whatever its request type, in list order.
     */
    public List<Long> getCancelIdList() {
        List<Long> cancelIdList = new ArrayList<Long>();

        for (CalendarRequestItem item : items) {
            cancelIdList.add(item.getDetailData().getRequestDetailId());
        }

        return cancelIdList;
    }

    public List<VacationRequestDto.Data.Detail> getDetails() {
        List<VacationRequestDto.Data.Detail> result = new ArrayList<>();

        for (CalendarRequestItem item : items) {
            // REQUEST_DAY items become day-type details; every other type, CANCEL included,
            // becomes an hour-type detail.
            if (item.getRequestType() == CalendarRequestItem.RequestType.REQUEST_DAY) {
                result.add(VacationRequestDto.Data.DetailTypeD.of(item));
            } else {
                result.add(VacationRequestDto.Data.DetailTypeH.of(item));
            }

        }

        return result;
    }

    public Integer getLastRequestItem() {
        return lastRequestItem;
    }

    /**
     * Clears the shared total and adds up every item's detail days and hours again, so the
     * returned object is the field's own instance.
     */
    public DayAndHours getSumOfRequestDaysAndHours() {
        sumOfRequestDaysAndHours.clear();
        for (CalendarRequestItem item : items) {
            sumOfRequestDaysAndHours.plusDays(item.getDetailData().getDays());
            sumOfRequestDaysAndHours.plusHours(item.getDetailData().getHours());
        }
        return sumOfRequestDaysAndHours;
    }

    public boolean hasCancelItem() {
        boolean hasCancelTask = false;

        for (CalendarRequestItem item : items) {
            if (item.getRequestType() == CalendarRequestItem.RequestType.CANCEL) {
                hasCancelTask = true;
                break;
            }
        }

        return hasCancelTask;
    }

    public boolean haveSameDays(CalendarRequestItem requestItem) {
        CalendarRequestItem result = findByDay(requestItem.getCalendarDay());
        return result != null;
    }

    public int indexOf(CalendarRequestItem requestItem) {
        int pos = items.indexOf(requestItem);
        return pos;
    }

    public boolean isAnotherTypeError(CalendarRequestItem requestItem) {

        // On the first check after the list was emptied, the item's own type is recorded, so that
        // call reports no conflict and later items must share that type.
        if (lastRequestItem == null) lastRequestItem = toType(requestItem.getRequestType());

        return lastRequestItem != toType(requestItem.getRequestType());

    }

    public void remove(int pos) {
        try {
            // An invalid position throws inside the try and is ignored, leaving list and total
            // unchanged; emptying the list forgets the last type so any type may come next.
            CalendarRequestItem target = items.remove(pos);

            minusSumOfRequestDays(target);

            if (items.size() == 0) lastRequestItem = null;
        } catch (Exception e) {
        }
    }

    public int size() {
        return items.size();
    }

    public void sort() {
        try {
            // Orders items by the date of their calendar day using DateUtil.compareAtoB; an
            // exception while sorting is ignored.
            Collections.sort(items, (o1, o2) ->
                    DateUtil.compareAtoB(
                            o1.getCalendarDay().getDate(),
                            o2.getCalendarDay().getDate())
            );
        } catch (Exception e) {
        }
    }
}
