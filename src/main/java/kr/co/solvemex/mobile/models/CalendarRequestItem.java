/*
 * Holds one day's vacation request as edited in the input form: the CalendarDay, a CalendarTask
 * whose data is a CalendarData.Detail, the request type with its derived time type, the spinner
 * selections and the vacation type number. setRequestType keeps timeType in step with requestType.
 * initializeDtoData relies on this to push the time type onto the day's SELECT tasks and to reset
 * the detail for either a half day or a full day. Setters return this for chaining.
 */
package kr.co.solvemex.mobile.models;

import kr.co.solvemex.mobile.networks.response.VacationRequestCalendarDto;
import kr.co.solvemex.mobile.util.DateUtil;

/*********************************************************************
 * 연차 & 휴가 입력 데이터 아이템을 표시한다.
 *********************************************************************/

public class CalendarRequestItem extends CalendarBaseItem {
    public enum RequestType {
        REQUEST_DAY(0),
        REQUEST_HALF(1),
        CANCEL(1),
        NONE(0);

        /**
         * Values are shared: REQUEST_HALF and CANCEL are 1, REQUEST_DAY and NONE are 0, so the
         * index alone cannot tell these pairs apart.
         */
        private int spinnerIndex;
        RequestType(int spinnerIndex) {
            this.spinnerIndex = spinnerIndex;
        }
        /**
         * Returns the same fixed order no matter which constant it is called on.
         */
        public RequestType[] getTypes() {
            return new RequestType[]{REQUEST_HALF, REQUEST_DAY, CANCEL};
        }

        public int getValue() { return  spinnerIndex; }

        public static RequestType from(int index) {
            // Only index 0 maps to REQUEST_DAY; every other index, including 2 or -1, maps to
            // REQUEST_HALF.
            return (index == 0) ? REQUEST_DAY : REQUEST_HALF;
        }

        public VacationRequestCalendarDto.TimeType toTimeType() {
            // Follows spinnerIndex, so NONE gives Day and CANCEL gives Half.
            return (spinnerIndex == 0) ? VacationRequestCalendarDto.TimeType.Day : VacationRequestCalendarDto.TimeType.Half;
        }
    }

    private CalendarDay calendarDay;
    private CalendarTask task;
    private RequestType requestType;
    /**
     * Null until setRequestType runs, because the constructor sets requestType without deriving
     * this field.
     */
    private VacationRequestCalendarDto.TimeType timeType;
    private int allDayOrHourSpinnerIndex = 0;
    /**
     * Starts at -1, while allDayOrHourSpinnerIndex starts at 0.
     */
    private int holidayTypeSpinnerIndex = -1;
    private String vacationTypeNo = "";

    public CalendarRequestItem(CalendarDay calendarDay, CalendarTask task, RequestType requestType) {
        this.calendarDay = calendarDay;
        this.task = task;
        this.requestType = requestType;
    }

    public int getAllDayOrHourSpinnerIndex() {
        return allDayOrHourSpinnerIndex;
    }

    public CalendarDay getCalendarDay() {
        return calendarDay;
    }

    public VacationRequestCalendarDto.CalendarData.Detail getDetailData() {
        // Casts the task data to Detail; a task carrying any other data type throws
        // ClassCastException.
        return (VacationRequestCalendarDto.CalendarData.Detail) task.getData();
    }

    public int getHolidayTypeSpinnerIndex() {
        return holidayTypeSpinnerIndex;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public CalendarTask getTask() {
        return task;
    }

    public VacationRequestCalendarDto.TimeType getTimeType() {
        return timeType;
    }

    public String getVacationDate() {
        // Formats the day's date with the pattern yyyy-MM-dd through DateUtil.
        return DateUtil.toString(getCalendarDay().getDate(), "yyyy-MM-dd");
    }
    public String getVacationTypeNo() {
        return vacationTypeNo;
    }

    public void initializeDtoData(RequestType requestType) {
        // Must run first, because it sets timeType, which the next two steps read.
        setRequestType(requestType);
        getCalendarDay().setTimeType(CalendarTask.TaskType.SELECT, timeType);
        VacationRequestCalendarDto.CalendarData.Detail detailData  = getDetailData();
        // Only Half takes the half-day reset; any other time type takes the full-day path.
        if (timeType == VacationRequestCalendarDto.TimeType.Half) {
            detailData.initializeHalf();
        } else {
            detailData.initializeDay();
        }
    }

    public boolean isEnabled() { return getCalendarDay().isEnabled(); }
    public boolean isWorkDay() {  return getCalendarDay().getDayType() == CalendarDay.CalendarDayType.WorkDay; }

    public CalendarRequestItem setAllDayOrHourSpinnerIndex(int index) {
        allDayOrHourSpinnerIndex = index;
        return this;
    }

    public CalendarRequestItem setHolidayTypeSpinnerIndex(int index) {
        holidayTypeSpinnerIndex = index;
        return this;
    }

    public CalendarRequestItem setRequestType(RequestType requestType) {
        this.requestType = requestType;
        // Recomputed on every call: REQUEST_HALF gives Half, and REQUEST_DAY gives Day.
        timeType = requestType.toTimeType();
        return this;
    }
    public CalendarRequestItem setVacationTypeNo(String vacationTypeNo) {
        this.vacationTypeNo = vacationTypeNo;
        return this;
    }
}
