/*
 * Drives the screen for writing an approval document: spinners for category, form, node,
 * preservation term and security level, an approval-line editor, an attachment strip, and the
 * submit and save actions. onActivityCreated builds and binds the spinner adapters, then calls
 * init, which creates the shared lists and maps. setOnDocumentForm must run before a
 * GetApprovalLineTask response arrives, because that response and SaveApprovalTask read the term
 * and security maps it stores as spinner tags. The response lays out either the ApprovalLine list
 * through setOnApprovalLine or the UniversalLines model through setOnUniversalLine, and every line
 * builder records the user numbers it shows in mWholeUserNumList so a person cannot be picked
 * twice. Local files upload through one task each and are tracked, together with linked documents,
 * in mAttachedFileMap, mRelatedDocMap and mAttachTotalSize, which SaveApprovalTask sends along
 * with the line views.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.android.common.FileUtils;
import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.EAModifyUniversalLineActivity;
import kr.co.solvemex.mobile.adapters.ContactSearchAdapter;
import kr.co.solvemex.mobile.adapters.CustomGenericAdapter;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.Approval;
import kr.co.solvemex.mobile.models.ApprovalFormInfo;
import kr.co.solvemex.mobile.models.ApprovalLine;
import kr.co.solvemex.mobile.models.ApprovalType;
import kr.co.solvemex.mobile.models.ApprovalUser;
import kr.co.solvemex.mobile.models.ApprovalWriteForm;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.models.FileUploadTask;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.models.UniversalLine;
import kr.co.solvemex.mobile.models.UniversalLines;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.networks.requests.EASaveRequest;
import kr.co.solvemex.mobile.networks.requests.EAWriteApprovalLineRequest;
import kr.co.solvemex.mobile.util.Constants;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.UniversalUIFactory;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.CustomDragLinearLayout;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the whole writing state in fields shared by the line builders, upload callbacks, dialogs
 * and both tasks. Most fields are protected so extending fragments can use them. The
 * doInBackground bodies of both tasks only read fields and enqueue a Volley request, so the UI
 * work happens in the request listeners.
 */
public class BaseEAWriteFragment extends BaseFragment {
    /**
     * Request code for EAModifyUniversalLineActivity. onActivityResult handles it by merging the
     * returned line with modifyLine and then rebuilding the universal layout.
     */
    public static final int UNIVERSAL_RESULT = 5500;
    /**
     * The six IDs are instance constants set to 5000 through 5005 in the constructor. The menu
     * listener switches on those literal numbers, so a changed value must be changed in both
     * places.
     */
    public final int ID_SUBMIT;
    public final int ID_SAVE;
    public final int ID_TAKE_PHOTO;
    public final int ID_EXPLORER_GALLERY;
    public final int ID_EXPLORER_FILE;
    public final int ID_RELATED_DOC;
    @BindView(R.id.approval_write_root_view_group)
    ViewGroup mRootViewGroup;
    @BindView(R.id.approval_write_category_name_spinner)
    Spinner mKindCategorySpinner;
    @BindView(R.id.approval_write_category_writer_name_view)
    TextView mRegisterNameView;
    @BindView(R.id.approval_write_form_title_spinner)
    Spinner mKindFormSpinner;

    /**
     * Container for every line view. SaveApprovalTask hands this view group itself to
     * EASaveRequest, so the tags set on its children travel with the save.
     */
    @BindView(R.id.approval_write_line_wrapper)
    ViewGroup mLineWrapper;

    @BindView(R.id.approval_write_category_writer_node_spinner)
    Spinner mKindNodeSpinner;
    @BindView(R.id.approval_write_preserve_term_spinner)
    Spinner mKindPreserveSpinner;
    @BindView(R.id.approval_write_security_level_spinner)
    Spinner mKindSecuritySpinner;

    @BindView(R.id.approval_write_title_editor)
    EditText mTitleEditor;

    @BindView(R.id.approval_write_content_editor)
    EditText mContentEditor;

    @BindView(R.id.approval_write_attach_container)
    LinearLayout mAttachContainerView;

    @BindView(R.id.approval_write_attach_container_wrapper)
    View mAttachContainerWrapper;

    @BindView(R.id.approval_write_attach_total_info)
    TextView mAttachTotalInfoView;
    /**
     * 첨부파일의 총 사이즈
     */
    protected long mAttachTotalSize;
    /**
     * Maps each uploaded thumbnail view to the file number the server returned. An entry appears
     * only after a successful upload, so a view that is still uploading sits in the container but
     * not in this map.
     */
    protected Map<View, Long> mAttachedFileMap;
    /**
     * Maps each related-document view to its document number. insertRelatedDoc searches the values
     * to refuse a document that is already linked.
     */
    protected Map<View, Long> mRelatedDocMap;
    protected CustomGenericAdapter<ApprovalWriteForm.Category> mCategoryAdapter;
    protected CustomGenericAdapter<ApprovalWriteForm.Form> mFormAdapter;
    protected CustomGenericAdapter<ApprovalWriteForm.Node> mNodeAdapter;
    protected CustomGenericAdapter<String> mPreTermAdapter;
    protected CustomGenericAdapter<String> mSecurityAdapter;
    /**
     * Universal line model from the latest GetApprovalLineTask response. It is null when the
     * response used the older ApprovalLine list, and the save request receives it as is.
     */
    protected UniversalLines currentUniversalLines;
    /**
     * Category position that setOnDocumentForm chose from the form's category number.
     */
    protected int mCategoryBeforePos;

    /**
     * Form spinner position of the last successful line request. Both error listeners of
     * GetApprovalLineTask put the spinner back to this position.
     */
    protected int mFormBeforePos;
    protected boolean mClickCancel;
    /**
     * Document number from the "document_no" argument, or -1 when it is absent. It is passed
     * unchanged to the save request.
     */
    protected long mDocumentNum;
    protected int mApprovalPosition;
    /**
     * A value of -1 in mFormNum or mNodeNum means that item is not chosen yet. While either is -1,
     * the editors refuse focus, the menu adds only OK, and every menu action only shows a toast.
     */
    protected long mFormNum;
    protected long mNodeNum;
    /**
     * The drafter's user number, set from the write form. The line builders use it to refuse
     * adding the drafter and to lock the drafter's own row in the older line list.
     */
    protected long mRegisterNum;
    private ContactSearchAdapter mSearchAdapter;

    /** 첨부파일 전송을 위한 Task 의 목록 */
    private List<AsyncTask> mUploadTaskList;
    /** 현재 업로드중인 FilePath. 업로드 종료 또는 취소 시 파일 삭제에 사용. */
    private String mUploadFilePath;

    /**
     * Every user number currently shown in any line, used to refuse duplicates. It is a list, so
     * removing a number drops only one occurrence, and each full rebuild clears it before adding
     * the shown users again. A string copy is sent to the line editor activity.
     */
    private List<Long> mWholeUserNumList;
    /**
     * isCanModifyApprovalTypes enables the add spinner and the search box of the universal block;
     * isCanModifyParallel enables each row's type spinner. Each line response resets both flags to
     * true before it checks the type lists.
     */
    protected boolean isCanModifyApprovalTypes = true;
    protected boolean isCanModifyParallel = true;


    /**
     * Sets the six menu IDs and starts the byte total at zero; init creates the collections later.
     */
    public BaseEAWriteFragment() {
        ID_SUBMIT = 5000;
        ID_SAVE = 5001;
        ID_TAKE_PHOTO = 5002;
        ID_EXPLORER_GALLERY = 5003;
        ID_EXPLORER_FILE = 5004;
        ID_RELATED_DOC = 5005;
        mAttachTotalSize = 0;
    }

    /**
     * Builds one row for a line with several users. The first two names are shown, each enabled or
     * greyed by that user's move flag, and a counter stands for the rest, so five users give the
     * counter "+3". Every user's number goes into mWholeUserNumList, and the type spinner writes
     * its choice back to the matching line in currentUniversalLines. A line whose group is
     * disabled is added as a plain child; otherwise the whole row becomes a draggable item.
     */
    private void AddMultiView(final CustomDragLinearLayout userListLayout, final UniversalLine approvalLine, List<ApprovalUser> users) {
        final View itemView = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_universal_content_parallel_item, null);

