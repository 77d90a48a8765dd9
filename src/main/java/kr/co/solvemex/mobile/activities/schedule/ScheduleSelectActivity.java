/*
 * Hosts one of three picker fragments (calendar, alarm or repeat) chosen by the SelectType extra,
 * copying the matching intent extras into that fragment's arguments. The up button only finishes
 * the activity. Any missing or unrecognised type falls through to the calendar picker. The int
 * constants give alarm type values, and NONE is the default when no type is passed.
 */
package kr.co.solvemex.mobile.activities.schedule;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.fragments.schedule.ScheduleAlarmSelectFragment;
import kr.co.solvemex.mobile.fragments.schedule.ScheduleCalendarSelectFragment;
import kr.co.solvemex.mobile.fragments.schedule.ScheduleRepeatSelectFragment;

public class ScheduleSelectActivity extends BaseActivity {

	public enum SelectType {
		CALENDAR, ALARM, REPEAT
	}

	public static final String SELECT_TYPE = "args_select_type";

	public static final String ARGS_POSITION = "args_alarm_position";
	public static final String ARGS_TYPE = "args_alarm_type";
	public static String ARGS_CALENDAR = "args_calendar";
	public static String ARGS_CALENDAR_LIST = "args_calendar_list";
	public static String ARGS_REPEAT = "args_repeat";

	/**
	 * SOLVEMEX, MAIL and NONE are the int values carried under ARGS_TYPE for an alarm; these
	 * fields are not final, so assignments elsewhere could change them.
	 */
	public static int SOLVEMEX = 1;
	public static int MAIL = 0;
	public static int NONE = -1;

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

		// Any value other than ALARM or REPEAT, including a missing extra that yields null,
		// selects the calendar picker.
		SelectType selectType = (SelectType) getIntent().getSerializableExtra(SELECT_TYPE);
		BaseFragment fragment;

		Bundle args = new Bundle();
		if (selectType == SelectType.ALARM) {
			fragment = new ScheduleAlarmSelectFragment();
			// An absent alarm type becomes NONE (-1) and an absent position becomes 0.
			args.putInt(ARGS_TYPE, getIntent().getIntExtra(ARGS_TYPE, NONE));
			args.putInt(ARGS_POSITION, getIntent().getIntExtra(ARGS_POSITION, 0));
		} else if (selectType == SelectType.REPEAT) {
			fragment = new ScheduleRepeatSelectFragment();
			args.putSerializable(ARGS_REPEAT, getIntent().getSerializableExtra(ARGS_REPEAT));
		} else {
			fragment = new ScheduleCalendarSelectFragment();
			// The calendar list is passed through as it is; if the extra is absent, a null list is
			// stored.
			args.putParcelableArrayList(ARGS_CALENDAR_LIST, getIntent().getParcelableArrayListExtra(ARGS_CALENDAR_LIST));
		}

		fragment.setArguments(args);
		replaceFragment(fragment);
	}
}
