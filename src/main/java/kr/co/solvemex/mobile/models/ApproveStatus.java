/*
 * Maps numeric approval status codes to a color resource and to two arrow modes, one before and
 * one after. Each constant carries its code, color, beforeArrow and afterArrow. The static lookups
 * scan values() in declaration order for the first matching code. When nothing matches, arrow
 * modes fall back to NULL (0) and the color falls back to DEFAULT's. The *_STATUS ints repeat the
 * codes and add codes that no constant carries, such as WAIT_STATUS 1 and SCHEDULE_STATUS 0, so
 * those codes reach the fallbacks.
 */
package kr.co.solvemex.mobile.models;

import android.content.Context;

import androidx.core.content.ContextCompat;

import kr.co.solvemex.mobile.R;

public enum ApproveStatus {
    SUBMIT_ONE(2, R.color.ea_blue, 2, 1),
    SUBMIT_TWO(3, R.color.ea_blue, 2, 1),
    REJECT(4, R.color.ea_orange, 2, 0),
    WHOLE(5, R.color.ea_black, 2, 3),
    BACK(6, R.color.ea_black, 1, 1),
    SUBMIT_THREE(7, R.color.ea_blue, 2, 1),
    AFTER(8, R.color.ea_black, 1, 0),
    SUBMIT_FOUR(9, R.color.ea_blue, 2, 1),
    INSTEAD(10, R.color.ea_gray, 2, 3),
    REQUEST(12, R.color.ea_green, 1, 0),
    DEFAULT(-1, R.color.ea_black, 0, 0);

    public static final int REQUEST_STATUS = 12;
    public static final int SUBMIT_ONE_STATUS = 2;
    public static final int SUBMIT_TWO_STATUS = 3;
    public static final int SUBMIT_THREE_STATUS = 7;
    public static final int SUBMIT_FOUR_STATUS = 9;
    public static final int REJECT_STATUS = 4;
    public static final int WHOLE_STATUS = 5;
    public static final int INSTEAD_STATUS = 10;
    public static final int BACK_STATUS = 6;
    public static final int AFTER_STATUS = 8;
    public static final int SCHEDULE_STATUS = 0;
    public static final int DEFAULT_STATUS = -1;
    public static final int WAIT_STATUS = 1;

    /**
     * These are the values stored in beforeArrow and afterArrow; NULL is also the result when no
     * code matches.
     */
    public static final int NULL = 0;
    public static final int NEXT_TURN = 1;
    public static final int END_TURN = 2;
    public static final int END_WHOLE_TURN = 3;



    private int status;
    private int colorCode;
    private int beforeArrow;
    private int afterArrow;

    ApproveStatus(int status, int colorCode, int beforeArrow, int afterArrow){
        this.status = status;
        this.colorCode = colorCode;
        this.beforeArrow = beforeArrow;
        this.afterArrow = afterArrow;
    }

    /**
     * For example, status 5 (WHOLE) returns 3 (END_WHOLE_TURN), while status 1 has no constant and
     * returns NULL.
     */
    public static int getAfterArrowMode(int status){
        int arrowMode = NULL;
        for(ApproveStatus type : ApproveStatus.values()){
            if(type.status == status){
                arrowMode = type.afterArrow;
                break;
            }
        }
        return arrowMode;
    }
    /**
     * For example, status 6 (BACK) returns 1 (NEXT_TURN), and status 4 (REJECT) returns 2
     * (END_TURN).
     */
    public static int getBeforeArrowMode(int status){
        int arrowMode = NULL;
        for(ApproveStatus type : ApproveStatus.values()){
            if(type.status == status){
                arrowMode = type.beforeArrow;
                break;
            }
        }
        return arrowMode;
    }

    /**
     * Resolves the resource id to a real color through ContextCompat, so context must not be null.
     * Status 12 gives ea_green; an unknown code gives DEFAULT's ea_black.
     */
    public static int getColorCode(Context context, int status){
        int colorCode = DEFAULT.colorCode;
        for(ApproveStatus type : ApproveStatus.values()){
            if(type.status == status){
                colorCode = type.colorCode;
                break;
            }
        }
        return ContextCompat.getColor(context, colorCode);
    }
}
