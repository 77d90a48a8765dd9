/*
 * Opens the schedule editor, choosing the add fragment when no ScheduleInfo is passed and the
 * modify fragment otherwise. Whichever fragment is chosen receives the same arguments: the
 * schedule, the day, the edit option and the selected calendar value from the intent. The up
 * button only finishes the activity.
 */
package kr.co.solvemex.mobile.activities.schedule;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.fragments.schedule.ScheduleAddFragment;
import kr.co.solvemex.mobile.fragments.schedule.ScheduleBaseWriteFragment;
import kr.co.solvemex.mobile.fragments.schedule.ScheduleModifyFragment;
import kr.co.solvemex.mobile.models.ScheduleInfo;

public class ScheduleWriteActivity extends BaseActivity {

    public static final String ARGS_SCHEDULE_INFO = "args_schedule_info";
    public static final String ARGS_DAY_INFO = "args_day_info";
    public static final String ARGS_SCHEDULE_EDIT_OPTION = "args_schedule_edit_option";
    public static final String ARGS_SELECTED_CALENDAR_INFO = "args_selected_calendar_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);

        ButterKnife.bind(this);
        init();
        setUpEnabled(true);

        setOnUpButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The presence of this extra decides between adding and modifying, so callers that create
        // a new schedule must leave it out.
        ScheduleInfo scheduleInfo = getIntent().getParcelableExtra(ScheduleWriteActivity.ARGS_SCHEDULE_INFO);

        Bundle args = new Bundle();
        args.putParcelable(ARGS_SCHEDULE_INFO, scheduleInfo);
        args.putParcelable(ARGS_DAY_INFO, getIntent().getParcelableExtra(ARGS_DAY_INFO));
        // An absent edit option becomes -1 and an absent calendar value becomes -1L; the fragments
        // receive those defaults when the caller passes nothing.
        args.putInt(ARGS_SCHEDULE_EDIT_OPTION, getIntent().getIntExtra(ARGS_SCHEDULE_EDIT_OPTION, -1));
        args.putLong(ARGS_SELECTED_CALENDAR_INFO, getIntent().getLongExtra(ARGS_SELECTED_CALENDAR_INFO, -1L));
        // No existing schedule means a new one is being added
        ScheduleBaseWriteFragment fragment;
        if (scheduleInfo == null) {
            fragment = new ScheduleAddFragment();
        } else {
            fragment = new ScheduleModifyFragment();
        }

        fragment.setArguments(args);
        replaceFragment(fragment);
    }
}
