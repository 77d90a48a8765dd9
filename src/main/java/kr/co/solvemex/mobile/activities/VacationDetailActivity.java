/*
 * Shows one vacation request in detail, choosing between two fragment versions by a boolean
 * preference and passing the request's holiday_seq from the intent to whichever version is chosen.
 */
package kr.co.solvemex.mobile.activities;

import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.fragments.hr.VacationDetailFragmentV1;
import kr.co.solvemex.mobile.fragments.hr.VacationDetailFragmentV2;

/**
 * 휴가요청 상세보기 액티비티이다.
 */
public class VacationDetailActivity extends BaseActivity {

    /**
     * Reads the private "solvemex_office" preferences. A missing key counts as false.
     */
    public boolean getFlag(String flag) {
        return getBaseContext().getSharedPreferences("solvemex_office", Context.MODE_PRIVATE).getBoolean(flag, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        init();
        ButterKnife.bind(this);

        setUpEnabled(true);

        setOnUpButtonClickListener(view -> finish());

        setTitle(getString(R.string.request_holiday_detail));

        Bundle args = new Bundle();
        // A missing extra is forwarded as 0.
        args.putLong("holiday_seq", getIntent().getLongExtra("holiday_seq", 0L));

        BaseFragment fragment;

        // pref_use_insa_v2 set to true selects VacationDetailFragmentV2; false or absent, which
        // getFlag reads as false, falls back to V1. The preference is read on each onCreate, so a
        // changed value applies the next time the screen is created.
        if (getFlag("pref_use_insa_v2"))
            fragment = new VacationDetailFragmentV2();
        else
            fragment = new VacationDetailFragmentV1();

        fragment.setArguments(args);
        replaceFragment(fragment);
    }
}
