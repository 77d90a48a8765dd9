package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The approval document list: a SolvemexListView in which several rows can be checked, since the
 * batch approve, confirm and delete actions read the checked documents through
 * getCheckedItemPositions.
 */
public class EAListView extends SolvemexListView {

    public EAListView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_MULTIPLE);
    }

    public EAListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_MULTIPLE);
    }

    public EAListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChoiceMode(CHOICE_MODE_MULTIPLE);
    }
}
