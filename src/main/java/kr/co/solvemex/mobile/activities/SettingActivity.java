/*
 * Opens the settings screen, or goes straight to the alarm-kind settings when the launching intent
 * carries a true push-setting guide flag.
 */
package kr.co.solvemex.mobile.activities;

import android.os.Bundle;
import android.view.View;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.fragments.setting.AlarmKindSettingFragment;
import kr.co.solvemex.mobile.fragments.setting.SettingFragment;
import kr.co.solvemex.mobile.models.GuideInfo;

public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		init();

		setUpEnabled(true);
		setOnUpButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setTitle(getString(R.string.setting));

		BaseFragment needParameterFragment;

		Bundle args = new Bundle();
		// Only a true flag under GuideInfo.PUSH_SETTING_GUIDE's key selects
		// AlarmKindSettingFragment, and the flag is then copied into its arguments; a missing or
		// false flag gives SettingFragment with an empty bundle.
		if(getIntent().getBooleanExtra(GuideInfo.PUSH_SETTING_GUIDE.getKey(), false)) {
			needParameterFragment = new AlarmKindSettingFragment();
			args.putBoolean(GuideInfo.PUSH_SETTING_GUIDE.getKey(), true);
		} else {
			needParameterFragment = new SettingFragment();
		}
		needParameterFragment.setArguments(args);
		replaceFragment(needParameterFragment);

	}
}
