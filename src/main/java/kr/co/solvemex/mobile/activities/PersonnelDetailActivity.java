/*
 * Shows personnel details for one user by forwarding the target_user_no intent extra to a
 * PersonnelDetailFragment, placed under an up button that finishes the activity.
 */
package kr.co.solvemex.mobile.activities;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.hr.PersonnelDetailFragment;

/**
 * 인사 상세보기 액티비티이다.
 */
public class PersonnelDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        init();
        ButterKnife.bind(this);
        setUpEnabled(true);
        setOnUpButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setTitle(getString(R.string.personnel_info));

        Bundle args = new Bundle();
        // A missing extra is passed on as -1, so the fragment always receives a value even when
        // the caller gives no user number.
        args.putLong("target_user_no", getIntent().getLongExtra("target_user_no", -1L));

        PersonnelDetailFragment fragment = new PersonnelDetailFragment();
        fragment.setArguments(args);
        replaceFragment(fragment);
    }
}
