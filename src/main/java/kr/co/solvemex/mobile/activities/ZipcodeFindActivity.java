/*
 * Hosts the postal code search: a ZipcodeFindFragment under the find_zipcode title, with an up
 * button that finishes the activity.
 */
package kr.co.solvemex.mobile.activities;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.ZipcodeFindFragment;

/**
 * 우편번호 찾기 액티비티이다.
 */
public class ZipcodeFindActivity extends BaseActivity {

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

        setTitle(getString(R.string.find_zipcode));
        // The fragment is created fresh on each onCreate and gets no intent data.
        replaceFragment(new ZipcodeFindFragment());
    }
}
