/*
 * Represents one calendar cell on the vacation request screen: a date, its day type, a flag for
 * whether input is allowed, and a CalendarTasks collection. Every task query and edit is forwarded
 * to that collection, so the cell itself stores only the date, type and flag. of builds a cell
 * from one server CalendarData entry.
 */
package kr.co.solvemex.mobile.models;

import java.util.Date;
import java.util.List;

import kr.co.solvemex.mobile.networks.response.VacationRequestCalendarDto;

public class CalendarDay extends CalendarBaseItem {
    public enum CalendarDayType {
        Null(-1),
        WorkDay(0),
        DayOff(1),
        Holiday(2);

        private int id;

        CalendarDayType(int id) {
            this.id = id;
        }

        /**
         * Scans the four ids -1 through 2 in order; any other id returns null instead of throwing,
         * so 3 gives null.
         */
        public static CalendarDayType fromId(int id) {
            for (CalendarDayType type : CalendarDayType.values()) {
                if (type.getId() == id) return type;
            }
            return null;
        }

        public int getId() {
            return id;
        }
    }

    private Date mDate;
    private CalendarDayType dayType;//휴일 유형
    private CalendarTasks calendarTasks;//연차 or 반차 현황
    private boolean enabled;//입력 가능여부

    public CalendarDay(Date date, CalendarDayType dayType, CalendarTasks calendarTasks, boolean enabled) {
        mDate = date;
        this.dayType = dayType;
        this.calendarTasks = calendarTasks;
        this.enabled = enabled;
    }

    /**
     * dayType comes from fromId(getDayOff()), so an unrecognized dayOff value leaves the day type
     * null. The tasks are seeded from the same data entry.
     */
    public static CalendarDay of(VacationRequestCalendarDto.CalendarData data) {
        return new CalendarDay(data.getDate()
                , CalendarDayType.fromId(data.getDayOff())
                , new CalendarTasks(data)
                , data.getRequestEnabled()
        );
    }

    public void addTask(CalendarTask calendarTask) {
        calendarTasks.addTask(calendarTask);
    }

    public void clearTask() {
        calendarTasks.clearTasks();
    }

    public Date getDate() {
        return mDate;
    }

    public CalendarDayType getDayType() {
        return dayType;
    }

    /**
     * Returns CalendarTasks.getTasksForView, while getTasksForData returns getTasksForData from
     * the same collection.
     */
    public List<CalendarTask> getTasks() {
        return calendarTasks.getTasksForView();
    }

    public List<CalendarTask> getTasksForData() {
        return calendarTasks.getTasksForData();
    }

    public boolean hasCancelTask() {
        return calendarTasks.hasCancelTask();
    }

    public boolean hasHalf() {
        return calendarTasks.hasHalf();
    }
    public boolean hasSummary() {
        return calendarTasks.hasSummary();
    }

    public boolean isEmpty() {
        return calendarTasks.isEmpty();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void removeTaskByTaskType(CalendarTask.TaskType taskType) {
        calendarTasks.removeTaskByTaskType(taskType);
    }

    /**
     * Passes both the task type and the time type on to CalendarTasks.setTaskType.
     */
    public void setTimeType(CalendarTask.TaskType taskType, VacationRequestCalendarDto.TimeType timeType) {
        calendarTasks.setTaskType(taskType, timeType);
    }



    public void setTimeViewType(VacationRequestCalendarDto.TimeType viewType) {
        calendarTasks.setTaskViewType(viewType);
    }
}
