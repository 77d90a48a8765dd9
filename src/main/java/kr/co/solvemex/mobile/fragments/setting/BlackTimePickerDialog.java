/*
 * Shows a 24-hour TimePicker that starts from the solvemex_office preference whose key the caller
 * passes in the BLACKTIME_PREF_NAME argument. On OK it gives the picked time to the registered
 * OnFinishListener as an HH:mm string. The caller must supply that argument before showing the
 * dialog, and onAttach must have run so that mActivity can open the preferences. The dialog itself
 * stores nothing.
 */
package kr.co.solvemex.mobile.fragments.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;

public class BlackTimePickerDialog extends DialogFragment {

    private OnFinishListener mOnFinishListener;
    private Activity mActivity;

    @BindView(R.id.time_picker)
    TimePicker mTimePicker;

    /**
     * Both parsers expect hour:minute text. A value with no colon or with non-digits throws.
     */
    private int getHour(String time) {
        String[] split = time.split(":");
        return Integer.parseInt(split[0]);
    }

    private int getMinutes(String time) {
        String[] split = time.split(":");
        return Integer.parseInt(split[1]);
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Saved here because onCreateDialog uses it later to open the preference file.
        mActivity = activity;
    }

    public interface OnFinishListener {
        public void onFinish(String time);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_blacktime_picker, null, false);
        ButterKnife.bind(this, view);

        // Uses the same preference file as AlarmSettingFragment, so the picker starts from the
        // saved value; the host stores the new one when the user saves.
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
        // Key of the preference being edited. getArguments must not be null at this point.
        String prefName = getArguments().getString("BLACKTIME_PREF_NAME");

        mTimePicker.setIs24HourView(true);
        String time = sharedPreferences.getString(prefName, "00:00");
        mTimePicker.setCurrentHour(getHour(time));
        mTimePicker.setCurrentMinute(getMinutes(time));

        builder.setView(view)
                .setTitle(R.string.alarm_blacktime)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Without a listener, OK only closes the dialog.
                        if (mOnFinishListener != null) {
                            // Pads both parts with zeros, so 7 and 5 become 07:05, the same form
                            // that getHour and getMinutes parse back.
                            String time = String.format("%02d:%02d",
                                    mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                            mOnFinishListener.onFinish(time);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null);

        return builder.create();
    }

    /**
     * The caller must set this before OK is pressed. The listener is held only in this field.
     */
    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.mOnFinishListener = onFinishListener;
    }
}
