/*
 * Shows a full-window popup with a NumberPicker that lists the display strings of
 * NumberPickerDisplayValue items, and reports the chosen item, or a cancel, to a listener. The
 * constructor inflates and binds the layout, fills the picker and wires both buttons; show() then
 * places the popup, and either button dismisses it.
 */
package kr.co.solvemex.mobile.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.models.NumberPickerDisplayValue;

@SuppressWarnings("unused")
public class NumberPickerPopup<D> extends PopupWindow {

    private Context mContext;
    /**
     * Parent view given to the constructor; it is both the inflation parent and the anchor for
     * showAtLocation.
     */
    private View mAnchor;
    @BindView(R.id.alert_text_popup_layout)
    ViewGroup mPopupLayout;
    @BindView(R.id.popup_select_layout)
    ViewGroup mPopupSelectLayout;
    @BindView(R.id.cancel_button)
    Button mCloseButton;
    @BindView(R.id.okButton)
    Button mOkButton;
    @BindView(R.id.number_picker)
    NumberPicker mTimePicker;
    /**
     * Parallel to data: picker index i shows displayValues[i] and selects data.get(i).
     */
    private String[] displayValues;
    private ArrayList<NumberPickerDisplayValue<D>> data;

    /**
     * Because the popup passes the listener as a raw type, ok receives the whole
     * NumberPickerDisplayValue element taken from data.
     */
    public interface NumberPickerResultListener<T> {
        void ok(T item);

        void cancel();
    }

    /**
     * No predefined value
     */
    public NumberPickerPopup(BaseActivity activity, ArrayList<NumberPickerDisplayValue<D>> data, NumberPickerResultListener listener) {
        // Opens on index 0; both activity constructors use the window's decor view as the parent.
        this(activity, 0, listener, (ViewGroup) activity.getWindow().getDecorView(), data);
    }

    public NumberPickerPopup(BaseActivity activity, int initialValue, ArrayList<NumberPickerDisplayValue<D>> data, NumberPickerResultListener listener) {
        this(activity, initialValue, listener, (ViewGroup) activity.getWindow().getDecorView(), data);
    }

    /**
     * initialValue is an index into data, not a shown value; data must hold at least one item,
     * because with none the maximum would be -1, which NumberPicker rejects.
     */
    public NumberPickerPopup(Context context, int initialValue, NumberPickerResultListener listener, ViewGroup parent, ArrayList<NumberPickerDisplayValue<D>> data) {
        super(context);
        mContext = context;
        mAnchor = parent;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.view_number_picker_popup, parent, false);
        ButterKnife.bind(this, layout);

        setOutsideTouchable(false);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(layout);

        setBackgroundDrawable(null);
        this.data = data;

        displayValues = toDisplayValues(this.data);

        mTimePicker.setMinValue(0);
        mTimePicker.setMaxValue(displayValues.length - 1);
        mTimePicker.setDisplayedValues(displayValues);
        mTimePicker.setValue(initialValue);

        mCloseButton.setOnClickListener(v -> {
            listener.cancel();
            dismiss();
        });

        mOkButton.setOnClickListener(v -> {
            // The picker value is checked against the list size, and an out-of-range value reports
            // the first item instead; for example, value 5 with three items reports data.get(0).
            if (this.data.size() > mTimePicker.getValue()) {
                listener.ok(this.data.get(mTimePicker.getValue()));
            } else {
                listener.ok(this.data.get(0));
            }

            // Dismisses directly, so listener.cancel() does not run after ok().
            dismiss();
        });

        // The full-window layout consumes every touch, so taps do not reach the views beneath the
        // popup.
        mPopupLayout.setOnTouchListener(TouchConsumer.INSTANCE);
    }

    public void show() {
        // Gravity 0 with offsets 0,0 places the popup at the top-left of the anchor's window,
        // which the MATCH_PARENT size then fills.
        showAtLocation(mAnchor, 0, 0, 0);
    }

    /**
     * A null list gives an empty array; otherwise the strings keep list order.
     */
    private String[] toDisplayValues(ArrayList<NumberPickerDisplayValue<D>> data) {
        if (data == null) {
            return new String[0];
        }

        String[] dp = new String[data.size()];
        int idx = 0;
        for (NumberPickerDisplayValue<D> d : data) {
            dp[idx] = d.getDisplayValue();
            idx++;
        }

        return dp;
    }
}
