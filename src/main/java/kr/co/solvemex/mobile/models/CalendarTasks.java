/*
 * Turns the details of one calendar day's vacation data into two task lists: a data list with one
 * ALREADY task per detail, and a view list that can collapse several half-day details into one
 * summary entry. Both lists wrap the same Detail objects in separate CalendarTask instances, so a
 * time type changed through one list shows through the other, except for the summary detail, which
 * exists only in the view list. addTask, removeTaskByTaskType and clearTasks change both lists
 * together, while the has... queries read the view list only.
 */
package kr.co.solvemex.mobile.models;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.networks.response.VacationRequestCalendarDto;

public class CalendarTasks {
    private List<CalendarTask> listForView;
    private List<CalendarTask> listForData;

    public CalendarTasks(VacationRequestCalendarDto.CalendarData calendarData) {
        // getDetails must not return null, as both builders loop over it.
        listForData = calendarTask(calendarData);
        listForView = calendarTaskForView(calendarData);
    }

    private static List<CalendarTask> calendarTask(VacationRequestCalendarDto.CalendarData calendarData) {
        List<CalendarTask> result = new ArrayList<>();

        for (VacationRequestCalendarDto.CalendarData.Detail d : calendarData.getDetails()) {
            CalendarTask<VacationRequestCalendarDto.CalendarData.Detail> calendarTask = CalendarTask.of(d);
            result.add(calendarTask);
        }

        return result;
    }

    private static List<CalendarTask> calendarTaskForView(VacationRequestCalendarDto.CalendarData calendarData) {
        List<VacationRequestCalendarDto.CalendarData.Detail> details = calendarData.getDetails();

        int countHalf = countTimeType(calendarData, VacationRequestCalendarDto.TimeType.Half);
        List<CalendarTask> result = new ArrayList<>();

        // Several half-day entries are shown as a single summary entry
        if (countHalf > 1) {
            // Example: details Half 4.0h, Half 2.0h and one of another type give countHalf 2, so
            // the view list holds a single Summary detail of 6.0 hours and the third detail
            // appears only in the data list.
            double sumOfHalfTypeDuration = sumHours(calendarData);

            VacationRequestCalendarDto.CalendarData.Detail sumDetail = VacationRequestCalendarDto.CalendarData.Detail.newEmpty(VacationRequestCalendarDto.TimeType.Summary, sumOfHalfTypeDuration);
            result.add(CalendarTask.of(sumDetail));
        } else {
            // With zero or one half-day detail every detail gets its own view task, matching the
            // data list.
            for (VacationRequestCalendarDto.CalendarData.Detail d : details) {
                CalendarTask<VacationRequestCalendarDto.CalendarData.Detail> calendarTask = CalendarTask.of(d);
                result.add(calendarTask);
            }
        }

        return result;
    }

    private static int countTimeType(VacationRequestCalendarDto.CalendarData calendarData, VacationRequestCalendarDto.TimeType type) {
        int result = 0;
        for (VacationRequestCalendarDto.CalendarData.Detail detail : calendarData.getDetails()) {
            if (detail.getTimeType() == type) {
                result++;
            }
        }

        return result;
    }

    /**
     * Sets the time type on every task's Detail; each task's data must be a Detail or the cast
     * throws.
     */
    private void setTimeType(List<CalendarTask> tasks, VacationRequestCalendarDto.TimeType timeType) {
        for (CalendarTask task : tasks) {
            VacationRequestCalendarDto.CalendarData.Detail detail = (VacationRequestCalendarDto.CalendarData.Detail) task.getData();
            detail.setTimeType(timeType);
        }
    }

    /**
     * Only Half details are added; other time types are skipped.
     */
    private static double sumHours(VacationRequestCalendarDto.CalendarData calendarData) {
        double result = 0.0d;

        for (VacationRequestCalendarDto.CalendarData.Detail detail : calendarData.getDetails()) {
            if (detail.getTimeType() == VacationRequestCalendarDto.TimeType.Half) {
                result += detail.getHours();
            }
        }

        return result;
    }


