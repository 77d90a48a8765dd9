/*
 * Opens one approval action screen chosen by the integer extra "approve_action_type". A switch
 * maps that value to one of several fragments and adds per-case extras to a shared Bundle. The
 * Bundle always carries the action type, document number and whole user list. Any value without a
 * case closes the activity before a fragment is built, so the code that attaches the fragment only
 * runs after a case has set one.
 */
package kr.co.solvemex.mobile.activities;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.fragments.ea.EAApproveFragment;
import kr.co.solvemex.mobile.fragments.ea.EALineModifyFragment;
import kr.co.solvemex.mobile.fragments.ea.EAPostLayerFragment;
import kr.co.solvemex.mobile.fragments.ea.EAPreLayerFragment;
import kr.co.solvemex.mobile.fragments.ea.EAUnregistNCancelFragment;

/**
 * 연차, 당직보고, 휴직신청 등록/변경/취소
 */
public class EAApproveActivity extends BaseActivity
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

        // 각 결재의 모드(등록,수정,제출취소..)
        int approveActionType = getIntent().getIntExtra("approve_action_type", -1);
        String approvalDeleteDocumentActionMessage = getIntent().getStringExtra("approval_delete_document_action_message");

        // Normalising null to "" means cases 0 and 5 always pass a non-null message string to
        // their fragment.
        if (approvalDeleteDocumentActionMessage == null)
            approvalDeleteDocumentActionMessage = "";

        BaseFragment fragment = null;

        Bundle extras = new Bundle();
        extras.putInt("approve_action_type", approveActionType);
        // When the caller gives no document number, the fragment receives -1.
        extras.putLong("document_no", getIntent().getLongExtra("document_no", -1));

        // The list is forwarded as read; if the caller sent none, the Bundle holds null under this
        // key.
        extras.putStringArrayList("approval_whole_user_list", getIntent().getStringArrayListExtra("approval_whole_user_list"));

        switch (approveActionType)
        {
            // Types 0 and 5 share one fragment and both get the single approver number and the
            // delete/cancel message.
            case 0:
            case 5:         //미등록문서 삭제, 기안취소
            {
                extras.putLong("approval_user_no", getIntent().getLongExtra("approval_user_no", -1));
                extras.putString("approval_delete_document_action_message", approvalDeleteDocumentActionMessage);

                fragment = new EAUnregistNCancelFragment();
                break;
            }
            case 1:               //모바일 기안 - 사전결재선지정
            {
                fragment = new EAPreLayerFragment();
                break;
            }
            case 2:      //결재선 변경
            {
                extras.putLong("approval_user_no", getIntent().getLongExtra("approval_user_no", -1));

                fragment = new EALineModifyFragment();
                break;
            }
            // Type 3 uses the same fragment as type 2 but without "approval_user_no", so the
            // fragment reads its -1/absent value.
            case 3:
            {
                fragment = new EALineModifyFragment();
                break;
            }
            case 4:
            {
                extras.putLong("approval_user_no", getIntent().getLongExtra("approval_user_no", -1));

                fragment = new EAApproveFragment();
                break;
            }
            // Type 6 passes a list of approver numbers instead of one number.
            case 6:
            {
                extras.putStringArrayList("approval_user_no_list", getIntent().getStringArrayListExtra("approval_user_no_list"));

                fragment = new EAApproveFragment();
                break;
            }
            case 12:          //후결 결재선 입력
            {
                fragment = new EAPostLayerFragment();
                break;
            }
            // This also catches the -1 default when "approve_action_type" is missing; returning
            // here keeps the null fragment from reaching setArguments.
            default:
            {
                finish();
                return;
            }
        }

        fragment.setArguments(extras);
        replaceFragment(fragment);
    }
}
