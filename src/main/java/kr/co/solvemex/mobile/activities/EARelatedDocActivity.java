/*
 * Hosts the related-documents fragment with a fixed argument and a back button that closes the
 * activity.
 */
package kr.co.solvemex.mobile.activities;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.ea.EARelatedDocFragment;

/**
 * 전자결재 관련문서 조회
 */

public class EARelatedDocActivity extends BaseActivity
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

        Bundle extra = new Bundle();
        // No intent data is read; the fragment only receives this constant status value.
        extra.putString("approval_status", "related_document");
        EARelatedDocFragment fragment;
        fragment = new EARelatedDocFragment();

        fragment.setArguments(extra);
        replaceFragment(fragment);
    }
}
