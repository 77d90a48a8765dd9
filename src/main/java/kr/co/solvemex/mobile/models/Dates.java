/*
 * Holds up to maxSize dates in insertion order in a fixed array and reports the first and last one
 * added.
 */
package kr.co.solvemex.mobile.models;

import java.util.Date;

public class Dates {
    private final int maxSize;
    private Date[] innerArr;
    private int currentIndex;

    public Dates (int maxSize) {
        this.maxSize = maxSize;
        this.currentIndex = 0;
        this.innerArr = new Date[this.maxSize];
    }

    /**
     * Throws IndexOutOfBoundsException once maxSize dates are stored; clear makes room again.
     */
    public void add(Date date) {
        if (currentIndex >= maxSize) {
            throw new IndexOutOfBoundsException();
        }

        innerArr[currentIndex++] = date;
    }

    public void clear() {
        this.currentIndex = 0;
        innerArr = null;
        innerArr = new Date[this.maxSize];
    }

    /**
     * Returns slot 0, which is null when nothing was added; the default applies only when maxSize
     * is 0.
     */
    public Date firstOrDefault(Date defaultValue) {
        try {
            return innerArr[0];
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * With nothing added the index is -1, which throws, so the default is returned.
     */
    public Date lastOrDefault(Date defaultValue) {
        try {
            return innerArr[currentIndex - 1];
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
