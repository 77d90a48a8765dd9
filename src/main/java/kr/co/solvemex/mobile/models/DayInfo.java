/*
 * Holds one calendar grid cell: a date, its day-of-month label, display flags, a text color and an
 * ordered list of schedules. Setters return this so calls can be chained, and setDate also derives
 * the label. Equality and hash depend only on the date's millisecond value, so two cells for the
 * same instant match whatever their schedules or flags. The Parcel constructor and writeToParcel
 * must read and write fields in the same order.
 */
package kr.co.solvemex.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class DayInfo implements Parcelable {
    private String dayNum; //일
    private int textColor; //글자색
    private boolean isEnabled = true; //현재 달력 그리드 view의 item이 선택가능한지 여부를 정하는 멤버변수
    private boolean isHoliday = false; //휴일 여부 판단하는 멤버변수
    private boolean isToday = false; //오늘 날짜 인지 여부를 판별하는 변수

    /**
     * Kept in insertion order; getAllSchedule hands out this same list, so edits made through it
     * change this cell.
     */
    private ArrayList<ScheduleInfo> scheduleList = new ArrayList<>();

    private Date date;

    public DayInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: enabled, date, label, color,
     * holiday, today, schedules; reordering either side shifts every later value.
     */
    protected DayInfo(Parcel in) {
        this();
        isEnabled = in.readByte() != 0;
        date = (Date) in.readSerializable();
        dayNum = in.readString();
        textColor = in.readInt();
        isHoliday = in.readByte() != 0;
        isToday = in.readByte() != 0;
        scheduleList.addAll(in.readArrayList(ScheduleInfo.class.getClassLoader()));
    }

    public DayInfo addSchedule(ScheduleInfo scheduleInfo) {
        // Inserting at index size() appends to the end.
        scheduleList.add(scheduleList.size(), scheduleInfo);
        return this;
    }

    public void clearScheduleList() {
        scheduleList.clear();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DayInfo)) return false;
        DayInfo dayInfo = (DayInfo) o;
        // Compares epoch milliseconds, so two Date objects for the same instant are equal; both
        // cells need a date set before comparing.
        return getDate().getTime() == dayInfo.getDate().getTime();
    }

    public List<ScheduleInfo> getAllSchedule() {
        return scheduleList;
    }

    public Date getDate() {
        return date;
    }

    public String getDayNum() {
        return dayNum;
    }

    public long getLongTypeDate() {
        return date.getTime();
    }

    public ScheduleInfo getSchedule(int index) {
        return scheduleList.get(index);
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    public int hashCode() {

        // Hashes only the date, matching equals, since Date derives its hash from the same
        // millisecond value.
        return Arrays.hashCode(new Object[]{getDate()});
    }

    public boolean isEnabled() {

        return isEnabled;
    }

    public boolean isHoliday() {
        return isHoliday;
    }

    public boolean isToday() {
        return isToday;
    }

    public void removeSchedule(int index) {
        // Removes by position and shifts later schedules down by one; an out-of-range index
        // throws.
        scheduleList.remove(index);
    }

    public DayInfo setDate(Date date) {
        this.date = date;
        // Pattern "d" gives the day of month without padding in the default time zone, e.g. the
        // 5th becomes "5" and the 25th "25"; this overwrites any label set earlier by setDayNum.
        dayNum = new SimpleDateFormat("d").format(date);
        return this;
    }

    public DayInfo setDayNum(String dayNum) {
        this.dayNum = dayNum;
        return this;
    }

    public DayInfo setEnabled(boolean enabled) {
        isEnabled = enabled;
        return this;
    }

    public DayInfo setHoliday(boolean holiday) {
        isHoliday = holiday;
        return this;
    }

    public void setScheduleList(Collection<? extends ScheduleInfo> schedule) {
        // Replaces the contents rather than the list object, so references obtained from
        // getAllSchedule stay attached.
        scheduleList.clear();
        scheduleList.addAll(schedule);
    }

    public DayInfo setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public DayInfo setToday(boolean today) {
        isToday = today;
        return this;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeSerializable(date);
        dest.writeString(dayNum);
        dest.writeInt(textColor);
        dest.writeByte((byte) (isHoliday ? 1 : 0));
        dest.writeByte((byte) (isToday ? 1 : 0));
        dest.writeList(scheduleList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DayInfo> CREATOR = new Creator<DayInfo>() {
        @Override
        public DayInfo createFromParcel(Parcel in) {
            return new DayInfo(in);
        }

        @Override
        public DayInfo[] newArray(int size) {
            return new DayInfo[size];
        }
    };

    public DayInfo addSchedule(int i, ScheduleInfo scheduleInfo) {
        scheduleList.add(i, scheduleInfo);
        return this;
    }

    public void removeSchedule(ScheduleInfo scheduleInfo) {
        // Removes the first schedule equal to the argument; nothing changes when none matches.
        this.scheduleList.remove(scheduleInfo);
    }
}
