/*
 * Lets the user choose how a schedule repeats and, optionally, when the repetition ends. It edits
 * a ScheduleInfo.RepeatInfo received as the ARGS_REPEAT argument and returns it in the result
 * intent under the same key on save. onActivityCreated reads the argument and calls init. init
 * restores the radio selection, switch and picker through initUI before initListener attaches the
 * listeners, so restoring does not fire the change handlers. After that, radio changes rewrite no,
 * kind and kind value, the switch toggles range between 0 and -1, and the picker copies each date
 * into the end date.
 */
package kr.co.solvemex.mobile.fragments.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.util.Date;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.schedule.ScheduleSelectActivity;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.ScheduleInfo;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

public class ScheduleRepeatSelectFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Menu id of the save item added in getMenuItems and matched in the click listener.
     */
    private static final int ID_SAVE = 8021;
    @BindView(R.id.schedule_repeat_select_wrapper) RadioGroup mRepeatRadioGroup;
    @BindView(R.id.schedule_repeat_select_no_repeat) View mNoRepeat;
    @BindView(R.id.schedule_repeat_select_every_day) View mEveryDay;
    @BindView(R.id.schedule_repeat_select_every_week) View mEveryWeek;
    @BindView(R.id.schedule_repeat_select_every_day_with_evey_week) View mEveryDayWithEveryWeek;
    @BindView(R.id.schedule_repeat_select_every_month) View mEveryMonth;
    @BindView(R.id.schedule_repeat_select_every_year) View mEveryYear;
    @BindView(R.id.schedule_repeat_select_end_time_wrapper) ViewGroup mSelectEndTimeWrapper;
    @BindView(R.id.schedule_repeat_select_end_time_switch) Switch mSelectEndTimeSwitch;
    @BindView(R.id.schedule_repeat_select_end_time_picker) SingleDateAndTimePicker mSelectEndTimePicker;

    /**
     * Assigned in onActivityCreated from the arguments, then changed in place by every handler.
     * The same object is put into the result intent on save.
     */
    private ScheduleInfo.RepeatInfo mRepeatInfo;

    private void initListener() {
        mRepeatRadioGroup.setOnCheckedChangeListener(this);
        mSelectEndTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSelectEndTimePicker.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // On sets range to 0 and off sets it to -1, the same test (range != -1) that
                // initUI uses to decide whether an end date applies.
                mRepeatInfo.setRange(isChecked ? 0 : -1);
                // The picker's displayed date is reset to the current time on each toggle. The end
                // date in mRepeatInfo changes only through the date listener below.
                mSelectEndTimePicker.setDefaultDate(new Date());
            }
        });
        mSelectEndTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(String displayed, Date date) {
                mRepeatInfo.setEndDate(date);
            }
        });
    }

    private void initUI() {
        // A no value of 0 or -1 means no repeat. Any other value, including the -2 set by
        // onCheckedChanged, picks a button from the kind, ignoring case. Example: kind "W" with
        // kind value "NYYYYYN" checks mEveryDayWithEveryWeek, while "W" with a null or any other
        // value checks mEveryWeek.
        if (mRepeatInfo.getNo() != 0 && mRepeatInfo.getNo() != -1) {
            String kind = mRepeatInfo.getKind();

            if (kind.equalsIgnoreCase("D")) {
                mRepeatRadioGroup.check(mEveryDay.getId());
            } else if (kind.equalsIgnoreCase("W")) {
                if (mRepeatInfo.getKindValue() != null && mRepeatInfo.getKindValue().equalsIgnoreCase("NYYYYYN")) {
                    mRepeatRadioGroup.check(mEveryDayWithEveryWeek.getId());
                } else {
                    mRepeatRadioGroup.check(mEveryWeek.getId());
                }
            } else if (kind.equalsIgnoreCase("MD") || kind.equalsIgnoreCase("MW")) {
                mRepeatRadioGroup.check(mEveryMonth.getId());
            } else if (kind.equalsIgnoreCase("YD") || mRepeatInfo.getKind().equalsIgnoreCase("YW")) {
                mRepeatRadioGroup.check(mEveryYear.getId());
            }

            mSelectEndTimeWrapper.setVisibility(View.VISIBLE);

            // Range -1 means no end date. Any other value turns the switch on and shows the picker
            // preloaded with the stored end date.
            mSelectEndTimeSwitch.setChecked(mRepeatInfo.getRange() != -1);

            mSelectEndTimePicker.setVisibility(mRepeatInfo.getRange() != -1 ? View.VISIBLE : View.GONE);

            mSelectEndTimePicker.setDefaultDate(mRepeatInfo.getEndDate());

        } else {
            // In the no-repeat case the info is reset through init, the no-repeat button is
            // checked and the end-date section is hidden.
            mRepeatInfo.init();
            mRepeatRadioGroup.check(mNoRepeat.getId());
            mSelectEndTimeWrapper.setVisibility(View.GONE);
        }
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> menus = super.getMenuItems();
        // The save item is appended after whatever items the base class supplies.
        menus.add(new SimpleMenu(ID_SAVE, getString(R.string.save), 0, false));
        return menus;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View v, SimpleMenu menu) {
                if (menu.id == ID_SAVE) {
                    Intent intent = new Intent();
                    // The edited RepeatInfo is returned under the same key it was read from.
                    intent.putExtra(ScheduleSelectActivity.ARGS_REPEAT, mRepeatInfo);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        };
    }

    @Override
    public void init() {
        super.init();
        getBaseActivity().setTitle(getString(R.string.schedule_setting_repeat_title));
        initUI();
        initListener();
        hideLoadingScreen();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // When there are no arguments, getArguments() is null and the resulting
            // NullPointerException is only logged, so mRepeatInfo stays null.
            mRepeatInfo = (ScheduleInfo.RepeatInfo) getArguments().getSerializable(ScheduleSelectActivity.ARGS_REPEAT);
        } catch (NullPointerException e) {
            LogUtil.Logi("There's No arguments.");
        }

        setListenersToActivity();
        init();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // For every selection, the end-date section is hidden only for no repeat. The end switch
        // is turned off, and if it was on, its listener sets range to -1.
        mSelectEndTimeWrapper.setVisibility(checkedId == mNoRepeat.getId() ? View.GONE : View.VISIBLE);
        mSelectEndTimeSwitch.setChecked(false);
        // no becomes 0 for no repeat and -2 otherwise; initUI treats -2 as an existing repeat
        // rule.
        mRepeatInfo.setNo(checkedId == mNoRepeat.getId() ? 0 : -2);

        if (checkedId == mNoRepeat.getId()) {
            mRepeatInfo.init();
            // no is set back to 0 explicitly after init resets the info.
            mRepeatInfo.setNo(0);
        } else if (checkedId == mEveryDay.getId()) {
            mRepeatInfo.setKind("D");
        } else if (checkedId == mEveryWeek.getId()) {
            // Plain weekly clears the kind value so a previously chosen "NYYYYYN" is not carried
            // over.
            mRepeatInfo.setKind("W").setKindValue(null);
        } else if (checkedId == mEveryDayWithEveryWeek.getId()) {
            mRepeatInfo.setKind("W").setKindValue("NYYYYYN");
        } else if (checkedId == mEveryMonth.getId()) {
            mRepeatInfo.setKind("MD");
        } else if (checkedId == mEveryYear.getId()) {
            mRepeatInfo.setKind("YD");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //LoadingScreen에 담을 view inflate
        View view = getViewWithLoading(inflater, R.layout.fragment_schedule_repeat_select, container);
        ButterKnife.bind(this, view);

        // The loading screen stays up until init finishes and calls hideLoadingScreen.
        showLoadingScreen();
        return view;
    }
}
