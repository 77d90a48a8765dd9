/*
 * Hand-parses the vacation request calendar response with org.json. fromJson walks
 * data.calendar_data into CalendarData entries, each carrying a date, a day-off value, a
 * request-enabled flag and the Detail list from vacation_request_details. getCalendarDays later
 * maps those entries to CalendarDay objects through CalendarDay.of and caches the result. TimeType
 * ties each time_type code to a format pattern that Detail uses for its display strings.
 * Detail.newEmpty and the initialize methods build and reset entries locally with default day and
 * hour values.
 */
package kr.co.solvemex.mobile.networks.response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.solvemex.mobile.models.CalendarDay;
import kr.co.solvemex.mobile.util.DateUtil;
import kr.co.solvemex.mobile.util.DoubleUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VacationRequestCalendarDto {

    /**
     * Throws JSONException on malformed text; VacationRequestCalendarParser catches it and returns
     * null.
     */
    public static VacationRequestCalendarDto fromJson(String response) throws JSONException {
        return fromJson(new JSONObject(response));
    }

    public static VacationRequestCalendarDto fromJson(JSONObject jsonObject) throws JSONException {
        VacationRequestCalendarDto dto = new VacationRequestCalendarDto();

        // getJSONObject and getJSONArray throw when "data" or "calendar_data" is missing, so the
        // whole parse fails instead of yielding an empty list. An empty array yields a dto with an
        // empty list.
        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("calendar_data");
        List<CalendarData> list = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(CalendarData.parseFrom(jsonArray.getJSONObject(i)));
        }

        dto.setCalendarDataList(list);
        return dto;
    }

    private List<CalendarData> calendarDataList = new ArrayList<>();

    public List<CalendarData> getCalendarDataList() {
        return calendarDataList;
    }

    public void setCalendarDataList(List<CalendarData> calendarDataList) {
        this.calendarDataList = calendarDataList;
    }

    /**
     * Filled lazily by getCalendarDays. setCalendarDataList does not reset it, so the list must be
     * set before the first getCalendarDays call for the days to reflect it.
     */
    private ArrayList<CalendarDay> mCalendarDays;

    // Built once from calendarDataList and cached afterwards.
    public List<CalendarDay> getCalendarDays() {
        if (mCalendarDays != null) {
            return mCalendarDays;
        }

        mCalendarDays = new ArrayList<>();
        for (CalendarData calendarData : calendarDataList) {
            mCalendarDays.add(calendarData.toCalendarDay());
        }

        return mCalendarDays;
    }

    /**
     * Each constant pairs a wire code with a String.format pattern for Detail.getDescription. Day
     * and Half take a title, a time and the code; Summary takes a time and a unit suffix; None has
     * an empty pattern.
     */
    public static enum TimeType {

        None("NONE", ""),
        Day("D", "%s (%s%s)"),
        Half("H", "%s (%s%s)"),
        Summary("S", "연차 (%s%s)");

        private String format;
        private String value;
        TimeType(String value, String format) {
            this.value = value;
            this.format = format;
        }

        /**
         * Case-insensitive match on the wire code, so "d" gives Day. Unknown text, an empty string
         * or null gives None, because equalsIgnoreCase(null) is false for every constant.
         */
        public static TimeType fromString(String value) {
            for (TimeType type : TimeType.values()) {
                if (type.value.equalsIgnoreCase(value)) {
                    return type;
                }
            }

            return None;
        }

        public String getFormat() {
            return format;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public static class CalendarData {
        private Date date;
        private Integer dayOff;
        private boolean requestEnabled;

        private List<Detail> details = new ArrayList<>();

        public CalendarData(){

        }

        /**
         * date, day_off, request_enabled and vacation_request_details are all read with get*, so
         * any missing key throws and aborts the whole calendar parse.
         */
        public static CalendarData parseFrom(JSONObject jsonObject) throws JSONException {
            CalendarData calendarData = new CalendarData();

            calendarData.setDate(DateUtil.parse(jsonObject.getString("date"), "yyyy-MM-dd"));
            calendarData.setDayOff(jsonObject.getInt("day_off"));
            calendarData.setRequestEnabled(Util.YN2Boolean(jsonObject.getString("request_enabled")));

            JSONArray jsonArray = jsonObject.getJSONArray("vacation_request_details");
            List<Detail> details = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                details.add(Detail.parseFrom(jsonArray.getJSONObject(i)));
            }

            calendarData.setDetails(details);
            return calendarData;
        }

        public Date getDate() {
            return date;
        }

        public Integer getDayOff() {
            return dayOff;
        }

        public List<Detail> getDetails() {
            return details;
        }

        public boolean getRequestEnabled() {
            return requestEnabled;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public void setDayOff(Integer dayOff) {
            this.dayOff = dayOff;
        }

        public void setDetails(List<Detail> details) {
            this.details = details;
        }

        public void setRequestEnabled(boolean requestEnabled) {
            this.requestEnabled = requestEnabled;
        }

        /**
         * Conversion lives in CalendarDay.of, which receives this whole entry.
         */
        public CalendarDay toCalendarDay() {
            return CalendarDay.of(this);
        }

        public static class Detail {
            /**
             * The time type arrives as a code string and goes through TimeType.fromString, so text
             * matching no code becomes None.
             */
            public Detail(Long requestDetailId,
                          Long vacationTypeNo,
                          String vacationTypeTitle,
                          String timeType,
                          Long days,
                          Date startTime,
                          Date endTime,
                          Double hours) {
                this.requestDetailId = requestDetailId;
                this.vacationTypeNo = vacationTypeNo;
                this.vacationTypeTitle = vacationTypeTitle;
                this.timeType = TimeType.fromString(timeType);
                this.days = days;
                this.startTime = startTime;
                this.endTime = endTime;
                this.hours = hours;
            }

            private Long requestDetailId;

            private Long vacationTypeNo;

            private String vacationTypeTitle;

            private TimeType timeType;

            private Long days;

            private Date startTime;

            private Date endTime;

            private Double hours;

            /**
             * Day entries show the whole-day count; every other type shows hours through
             * DoubleUtil.formatHour. days must therefore be non-null for Day and hours for the
             * rest.
             */
            private String getVacationTime() {
                if (timeType == TimeType.Day) {
                    return days.toString();
                } else {
                    return DoubleUtil.formatHour(hours);
                }
            }

            /**
             * Local placeholder: both ids are 0, the title is set to the type code, days is 1 only
             * for Day (code "D"), start and end are the current time, and hours is the given
             * value.
             */
            public static Detail newEmpty(TimeType timeType, Double vacationHours) {
                Long defaultId = 0L;
                return new Detail(
                        defaultId,
                        defaultId,
                        timeType.toString(),
                        timeType.toString(),
                        timeType.toString().equals("D") ? 1L : 0L,
                        new Date(),
                        new Date(),
                        vacationHours
                );
            }

            /**
             * Same as the other newEmpty, but hours is chosen from the type:
             * newEmpty(TimeType.Half) gives days 0 and hours 1.0, while Day gives days 1 and hours
             * 0.0.
             */
            public static Detail newEmpty(TimeType timeType) {
                Long defaultId = 0L;
                return new Detail(
                        defaultId,
                        defaultId,
                        timeType.toString(),
                        timeType.toString(),
                        timeType.toString().equals("D") ? 1L : 0L,
                        new Date(),
                        new Date(),
                        timeType.toString().equals("H") ? 1.0 : 0.0
                );
            }

            public static Detail parseFrom(JSONObject jsonObject) throws JSONException {

                Detail detail = new Detail();

                detail.setRequestDetailId(jsonObject.getLong("request_detail_id"));
                detail.setVacationTypeNo(jsonObject.getLong("vacation_type_no"));
                detail.setVacationTypeTitle(jsonObject.getString("vacation_type_title"));
                // time_type is optional: a missing key becomes "" and then None. Missing
                // start_time or end_time are passed to DateUtil.parse as empty strings.
                detail.setTimeType(TimeType.fromString(jsonObject.optString("time_type", "")));
                detail.setStartTime(DateUtil.parse(jsonObject.optString("start_time"), "HH:mm:ss"));
                detail.setEndTime(DateUtil.parse(jsonObject.optString("end_time"), "HH:mm:ss"));
                // A missing hours value defaults to 0.0 and a missing days value to 0 through
                // optLong.
                detail.setHours(jsonObject.optDouble("hours", 0.0));
                detail.setDays(jsonObject.optLong("days"));

                return detail;
            }

            public Detail() {

            }

            public Long getDays() {
                return days;
            }

            /**
             * Summary fills its pattern with the time and a literal "H". Other types fill title,
             * time and code, e.g. a Day entry with title "Sick" and days 1 gives "Sick (1D)". None
             * has an empty pattern and gives "".
             */
            public String getDescription() {
                if (getTimeType() == TimeType.Summary) {
                    return String.format(getTimeType().getFormat(), getVacationTime(), "H");
                } else {
                    return String.format(getTimeType().getFormat(), getVacationTypeTitle(), getVacationTime(),
                            getTimeType());
                }
            }

            /**
             * Day entries give a fixed all-day label followed by the title. Any other type lists
             * the formatted hours, the HH:mm start-to-end range and the title.
             */
            public String getDescriptionToDelete() {

                if (getTimeType() == TimeType.Day) {
                    return String.format("종일 / %s", getVacationTypeTitle());
                } else {
                    return String.format("%s시간(%s~%s) / %s",
                            DoubleUtil.formatHour(getHours()),
                            DateUtil.toString(getStartTime(), "HH:mm"),
                            DateUtil.toString(getEndTime(), "HH:mm"),
                            getVacationTypeTitle()
                    );
                }
            }

            public Date getEndTime() {
                return endTime;
            }

            public Double getHours() {
                return hours;
            }

            public Long getRequestDetailId() {
                return requestDetailId;
            }

            public Date getStartTime() {
                return startTime;
            }

            public TimeType getTimeType() {
                return timeType;
            }

            public Long getVacationTypeNo() {
                return vacationTypeNo;
            }

            public String getVacationTypeTitle() {
                return vacationTypeTitle;
            }

            /**
             * Resets the entry to one whole day with no hours.
             */
            public void initializeDay() {
                setDays(1L);
                setHours(0.0);
            }

            /**
             * Keeps an existing non-zero hour count and only raises 0 to 1.0. The comparison
             * unboxes hours, so it must not be null here.
             */
            public void initializeHalf() {
                setDays(0L);
                if (getHours() == 0) {
                    setHours(1.0);

                }
            }

            public boolean isSummaryData() {
                return getTimeType() == TimeType.Summary;
            }

            public void setDays(Long days) {
                this.days = days;
            }

            public void setEndTime(Date endTime) {
                this.endTime = endTime;
            }

            public void setHours(Double hours) {
                this.hours = hours;
            }

            public void setRequestDetailId(Long requestDetailId) {
                this.requestDetailId = requestDetailId;
            }

            public void setStartTime(Date startTime) {
                this.startTime = startTime;
            }

            public void setTimeType(TimeType timeType) {
                this.timeType = timeType;
            }

            public void setVacationTypeNo(Long vacationTypeNo) {
                this.vacationTypeNo = vacationTypeNo;
            }

            public void setVacationTypeTitle(String vacationTypeTitle) {
                this.vacationTypeTitle = vacationTypeTitle;
            }
        }

        /**
         * Stores the given details list reference directly, with no copy.
         */
        public CalendarData(Date date, Integer dayOff, boolean requestEnabled, List<Detail> details) {
            this.date = date;
            this.dayOff = dayOff;
            this.requestEnabled = requestEnabled;
            this.details = details;
        }
    }
}
