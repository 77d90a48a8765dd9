package kr.co.solvemex.mobile.fragments.ea;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.EAModifyUniversalLineActivity;
import kr.co.solvemex.mobile.adapters.ContactSearchAdapter;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.ApprovalType;
import kr.co.solvemex.mobile.models.ApprovalUser;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.models.UniversalLine;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.UniversalUIFactory;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.CustomDragLinearLayout;

/**
 * Edits the users of one universal line group: users can be added from the contact search,
 * deleted where the server allows it, and reordered by dragging where they may move. Save returns
 * the edited line, with its group unchanged, as the result; a line left without users is removed by
 * the caller.
 */
public class EAUniversalLineModifyFragment extends BaseFragment {
    public static String INTENT_KEY_WHOLE_NUMS = "approval_whole_usernums";
    public static String INTENT_KEY_APPROVAL = "approval_universal";

    public static final int ID_SAVE = 7000;

    /** The registrant on the write screen, or the signed-in user on the line modify screen. */
    protected long mUserNum;
    /** Numbers of every user already on any line; a contact in it is not added again. */
    protected ArrayList<String> mWholeUserNumList;
    protected UniversalLine mLine;

    private CustomDragLinearLayout mUserListLayout;
    private CheckBox mExpandView;

    /** The view fragment shows the same line without any editing. */
    boolean isEditable() {
        return true;
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> items = super.getMenuItems();
        if (isEditable()) {
            items.add(new SimpleMenu(ID_SAVE, getString(R.string.save), 0));
        }
        return items;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return (v, item) -> {
            setResult(Activity.RESULT_OK, new Intent().putExtra(EAModifyUniversalLineActivity.INTENT_KEY_APPROVAL, mLine));
            finish();
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            mUserNum = getArguments().getLong("approval_usernum", -1);
            mWholeUserNumList = getArguments().getStringArrayList(INTENT_KEY_WHOLE_NUMS);
            mLine = (UniversalLine) getArguments().getSerializable(INTENT_KEY_APPROVAL);
        } catch (NullPointerException e) {
            LogUtil.Logi("There's No arguments.");
        }
        getBaseActivity().setTitle(mLine.getApprovalType().getTitle());
        setOnLine((ViewGroup) getView().findViewById(R.id.approval_modify_line_wrapper));
        setListenersToActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ea_modify_line, container, false);
    }

    private void setOnLine(ViewGroup wrapper) {
        View lineView = LayoutInflater.from(getContext()).inflate(R.layout.view_ea_modify_line_item, wrapper, false);
        ((TextView) lineView.findViewById(R.id.approval_modify_line_name)).setText(mLine.getApprovalType().getTitle());

        mUserListLayout = (CustomDragLinearLayout) lineView.findViewById(R.id.approval_modify_line_user_list_layout);
        mUserListLayout.setTag(mLine);
        // The rows follow the order of the line's users, so a swap of rows is the same swap of
        // users.
        mUserListLayout.setOnViewSwapListener((firstView, firstPosition, secondView, secondPosition) -> {
            if (!Util.swap(mLine.getApprovalUsers(), firstPosition, secondPosition)) {
                Toast.makeText(getContext(), getString(R.string.cannot_swap), Toast.LENGTH_SHORT).show();
            }
        });

        final TextView userNumberText = (TextView) lineView.findViewById(R.id.approval_modify_line_user_number);
        mExpandView = (CheckBox) lineView.findViewById(R.id.approval_modify_line_expand);
        mExpandView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mUserListLayout.getChildCount() <= 0) {
                mExpandView.setChecked(false);
                return;
            }
            userNumberText.setText(String.valueOf(mUserListLayout.getChildCount()));
            userNumberText.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
            mUserListLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });

        AutoCompleteTextView inputEditor = (AutoCompleteTextView) lineView.findViewById(R.id.approval_modify_line_input_editor);
        if (isEditable()) {
            inputEditor.setThreshold(1);
            inputEditor.setAdapter(new ContactSearchAdapter(getContext()));
            inputEditor.setOnItemClickListener((parent, view, position, id) -> {
                Contact contact = ((ContactSearchAdapter) parent.getAdapter()).getItem(position);
                String userNo = String.valueOf(contact.no);
                if ((mLine.getApprovalType() == ApprovalType.I && contact.no == mUserNum)
                        || mWholeUserNumList.contains(userNo)) {
                    Toast.makeText(getContext(), getString(R.string.exist_contact), Toast.LENGTH_SHORT).show();
                    return;
                }
                mWholeUserNumList.add(userNo);

                // A new user can always be deleted and moved, and is sent as changed.
                ApprovalUser user = new ApprovalUser(userNo, contact.name, String.valueOf(contact.nodeId),
                        contact.nodeName.isEmpty() ? contact.company : contact.nodeName, contact.companyTitle, "Y", null, "Y");
                user.setChanged(true);
                mLine.getApprovalUsers().add(user);
                addUserView(user);
            });
        } else {
            inputEditor.setVisibility(View.GONE);
        }

        for (ApprovalUser user : mLine.getApprovalUsers()) {
            addUserView(user);
        }

        lineView.findViewById(R.id.approval_separator_view).setVisibility(View.GONE);
        wrapper.addView(lineView);
    }

    private void addUserView(final ApprovalUser user) {
        final View userView = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_content_item, null);
        userView.setTag(user);
        ((TextView) userView.findViewById(R.id.approval_name_text)).setText(user.getUserName());
        ((TextView) userView.findViewById(R.id.approval_part_text)).setText(user.getNodeName());
        ((TextView) userView.findViewById(R.id.approval_position_text)).setText(user.getPosition());

        final View deleteButton = userView.findViewById(R.id.approval_delete_btn);
        final View deleteHelperButton = userView.findViewById(R.id.approval_delete_touch_helper);
        if (isEditable()) {
            UniversalUIFactory.setDeleteButtonOptions(user, deleteButton);
            deleteHelperButton.setVisibility(deleteButton.getVisibility());
            deleteButton.setOnClickListener(v -> {
                mLine.getApprovalUsers().remove(user);
                mWholeUserNumList.remove(user.getUserNo());
                mUserListLayout.removeDragView(userView);
            });
            deleteHelperButton.setOnClickListener(new ForwardClickListener(deleteButton));
        } else {
            deleteButton.setVisibility(View.GONE);
            deleteHelperButton.setVisibility(View.GONE);
        }

        if (isEditable() && Util.YN2Boolean(user.getMoveAction())) {
            mUserListLayout.addDragView(userView, userView);
        } else {
            mUserListLayout.addView(userView);
            if (isEditable()) {
                userView.findViewById(R.id.approval_user_wrapper).setBackgroundColor(Color.parseColor("#eaeaea"));
            }
        }
        mExpandView.setChecked(true);
    }
}
