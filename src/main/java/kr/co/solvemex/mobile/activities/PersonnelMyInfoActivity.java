/*
 * Shows the user's own personnel information in a PersonnelMyInfoFragment under the my_info title,
 * with an up button that finishes the activity.
 */
package kr.co.solvemex.mobile.activities;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.hr.PersonnelMyInfoFragment;

/**
 * 인사 내 정보 보기 액티비티이다.
 */
public class PersonnelMyInfoActivity extends BaseActivity {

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

        setTitle(getString(R.string.my_info));

        // Unlike the detail and modify screens, this fragment gets no arguments and nothing is
        // read from the intent.
        PersonnelMyInfoFragment frag = new PersonnelMyInfoFragment();
        replaceFragment(frag);
    }
}
