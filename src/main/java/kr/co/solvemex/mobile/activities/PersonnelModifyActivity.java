/*
 * Opens the edit screen for the user's own personnel data, passing the DATA_MY_INFO parcelable
 * from the intent to a PersonnelModifyFragment.
 */
package kr.co.solvemex.mobile.activities;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.hr.PersonnelModifyFragment;

/**
 * 내 인사 정보 수정 액티비티이다.
 */
public class PersonnelModifyActivity extends BaseActivity {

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

        setTitle(getString(R.string.modify_my_info));

        PersonnelModifyFragment fragment = new PersonnelModifyFragment();

        Bundle args = new Bundle();
        // The parcelable is forwarded as is under the same key; if the intent lacks it, the
        // argument is stored as null.
        args.putParcelable("DATA_MY_INFO", getIntent().getParcelableExtra("DATA_MY_INFO"));
        fragment.setArguments(args);
        replaceFragment(fragment);
    }
}
