/*
 * Maps each calendar type and 1-based color index to a color resource, and turns schedule type
 * strings into calendar types. Ten constants exist for MINE and ten for SHARED, each pairing the
 * type with a color resource and an index from 1 to 10. getColorCode scans the constants for a
 * matching type and index, then resolves the resource through ContextCompat to a color int. It
 * returns -1 when nothing matches, and the String overload parses the index first.
 */
package kr.co.solvemex.mobile.models;

import android.content.Context;

import androidx.core.content.ContextCompat;

import kr.co.solvemex.mobile.R;

public enum ScheduleColor {
    MINE_COLOR_INDEX_ZERO(CalendarInfo.CalendarType.MINE, R.color.schedule_mine_zero, 1),
    MINE_COLOR_INDEX_ONE(CalendarInfo.CalendarType.MINE, R.color.schedule_mine_one, 2),
    MINE_COLOR_INDEX_TWO(CalendarInfo.CalendarType.MINE, R.color.schedule_mine_two, 3),
    MINE_COLOR_INDEX_THREE(CalendarInfo.CalendarType.MINE, R.color.schedule_mine_three, 4),
    MINE_COLOR_INDEX_FOUR(CalendarInfo.CalendarType.MINE, R.color.schedule_mine_four, 5),
    MINE_COLOR_INDEX_FIVE(CalendarInfo.CalendarType.MINE, R.color.schedule_mine_five, 6),
    MINE_COLOR_INDEX_SIX(CalendarInfo.CalendarType.MINE, R.color.schedule_mine_six, 7),
    MINE_COLOR_INDEX_SEVEN(CalendarInfo.CalendarType.MINE, R.color.schedule_mine_seven, 8),
    MINE_COLOR_INDEX_EIGHT(CalendarInfo.CalendarType.MINE, R.color.schedule_mine_eight, 9),
    MINE_COLOR_INDEX_NINE(CalendarInfo.CalendarType.MINE, R.color.schedule_mine_nine, 10),
    SHARED_COLOR_INDEX_ZERO(CalendarInfo.CalendarType.SHARED, R.color.schedule_shared_zero, 1),
    SHARED_COLOR_INDEX_ONE(CalendarInfo.CalendarType.SHARED, R.color.schedule_shared_one, 2),
    SHARED_COLOR_INDEX_TWO(CalendarInfo.CalendarType.SHARED, R.color.schedule_shared_two, 3),
    SHARED_COLOR_INDEX_THREE(CalendarInfo.CalendarType.SHARED, R.color.schedule_shared_three, 4),
    SHARED_COLOR_INDEX_FOUR(CalendarInfo.CalendarType.SHARED, R.color.schedule_shared_four, 5),
    SHARED_COLOR_INDEX_FIVE(CalendarInfo.CalendarType.SHARED, R.color.schedule_shared_five, 6),
    SHARED_COLOR_INDEX_SIX(CalendarInfo.CalendarType.SHARED, R.color.schedule_shared_six, 7),
    SHARED_COLOR_INDEX_SEVEN(CalendarInfo.CalendarType.SHARED, R.color.schedule_shared_seven, 8),
    SHARED_COLOR_INDEX_EIGHT(CalendarInfo.CalendarType.SHARED, R.color.schedule_shared_eight, 9),
    SHARED_COLOR_INDEX_NINE(CalendarInfo.CalendarType.SHARED, R.color.schedule_shared_nine, 10),
    ;

    private ScheduleColor(CalendarInfo.CalendarType type, int color, int idx)
    {
        this.type = type;
        this.idx = idx;
        this.color = color;
    }

    private  CalendarInfo.CalendarType type;
    private int idx;
    private int color;

    /**
     * Only exact, case-sensitive matches count; null or any other string gives DEFAULT.
     */
    public static CalendarInfo.CalendarType getCalendarType(String scheduleType) {
        CalendarInfo.CalendarType calendarType = CalendarInfo.CalendarType.DEFAULT;
        if(scheduleType == null)
            return calendarType;
        else if(scheduleType.equals("schedule_type_my_calendar"))
            calendarType = CalendarInfo.CalendarType.MINE;
        else if(scheduleType.equals("schedule_type_shard_calendar"))
            calendarType = CalendarInfo.CalendarType.SHARED;
        else if(scheduleType.equals("schedule_type_all_calendar"))
            calendarType = CalendarInfo.CalendarType.ALL;

        return calendarType;
    }

    /**
     * Integer.parseInt throws NumberFormatException on null or non-numeric text, e.g. "3" works
     * but "03a" fails.
     */
    public static int getColorCode(Context context, CalendarInfo.CalendarType type, String scheduleColorIdx) {
        return getColorCode(context, type, Integer.parseInt(scheduleColorIdx));
    }

    /**
     * Example: SHARED with index 3 matches SHARED_COLOR_INDEX_TWO and returns the resolved
     * schedule_shared_two color. ALL, DEFAULT or an index outside 1 to 10 match no constant.
     */
    public static int getColorCode(Context context, CalendarInfo.CalendarType type, int scheduleColorIdx) {

        // -1 marks no match; resource ids are positive, so it cannot collide with one.
        int result = -1;
        for (ScheduleColor color : ScheduleColor.values()) {
            if(color.type == type && color.idx == scheduleColorIdx) {
                result = color.color;
                break;
            }
        }

        if(result != -1) {
            // getColor returns the packed ARGB color value, not the resource id.
            return ContextCompat.getColor(context, result);
        } else {
            return -1;
        }
    }
}
