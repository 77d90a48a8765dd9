/*
 * Shows one approval document, choosing a temporary-document fragment when the "mode" extra is
 * "temp" and the regular reader otherwise. Document number, mode and list position are copied from
 * the intent into the fragment's arguments. When launched from a push, it first clears the related
 * notification.
 */
package kr.co.solvemex.mobile.activities;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fcm.FcmUtil;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.fragments.ea.EAReadFragment;
import kr.co.solvemex.mobile.fragments.ea.EATempReadFragment;

/**
 * 전자결재 결재 1건 조회
 */
public class EAReadActivity extends BaseActivity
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

        // 푸시로 시작된 액티비티 인경우
        if (getIntent().hasExtra("start_type"))
        {
            // Clears the notification posted under id 2001.
            FcmUtil.cancelNotification(this, 2001, true);
        }

        BaseFragment fragment;
        // "mode" must be present: mode.equals below is called on this value and would throw on
        // null.
        String mode = getIntent().getStringExtra("mode");

        long documentNo = getIntent().getLongExtra("document_no", -1);

        Bundle extra = new Bundle();
        extra.putLong("document_no", documentNo);
        extra.putString("mode", mode);
        // Position defaults to -1 when the caller did not supply one.
        extra.putInt("APPROVAL_POSITION", getIntent().getIntExtra("APPROVAL_POSITION", -1));

        if (mode.equals("temp"))
        {
            fragment = new EATempReadFragment();
        }
        else
        {
            fragment = new EAReadFragment();
        }

        fragment.setArguments(extra);
        replaceFragment(fragment);
    }
}
