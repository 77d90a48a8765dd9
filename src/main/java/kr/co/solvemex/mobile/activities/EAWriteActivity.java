/*
 * Hosts the approval drafting fragment, with the up button closing the activity.
 */
package kr.co.solvemex.mobile.activities;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.ea.EAWriteFragment;

/**
 * 기능리스트 > 전자결재 > 연차신청, 기안하기, 당직근무, 휴가신청 등 기안
 */
public class EAWriteActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        init();
        ButterKnife.bind(this);

        setUpEnabled(true);
        setOnUpButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // The fragment is added without arguments, so it gets nothing from this activity's intent.
        replaceFragment(new EAWriteFragment());
    }
}
