/*
 * Shows a single schedule by placing a ScheduleShowFragment in the base layout. The fragment
 * receives the schedule and day parcelables taken from the intent; either may be null if the
 * caller omitted it. The up button only finishes.
 */
package kr.co.solvemex.mobile.activities.schedule;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.fragments.schedule.ScheduleShowFragment;

public class ScheduleShowActivity extends BaseActivity {

    public static final String ARGS_SCHEDULE_INFO = "args_schedule_info";
    public static final String ARGS_DAY_INFO = "args_day_info";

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

        Bundle args = new Bundle();
        // Both extras are copied under the same key names, so callers and the fragment share one
        // set of constants.
        args.putParcelable(ARGS_SCHEDULE_INFO, getIntent().getParcelableExtra(ARGS_SCHEDULE_INFO));
        args.putParcelable(ARGS_DAY_INFO, getIntent().getParcelableExtra(ARGS_DAY_INFO));

        ScheduleShowFragment fragment = new ScheduleShowFragment();
        fragment.setArguments(args);
        replaceFragment(fragment);
    }
}
