/*
 * Wraps a payload of any type with a description and a TaskType, and gives each instance its own
 * random UUID string as guid at construction. The static factories make ALREADY tasks from
 * calendar details, taking the description from the detail, and the setters return this so calls
 * can be chained.
 */
package kr.co.solvemex.mobile.models;

import java.util.UUID;

import kr.co.solvemex.mobile.networks.response.VacationRequestCalendarDto;

public class CalendarTask<T> {
    private final String guid;
    private String taskDesc;
    private TaskType type;
    private T data;

    public static CalendarTask<VacationRequestCalendarDto.CalendarData.Detail> of(VacationRequestCalendarDto.CalendarData.Detail detail) {
        return new CalendarTask<>(detail.getDescription(), TaskType.ALREADY, detail);
    }

    /**
     * Builds exactly the same task as of; any summary time type is carried by the detail itself.
     */
    public static CalendarTask<VacationRequestCalendarDto.CalendarData.Detail> ofSumType(VacationRequestCalendarDto.CalendarData.Detail detail) {
        return new CalendarTask<>(detail.getDescription(), TaskType.ALREADY, detail);
    }

    public T getData() {
        return data;
    }

    /**
     * Leaves description, type and data null; only the guid is set.
     */
    public CalendarTask() {
        this.guid = UUID.randomUUID().toString();
    }

    public String getGuid() {
        return guid;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public TaskType getType() {
        return type;
    }

    public CalendarTask<T> setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
        return this;
    }

    public CalendarTask<T> setTaskType(TaskType type) {
        this.type = type;
        return this;
    }

    public enum TaskType {
        SELECT,
        ALREADY,
        CANCEL
    }

    public CalendarTask(String desc,
                        TaskType type,
                        T data) {
        guid = UUID.randomUUID().toString();
        this.taskDesc = desc;
        this.type = type;
        this.data = data;
    }

    /**
     * Uses an empty description rather than null.
     */
    public CalendarTask(TaskType type,
                        T data) {
        guid = UUID.randomUUID().toString();
        this.taskDesc = "";
        this.type = type;
        this.data = data;
    }
}