    /**
     * The same task object goes into both lists, so a later removal by equality finds it in each.
     */
    public void addTask(CalendarTask task) {
        listForView.add(task);
        listForData.add(task);
    }

    public void clearTasks() {
        if (listForView != null) {
            listForView.clear();
        }

        if (listForData != null) {
            listForData.clear();
        }
    }

    public List<CalendarTask> getTasksForData() {
        return listForData;
    }

    public List<CalendarTask> getTasksForView() {
        return listForView;
    }

    /**
     * Looks only at the view list, which also holds tasks added through addTask.
     */
    public boolean hasCancelTask() {
        boolean hasCancelTask = false;

        for (CalendarTask task : listForView) {
            if (task.getType() == CalendarTask.TaskType.CANCEL) {
                hasCancelTask = true;
                break;
            }
        }

        return hasCancelTask;
    }

    /**
     * Each task's data must be a Detail, or the cast throws ClassCastException.
     */
    public boolean hasHalf() {
        for (CalendarTask calendarTask : listForView) {
            VacationRequestCalendarDto.CalendarData.Detail detail = (VacationRequestCalendarDto.CalendarData.Detail) calendarTask.getData();

            if (detail.getTimeType() == VacationRequestCalendarDto.TimeType.Half) {
                return true;
            }
        }

        return false;
    }

    public boolean hasSummary() {
        for (CalendarTask calendarTask : listForView) {
            VacationRequestCalendarDto.CalendarData.Detail detail = (VacationRequestCalendarDto.CalendarData.Detail) calendarTask.getData();

            if (detail.getTimeType() == VacationRequestCalendarDto.TimeType.Summary) {
                return true;
            }
        }

        return false;
    }

    public boolean hasSummaryOrHalf() {
        return hasSummary() || hasHalf();
    }

    /**
     * Since collapsing always leaves at least one view task when details exist, the view list is
     * empty only with no details or after tasks are removed or cleared.
     */
    public boolean isEmpty() {
        if (listForView == null) return true;

        return listForView.size() == 0;
    }

    /**
     * Matches are gathered first and removed afterwards, because removing from a list while a
     * for-each loop walks it throws ConcurrentModificationException. Each gathered task is removed
     * from both lists, so a match found in one list also takes an equal task out of the other.
     */
    public void removeTaskByTaskType(CalendarTask.TaskType taskType) {
        List<CalendarTask> removeTaskForView = new ArrayList<>();
        List<CalendarTask> removeTaskForData = new ArrayList<>();

        for (CalendarTask task : listForView) {
            if (task.getType() == taskType) {
                removeTaskForView.add(task);
            }
        }

        for (CalendarTask task : listForData) {
            if (task.getType() == taskType) {
                removeTaskForData.add(task);
            }
        }

        for (CalendarTask task : removeTaskForView) {
            listForView.remove(task);
            listForData.remove(task);
        }

        for (CalendarTask task : removeTaskForData) {
            listForView.remove(task);
            listForData.remove(task);
        }
    }

    /**
     * Only tasks of the given TaskType get the new time type, in both lists.
     */
    public void setTaskType(
            CalendarTask.TaskType taskType,
            VacationRequestCalendarDto.TimeType timeType) {
        setTimeType(taskType, listForView, timeType);
        setTimeType(taskType, listForData, timeType);
    }

    /**
     * Changes every view task whatever its TaskType; data tasks wrapping the same Detail see the
     * change too.
     */
    public void setTaskViewType(VacationRequestCalendarDto.TimeType timeType) {
        setTimeType(listForView, timeType);
    }

    private void setTimeType(
            CalendarTask.TaskType taskType,
            List<CalendarTask> tasks,
            VacationRequestCalendarDto.TimeType timeType) {

        for (CalendarTask task : tasks) {
            if (task.getType() == taskType) {
                VacationRequestCalendarDto.CalendarData.Detail detail = (VacationRequestCalendarDto.CalendarData.Detail) task.getData();
                detail.setTimeType(timeType);
            }
        }
    }
}
