package kr.co.solvemex.mobile.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spinner that tells its listeners only of the selections the user makes from its popup. The
 * selection that setAdapter and setSelection cause is not reported.
 */
public class SelectSpinner extends AppCompatSpinner implements AdapterView.OnItemSelectedListener {

    public interface OnSelectSpinnerListener {
        void onItemSelectByUser(AdapterView<?> parent, View view, int position, long id);
    }

    private final List<OnSelectSpinnerListener> mListeners = new ArrayList<>();

    /**
     * Set when the user opens the popup and used up by the next selection. A popup closed without
     * a change leaves it set until the adapter is replaced.
     */
    private boolean mIsUserAction;

    public SelectSpinner(Context context) {
        this(context, null);
    }

    public SelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(this);
    }

    public SelectSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnItemSelectedListener(this);
    }

    /**
     * Listeners are kept in the order added, and each one added stays until the view is gone.
     */
    public void addOnSelectSpinnerListener(OnSelectSpinnerListener listener) {
        mListeners.add(listener);
    }

    @Override
    public boolean performClick() {
        mIsUserAction = true;
        return super.performClick();
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        mIsUserAction = false;
        super.setAdapter(adapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!mIsUserAction) return;
        mIsUserAction = false;
        for (OnSelectSpinnerListener listener : mListeners) {
            listener.onItemSelectByUser(parent, view, position, id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