        Spinner spinner = (Spinner) itemView.findViewById(R.id.approval_spinner);
        spinner.setAdapter(parallelTypeAdapter);
        spinner.setEnabled(isCanModifyParallel);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected item is cast to ApprovalType, so parallelTypeAdapter must hold only
                // ApprovalType values.
                ApprovalType approvalType = (ApprovalType) adapterView.getSelectedItem();
                currentUniversalLines.findLine(approvalLine).setApprovalType(approvalType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Position 0 is only a default; the line's own type is applied further down, after the add
        // button is set up.
        spinner.setSelection(0);
        UniversalUIFactory.setSpinnerOptions(approvalLine, spinner);

        View v = itemView.findViewById(R.id.approval_user_add_button);

        UniversalUIFactory.setAddButtonOptions(approvalLine, v);

        // Opens the line editor for this line with the drafter number and a string copy of
        // mWholeUserNumList taken at click time. The result comes back as UNIVERSAL_RESULT.
        v.setOnClickListener(view -> {
            Intent intent = new Intent(getBaseActivity(), EAModifyUniversalLineActivity.class);
            intent.putExtra(EAModifyUniversalLineActivity.INTENT_KEY_APPROVAL, approvalLine);
            intent.putExtra(EAModifyUniversalLineActivity.INTENT_KEY_USERNUM, mRegisterNum);
            ArrayList<String> wholeUserNumList = changeItemTypeToString(mWholeUserNumList);
            intent.putStringArrayListExtra(EAModifyUniversalLineActivity.INTENT_KEY_WHOLE_NUMS,wholeUserNumList);
            startActivityForResult(intent, UNIVERSAL_RESULT);
        });
        ApprovalType approvalType = approvalLine.getApprovalType();
        // getPosition returns -1 for a type the parallel adapter lacks, and in that case the row
        // keeps position 0.
        int spType = parallelTypeAdapter.getPosition(approvalType);
        if (spType != -1) {
            spinner.setSelection(spType);
        }
        int count = 0;
        for (final ApprovalUser user : users) {
            LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.approval_user_wrapper);
            // Only the first two users get a name view. count keeps growing past them so the
            // counter can report the rest.
            if (count < 2) {
                if (Util.YN2Boolean(user.getMoveAction())) {
                    linearLayout.addView(UniversalUIFactory.createUserTextView(getContext(), user.getUserName()));
                } else {
                    linearLayout.addView(UniversalUIFactory.createDisabledUserTextView(getContext(), user.getUserName()));
                }
            }
            // Long.parseLong throws on a user number that is not a decimal long, and that aborts
            // the whole build.
            mWholeUserNumList.add(Long.parseLong(user.getUserNo()));
            count++;
        }
        // Two or fewer users fit the name slots, so the counter is hidden. With zero users the row
        // shows no names at all.
        if (count <= 2) {
            TextView textView = (TextView) itemView.findViewById(R.id.approval_user_added_count);
            textView.setVisibility(View.GONE);
        } else {
            TextView textView = (TextView) itemView.findViewById(R.id.approval_user_added_count);
            textView.setText(String.format("+%d", count - 2));
            // The counter opens the editor with startActivity, so nothing edited there reaches
            // onActivityResult.
            textView.setOnClickListener(view -> {
                Intent intent = new Intent(getBaseActivity(), EAModifyUniversalLineActivity.class);
                ArrayList<String> wholeUserNumList = changeItemTypeToString(mWholeUserNumList);
                intent.putStringArrayListExtra(EAModifyUniversalLineActivity.INTENT_KEY_WHOLE_NUMS , wholeUserNumList);
                intent.putExtra(EAModifyUniversalLineActivity.INTENT_KEY_APPROVAL, approvalLine);
                startActivity(intent);
            });
            textView.setBackgroundColor(Color.parseColor("#eaeaea"));
        }
        // A "Y" from getGroupDisabled keeps the row fixed in place; any other value makes the
        // whole row its own drag handle.
        if (Util.YN2Boolean(approvalLine.getGroupDisabled())) {
            userListLayout.addView(itemView);
        } else {
            userListLayout.setViewDraggable(itemView, itemView);
            userListLayout.addDragView(itemView, itemView);
        }
    }

    /**
     * Builds the row for a line with exactly one user. get(0) would throw on an empty list, so
     * setOnUniversalLine calls this only when the size is 1. The row is tagged with its line,
     * deletion goes through removeUser to deleteUser, and the add button opens the line editor the
     * same way as in the multi-user row. Finally expand is checked so the block opens and shows
     * the new row.
     */
    private void AddSingleView(UniversalLines approvalLines, final CustomDragLinearLayout userListLayout, final CheckBox expand, final UniversalLine approvalLine) {
        List<ApprovalUser> approvalUsers = approvalLine.getApprovalUsers();
        ApprovalUser user = approvalUsers.get(0);
        mWholeUserNumList.add(Long.parseLong(user.getUserNo()));
        final View itemView = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_universal_content_item, null);
        itemView.setTag(approvalLine);
        Spinner spinner = (Spinner) itemView.findViewById(R.id.approval_spinner);
        spinner.setAdapter(parallelTypeAdapter);
        spinner.setEnabled(isCanModifyParallel);
        spinner.setSelection(0);
        UniversalUIFactory.setSpinnerOptions(approvalLine, spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ApprovalType approvalType = (ApprovalType) adapterView.getSelectedItem();
                currentUniversalLines.findLine(approvalLine).setApprovalType(approvalType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ApprovalType approvalType = approvalLine.getApprovalType();
        int spType = parallelTypeAdapter.getPosition(approvalType);
        if (spType != -1) {
            spinner.setSelection(spType);
        }

        View addButton = itemView.findViewById(R.id.approval_user_add_button);
        UniversalUIFactory.setAddButtonOptions(approvalLine, addButton);
        addButton.setOnClickListener(view -> {
            Intent intent = new Intent(getBaseActivity(), EAModifyUniversalLineActivity.class);
            intent.putExtra(EAModifyUniversalLineActivity.INTENT_KEY_APPROVAL, approvalLine);
            intent.putExtra(EAModifyUniversalLineActivity.INTENT_KEY_USERNUM, mRegisterNum);
            ArrayList<String> wholeUserNumList = changeItemTypeToString(mWholeUserNumList);
            intent.putStringArrayListExtra(EAModifyUniversalLineActivity.INTENT_KEY_WHOLE_NUMS,wholeUserNumList);
            startActivityForResult(intent, UNIVERSAL_RESULT);
        });
        addView(itemView, user.getUserName(), user.getNodeName(), user.getPosition());
        View deleteBtn = itemView.findViewById(R.id.approval_delete_btn);
        UniversalUIFactory.setDeleteButtonOptions(user, deleteBtn);
        deleteBtn.setOnClickListener(view -> {
            removeUser(userListLayout, approvalLine, user, itemView, addButton);
        });
        // The touch helper forwards to the delete button through performClick, so both run one
        // handler. The helper is shown only when the user's enableDelete flag is Y.
        boolean canDelete = Util.YN2Boolean(user.getEnableDelete());
        View deleteHelper = itemView.findViewById(R.id.approval_delete_touch_helper);
        deleteHelper.setOnClickListener(view -> deleteBtn.performClick());
        deleteHelper.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        // The row is added as a plain child. In the enabled branch setViewDraggable then makes it
        // a drag handle, while a disabled group gets the grey background instead.
        userListLayout.addView(itemView);
        if (Util.YN2Boolean(approvalLine.getGroupDisabled())) {
            itemView.findViewById(R.id.approval_user_wrapper).setBackgroundColor(Color.parseColor("#eaeaea"));
        } else {

            userListLayout.setViewDraggable(itemView, itemView);
        }
        // Checking expand fires its listener, which shows the list because the list now has a
        // child.
        expand.setChecked(true);
    }

    /**
     * Builds a separate section below the universal block for one F line, with its own search box.
     * Each existing user gets a row that can be dragged only when their move flag is Y. Contacts
     * picked in the search box become new F users and are appended with addDragView. Dragging a
     * row reorders the line's users through Util.swap, and a swap that fails only shows a toast.
     */
    private void MakeTypeF(UniversalLine currentLine) {

        View viewItem = LayoutInflater.from(getContext()).inflate(R.layout.view_ea_modify_line_item, null);
        final CustomDragLinearLayout userListLayout = (CustomDragLinearLayout) viewItem.findViewById(R.id.approval_modify_line_user_list_layout);
        // The list is tagged with its line and the section with the list, so code holding either
        // view can reach the data.
        userListLayout.setTag(currentLine);
        viewItem.setTag(userListLayout);
        userListLayout.setOnViewSwapListener((draggedView, oldPosition, targetView, newPosition) -> {
            UniversalLine line = currentUniversalLines.findLine(currentLine);
            if (currentUniversalLines != null && line != null && !Util.swap(line.getApprovalUsers(), oldPosition, newPosition)) {
                Toast.makeText(getContext(), getString(R.string.cannot_swap), Toast.LENGTH_SHORT).show();
            }
        });

        TextView lineNameView = (TextView) viewItem.findViewById(R.id.approval_modify_line_name);
        lineNameView.setText(currentLine.getApprovalType().getTitle());

        TextView lineUserNumberView = (TextView) viewItem.findViewById(R.id.approval_modify_line_user_number);
        final CheckBox lineExpand = (CheckBox) viewItem.findViewById(R.id.approval_modify_line_expand);
        lineExpand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (userListLayout.getChildCount() > 0) {
                    lineUserNumberView.setText(String.valueOf(userListLayout.getChildCount()));
                    lineUserNumberView.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
                    userListLayout.setVisibility(b ? View.VISIBLE : View.GONE);
                } else {
                    lineExpand.setChecked(false);
                    return;
                }
            }
        });
        AutoCompleteTextView inputEditor = (AutoCompleteTextView) viewItem.findViewById(R.id.approval_modify_line_input_editor);
        // A threshold of 1 starts suggestions after the first typed character.
        inputEditor.setThreshold(1);
        inputEditor.setTag(userListLayout);

        inputEditor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final Contact item = ((ContactSearchAdapter) adapterView.getAdapter()).getItem(i);
                if ((currentLine.getApprovalType() == ApprovalType.I) && item.no == mRegisterNum) {
                    Toast.makeText(getContext(), getString(R.string.exist_contact), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A contact whose number is already shown in any line is refused, not only one
                // shown in this section.
                if (mWholeUserNumList.contains(item.no)) {
                    Toast.makeText(getContext(), getString(R.string.exist_contact), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The number is recorded before the row exists, so a second quick pick of the same
                // contact is refused; deleteUser releases it.
                mWholeUserNumList.add(item.no);
                final View userItem = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_content_item, null);
                userItem.setTag(item);
                // addNewUser builds the ApprovalUser through UniversalUIFactory.newUser with the
                // current model. The row's delete handler later removes that same object from the
                // line.
                ApprovalUser approvalUser = addNewUser(ApprovalType.F, item);
                addView(userItem, approvalUser.getUserName(), approvalUser.getNodeName(), approvalUser.getPosition());
                final View deleteBtn = userItem.findViewById(R.id.approval_delete_btn);
                deleteBtn.setOnClickListener(v -> {
                    deleteUser(userListLayout, currentLine, approvalUser, userItem);
                });
                deleteBtn.setVisibility(View.VISIBLE);
                userItem.findViewById(R.id.approval_delete_touch_helper).setOnClickListener(v -> deleteBtn.performClick());
                userListLayout.addDragView(userItem, userItem);
                // Opening the section after an add shows the new row and the count.
                lineExpand.setChecked(true);
            }
        });
        inputEditor.setAdapter(mSearchAdapter);
        final List<ApprovalUser> approvalUsers = currentLine.getApprovalUsers();
        for (final ApprovalUser user : approvalUsers) {
            mWholeUserNumList.add(Long.parseLong(user.getUserNo()));
            final View itemView = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_content_item, null);
            itemView.setTag(user);
            ((TextView) itemView.findViewById(R.id.approval_name_text)).setText(user.getUserName());
            ((TextView) itemView.findViewById(R.id.approval_part_text)).setText(user.getNodeName());
            ((TextView) itemView.findViewById(R.id.approval_position_text)).setText(user.getPosition());
            View deleteBtn = itemView.findViewById(R.id.approval_delete_btn);
            // removeUser ignores its last argument, so passing the clicked view here has no
            // effect.
            deleteBtn.setOnClickListener(view -> removeUser(userListLayout, currentLine, user, itemView, view));
            View touchHelper = itemView.findViewById(R.id.approval_delete_touch_helper);
            touchHelper.setOnClickListener(view -> {
                deleteBtn.performClick();
            });
            userListLayout.addView(itemView);
            boolean canDelete = Util.YN2Boolean(user.getEnableDelete());
            deleteBtn.setVisibility(canDelete ? View.VISIBLE : View.GONE);
            touchHelper.setVisibility(canDelete ? View.VISIBLE : View.GONE);
            // A "Y" move flag keeps the row movable; otherwise the row stays in place and is
            // greyed.
            if (Util.YN2Boolean(user.getMoveAction())) {
                userListLayout.setViewDraggable(itemView, itemView);
            } else {
                itemView.findViewById(R.id.approval_user_wrapper).setBackgroundColor(Color.parseColor("#eaeaea"));
            }
            lineExpand.setChecked(true);
        }
        userListLayout.setOnViewSwapListener((draggedView, oldPosition, targetView, newPosition) -> {
            UniversalLine line = currentUniversalLines.findLine(currentLine);
            if (currentUniversalLines != null && line != null && !Util.swap(line.getApprovalUsers(), oldPosition, newPosition)) {
                Toast.makeText(getContext(), getString(R.string.cannot_swap), Toast.LENGTH_SHORT).show();
            }
        });
        // The separator is hidden for this section.
        viewItem.findViewById(R.id.approval_separator_view).setVisibility(View.GONE);
        mLineWrapper.addView(viewItem);
    }

    /**
     * Appends one finance user to the existing E block. financeUserLayout must be non-null, and
     * setOnUniversalLine checks that before calling. The new row is always draggable, and the
     * block's add button is made invisible. Deleting a row releases the number, removes the user
     * if the line still holds it and refreshes the finance title. Once the finance line is empty,
     * the whole block and the line are removed and financeUserLayout is set to null, so the next E
     * pick builds a new block.
     */
    private void addFinanceUserView(final CustomDragLinearLayout userListLayout, UniversalLine approvalLine, ApprovalUser user) {
        final CustomDragLinearLayout financelayout = (CustomDragLinearLayout) financeUserLayout.findViewById(R.id.approval_user_wrapper);
        financelayout.setOnViewSwapListener((draggedView, oldPosition, targetView, newPosition) -> {
            UniversalLine line = currentUniversalLines.findLine(approvalLine);
            if (currentUniversalLines != null && line != null && !Util.swap(line.getApprovalUsers(), oldPosition, newPosition)) {

                Toast.makeText(getContext(), getString(R.string.cannot_swap), Toast.LENGTH_SHORT).show();
            }
        });
        mWholeUserNumList.add(Long.parseLong(user.getUserNo()));
        final View userItem = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_content_item, null);
        userItem.setTag(user);
        addView(userItem, user.getUserName(), user.getNodeName(), user.getPosition());
        View deleteBtn = userItem.findViewById(R.id.approval_delete_btn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view and the model entry are removed only when the line still holds this
                // user; the number is released either way.
                if (approvalLine.getApprovalUsers() != null && approvalLine.getApprovalUsers().contains(user)) {
                    financelayout.removeDragView(userItem);
                    currentUniversalLines.getFinanceLine().getApprovalUsers().remove(user);
                }
                mWholeUserNumList.remove(Long.parseLong(user.getUserNo()));
                if (financeTitleText != null) {
                    financeTitleText.setText(currentUniversalLines.getFinanceLine().makeFinanceText());
                }
                if (currentUniversalLines.getFinanceLine().isEmpty()) {
                    userListLayout.removeDragView(financeUserLayout);
                    currentUniversalLines.removeFinanceLine();
                    // Setting the field to null makes the next E pick call addFinanceUsersView
                    // instead of appending to a block that is no longer in the list.
                    financeUserLayout = null;
                }
            }
        });
        userItem.findViewById(R.id.approval_delete_touch_helper).setOnClickListener(view -> {
            deleteBtn.performClick();
        });
        UniversalUIFactory.setDeleteButtonOptions(user, deleteBtn);
        View addBtn = financeUserLayout.findViewById(R.id.approval_user_add_button);
        addBtn.setVisibility(View.INVISIBLE);
        financelayout.setViewDraggable(userItem, userItem);
        financelayout.addDragView(userItem, userItem);
    }

    /**
     * financeTitleText shows makeFinanceText of the finance line. financeUserLayout is the E block
     * in the universal list, or null when there is none. needF, set from the response's
     * checkTypes, makes setOnUniversalLine create an empty F line when the data has none.
     */
    protected TextView financeTitleText;
    protected View financeUserLayout;
    protected CustomDragLinearLayout mFinanceUsersLayout;
    protected boolean needF;
    /**
     * Builds the E block from a finance line and stores it in financeUserLayout; its type spinner
     * offers only E. A user whose move flag is Y becomes a draggable row added with addDragView;
     * any other user is greyed and added as a plain child. The title text appears only when the
     * line has at least one user. The block itself can be dragged within the universal list unless
     * its group is disabled.
     */
    private void addFinanceUsersView(CustomDragLinearLayout userListLayout, UniversalLine approvalLine) {
        financeUserLayout = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_universal_content_financ_item, null);
        Spinner spinner = (Spinner) financeUserLayout.findViewById(R.id.approval_spinner);
        spinner.setAdapter(typeEAdapter);
        spinner.setSelection(0);
        UniversalUIFactory.setSpinnerOptions(approvalLine, spinner);

        LinearLayout approvalTitle = (LinearLayout)financeUserLayout.findViewById(R.id.approval_user_title);
        ApprovalUser approvalUser = null;
        for (final ApprovalUser user : approvalLine.getApprovalUsers()) {
            // Keeps the first user. It is only tested for null below, to tell whether the line had
            // any user.
            approvalUser = approvalUser == null ? user : approvalUser;
            final CustomDragLinearLayout userLayout = (CustomDragLinearLayout) financeUserLayout.findViewById(R.id.approval_user_wrapper);
            // mFinanceUsersLayout ends up as the block's user list and receives the swap listener
            // after the loop.
            mFinanceUsersLayout = userLayout;
            mWholeUserNumList.add(Long.parseLong(user.getUserNo()));
            final View itemView = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_content_item, null);
            itemView.setTag(user);
            addView(itemView, user.getUserName(), user.getNodeName(), user.getPosition());
            final View deleteBtn = itemView.findViewById(R.id.approval_delete_btn);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (approvalLine.getApprovalUsers() != null && approvalLine.getApprovalUsers().contains(user)) {
                        userLayout.removeDragView(itemView);
                        currentUniversalLines.getFinanceLine().getApprovalUsers().remove(user);
                    }
                    mWholeUserNumList.remove(Long.parseLong(user.getUserNo()));
                    if (financeTitleText != null) {
                        financeTitleText.setText(currentUniversalLines.getFinanceLine().makeFinanceText());
                    }
                    // As with a single removal, emptying the block here also removes the finance
                    // line from currentUniversalLines. Without that, an empty E line would stay in
                    // the data.
                    if (currentUniversalLines.getFinanceLine().isEmpty()) {
                        userListLayout.removeDragView(financeUserLayout);
                        currentUniversalLines.removeFinanceLine();
                        financeUserLayout = null;
                    }
                }
            });
            View touchHelper = itemView.findViewById(R.id.approval_delete_touch_helper);
            touchHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteBtn.performClick();
                }
            });
            // Delete controls follow the user's enableDelete flag: Y shows both the button and its
            // larger touch area.
            boolean canDelete = Util.YN2Boolean(user.getEnableDelete());
            deleteBtn.setVisibility(canDelete ? View.VISIBLE : View.GONE);
            touchHelper.setVisibility(canDelete ? View.VISIBLE : View.GONE);
            if (Util.YN2Boolean(user.getMoveAction())) {
                userLayout.setViewDraggable(itemView, itemView);
                userLayout.addDragView(itemView, itemView);
            } else {
                itemView.findViewById(R.id.approval_user_wrapper).setBackgroundColor(Color.parseColor("#eaeaea"));
                userLayout.addView(itemView);
            }
        }
        mFinanceUsersLayout.setOnViewSwapListener((draggedView, oldPosition, targetView, newPosition) -> {
            UniversalLine line = currentUniversalLines.findLine(approvalLine);
            if (currentUniversalLines != null && line != null && !Util.swap(line.getApprovalUsers(), oldPosition, newPosition)) {
                Toast.makeText(getContext(), getString(R.string.cannot_swap), Toast.LENGTH_SHORT).show();
            }
        });
        // The finance title is added only for a non-empty line; otherwise financeTitleText keeps
        // its previous value.
        if (approvalUser != null) {
            financeTitleText = UniversalUIFactory.createFinanceTextView(getContext(), approvalLine.makeFinanceText());
            approvalTitle.addView(financeTitleText);
        }
        UniversalUIFactory.setAddButtonOptions(approvalLine, financeUserLayout.findViewById(R.id.approval_user_add_button));
        if (Util.YN2Boolean(approvalLine.getGroupDisabled())) {
            userListLayout.addView(financeUserLayout);
            approvalTitle.setBackgroundColor(Color.parseColor("#eaeaea"));
        } else {
            userListLayout.setViewDraggable(financeUserLayout, financeUserLayout);
            userListLayout.addDragView(financeUserLayout, financeUserLayout);
        }
    }

    /**
     * Adds a contact picked in the universal search box as a new single-user row. position indexes
     * mSearchAdapter, and an empty adapter or a null item ends the method. The type comes from the
     * add spinner, and a new ApprovalUser is made unless one is passed in. The row's spinner,
     * delete and add controls are bound to one line taken from the end of the model. The row is
     * added as a plain child and made draggable when the user's move flag is Y.
     */
    private void addNewUniversalView(int position, final CustomDragLinearLayout userListLayout, final CheckBox expand, ApprovalUser approvalUser) {
        Contact contact = null;
        if (mSearchAdapter.getCount() > 0) {
            contact = mSearchAdapter.getItem(position);
        }
        if (contact == null) {
            return;
        }

        // The number is recorded first, so the duplicate check in the caller refuses the same
        // contact on a second pick.
        mWholeUserNumList.add(contact.no);
        final View userItem = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_universal_content_item, null);
        final Contact targetContact = contact;
        userItem.setTag(targetContact);
        Spinner spinner = (Spinner) userItem.findViewById(R.id.approval_spinner);
        spinner.setAdapter(parallelTypeAdapter);
        spinner.setEnabled(isCanModifyParallel);
        spinner.setSelection(0);
        // The type is the item the add spinner shows at its selected position.
        ApprovalType approvalType = approvalTypesAdapter.getItem(universalSpinnerToAdd.getSelectedItemPosition());
        // As in the other rows, a -1 from getPosition leaves the row spinner at position 0.
        int spType = parallelTypeAdapter.getPosition(approvalType);
        if (spType != -1) {
            spinner.setSelection(spType);
        }
        if (approvalUser == null) {
            approvalUser = addNewUser(approvalType, contact);
        }

        addView(userItem, approvalUser.getUserName(), approvalUser.getNodeName(), approvalUser.getPosition());
        View deleteBtn = userItem.findViewById(R.id.approval_delete_btn);
        final UniversalLine currentUniLine;
        // The row binds to the last entry of getData(), or to the one before it when a reference
        // line is set; this relies on the new user's line sitting in that slot. With five entries
        // and a reference line, the row binds to index 3.
        if(currentUniversalLines.getRefLine() != null) {
            currentUniLine =(UniversalLine)  currentUniversalLines.getData().get(currentUniversalLines.getData().size() - 2);
        }else{
            currentUniLine =(UniversalLine)  currentUniversalLines.getData().get(currentUniversalLines.getData().size() - 1);
        }
        final  ApprovalUser finalSapprovalUser = approvalUser;
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ApprovalType approvalType = (ApprovalType) adapterView.getSelectedItem();
                currentUniversalLines.findLine(currentUniLine).setApprovalType(approvalType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Deleting releases the contact's number, removes the row, removes the user from the bound
        // line and writes the line back with setLine.
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWholeUserNumList.remove(targetContact.no);
                userListLayout.removeDragView(userItem);
                UniversalLine line = currentUniversalLines.findLine(currentUniLine);
                if (line != null) {
                    line.getApprovalUsers().remove(finalSapprovalUser);
                    currentUniversalLines.setLine(line);
                }
            }
        });
        UniversalUIFactory.setDeleteButtonOptions(approvalUser, deleteBtn);
        View deleteHelper = userItem.findViewById(R.id.approval_delete_touch_helper);
        deleteHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteBtn.performClick();
            }
        });
        View addButton = userItem.findViewById(R.id.approval_user_add_button);
        UniversalUIFactory.setAddButtonOptions(currentUniLine, addButton);
        addButton.setOnClickListener(view -> {
            Intent intent = new Intent(getBaseActivity(), EAModifyUniversalLineActivity.class);
            intent.putExtra(EAModifyUniversalLineActivity.INTENT_KEY_APPROVAL, currentUniLine);
            intent.putExtra(EAModifyUniversalLineActivity.INTENT_KEY_USERNUM,mRegisterNum);
            ArrayList<String> wholeUserNumList = changeItemTypeToString(mWholeUserNumList);
            intent.putStringArrayListExtra(EAModifyUniversalLineActivity.INTENT_KEY_WHOLE_NUMS,wholeUserNumList);
            startActivityForResult(intent, UNIVERSAL_RESULT);
        });
        userListLayout.addView(userItem);
        if (Util.YN2Boolean(approvalUser.getMoveAction())) {
            userListLayout.setViewDraggable(userItem, userItem);
        } else {
            userItem.findViewById(R.id.approval_user_wrapper).setBackgroundColor(Color.parseColor("#eaeaea"));
        }
        // Checking expand shows the list with the new row.
        expand.setChecked(true);

    }

    /**
     * Delegates user creation to UniversalUIFactory, passing currentUniversalLines, so the new
     * user is built against the current model.
     */
    private ApprovalUser addNewUser(ApprovalType type, Contact contact) {
        return UniversalUIFactory.newUser(type, contact, currentUniversalLines);
    }

    /**
     * Intent extras here carry string lists, so the numbers are converted one by one in order,
     * with duplicates kept: [12, 7, 12] becomes ["12", "7", "12"].
     */
    private ArrayList<String> changeItemTypeToString(List<Long> numList) {
        ArrayList<String> stringList = new ArrayList<>();
        for (Long num : numList) {
            stringList.add(String.valueOf(num.longValue()));
        }
        return stringList;
    }

    /**
     * The three type adapters are rebuilt from each universal line response. approvalTypesAdapter
     * feeds the add spinner, parallelTypeAdapter feeds each row's type spinner, and typeEAdapter,
     * which holds only E, feeds the finance block's spinner.
     */
    ArrayAdapter<ApprovalType> approvalTypesAdapter ;
    ArrayAdapter<ApprovalType> parallelTypeAdapter ;
    ArrayAdapter<ApprovalType> typeEAdapter;
    /**
     * Recreated by every setOnUniversalLine; its selected position chooses the type of the next
     * picked contact.
     */
    protected Spinner universalSpinnerToAdd;
    /**
     * Creates the five spinner adapters. All of them use the view_ea_spinner_item layout and reuse
     * views through a ViewHolder kept as the view's tag. Each getIndex override scans the list for
     * a matching number and returns its position, or 0 when nothing matches, so an unknown
     * category number selects the first category. The more indicator is hidden while the dropdown
     * is open.
     */
    private void initSpinnerAdapter() {
        mCategoryAdapter = new CustomGenericAdapter<ApprovalWriteForm.Category>(getBaseActivity(), ApprovalWriteForm.Category.class) {
            @Override
            public int getIndex(long lNum) {
                int index = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).iNum == lNum) {
                        index = i;
                        break;
                    }
                }
                return index;
            }

            @Override
            public View getMyView(int position, View convertView, ViewGroup parent, ApprovalWriteForm.Category item, boolean isOpen) {
                ApprovalWriteForm.Category category = (ApprovalWriteForm.Category) item;

                ViewHolder viewHolder;
                // A recycled convertView already carries its ViewHolder tag, so the view lookups
                // happen once per view.
                if (convertView == null) {
                    convertView = LayoutInflater.from(BaseEAWriteFragment.this.getContext()).inflate(R.layout.view_ea_spinner_item, parent, false);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.textView.setText(category.sName);
                viewHolder.moreView.setVisibility(isOpen ? View.GONE : View.VISIBLE);
                return convertView;
            }
        };
        mFormAdapter = new CustomGenericAdapter<ApprovalWriteForm.Form>(getBaseActivity(), ApprovalWriteForm.Form.class) {
            @Override
            public int getIndex(long lNum) {
                int index = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).lNum == lNum) {
                        index = i;
                        break;
                    }
                }
                return index;
            }
            @Override
            public View getMyView(int position, View convertView, ViewGroup parent, ApprovalWriteForm.Form item, boolean isOpen) {
                ApprovalWriteForm.Form form = (ApprovalWriteForm.Form) item;

                ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(BaseEAWriteFragment.this.getContext()).inflate(R.layout.view_ea_spinner_item, parent, false);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.moreView.setVisibility(isOpen ? View.GONE : View.VISIBLE);
                viewHolder.textView.setText(form.sTitle);
                viewHolder.textView.setVisibility(View.VISIBLE);
                return convertView;
            }
        };
        mNodeAdapter = new CustomGenericAdapter<ApprovalWriteForm.Node>(getBaseActivity(), ApprovalWriteForm.Node.class) {
            @Override
            public int getIndex(long lNum) {
                int index = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).iId == lNum) {
                        index = i;
                        break;
                    }
                }
                return index;
            }

            @Override
            public View getMyView(int position, View convertView, ViewGroup parent, ApprovalWriteForm.Node item, boolean isOpen) {
                ApprovalWriteForm.Node node = (ApprovalWriteForm.Node) item;
                ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(BaseEAWriteFragment.this.getContext()).inflate(R.layout.view_ea_spinner_item, parent, false);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.textView.setText(node.sName);
                // For nodes the indicator is also hidden when there is at most one node, which
                // matches the disabled spinner in setOnDocumentForm.
                viewHolder.moreView.setVisibility(isOpen | mList.size() <= 1 ? View.GONE : View.VISIBLE);
                return convertView;
            }
        };
        mPreTermAdapter = new CustomGenericAdapter<String>(getBaseActivity(), String.class) {
            @Override
            public View getMyView(int position, View convertView, ViewGroup parent, String item, boolean isOpen) {
                String sPreservedTerm = (String) item;

                ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(BaseEAWriteFragment.this.getContext()).inflate(R.layout.view_ea_spinner_item, parent, false);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.textView.setText(sPreservedTerm);
                // setOnDocumentForm and the line response call setVisibleMoreView with the
                // negation of the can-modify flag, so a term that cannot be changed shows no
                // indicator. The security adapter follows the same rule.
                viewHolder.moreView.setVisibility(mIsVisibleMoreView | isOpen ? View.GONE : View.VISIBLE);
                return convertView;
            }
        };
        mSecurityAdapter = new CustomGenericAdapter<String>(getBaseActivity(), String.class) {
            @Override
            public View getMyView(int position, View convertView, ViewGroup parent, String item, boolean isOpen) {
                String sSecurity = (String) item;
                ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(BaseEAWriteFragment.this.getContext()).inflate(R.layout.view_ea_spinner_item, parent, false);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.textView.setText(sSecurity);
                viewHolder.moreView.setVisibility((mIsVisibleMoreView | isOpen) ? View.GONE : View.VISIBLE);
                return convertView;
            }
        };
    }

    /**
     * Resets the document to an empty form: title, body and all attachment bookkeeping. The maps
     * and the byte total are cleared before the views, so refreshAttachContainer finds no children
     * and hides the attachment area.
     */
    protected void initDocForm() {
        mTitleEditor.setText(null);
        mContentEditor.setText(null);

        mAttachedFileMap.clear();
        mRelatedDocMap.clear();
        mAttachTotalSize = 0;
        mAttachContainerView.removeAllViews();
        refreshAttachContainer();
    }

    /**
     * Sets the -1 sentinels and creates the upload list, both attachment maps, the search adapter
     * and mWholeUserNumList. The line builders, the attachment methods and onDestroyView rely on
     * these, so init must run before any of them; onActivityCreated calls it after the spinners
     * are bound.
     */
    @Override
    public void init() {
        super.init();

        mFormNum = -1;
        mNodeNum = -1;

        mUploadTaskList = new LinkedList<>();
        mAttachedFileMap = new HashMap<>();
        mRelatedDocMap = new HashMap<>();

        // 문서 종류를 선택하기 전에는 입력 포커스를 막음
        mContentEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus == false) {
                    return;
                }

                // Without a chosen form and node, the editor gives focus back. Clearing is posted
                // so it runs after the current focus change completes; then the root takes focus
                // and the keyboard is hidden.
                if (mFormNum == -1 || mNodeNum == -1) {
                    Toast.makeText(getContext(), getString(R.string.ea_doc_type_please_select_msg), Toast.LENGTH_SHORT).show();

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            v.clearFocus();
                            mRootViewGroup.requestFocus();
                            Util.hideSoftKeyboard(getContext(), v);
                        }
                    });
                    return;
                }
            }
        });

        mTitleEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus == false) {
                    return;
                }

                if (mFormNum == -1 || mNodeNum == -1) {
                    Toast.makeText(getContext(), getString(R.string.ea_doc_type_please_select_msg), Toast.LENGTH_SHORT).show();

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            v.clearFocus();
                            mRootViewGroup.requestFocus();
                            Util.hideSoftKeyboard(getContext(), v);
                        }
                    });
                    return;
                }
            }
        });

        // One search adapter is shared by every search box the line builders create later.
        mSearchAdapter = new ContactSearchAdapter(getContext());
        mWholeUserNumList = new LinkedList<>();
    }

    /**
     * Adds a local file as an attachment and uploads it at once. A placeholder thumbnail with a
     * progress bar is shown while the FileUploadTask posts the file as "approval_attach" to the
     * server's /APPROVAL/fileUpload path. On success the view is mapped to the returned file_no
     * and its size is added; on any failure the view is removed. The task stays in mUploadTaskList
     * until it finishes or is cancelled, and the camera file in mUploadFilePath is deleted
     * afterwards.
     */
    private void insertAttachment(String path) {
        File f = new File(path);
        // File.length() is 0 both for an empty file and for one that does not exist, so both are
        // refused here.
        if (f.length() <= 0) {
            Toast.makeText(getContext(), getString(R.string.ea_invalid_file_message), Toast.LENGTH_SHORT).show();
            return;
        }

        final View attachView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_ea_attach_thumbnail, mAttachContainerView, false);
        Bitmap thumbnail = null;

        // Only names that Util.isImage accepts get a bitmap thumbnail, scaled to the mail
        // thumbnail width. A null bitmap falls back to an icon that getThumbnail chooses from the
        // name.
        if (Util.isImage(f.getName())) {
            int width = getResources().getDimensionPixelSize(R.dimen.mail_read_thumbnail_width);
            int limit = 0;
            thumbnail = Util.loadBitmapFromFile(f.getAbsolutePath(), width, limit);
        }

        if (thumbnail == null) {
            ((ImageView) attachView.findViewById(R.id.approval_thumbnail_img)).setImageResource(getThumbnail(f.getName()));
        } else {
            ((ImageView) attachView.findViewById(R.id.approval_thumbnail_img)).setImageBitmap(thumbnail);
        }

        TextView textView = (TextView) attachView.findViewById(R.id.approval_attach_name);
        textView.setText(f.getName());
        // The name stays hidden and the progress bar visible until the upload ends.
        // removeAttachment refuses any view whose progress bar is visible.
        textView.setVisibility(View.INVISIBLE);
        attachView.findViewById(R.id.approval_attach_progress_bar).setVisibility(View.VISIBLE);
        // The File tag sends this view to the last branch of removeAttachment, which reads the
        // byte length stored under approval_attach_size.
        attachView.setTag(f);
        mAttachContainerView.addView(attachView);
        refreshAttachContainer();

        final File attachFile = f;
        final FileUploadTask task = new FileUploadTask(getActivity()) {
            @Override
            public Map<String, File> getFileParams() {
                Map<String, File> params = super.getFileParams();
                params.put("approval_attach", attachFile);
                return params;
            }

            @Override
            public String getUrl() {
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(MyVolley.API_SERVER);
                urlBuilder.append("/APPROVAL").append("/fileUpload");
                return urlBuilder.toString();
            }
        };

        task.setOnPostExecuteHandler(new FileUploadTask.onPostExecuteHandler() {

            @Override
            public void onPostExecute(String result) {
                // Once the fragment is detached, the result is ignored and no view is touched.
                if (!isAdded()) {
                    return;
                }

                mUploadTaskList.remove(task);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");

                    // Only code "0000" is handled as an upload that returns a file number; any
                    // other code removes the view.
                    if ("0000".equals(code)) {
                        JSONObject resultObject = jsonObject.getJSONObject("result");
                        long fileNo = resultObject.getLong("file_no");
                        if (attachView != null) {
                            mAttachedFileMap.put(attachView, fileNo);
                            attachView.findViewById(R.id.approval_attach_name).setVisibility(View.VISIBLE);
                            attachView.findViewById(R.id.approval_attach_progress_bar).setVisibility(View.INVISIBLE);

                            // The label rounds to whole KB: 1,536 bytes becomes 2 KB and 511 bytes
                            // becomes 0 KB.
                            long size = Math.round(attachFile.length() / 1024f);
                            ((TextView) attachView.findViewById(R.id.approval_attach_size)).setText(String.format(getString(R.string.ea_file_size_format),
                                    Util.formatNumber(size)));

                            // The total is kept in bytes. removeAttachment subtracts the length
                            // stored with the view when the view is removed.
                            mAttachTotalSize += attachFile.length();
                            attachView.setTag(R.id.approval_attach_size, attachFile.length());

                            attachView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    removeAttachment(view);
                                }
                            });
                        }
                    } else {
                        mAttachContainerView.removeView(attachView);
                        // For code "E000" the toast names the file; other codes get a general
                        // upload failure toast.
                        if (code.equals("E000")) {
                            Toast.makeText(getContext(), String.format(getString(R.string.ea_file_size_over_msg_format), attachFile.getName()), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), getString(R.string.fail_attachment_upload), Toast.LENGTH_SHORT).show();
                        }
                    }
                    refreshAttachContainer();
                } catch (JSONException e) {
                    // A result that is not JSON ends up here. Only the plain string "M100"
                    // produces a dialog. The pending view is removed in either case.
                    e.printStackTrace();
                    mAttachContainerView.removeView(attachView);
                    refreshAttachContainer();
                    // 응답이 M100 이면 메모리 부족을 알림
                    if ("M100".equals(result)) {
                        new AlertDialog.Builder(getBaseActivity())
                                .setTitle(R.string.error)
                                .setMessage(getResources().getString(R.string.out_of_memory))
                                .setNegativeButton(R.string.ok, null)
                                .create()
                                .show();
                    }
                }
                // Runs after success and failure alike. It deletes the file at mUploadFilePath and
                // clears the path so it is not reused.
                if (mUploadFilePath != null && mUploadFilePath.length() > 0) {
                    File path = new File(mUploadFilePath);

                    if (path.exists()) {
                        path.delete();
                    }

                    mUploadFilePath = null;
                }
            }
        });

        // Runs when onDestroyView cancels the task. The camera file is deleted, the placeholder
        // view is removed and the task is dropped from the list.
        task.setOnCancelledHandler(new FileUploadTask.onCancelledHandler() {
            @Override
            public void onCancelled(String result) {
                if (attachView == null) {
                    return;
                }

                if (mUploadFilePath != null && mUploadFilePath.length() > 0) {
                    File path = new File(mUploadFilePath);

                    if (path.exists()) {
                        path.delete();
                    }

                    mUploadFilePath = null;
                }
                mAttachContainerView.removeView(attachView);

                if (mUploadTaskList.contains(task)) {
                    mUploadTaskList.remove(task);
                }

                refreshAttachContainer();
            }
        });

        // The task joins the list before it starts, so onDestroyView can cancel it.
        // THREAD_POOL_EXECUTOR lets several uploads run at the same time instead of one after
        // another.
        mUploadTaskList.add(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Links a related document. A document number already in mRelatedDocMap is ignored; otherwise
     * a view showing the document code is tagged with the RelatedDoc, mapped to its number and
     * added. No upload takes place, and clicking the view offers to remove it.
     */
    private void insertRelatedDoc(Approval.RelatedDoc relatedDoc) {
        if (mRelatedDocMap.containsValue(relatedDoc.lDocNo)) {
            return;
        }

        View attachView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_ea_attach_thumbnail, mAttachContainerView, false);
        attachView.setTag(relatedDoc);
        ((TextView) attachView.findViewById(R.id.approval_attach_name)).setText(relatedDoc.sCode);

        attachView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAttachment(view);
            }
        });

        mRelatedDocMap.put(attachView, relatedDoc.lDocNo);

        attachView.setVisibility(View.VISIBLE);
        mAttachContainerView.addView(attachView);
        refreshAttachContainer();
    }



    /**
     * Merges a line returned by the line editor into currentUniversalLines. A linear scan finds
     * the line with the same group, and if none matches nothing changes. The old users' numbers
     * are released and their list is cleared. An empty returned line removes the line; otherwise
     * its users replace the old ones and their numbers are added. For group 3 holding users 10 and
     * 11 and returned with 11 and 12, the number list loses 10 and 11 and then gains 11 and 12.
     */
    private void modifyLine(UniversalLine line) {
        if (line == null) {
            return;
        }
        int index = 0;
        boolean isExist = false;
        for (UniversalLine l : currentUniversalLines.getData()) {
            if (l.getGroup().equals(line.getGroup())) {
                isExist = true;
                break;
            }
            index++;
        }
        if (isExist) {
            // index is valid only when isExist is true, which is why the lookup sits inside this
            // branch.
            removeUserNumberToWholeUsers(currentUniversalLines.getData().get(index).getApprovalUsers());

            currentUniversalLines.getData().get(index).getApprovalUsers().clear();
            if (line.getApprovalUsers().size() < 1) {
                currentUniversalLines.removeLine(line);
            } else {
                addUserNumberToWholeUsers(line.getApprovalUsers());

                currentUniversalLines.getData().get(index).setApprovalUsers(line.getApprovalUsers());
            }
        }

    }

    /**
     * Adds one number per user; parseLong throws on a user number that is not numeric.
     */
    private void addUserNumberToWholeUsers(List<ApprovalUser> users) {
        for (ApprovalUser u : users) {
            mWholeUserNumList.add(Long.parseLong(u.getUserNo()));
        }
    }

    /**
     * parseLong yields a long, which boxes to Long and selects remove(Object). One occurrence of
     * that number is removed, not an element at an index.
     */
    private void removeUserNumberToWholeUsers(List<ApprovalUser> users) {
        for (ApprovalUser u : users) {
            mWholeUserNumList.remove(Long.parseLong(u.getUserNo()));
        }
    }

    /**
     * Fills the name, node and position texts. The row layout must use AutofitTextView for these
     * three IDs, or the casts fail.
     */
    private void addView(View itemView, String name, String part, String position) {
        ((AutofitTextView) itemView.findViewById(R.id.approval_name_text)).setText(name);
        ((AutofitTextView) itemView.findViewById(R.id.approval_part_text)).setText(part);
        ((AutofitTextView) itemView.findViewById(R.id.approval_position_text)).setText(position);
    }

    /**
     * Order matters here. The arguments are read first, and the spinner adapters must exist before
     * setOnSpinnerAdapter binds them. init and setListenersToActivity come after, once the views
     * bound in onCreateView are in place.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBaseActivity().setTitle(getString(R.string.ea_write_title));
        mDocumentNum = -1;
        mApprovalPosition = -1;

        try {
            Bundle bundle = getArguments();
            // getArguments returns null when no arguments were given, and the resulting
            // NullPointerException leaves both values at -1.
            mDocumentNum = bundle.getLong("document_no", -1);
            mApprovalPosition = bundle.getInt("APPROVAL_POSITION", -1);
        } catch (NullPointerException e) {
            LogUtil.Logi("There's No arguments.");
        }

        makeThumbnailMap();
        initSpinnerAdapter();
        setOnSpinnerAdapter();
        init();
        setListenersToActivity();
    }

    /**
     * Public entry for deleting a row. addBtn is not used, and deleteUser does the work.
     */
    public void removeUser(CustomDragLinearLayout userListLayout, UniversalLine approvalLine, ApprovalUser approvalUser, View fView, View addBtn) {
        deleteUser(userListLayout, approvalLine, approvalUser, fView);
    }

    /**
     * Releases the number, removes the row from the drag layout, then removes the user from the
     * matching line in the model and writes the line back with setLine. When the line is not found
     * in the model, the model is left untouched.
     */
    private void deleteUser(CustomDragLinearLayout userListLayout, UniversalLine approvalLine, ApprovalUser approvalUser, View fView) {
        mWholeUserNumList.remove(Long.parseLong(approvalUser.getUserNo()));
        userListLayout.removeDragView(fView);
        UniversalLine line = currentUniversalLines.findLine(approvalLine);
        if (line != null) {
            line.getApprovalUsers().remove(approvalUser);
            currentUniversalLines.setLine(line);
        }
    }

    /**
     * The attachment pickers and save appear only once both form and node are chosen; the OK item
     * is always added.
     */
    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> items = super.getMenuItems();
        LogUtil.Logi("LIMQW", "mFormNum : " + mFormNum + ", mNodeNum : " + mNodeNum);

        if (mFormNum != -1 && mNodeNum != -1) {
            items.add(new SimpleMenu(ID_TAKE_PHOTO, getString(R.string.ea_attachment_take_photo), 0, true));
            items.add(new SimpleMenu(ID_EXPLORER_GALLERY, getString(R.string.ea_attachment_explore_gallery), 0, true));
            items.add(new SimpleMenu(ID_EXPLORER_FILE, getString(R.string.ea_attachment_explore_file), 0, true));
            items.add(new SimpleMenu(ID_RELATED_DOC, getString(R.string.ea_attachment_related_doc), 0, true));

            items.add(new SimpleMenu(ID_SAVE, getString(R.string.save), 0));
        }

        items.add(new SimpleMenu(ID_SUBMIT, getString(R.string.ok), 0));
        return items;
    }

    @Override
    protected int getCollapseIcon() {
        return R.drawable.p82_attachment;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu item) {
                // Every item, including OK, only shows a toast until form and node are chosen.
                if (mFormNum == -1 || mNodeNum == -1) {
                    Toast.makeText(getContext(), getString(R.string.ea_doc_type_please_select_msg), Toast.LENGTH_SHORT).show();
                    return;
                }

                String type = null;
                // The cases match ID_SUBMIT through ID_RELATED_DOC by value. The first two choose
                // a save type; the others start a picker whose result arrives in onActivityResult.
                switch (item.id) {
                    case 5000:
                        type = "write";
                        break;

                    case 5001:
                        type = "temp";
                        break;

                    case 5002:
                        // The camera action returns the path it will write to. The path is kept for
                        // the REQUEST_TAKE_PHOTO and REQUEST_PHOTO_CROP results and for deletion
                        // after upload.
                        mUploadFilePath = Util.takeCameraAction(getActivity());
                        break;

                    case 5003:
                        Util.takeGalleryAction(getActivity(), 10);
                        break;

                    case 5004:
                        Util.takeFileExplorerAction(getActivity());
                        break;

                    case 5005:
                        Util.takeRelatedDocAction(getActivity());
                        break;
                }

                // Only the two save types reach this block, and an empty title stops it with a
                // toast.
                if (type != null) {
                    // 제목 입력체크
                    if (mTitleEditor.getText().toString().isEmpty()) {
                        Toast.makeText(getContext(), getString(R.string.plz_input_ea_title), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    hideKeyboard();
                    showLoadingScreen();
                    // Menu items stay disabled until a save listener or onDestroy enables them
                    // again, which blocks a second submit while one is in flight.
                    setMenuItemsEnabled(false);
                    new SaveApprovalTask(type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        };
    }

    /**
     * Hides the soft keyboard for both editors, since either one may hold it.
     */
    private void hideKeyboard() {
        InputMethodManager immhide = (InputMethodManager)getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder token = mTitleEditor.getWindowToken();
        immhide.hideSoftInputFromWindow(token, 0);
        token = mContentEditor.getWindowToken();
        immhide.hideSoftInputFromWindow(token, 0);
    }

    /**
     * Each pick is confirmed in a dialog before anything is uploaded or linked. REQUEST_TAKE_PHOTO
     * sends the camera file on to cropping, which returns as REQUEST_PHOTO_CROP.
     * REQUEST_EXPLORER_GALLERY delivers a list of paths under "data". REQUEST_EXPLORER_FILE
     * delivers a single URI. REQUEST_RELATED_DOC delivers related documents under "data". A result
     * for REQUEST_PHOTO_CROP that is not OK deletes the camera file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constants.REQUEST_EXPLORER_GALLERY:
                    AlertDialog photoExplorerDialog = new AlertDialog.Builder(getContext())
                            .setTitle(R.string.ea_dialog_photo_add_title)
                            .setMessage(String.format(getString(R.string.ea_attachment_alert_msg)))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Each path gets its own insertAttachment call and therefore
                                    // its own upload task.
                                    ArrayList<String> pathList = data.getStringArrayListExtra("data");
                                    for (int i = 0; i < pathList.size(); i++) {
                                        String path = pathList.get(i);
                                        insertAttachment(path);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .setCancelable(false)
                            .setCancelable(false)
                            .create();
                    photoExplorerDialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                    getBaseActivity().addDialog(photoExplorerDialog, true);
                    break;

                case Constants.REQUEST_EXPLORER_FILE:
                    AlertDialog fileExplorerDialog = new AlertDialog.Builder(getContext())
                            .setTitle(R.string.ea_dialog_file_add_title)
                            .setMessage(String.format(getString(R.string.ea_attachment_alert_msg)))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri uri = data.getData();
                                    // FileUtils turns the URI from the file picker into a file
                                    // path before the upload.
                                    String path = FileUtils.getPathFromUri(getBaseActivity(), uri);
                                    insertAttachment(path);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .setCancelable(false)
                            .create();
                    fileExplorerDialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                    getBaseActivity().addDialog(fileExplorerDialog, true);
                    break;

                case Constants.REQUEST_TAKE_PHOTO:
                    // mUploadFilePath was set when the camera was launched. The crop reuses that
                    // file and returns as REQUEST_PHOTO_CROP.
                    File photoFile = new File(mUploadFilePath);
                    Util.takePhotoCropAction(getActivity(), photoFile, Constants.REQUEST_PHOTO_CROP);
                    break;

                case Constants.REQUEST_RELATED_DOC:
                    AlertDialog relateDocDialog = new AlertDialog.Builder(getContext())
                            .setTitle(R.string.ea_dialog_related_doc_add_title)
                            .setMessage(String.format(getString(R.string.ea_attachment_alert_msg)))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ArrayList<Approval.RelatedDoc> documents = data.getParcelableArrayListExtra("data");
                                    for (Approval.RelatedDoc document : documents) {
                                        insertRelatedDoc(document);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .setCancelable(false)
                            .create();
                    relateDocDialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                    getBaseActivity().addDialog(relateDocDialog, true);
                    break;

                case Constants.REQUEST_PHOTO_CROP:
                    AlertDialog takePhotoCropDialog = new AlertDialog.Builder(getContext())
                            .setTitle(R.string.ea_dialog_photo_add_title)
                            .setMessage(String.format(getString(R.string.ea_attachment_alert_msg)))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    insertAttachment(mUploadFilePath);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .setCancelable(false)
                            .create();
                    takePhotoCropDialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                    getBaseActivity().addDialog(takePhotoCropDialog, true);
                    break;
                case UNIVERSAL_RESULT:
                    // The edited line replaces the matching group, then the whole universal block
                    // is rebuilt from currentUniversalLines. A missing extra leaves the layout as
                    // it was.
                    UniversalLine line = (UniversalLine) data.getSerializableExtra(EAModifyUniversalLineActivity.INTENT_KEY_APPROVAL);
                    if (line != null) {
                        modifyLine(line);
                        setOnUniversalLine(currentUniversalLines);
                    }
                    break;
            }
        } else if (requestCode == Constants.REQUEST_PHOTO_CROP) {

            // A crop that did not return OK deletes the camera file.
            if (mUploadFilePath != null && mUploadFilePath.length() > 0) {
                File path = new File(mUploadFilePath);

                if (path.exists()) {
                    path.delete();
                }
            }
        }
    }

    /**
     * Fills the spinners from a write form: category, node, term and security items. The term and
     * security maps are kept as spinner tags because the adapters hold only display names; the
     * line response and SaveApprovalTask map names back through these tags. A single node disables
     * the node spinner, and the term and security spinners follow their can-modify flags. The
     * drafter's name and number are stored last.
     */
    protected void setOnDocumentForm(ApprovalWriteForm approvalWriteForm) {
        // 분류 셋팅

        mCategoryAdapter.setItems(approvalWriteForm.categoryList);
        // 기존분류 셋팅
        mCategoryBeforePos = mCategoryAdapter.getIndex(approvalWriteForm.iCategoryNum);
        // The chosen position is also kept in mCategoryBeforePos.
        mKindCategorySpinner.setSelection(mCategoryBeforePos);

        // 부서 셋팅

        mNodeAdapter.setItems(approvalWriteForm.nodeList);
        /* 부서가 1개일 경우 선택할 수 없도록 함 */
        if (approvalWriteForm.nodeList.size() == 1) {
            // With a single node there is nothing to choose, so the spinner is disabled.
            mKindNodeSpinner.setEnabled(false);
        }

        // 보존기간 셋팅
        mPreTermAdapter.setItems(approvalWriteForm.preTermMap.values());
        int posPreserve = mPreTermAdapter.getIndex(approvalWriteForm.sPreservedTerm);
        mKindPreserveSpinner.setSelection(posPreserve);
        // The map stays as the tag so a display name can later be turned back into its key.
        mKindPreserveSpinner.setTag(approvalWriteForm.preTermMap);

        mPreTermAdapter.setVisibleMoreView(!approvalWriteForm.bCanModifyTerm);
        mKindPreserveSpinner.setEnabled(approvalWriteForm.bCanModifyTerm);
        // 보안설정 셋팅
        mSecurityAdapter.setItems(approvalWriteForm.securityMap.values());
        int posSecurity = mSecurityAdapter.getIndex(approvalWriteForm.sSecurityLevel);
        mKindSecuritySpinner.setSelection(posSecurity);
        mKindSecuritySpinner.setTag(approvalWriteForm.securityMap);

        mSecurityAdapter.setVisibleMoreView(!approvalWriteForm.bCanModifySecurity);
        mKindSecuritySpinner.setEnabled(approvalWriteForm.bCanModifySecurity);
        // 기안자 셋팅
        mRegisterNameView.setText(approvalWriteForm.sRegister);
        // mRegisterNum must be set before lines are built, because the line builders compare user
        // numbers against it.
        mRegisterNum = approvalWriteForm.lRegisterNum;
    }

    /**
     * Binds each spinner to its adapter; initSpinnerAdapter must have run first.
     */
    private void setOnSpinnerAdapter() {
        mKindCategorySpinner.setAdapter(mCategoryAdapter);
        mKindFormSpinner.setAdapter(mFormAdapter);
        mKindNodeSpinner.setAdapter(mNodeAdapter);
        mKindPreserveSpinner.setAdapter(mPreTermAdapter);
        mKindSecuritySpinner.setAdapter(mSecurityAdapter);
    }

    /**
     * Lays out the older ApprovalLine list, one collapsible section per line. The views and
     * mWholeUserNumList are cleared first and then refilled from the lines' users. Contacts picked
     * in a section's search box become rows tagged with their Contact, but they are not added to
     * line.users. Each section's list is tagged with its line, and the sections are collected in
     * mLineWrapper, which the save request receives.
     */
    protected void setOnApprovalLine(List<ApprovalLine> approvalLineList) {
        mLineWrapper.removeAllViews();
        mWholeUserNumList.clear();
        for (final ApprovalLine line : approvalLineList) { // 하나의 결재선
            View lineView = LayoutInflater.from(getContext()).inflate(R.layout.view_ea_modify_line_item, null);
            final CustomDragLinearLayout userListLayout = (CustomDragLinearLayout) lineView.findViewById(R.id.approval_modify_line_user_list_layout);
            userListLayout.setTag(line);
            lineView.setTag(userListLayout);

            TextView lineNameView = (TextView) lineView.findViewById(R.id.approval_modify_line_name);
            lineNameView.setText(line.sTitle);

            final TextView lineUserNumberView = (TextView) lineView.findViewById(R.id.approval_modify_line_user_number);
            final CheckBox lineExpand = (CheckBox) lineView.findViewById(R.id.approval_modify_line_expand);
            lineExpand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (userListLayout.getChildCount() > 0) {
                        lineUserNumberView.setText(String.valueOf(userListLayout.getChildCount()));
                        lineUserNumberView.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
                        userListLayout.setVisibility(b ? View.VISIBLE : View.GONE);
                    } else {
                        lineExpand.setChecked(false);
                        return;
                    }

                }
            });

            AutoCompleteTextView inputEditor = (AutoCompleteTextView) lineView.findViewById(R.id.approval_modify_line_input_editor);
            inputEditor.setThreshold(1);
            inputEditor.setTag(userListLayout);

            inputEditor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    final Contact item = ((ContactSearchAdapter) adapterView.getAdapter()).getItem(i);
                    // The limit counts the rows shown: with iLimitUser at 3 and three rows, a
                    // fourth pick is refused with a toast showing 3.
                    if (userListLayout.getChildCount() >= line.iLimitUser) {
                        Toast.makeText(getContext(), String.format(getString(R.string.ea_line_limit_user_msg_format), line.iLimitUser), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A line whose sLine contains the first-line string and whose type is "I"
                    // refuses the drafter.
                    if (line.sLine.contains(getString(R.string.ea_first_line)) && line.sApproveType.equals("I") && item.no == mRegisterNum) {
                        Toast.makeText(getContext(), getString(R.string.exist_contact), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (mWholeUserNumList.contains(item.no)) {
                        Toast.makeText(getContext(), getString(R.string.exist_contact), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mWholeUserNumList.add(item.no);
                    final View userItem = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_content_item, null);

                    // The row is tagged with its Contact. The part text below shows the node name,
                    // or the company when the node name is empty.
                    userItem.setTag(item);
                    ((AutofitTextView) userItem.findViewById(R.id.approval_name_text)).setText(item.name);
                    ((AutofitTextView) userItem.findViewById(R.id.approval_part_text)).setText(item.nodeName.length() > 0 ? item.nodeName : item.company);
                    ((AutofitTextView) userItem.findViewById(R.id.approval_position_text)).setText(item.companyTitle);
                    final View deleteBtn = userItem.findViewById(R.id.approval_delete_btn);
                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A picked row exists only as a view, so deleting it releases the
                            // number and removes the view.
                            mWholeUserNumList.remove(item.no);
                            userListLayout.removeDragView(userItem);
                        }
                    });
                    deleteBtn.setVisibility(View.VISIBLE);
                    userItem.findViewById(R.id.approval_delete_touch_helper).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteBtn.performClick();
                        }
                    });
                    userListLayout.addDragView(userItem, userItem);
                    lineExpand.setChecked(true);
                }
            });
            inputEditor.setAdapter(mSearchAdapter);
            for (final ApprovalLine.User user : line.users) {
                mWholeUserNumList.add(user.lUserNum);
                final View userItem = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_content_item, null);
                userItem.setTag(user);
                ((TextView) userItem.findViewById(R.id.approval_name_text)).setText(user.sUserName);
                ((TextView) userItem.findViewById(R.id.approval_part_text)).setText(user.sNodeName);
                ((TextView) userItem.findViewById(R.id.approval_position_text)).setText(user.sPosition);
                View deleteBtn = userItem.findViewById(R.id.approval_delete_btn);
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This method never changes line.users, so the contains check passes for
                        // every loaded user; the number is released either way.
                        if (line.users != null && line.users.contains(user)) {
                            userListLayout.removeDragView(userItem);
                        }

                        mWholeUserNumList.remove(user.lUserNum);
                    }
                });
                View touchHelper = userItem.findViewById(R.id.approval_delete_touch_helper);
                touchHelper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteBtn.performClick();
                    }
                });
                userListLayout.addView(userItem);

                // The drafter's own row stays in place, greyed, with its touch helper hidden. The
                // other rows are draggable, and their delete controls follow bCanDelete.
                if (mRegisterNum != user.lUserNum) {
                    userListLayout.setViewDraggable(userItem, userItem);

                    deleteBtn.setVisibility(user.bCanDelete ? View.VISIBLE : View.GONE);
                    touchHelper.setVisibility(user.bCanDelete ? View.VISIBLE : View.GONE);
                } else {
                    touchHelper.setVisibility(View.GONE);
                    userItem.findViewById(R.id.approval_user_wrapper).setBackgroundColor(Color.parseColor("#eaeaea"));
                }
                lineExpand.setChecked(true);
            }
            lineView.findViewById(R.id.approval_separator_view).setVisibility(View.GONE);
            mLineWrapper.addView(lineView);
        }

        mLineWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the universal approval layout from a UniversalLines model; a null model does
     * nothing. The views, the finance block reference and mWholeUserNumList are reset, then one
     * block with an add-type spinner and a search box is built. Each non-F line becomes a finance
     * block for E, a single row for one user, or a multi row otherwise. F lines are collected and
     * built as separate sections after the block. When needF is set and the data has no F line, an
     * empty one is created as the reference line.
     */
    protected void setOnUniversalLine(final UniversalLines approvalLines) {
        if (approvalLines == null) {
            return;
        }
        mLineWrapper.removeAllViews();
        financeUserLayout = null;
        mWholeUserNumList.clear();
        View lineView = LayoutInflater.from(getContext()).inflate(R.layout.view_ea_modify_line_universal_item, null);
        final CustomDragLinearLayout userListLayout = (CustomDragLinearLayout) lineView.findViewById(R.id.approval_modify_line_user_list_layout);
        userListLayout.setTag(approvalLines);
        // The rows in this block are whole lines, so a drag reorders
        // currentUniversalLines.getData() rather than users.
        userListLayout.setOnViewSwapListener((draggedView, oldPosition, targetView, newPosition) -> {
            if (currentUniversalLines != null && !Util.swap(currentUniversalLines.getData(), oldPosition, newPosition)) {
                Toast.makeText(getContext(), getString(R.string.cannot_swap), Toast.LENGTH_SHORT).show();
            }
        });
        lineView.setTag(userListLayout);
        universalSpinnerToAdd = (Spinner) lineView.findViewById(R.id.spinner1);
        universalSpinnerToAdd.setAdapter(approvalTypesAdapter);
        universalSpinnerToAdd.setSelection(0);
        universalSpinnerToAdd.setEnabled(isCanModifyApprovalTypes);
        final TextView lineUserNumberView = (TextView) lineView.findViewById(R.id.approval_modify_line_user_number);
        final CheckBox lineExpand = (CheckBox) lineView.findViewById(R.id.approval_modify_line_expand);
        lineExpand.setOnCheckedChangeListener((compoundButton, b) -> {
            if (userListLayout.getChildCount() > 0) {
                lineUserNumberView.setText(String.valueOf(userListLayout.getChildCount()));
                lineUserNumberView.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
                userListLayout.setVisibility(b ? View.VISIBLE : View.GONE);
            } else {
                lineExpand.setChecked(false);
                return;
            }

        });

        AutoCompleteTextView inputEditor = (AutoCompleteTextView) lineView.findViewById(R.id.approval_modify_line_input_editor);
        inputEditor.setThreshold(1);
        inputEditor.setTag(userListLayout);
        inputEditor.setOnItemClickListener((adapterView, v, i, l) -> {
            // The type is read when the pick happens, so changing the add spinner affects only
            // later picks.
            ApprovalType approvalType = approvalTypesAdapter.getItem(universalSpinnerToAdd.getSelectedItemPosition());
            Contact contact = null;
            if (mSearchAdapter.getCount() > 0) {
                contact = mSearchAdapter.getItem(i);
            }
            if(contact ==null){
                return ;
            }
            if (mWholeUserNumList.contains(contact.no)) {
                Toast.makeText(getContext(), getString(R.string.exist_contact), Toast.LENGTH_SHORT).show();
                return;
            }
            ApprovalUser firstFinanceUser = null;
            // E picks go to the finance block. They are appended when the block exists; otherwise
            // the block is built from the whole finance line.
            if (approvalType == ApprovalType.E) {
                ApprovalUser approvalUser = addNewUser(approvalType, contact);
                // The loop only finds the first finance user, and the title is refreshed when one
                // exists.
                for (ApprovalUser user : currentUniversalLines.getFinanceLine().getApprovalUsers()) {
                    firstFinanceUser = firstFinanceUser == null ? user : firstFinanceUser;
                }
                if (financeUserLayout != null) {
                    addFinanceUserView(userListLayout, currentUniversalLines.getFinanceLine(), approvalUser);
                } else {
                    addFinanceUsersView(userListLayout, currentUniversalLines.getFinanceLine());
                }
                if (firstFinanceUser != null) {
                    if (financeTitleText != null) {
                        financeTitleText.setText(currentUniversalLines.getFinanceLine().makeFinanceText());
                    }
                }
            } else {
                addNewUniversalView(i, userListLayout, lineExpand, null);
            }
        });
        inputEditor.setAdapter(mSearchAdapter);
        // With fixed types the search box is disabled too, so no contact can be added.
        inputEditor.setEnabled(isCanModifyApprovalTypes);
        lineView.findViewById(R.id.approval_separator_view).setVisibility(View.GONE);
        // F 타입 결재선은 따로 모아 마지막에 추가
        ArrayList<UniversalLine> findfApprovalLineList = new ArrayList<>();
        for (final UniversalLine line : approvalLines.getData()) { // 하나의 결재선
            List<ApprovalUser> users = line.getApprovalUsers();
            if (line.getApprovalType() == ApprovalType.F) {
                findfApprovalLineList.add(line);
            } else {
                int userCount = users.size();
                // E is checked before the user count, so an E line's size does not matter. The
                // block it creates becomes financeUserLayout for later E picks.
                if (line.getApprovalType() == ApprovalType.E) {
                    addFinanceUsersView(userListLayout, line);
                }else if (userCount == 1) {
                    AddSingleView(approvalLines, userListLayout, lineExpand, line);

                } else {
                    // Lines with zero or several users both take the multi row.
                    AddMultiView(userListLayout, line, users);
                }
            }

        }
        mLineWrapper.addView(lineView);
        // With lastGroupIndex at 4, the new reference line gets group 5 and is then built like any
        // other F line.
        if (findfApprovalLineList.size() == 0 && needF) {
            currentUniversalLines.setRefLine( UniversalLine.create(ApprovalType.F, currentUniversalLines.getLastGroupIndex()+1));
            findfApprovalLineList.add(currentUniversalLines.getRefLine());
        }
        for (UniversalLine currentLine : findfApprovalLineList) {
            MakeTypeF(currentLine);

        }
        mLineWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the attachment summary. It returns when the fragment is detached, because upload
     * callbacks may call it late. With children present, the text depends on which kinds exist:
     * both, only documents, or only files. Sizes are shown in rounded KB, so 2,048,000 bytes shows
     * as 2000. When children exist but neither map has entries, as while the only upload is
     * pending, the text is set to null and the area stays visible.
     */
    protected void refreshAttachContainer() {
        if (!isAdded()) {
            return;
        }

        if (mAttachContainerView.getChildCount() > 0) {
            long size = Math.round(mAttachTotalSize / 1024f);

            int relateDocSize = mRelatedDocMap.size();
            int fileSize = mAttachedFileMap.size();

            String msg = null;
            if (relateDocSize > 0 && fileSize > 0) {
                msg = String.format(getResources().getString(R.string.ea_read_attach_total_format), relateDocSize, fileSize, Util
                        .formatNumber(size));
            } else if (relateDocSize > 0) {
                msg = String.format(getResources().getString(R.string.ea_read_attach_total_format_1), relateDocSize);
            } else if (fileSize > 0) {
                msg = String.format(getResources().getString(R.string.ea_read_attach_total_format_2), fileSize, Util.formatNumber(size));
            }

            mAttachTotalInfoView.setText(msg);
            mAttachContainerWrapper.setVisibility(View.VISIBLE);

        } else {
            mAttachContainerWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Asks before removing an attachment, and does nothing while an upload is still in progress.
     * The tag decides the bookkeeping. A RelatedDoc only leaves its map. An AttachedFile subtracts
     * its lSize. A locally uploaded File subtracts the length stored when its upload finished.
     */
    protected void removeAttachment(final View attachView) {
        // A visible progress bar means the upload is still running, so the view is left alone.
        if (attachView.findViewById(R.id.approval_attach_progress_bar).getVisibility() == View.VISIBLE) {
            return;
        }

        new AlertDialog.Builder(getBaseActivity())
                .setTitle(R.string.delete)
                .setMessage(getString(R.string.do_you_want_to_delete_attachment))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (attachView != null) {
                            if (attachView.getTag() instanceof Approval.RelatedDoc) {
                                mRelatedDocMap.remove(attachView);
                            } else if (attachView.getTag() instanceof Approval.AttachedFile) {
                                mAttachTotalSize -= ((Approval.AttachedFile) attachView.getTag()).lSize;
                                mAttachedFileMap.remove(attachView);
                            } else {
                                // This tag is stored only after a successful upload, and the
                                // progress check above keeps pending views from reaching this
                                // branch.
                                mAttachTotalSize -= (Long) attachView.getTag(R.id.approval_attach_size);
                                mAttachedFileMap.remove(attachView);
                            }
                            mAttachContainerView.removeView(attachView);
                            refreshAttachContainer();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Requests the approval line for the chosen form and node. doInBackground only enqueues a
     * Volley request; the listeners run when the response is delivered. On success the form
     * position is remembered, the line is laid out in universal or older mode, the term and
     * security selections and their editability are applied, and a non-blank body replaces the
     * content. On failure a toast is shown and the form spinner goes back to the last successful
     * position.
     */
    protected class GetApprovalLineTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... v) {


            Response.Listener listener = new Response.Listener<ApprovalFormInfo>() {
                @Override
                public void onResponse(ApprovalFormInfo result) {

                    mFormBeforePos = mKindFormSpinner.getSelectedItemPosition();
                    if (result.isUniversal) {
                        // 현재 결재선 리스트 보관
                        currentUniversalLines = result.universalLines;
                        // The adapters use the fragment view's context, so the view must still
                        // exist when the response arrives.
                        approvalTypesAdapter = new ArrayAdapter<ApprovalType>(getView().getContext(), android.R.layout.simple_spinner_dropdown_item, result.approvalTypes);
                        parallelTypeAdapter = new ArrayAdapter<ApprovalType>(getView().getContext(), android.R.layout.simple_spinner_dropdown_item, result.parallelTypes);
                        typeEAdapter = new ArrayAdapter<ApprovalType>(getView().getContext(), android.R.layout.simple_spinner_dropdown_item, new ApprovalType[]{ApprovalType.E});
                        isCanModifyApprovalTypes = true;
                        isCanModifyParallel = true;
                        // An empty approvalTypes array falls back to A alone and locks the add
                        // spinner and search box. A null array keeps the adapter built above.
                        if (result.approvalTypes != null && result.approvalTypes.length == 0) {
                            approvalTypesAdapter = new ArrayAdapter<ApprovalType>(getView().getContext(), android.R.layout.simple_spinner_dropdown_item, new ApprovalType[]{ApprovalType.A});
                            isCanModifyApprovalTypes = false;
                        }
                        // An empty parallelTypes array falls back to A and D and locks every row's
                        // type spinner.
                        if (result.parallelTypes != null && result.parallelTypes.length == 0) {
                            parallelTypeAdapter = new ArrayAdapter<ApprovalType>(getView().getContext(), android.R.layout.simple_spinner_dropdown_item, new ApprovalType[]{ApprovalType.A, ApprovalType.D});
                            isCanModifyParallel = false;
                        }
                        needF = false;
                        // needF becomes true when checkTypes lists F, and the layout then
                        // guarantees an F section.
                        for (ApprovalType tempType : result.checkTypes) {
                            if(tempType ==ApprovalType.F){
                                needF = true;
                            }
                        }
                        // The adapters and flags above must be set first, because the builders
                        // read them.
                        setOnUniversalLine(result.universalLines);

                    } else {
                        setOnApprovalLine(result.approvalLineList);
                        // A null model marks the older mode, and the save request then receives
                        // null lines.
                        currentUniversalLines = null;
                    }

                    //보존기간 셋팅
                    Map<String, String> preTermMap = (Map<String, String>) mKindPreserveSpinner.getTag();
                    // The response carries the term key. The tag map gives its display name, and
                    // getIndex finds that name's position.
                    mKindPreserveSpinner.setSelection(mPreTermAdapter.getIndex(preTermMap.get(result.sPreservTerm)));
                    mPreTermAdapter.setVisibleMoreView(!result.bCanModifyTerm);
                    mKindPreserveSpinner.setEnabled(result.bCanModifyTerm);

                    // 보안설정 셋팅
                    Map<String, String> securityMap = (Map<String, String>) mKindSecuritySpinner.getTag();
                    mKindSecuritySpinner.setSelection(mSecurityAdapter.getIndex(securityMap.get(result.sSecurityLv)));
                    mSecurityAdapter.setVisibleMoreView(!result.bCanModifySecurity);
                    mKindSecuritySpinner.setEnabled(result.bCanModifySecurity);

                    // 본문 셋팅
                    if (!result.sContent.trim().isEmpty()) {
                        // Only a non-blank body replaces the content; otherwise whatever the user
                        // already typed stays.
                        mContentEditor.setText(result.sContent);
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                    mKindFormSpinner.setSelection(mFormBeforePos);
                }
            };

            BaseRequest.SolvemexErrorListener solvemexErrorListener = new BaseRequest.SolvemexErrorListener() {
                @Override
                public void onSolvemexError(String code, String message) {
                    // For "E000" and "A001" the server's own message is shown; other codes get the
                    // generic network toast.
                    if (code.equals("E000")) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    } else if (code.equals("A001")) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                    }
                    mKindFormSpinner.setSelection(mFormBeforePos);
                }
            };

            EAWriteApprovalLineRequest request = new EAWriteApprovalLineRequest(getBaseActivity(), listener, errorListener, solvemexErrorListener);
            request.setParameter(mFormNum, mNodeNum);
            // Tagging the request with the fragment lets Volley cancel these requests as a group
            // through that tag.
            request.setTag(BaseEAWriteFragment.this);
            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }

    /**
     * cancel(false) does not interrupt running uploads; each task's cancel handler removes its
     * view and deletes the camera file. This runs before super.onDestroyView, while the views
     * still exist.
     */
    @Override
    public void onDestroyView() {
        if (mUploadTaskList != null) {
            for (AsyncTask task : mUploadTaskList) {
                task.cancel(false);
            }
        }
        super.onDestroyView();
    }

    /**
     * Sends the document. type is "write" to submit and "temp" to save; only a "write" removes the
     * document's row from the shared list. Term and security names are mapped back to their keys by scanning the tag
     * maps. A name not found leaves the key null. Both error listeners enable the menu again so
     * the user can retry.
     */
    class SaveApprovalTask extends AsyncTask<Void, Void, Void> {
        /**
         * The outer fragment, reachable by anything that holds this task, such as the listeners
         * built below.
         */
        final BaseEAWriteFragment fragment = BaseEAWriteFragment.this;
        String saveType;

        SaveApprovalTask(String type) {
            this.saveType = type;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The three listeners are separate classes, each constructed with this task.
            Response.Listener<String> listener = new BaseEAWriteFragment$SaveApprovalTask$1(this);
            Response.ErrorListener errorListener = new BaseEAWriteFragment$SaveApprovalTask$2(this);
            BaseRequest.SolvemexErrorListener solvemexErrorListener = new BaseEAWriteFragment$SaveApprovalTask$3(this);

            Map<String, String> preTermMap = (Map<String, String>) mKindPreserveSpinner.getTag();
            String preTermName = (String) mKindPreserveSpinner.getSelectedItem();
            String preTermNum = null;
            // Reverse lookup: the key whose value equals the shown name is sent. If two keys share
            // a name, the first in the map's iteration order wins.
            for (String key : preTermMap.keySet()) {
                if (preTermMap.get(key).equals(preTermName)) {
                    preTermNum = key;
                    break;
                }
            }

            Map<String, String> securityMap = (Map<String, String>) mKindSecuritySpinner.getTag();
            String securityName = (String) mKindSecuritySpinner.getSelectedItem();
            String securityNum = null;
            for (String key : securityMap.keySet()) {
                if (securityMap.get(key).equals(securityName)) {
                    securityNum = key;
                    break;
                }
            }

            String title = mTitleEditor.getText().toString();
            String content = mContentEditor.getText().toString();

            EASaveRequest request = new EASaveRequest(getBaseActivity(), listener, errorListener, solvemexErrorListener);
            // The line views, both attachment maps and currentUniversalLines (null in older mode)
            // go into one request. Pending uploads are not in mAttachedFileMap, so they are not
            // sent.
            request.setParameter(saveType, mDocumentNum, mFormNum, mNodeNum, preTermNum, securityNum, mLineWrapper, title, content, mAttachedFileMap,
                    mRelatedDocMap, currentUniversalLines);
            request.setTag(BaseEAWriteFragment.this);
            MyVolley.getRequestQueue().add(request);

            return null;
        }
    }

    /**
     * Menu items disabled during a save are enabled again when the fragment goes away.
     */
    @Override
    public void onDestroy() {
        setMenuItemsEnabled(true);
        super.onDestroy();
    }

    /**
     * The loading screen shows from the start, and ButterKnife binds the fields here, before
     * onActivityCreated uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Custom View 설정
        View view = getViewWithLoading(inflater, R.layout.fragment_ea_write, container);
        // Fragment 시작 시 Loading 화면 보여줌.
        showLoadingScreen();
        ButterKnife.bind(this, view);
        return view;
    }
}
