package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 알람 목록을 화면에 출력하는 ListView이다.
 * SolvemexListView 과 유사하다.
 */

public class AlarmListView extends SolvemexListView {

    /**
     * Adds nothing to SolvemexListView. The constructors only pass through, so it can be used from
     * layouts.
     */
    public AlarmListView(Context context) {
        super(context);
    }

    public AlarmListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlarmListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
