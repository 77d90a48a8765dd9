/*
 * Shows a universal approval line either for editing or read-only, depending on whether the caller
 * supplied a user number. The serialized UniversalLine and the list of all user numbers are
 * forwarded in both cases. Only the edit branch also gets the user number.
 */
package kr.co.solvemex.mobile.activities;

import android.os.Bundle;

import butterknife.ButterKnife;

import java.util.ArrayList;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.fragments.ea.EAUniversalLineModifyFragment;
import kr.co.solvemex.mobile.fragments.ea.EAUniversalLineViewFragment;
import kr.co.solvemex.mobile.models.UniversalLine;

/**
 * 유니버셜 결재선 뷰
 */
public class EAModifyUniversalLineActivity extends BaseActivity
{
    /**
     * Public keys callers use to put this activity's extras; the fragments use their own key
     * constants.
     */
    public static String INTENT_KEY_WHOLE_NUMS = "approval_whole_usernums";
    public static String INTENT_KEY_USERNUM = "approval_usernum";
    public static String INTENT_KEY_APPROVAL = "approval_universal";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        init();
        ButterKnife.bind(this);

        setUpEnabled(true);
        setOnUpButtonClickListener(view -> finish());

        UniversalLine universalLine = (UniversalLine) getIntent().getSerializableExtra(INTENT_KEY_APPROVAL);
        // A missing user number defaults to -1, which selects the read-only branch below.
        long mUserNum = getIntent().getLongExtra(INTENT_KEY_USERNUM, -1);
        ArrayList<String> mTotalUserNumList = getIntent().getStringArrayListExtra(INTENT_KEY_WHOLE_NUMS);

        Bundle extras = new Bundle();
        // 사용자 번호가 있으면 수정, 없으면 조회
        BaseFragment fragment;
        if (mUserNum != -1)
        {
            // Uses the literal "approval_usernum", the same text as INTENT_KEY_USERNUM, for the
            // edit fragment's argument.
            extras.putLong("approval_usernum", mUserNum);
            extras.putStringArrayList(EAUniversalLineModifyFragment.INTENT_KEY_WHOLE_NUMS, mTotalUserNumList);
            extras.putSerializable(EAUniversalLineModifyFragment.INTENT_KEY_APPROVAL, universalLine);

            fragment = new EAUniversalLineModifyFragment();
        }
        else
        {
            // The view fragment is given its arguments under EAUniversalLineModifyFragment's key
            // names, so both fragments must read the same keys.
            extras.putStringArrayList(EAUniversalLineModifyFragment.INTENT_KEY_WHOLE_NUMS, mTotalUserNumList);
            extras.putSerializable(EAUniversalLineModifyFragment.INTENT_KEY_APPROVAL, universalLine);

            fragment = new EAUniversalLineViewFragment();
        }
        fragment.setArguments(extras);
        replaceFragment(fragment);
    }
}
