/*
 * Shows the full alarm list in an AlarmListFragment under the show_all title, with an up button
 * that finishes the activity.
 */
package kr.co.solvemex.mobile.activities;

import android.os.Bundle;
import android.view.View;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.AlarmListFragment;
import kr.co.solvemex.mobile.fragments.BaseFragment;

public class ShowAllActivity extends BaseActivity {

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

		setTitle(getString(R.string.show_all));

		BaseFragment fragment;
		if(getIntent().hasExtra("start_type")) {
			fragment = new AlarmListFragment();
		} else {
			fragment = new AlarmListFragment();
		}

		// No arguments are set, so no intent extra reaches the fragment.
		replaceFragment(fragment);
	}

}
