package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 메일 목록을 화면에 출력하는 ListView이다.
 * SolvemexListView 과 같고, 머리말(당겨서 새로고침) 한 개를 가진다.
 */
public class EmailListView extends SolvemexListView {

    public EmailListView(Context context) {
        super(context);
    }

    public EmailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmailListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
