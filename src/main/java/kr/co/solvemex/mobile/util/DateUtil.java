package kr.co.solvemex.mobile.util;

import android.text.format.DateUtils;
import android.text.format.Time;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public final static int BEFORE = -1;
    public final static int EQUAL  = 0;
    public final static int AFTER  = 1;

    public static Date addDay(@NonNull Date date, int amount) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        cal.add(Calendar.DATE, amount);
        return cal.getTime();
    }

    public static Date addMinutes(@NonNull Date date, int amount) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        cal.add(Calendar.MINUTE, amount);
        return cal.getTime();
    }

    public static boolean areEqualsDates(@NonNull Date a, @NonNull Date b) {
        Time timeA = new Time();
        timeA.set(a.getTime());
        int yearA  = timeA.year;
        int monthA = timeA.month;
        int dayA   = timeA.monthDay;

        Time timeB = new Time();
        timeB.set(b.getTime());
        int yearB  = timeB.year;
        int monthB = timeB.month;
        int dayB   = timeB.monthDay;

        return yearA == yearB && monthA == monthB && dayA == dayB;
    }

    /**
     * Compares the days of a and b, ignoring the time of day.
     * BEFORE if a < b, AFTER if a > b, EQUAL if a == b
     */
    public static int compareAtoB(@NonNull Date a, @NonNull Date b) {
        Calendar ac = Calendar.getInstance();
        ac.setTime(a);
        ac.set(Calendar.HOUR_OF_DAY, 0);
        ac.set(Calendar.MINUTE, 0);
        ac.set(Calendar.SECOND, 0);
        ac.set(Calendar.MILLISECOND, 0);

        Calendar bc = Calendar.getInstance();
        bc.setTime(b);
        bc.set(Calendar.HOUR_OF_DAY, 0);
        bc.set(Calendar.MINUTE, 0);
        bc.set(Calendar.SECOND, 0);
        bc.set(Calendar.MILLISECOND, 0);

        return ac.getTime().compareTo(bc.getTime());
    }

    public static Date createByHour(int hour) {
        return new Date(0, 0, 0, hour,0, 0);
    }

    public static Date createByMin(int min) {
        return new Date(0, 0, 0, 0, min, 0);
    }

    public static Date createBySec(int sec) {
        return new Date(0, 0, 0, 0,0, sec);
    }

    public static int getDaysCount(Date a, Date b) {
        Calendar ac = Calendar.getInstance();
        ac.setTime(a);
        ac.set(Calendar.HOUR_OF_DAY, 0);
        ac.set(Calendar.MINUTE, 0);
        ac.set(Calendar.SECOND, 0);
        ac.set(Calendar.MILLISECOND, 0);

        Calendar bc = Calendar.getInstance();
        bc.setTime(b);
        bc.set(Calendar.HOUR_OF_DAY, 0);
        bc.set(Calendar.MINUTE, 0);
        bc.set(Calendar.SECOND, 0);
        bc.set(Calendar.MILLISECOND, 0);

        int days = 0;
        while(ac.before(bc)) {
            days++;

            ac.add(Calendar.DATE, 1);
        }

        return days;
    }

    public static boolean isToday(Date date) {
        return DateUtils.isToday(date.getTime());
    }

    public static boolean isTomorrow(Date date) {
        return DateUtils.isToday(date.getTime() - DateUtils.DAY_IN_MILLIS);
    }

    public static Date optParse(@NonNull String textDate, @NonNull String pattern, @NonNull Date opt) {
        try {
            return new SimpleDateFormat(pattern).parse(textDate);
        }catch(Exception e) {
            return opt;
        }
    }

    public static Date parse(@NonNull String textDate, @NonNull String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(textDate);
        }catch(Exception e) {
            return null;
        }
    }

    public static ArrayList<Date> range24HoursPerMinutes(int minutesRange) {
        return rangeHoursPerMinutes(24, minutesRange);
    }

    public static ArrayList<Date> rangeHoursPerMinutes(int hourRange, int minutesRange) {
        ArrayList<Date> dates = new ArrayList<Date>();
        int loopCount = 0;
        Date date = new Date(0,  0, 0, 0, 0, 0);
        int currDateDay = date.getDay();
        while(currDateDay == date.getDay()) {
            if(date.getHours() >= hourRange)
                break;

            dates.add(date);

            date = addMinutes(date, minutesRange);

            // 무한루프 방지
            if(++loopCount == 9999)
                throw new RuntimeException("too many range");
        }

        return dates;
    }

    /**
     * 안드로이드 SimpleDateFormat 적용
     * Letter 	Date or Time Component 	    Presentation 	    Examples
     * G 	    Era designator 	            Text 	            AD
     * y 	    Year 	                    Year 	            1996; 96
     * M 	    Month in year 	            Month 	            July; Jul; 07
     * w 	    Week in year 	            Number 	            27
     * W 	    Week in month 	            Number 	            2
     * D 	    Day in year 	            Number 	            189
     * d 	    Day in month 	            Number 	            10
     * F 	    Day of week in month 	    Number 	            2
     * E 	    Day in week 	            Text 	            Tuesday; Tue
     * a 	    Am/pm marker 	            Text 	            PM
     * H 	    Hour in day (0-23) 	        Number 	            0
     * k 	    Hour in day (1-24) 	        Number 	            24
     * K 	    Hour in am/pm (0-11) 	    Number 	            0
     * h 	    Hour in am/pm (1-12) 	    Number 	            12
     * m 	    Minute in hour 	            Number 	            30
     * s 	    Second in minute 	        Number 	            55
     * S 	    Millisecond 	            Number 	            978
     * z 	    Time zone 	                General time zone 	Pacific Standard Time; PST; GMT-08:00
     * Z 	    Time zone 	                RFC 822 time zone 	-0800
     */
    public static String toString(Date date, @NonNull String pattern) {
        try {
            return new SimpleDateFormat(pattern).format(date);
        }catch(Exception e) {
            return null;
        }
    }
}
