/*
 * Lets the user pick an alarm option from a radio group and sends back the chosen index.
 * onCreateView inflates the layout, binds the views and shows the loading screen.
 * onActivityCreated reads the alarm type and position from the arguments, then init sets the title
 * and message by type, checks the saved option and hides loading. Save returns the checked child's
 * index and the type as extras with RESULT_OK.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.schedule.ScheduleSelectActivity;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

public class ScheduleAlarmSelectFragment extends BaseFragment {

    /**
     * This is the save item's id. The click listener acts on no other id.
     */
    private static final int ID_SAVE = 8021;

    @BindView(R.id.schedule_alarm_select_msg_text)
    TextView mExplainTextView;

    @BindView(R.id.schedule_alarm_select_wrapper)
    RadioGroup mAlarmRadioGroup;

    /**
     * mType picks the mail or office strings. mPosition is the child index checked when the screen
     * opens.
     */
    private int mType;
    private int mPosition;

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> fixedList = super.getMenuItems();

        fixedList.add(new SimpleMenu(ID_SAVE, getString(R.string.save), 0, false));

        return fixedList;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClicked(View menuView, SimpleMenu selectedMenu) {
                int id = selectedMenu.id;

                if (id == ID_SAVE) {
                    mAlarmRadioGroup.getCheckedRadioButtonId();

                    // The result is the child's index, not its view id, and the first checked
                    // child wins. If the third button is checked, 2 is returned. The cast expects
                    // every child to be a RadioButton.
                    int selectedRadioButton = -1;
                    for (int i = 0; i < mAlarmRadioGroup.getChildCount(); i++) {
                        if(((RadioButton) mAlarmRadioGroup.getChildAt(i)).isChecked()) {
                            selectedRadioButton = i;
                            break;
                        }
                    }

                    // With nothing checked, a toast asks for a choice and the screen stays open.
                    if(selectedRadioButton == -1) {
                        Toast.makeText(getBaseActivity(), R.string.plz_select, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("args_alarm_position", selectedRadioButton);
                        intent.putExtra("args_alarm_type", mType);

                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        };
    }

    @Override
    public void init() {
        super.init();

        // NONE is the default when the arguments lack a type.
        if (mType == ScheduleSelectActivity.NONE) {
            Toast.makeText(getBaseActivity(), R.string.wrong_access, Toast.LENGTH_SHORT).show();
            finish();
        }

        // Any type other than MAIL uses the office title and message.
        getBaseActivity().setTitle(getString(mType == ScheduleSelectActivity.MAIL ? R.string.schedule_mail_alarm : R.string.schedule_office_alarm));
        mExplainTextView.setText(getString(mType == ScheduleSelectActivity.MAIL ? R.string.schedule_setting_alarm_mail_msg : R.string.schedule_setting_alarm_solvemex_msg));

        // getChildAt returns null for an index out of range, so nothing is pre-checked. For
        // example, position 7 with four buttons leaves all of them unchecked.
        View childAt = mAlarmRadioGroup.getChildAt(mPosition);
        if(childAt != null) {
            mAlarmRadioGroup.check(childAt.getId());
        }

        hideLoadingScreen();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If getArguments returns null, the NullPointerException is logged and both fields keep
        // their defaults.
        try {
            Bundle arguments = getArguments();
            mType = arguments.getInt("args_alarm_type", ScheduleSelectActivity.NONE);
            mPosition = arguments.getInt("args_alarm_position", 0);
        } catch (NullPointerException e) {
            LogUtil.Logi("There's No arguments.");
        }

        setListenersToActivity();
        // init has to run after the arguments are read, because it uses mType and mPosition. It
        // also relies on the views bound in onCreateView.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getViewWithLoading(inflater, R.layout.fragment_schedule_alarm_select, container);

        // Binding happens before init, which reads mExplainTextView and mAlarmRadioGroup.
        ButterKnife.bind(this, view);

        showLoadingScreen();

        return view;
    }
}
