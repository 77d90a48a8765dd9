/*
 * Builds the screen for editing the approval line of one document, in one of two modes chosen by
 * what the server sends back. onActivityCreated reads the document number, the action type and a
 * list of user numbers from the arguments, and init then sends a layer request. A plain list of
 * ApprovalLine is drawn by setOnApprovalLine, where the rows themselves hold the edits; a
 * UniversalLines model is drawn by setOnUniversalLine, and every add, delete, swap or type change
 * there also updates currentUniversalLines. mWholeUserNumList is shared by all rows as the record
 * of user numbers already placed: it is checked to reject duplicates, passed to
 * EAModifyUniversalLineActivity, and its results are merged back through modifyLine before a full
 * redraw. Saving from the menu asks for confirmation and then sends either currentUniversalLines
 * or the mWrapper view tree, depending on isUniversal.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.BaseApplication;
import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.EAModifyUniversalLineActivity;
import kr.co.solvemex.mobile.adapters.ContactSearchAdapter;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.ApprovalLine;
import kr.co.solvemex.mobile.models.ApprovalType;
import kr.co.solvemex.mobile.models.ApprovalUser;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.models.UniversalLine;
import kr.co.solvemex.mobile.models.UniversalLines;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.networks.requests.EALineModifyLayerRequest;
import kr.co.solvemex.mobile.networks.requests.EAModifyLineRequest;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.UniversalUIFactory;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.CustomDragLinearLayout;

import me.grantland.widget.AutofitTextView;

public class EALineModifyFragment extends BaseFragment {


    /**
     * Id of the save entry that getMenuItems appends to the inherited menu items.
     */
    public static final int ID_SAVE = 7000;
    /**
     * Request code for EAModifyUniversalLineActivity; onActivityResult reacts to this code only,
     * and only with RESULT_OK.
     */
    private static final int UNIVERSAL_RESULT = 1;

    /**
     * Container for every block on the screen. setOnUniversalLine empties it before drawing, while
     * setOnApprovalLine only appends. In the non-universal save path the request is given this
     * view itself as its parameter source.
     */
    @BindView(R.id.wrapper)
    LinearLayout mWrapper;

    /**
     * Read from the "approve_action_type" argument, with -1 when the key is missing; the values 2
     * and 3 choose the screen title.
     */
    private int mActionType;
    /**
     * mRegisterNum comes from shared preferences, with -2 when unset, and is compared with picked
     * contacts so that the registrant can't be added to an I-type line.
     */
    private long mDocumentNum, mRegisterNum;
    /**
     * User numbers, as strings, of everyone already shown on the line. Builders add to it, deletes
     * remove one matching entry, and pickers reject a contact whose number is already present. It
     * starts as the "approval_whole_user_list" argument, or as an empty list made in init when
     * that argument is absent.
     */
    private ArrayList<String> mWholeUserNumList;
    /**
     * One search adapter shared by every auto-complete editor that this fragment builds.
     */
    private ContactSearchAdapter mSearchAdapter;

    /**
     * currentUniversalLines is the model edited in place by the universal views;
     * firstUniversalLines is a deep clone of it taken once, when the data loads.
     */
    protected UniversalLines currentUniversalLines = null;
    protected UniversalLines firstUniversalLines = null;
    /**
     * Becomes true only when the universal listener of the load request fires; the save task uses
     * it to choose between model and view parameters.
     */
    private boolean isUniversal = false;
    /**
     * State of the single E block: financeUserLayout is its root view and is null while no block
     * exists, mFinanceUsersLayout is its inner drag list, and financeTitleText is its summary
     * label.
     */
    protected CustomDragLinearLayout mFinanceUsersLayout;
    protected View financeUserLayout;
    protected TextView financeTitleText;

    /**
     * When false, setOnUniversalLine disables both the type spinner and the search editor of the
     * universal block.
     */
    private boolean mCanModifyApprovalTypes = true;

    /**
     * These adapters are created in the universal listener: approvalTypesAdapter feeds the spinner
     * that picks the type of a new user, parallelTypeAdapter the per-line type spinners, and
     * checkTypesAdapter the E block spinner.
     */
    ArrayAdapter<ApprovalType> approvalTypesAdapter;
    private ApprovalType[] approvalTypes;
    ArrayAdapter<ApprovalType> parallelTypeAdapter;
    ArrayAdapter<ApprovalType> checkTypesAdapter;

    /**
     * Set when the server's checkTypes include F; setOnUniversalLine then makes sure that at least
     * one F block is drawn.
     */
    private boolean neet = false;
    /**
     * Both are cleared when the server offers no parallel types or no approval types, which locks
     * the matching spinners.
     */
    private boolean isCanModifyParallel = true;
    private boolean isCanModifyApprovalTypes = true;

    /**
     * The type chosen here applies to the next contact picked in the universal search editor, and
     * addNewUniversalView reads it too.
     */
    protected Spinner universalSpinnerToAdd;

    /**
     * Draws one row for a line with several users. The spinner shows the line's type, at most two
     * user names are printed (greyed via the disabled text view when the user's move action isn't
     * Y), and every user's number goes into mWholeUserNumList, including those not printed. The
     * whole row is draggable in the outer list only when its group is enabled and movable.
     */
    private void AddMultiView(final CustomDragLinearLayout list, final UniversalLine approvalLine, List<ApprovalUser> users) {

        final View view = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_universal_content_parallel_item, null);
        final Spinner spinner = (Spinner) view.findViewById(R.id.approval_spinner);
        spinner.setAdapter(parallelTypeAdapter);
        spinner.setEnabled(isCanModifyParallel);
        // Selecting index 0 first makes the first entry stay selected when the line's type is not
        // in the adapter, because getPosition then returns -1 and the match below is skipped.
        spinner.setSelection(0);
        UniversalUIFactory.setSpinnerOptions(approvalLine, spinner);

        final View addParallelLineButton = view.findViewById(R.id.approval_user_add_button);
        UniversalUIFactory.setAddButtonOptions(approvalLine, addParallelLineButton);
        // Opens the line editor with this line, the registrant number and the shared number list;
        // the edited line comes back through onActivityResult under UNIVERSAL_RESULT.
        addParallelLineButton.setOnClickListener(v -> {
            Intent intent = new Intent(getBaseActivity(), EAModifyUniversalLineActivity.class);
            intent.putExtra(EAModifyUniversalLineActivity.INTENT_KEY_APPROVAL, approvalLine);
            intent.putExtra(EAModifyUniversalLineActivity.INTENT_KEY_USERNUM, mRegisterNum);
            intent.putStringArrayListExtra(EAModifyUniversalLineActivity.INTENT_KEY_WHOLE_NUMS, mWholeUserNumList);
            startActivityForResult(intent, UNIVERSAL_RESULT);
        });

        final ApprovalType parallelType = approvalLine.getApprovalType();
        int parallelTypeEnableIndex = parallelTypeAdapter.getPosition(parallelType);
        if (parallelTypeEnableIndex != -1) {
            spinner.setSelection(parallelTypeEnableIndex);
        }

        // The chosen type is written to the line that findLine returns from currentUniversalLines,
        // so the save request sees it. An Android Spinner also reports its initial selection once
        // it is laid out, which writes the displayed type back to that line.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ApprovalType selectedApprovalType = (ApprovalType) parent.getSelectedItem();
                currentUniversalLines.findLine(approvalLine).setApprovalType(selectedApprovalType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        final List<ApprovalUser> approvalUsers = users;
        int approvalUserIndex = 0;
        for (final ApprovalUser approvalUser : approvalUsers) {
            final LinearLayout wrapper = (LinearLayout) view.findViewById(R.id.approval_user_wrapper);
            // Only users 0 and 1 get a name view; the count label below covers the rest. For
            // example, five users print two names and show "+3".
            if (approvalUserIndex < 2) {
                TextView userTextView;
                if (Util.YN2Boolean(approvalUser.getMoveAction())) {
                    userTextView = UniversalUIFactory.createUserTextView(getContext(), approvalUser
                            .getUserName());
                } else {
                    userTextView = UniversalUIFactory.createDisabledUserTextView(getContext(), approvalUser
                            .getUserName());
                }
                wrapper.addView(userTextView);
            }

            // Every user's number is recorded, not only the two shown, so duplicate checks cover
            // the whole line.
            mWholeUserNumList.add(approvalUser.getUserNo());
            approvalUserIndex++;
        }

        // only the first two names are shown, the rest as a "+n" count
        if (approvalUserIndex <= 2) {
            final TextView addedNameCount = (TextView) view.findViewById(R.id.approval_user_added_count);
            addedNameCount.setVisibility(View.GONE);
        } else {
            final TextView addedNameCount = (TextView) view.findViewById(R.id.approval_user_added_count);
            addedNameCount.setText(String.format("+%d", approvalUserIndex - 2));
            addedNameCount.setOnClickListener(v -> {
                Intent intent = new Intent(getBaseActivity(), EAModifyUniversalLineActivity.class);
                intent.putExtra(EAModifyUniversalLineActivity.INTENT_KEY_APPROVAL, approvalLine);
                startActivity(intent);
            });

            addedNameCount.setBackgroundColor(Color.parseColor("#eaeaea"));
        }
        // A disabled or non-movable group is added as a fixed view and can't be reordered.
        if (!Util.YN2Boolean(approvalLine.getGroupDisabled()) && approvalLine.isGroupMoveAction()) {
            list.setViewDraggable(view, view);
            list.addDragView(view, view);
        } else {
            list.addView(view);
        }
    }

    /**
     * Draws a row for a line with exactly one user and reads that user with get(0), so the line
     * must not be empty; setOnUniversalLine calls it only when the size is 1. The row carries its
     * line as tag, deletes go through deleteUser, and the expand box is checked at the end so the
     * outer list opens.
     */
    private void AddSingleView(final UniversalLines lines, final CustomDragLinearLayout list, final CheckBox expand, final UniversalLine approvalLine) {
        List<ApprovalUser> approvalUsers;
        approvalUsers = approvalLine.getApprovalUsers();
        final ApprovalUser approvalUser = approvalUsers.get(0);

        // Recorded before the row is built, which keeps the shared list in step with what is
        // drawn.
        mWholeUserNumList.add(approvalUser.getUserNo());

        View view = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_universal_content_item, null);
        view.setTag(approvalLine);

        final Spinner spinner = (Spinner) view.findViewById(R.id.approval_spinner);
        spinner.setAdapter(parallelTypeAdapter);
        spinner.setEnabled(isCanModifyParallel);
        spinner.setSelection(0);
        UniversalUIFactory.setSpinnerOptions(approvalLine, spinner);

        final ApprovalType parallelType = approvalLine.getApprovalType();
        int parallelTypeEnableIndex = parallelTypeAdapter.getPosition(parallelType);
        if (parallelTypeEnableIndex != -1) {
            spinner.setSelection(parallelTypeEnableIndex);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ApprovalType selectedApprovalType = (ApprovalType) parent.getSelectedItem();
                currentUniversalLines.findLine(approvalLine).setApprovalType(selectedApprovalType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final View addParallelLineButton = view.findViewById(R.id.approval_user_add_button);
        UniversalUIFactory.setAddButtonOptions(approvalLine, addParallelLineButton);
        addParallelLineButton.setOnClickListener(v -> {
            Intent intent = new Intent(getBaseActivity(), EAModifyUniversalLineActivity.class);
            intent.putExtra(EAModifyUniversalLineActivity.INTENT_KEY_APPROVAL, approvalLine);
            intent.putExtra(EAModifyUniversalLineActivity.INTENT_KEY_USERNUM, mRegisterNum);
            intent.putStringArrayListExtra(EAModifyUniversalLineActivity.INTENT_KEY_WHOLE_NUMS, mWholeUserNumList);
            startActivityForResult(intent, UNIVERSAL_RESULT);
        });

        // Fills the name, node and position text views of the row from the single user.
        addView(view, approvalUser.getUserName(), approvalUser.getNodeName(), approvalUser.getPosition());
        final View deleteButton = view.findViewById(R.id.approval_delete_btn);
        UniversalUIFactory.setDeleteButtonOptions(approvalUser, deleteButton);
        // Removes the number, the row and the user in the model line in one step.
        deleteButton.setOnClickListener(v -> deleteUser(list, approvalLine, approvalUser, view));

        // The larger touch helper is shown only when the user's enable-delete flag is Y, and it
        // just forwards its click to the delete button.
        boolean enabledDelete = Util.YN2Boolean(approvalUser.getEnableDelete());
        final View deleteHelperButton = view.findViewById(R.id.approval_delete_touch_helper);
        deleteHelperButton.setVisibility(enabledDelete ? View.VISIBLE : View.GONE);
        deleteHelperButton.setOnClickListener(v -> deleteButton.performClick());

        list.addView(view);
        // A fixed row keeps a plain grey background instead of being draggable.
        if (!Util.YN2Boolean(approvalLine.getGroupDisabled()) && approvalLine.isGroupMoveAction()) {
            list.setViewDraggable(view, view);
        } else {
            view.findViewById(R.id.approval_user_wrapper).setBackgroundColor(Color.parseColor("#eaeaea"));
        }
        // Checking the box runs the expand listener, which opens the list because it now has at
        // least this row.
        expand.setChecked(true);
    }

    /**
     * Draws a separate block for an F line below the universal block. It has a title taken from
     * the line type, its own search editor that adds contacts as F users, one row for each
     * existing user with delete and drag set from that user's flags, and drag swaps that reorder
     * the users of this line in the model.
     */
    private void MakeTypeF(final UniversalLine approvalLine) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_ea_modify_line_item, null);
        final CustomDragLinearLayout list = (CustomDragLinearLayout) view.findViewById(R.id.approval_modify_line_user_list_layout);
        list.setTag(approvalLine);

        // A drag swap exchanges the users at the two view positions in the model line; Util.swap
        // returning false only shows a toast.
        list.setOnViewSwapListener((draggedView, newPosition, affectedView, affectedPosition) -> {
            UniversalLine approval = currentUniversalLines.findLine(approvalLine);
            if (currentUniversalLines != null && approval != null) {
                if (!Util.swap(approval.getApprovalUsers(), newPosition, affectedPosition)) {
                    Toast.makeText(getContext(), getString(R.string.cannot_swap), Toast.LENGTH_SHORT).show();
                }
            }
        });

        view.setTag(list);
        ((TextView) view.findViewById(R.id.approval_modify_line_name)).setText(
                approvalLine.getApprovalType().getTitle());

        final TextView userNumberText = (TextView) view.findViewById(R.id.approval_modify_line_user_number);

        final CheckBox expand = (CheckBox) view.findViewById(R.id.approval_modify_line_expand);

        // The box can't be checked on an empty list and unchecks itself. Collapsed, the block
        // shows the row count instead of the list: with 3 rows it shows "3" and hides the list.
        expand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (list.getChildCount() <= 0) {
                    expand.setChecked(false);
                    return;
                }
                userNumberText.setText(String.valueOf(list.getChildCount()));
                userNumberText.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
                list.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        final AutoCompleteTextView inputEditor = (AutoCompleteTextView) view.findViewById(R.id.approval_modify_line_input_editor);
        // A threshold of 1 makes suggestions appear after the first typed character.
        inputEditor.setThreshold(1);
        inputEditor.setTag(list);

        // Kept so hideKeyboard can close the keyboard for this editor; only the editor of the most
        // recently built F block is remembered.
        userInputEditorTypeCRef = inputEditor;

        inputEditor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactSearchAdapter adapter = (ContactSearchAdapter) parent.getAdapter();
                final Contact contact = adapter.getItem(position);

                // The registrant is refused on an I-type line, and any contact already in
                // mWholeUserNumList is refused on every line. This check compares contact.no with
                // mRegisterNum as numbers.
                if (approvalLine.getApprovalType() == ApprovalType.I &&
                        contact.no == mRegisterNum) {
                    Toast.makeText(getContext(), getString(R.string.exist_contact), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mWholeUserNumList.contains(String.valueOf(contact.no))) {
                    Toast.makeText(getContext(), getString(R.string.exist_contact), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Recording the number first makes a second pick of the same contact hit the
                // duplicate check.
                mWholeUserNumList.add(String.valueOf(contact.no));

                final View contactView = View.inflate(getBaseActivity(),
                        R.layout.view_ea_modify_line_content_item, null
                );
                contactView.setTag(contact);
                // The new user is made by UniversalUIFactory.newUser with type F and the current
                // lines, and the row shows that user's name, node and position.
                final ApprovalUser newUser = addNewUser(ApprovalType.F, contact);
                addView(contactView, newUser.getUserName(), newUser.getNodeName(), newUser.getPosition());

                final View button = contactView.findViewById(R.id.approval_delete_btn);
                button.setOnClickListener(v -> deleteUser(list, approvalLine, newUser, contactView));
                button.setVisibility(View.VISIBLE);

                final View deleteHelperButton = contactView.findViewById(R.id.approval_delete_touch_helper);
                deleteHelperButton.setOnClickListener(v -> button.performClick());

                // A newly added row is always draggable, and the block opens to show it.
                list.addDragView(contactView, contactView);
                expand.setChecked(true);

            }
        });
        inputEditor.setAdapter(mSearchAdapter);

        // Existing users: each number is recorded, a row is built, and its delete button goes
        // through deleteUserFromView, which ends in deleteUser.
        for (final ApprovalUser approvalUser : approvalLine.getApprovalUsers()) {
            mWholeUserNumList.add(approvalUser.getUserNo());

            final View userView = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_content_item, null);
            userView.setTag(approvalUser);

            ((TextView) userView.findViewById(R.id.approval_name_text)).setText(approvalUser.getUserName());
            ((TextView) userView.findViewById(R.id.approval_part_text)).setText(approvalUser.getNodeName());
            ((TextView) userView.findViewById(R.id.approval_position_text)).setText(approvalUser.getPosition());

            final View button = userView.findViewById(R.id.approval_delete_btn);
            button.setOnClickListener(v -> deleteUserFromView(list, approvalLine, approvalUser, userView, v));

            final View deleteHelperButton = userView.findViewById(R.id.approval_delete_touch_helper);
            deleteHelperButton.setOnClickListener(v -> button.performClick());

            list.addView(userView);

            boolean canDelete = Util.YN2Boolean(approvalUser.getEnableDelete());
            button.setVisibility(canDelete ? View.VISIBLE : View.GONE);
            deleteHelperButton.setVisibility(canDelete ? View.VISIBLE : View.GONE);

            // Users whose move action is not Y stay fixed and are greyed.
            if (Util.YN2Boolean(approvalUser.getMoveAction())) {
                list.setViewDraggable(userView, userView);
            } else {
                userView.findViewById(R.id.approval_user_wrapper).setBackgroundColor(Color.parseColor("#eaeaea"));
            }

            // Checked once per user, so a line without users leaves its block collapsed.
            expand.setChecked(true);
        }

        list.setOnViewSwapListener((draggedView, newPosition, affectedView, affectedPosition) -> {
            UniversalLine approval = currentUniversalLines.findLine(approvalLine);
            if (currentUniversalLines != null && approval != null) {
                if (!Util.swap(approval.getApprovalUsers(), newPosition,
                        affectedPosition)) {
                    Toast.makeText(getContext(), getString(R.string.cannot_swap), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The separator is hidden for this block, the same as for the universal block.
        view.findViewById(R.id.approval_separator_view).setVisibility(View.GONE);
        mWrapper.addView(view);

    }

    /**
     * Hides the soft keyboard for the two remembered editors, skipping either one while it has not
     * been built yet.
     */
    final void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getBaseActivity()
                .getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (userInputEditorTypeCRef != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    userInputEditorTypeCRef.getWindowToken(), 0);
        }

        if (userInputEditorRef != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    userInputEditorRef.getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds the whole universal screen from the given lines: it clears mWrapper and the shared
     * number list, then draws a header with the type spinner and search editor, then one row for
     * each line. An E line becomes the finance block, a one-user line a single row, any other line
     * a multi row, and F lines get their own blocks afterwards. It is called on load and after
     * each editor result, in both cases with currentUniversalLines.
     */
    protected void setOnUniversalLine(UniversalLines universalLines) {
        this.mWrapper.removeAllViews();

        // Every row builder adds its users' numbers again, so without this clear a redraw would
        // leave each number twice, and a later delete, which removes only one entry, would still
        // leave the user counted as present.
        mWholeUserNumList.clear();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_ea_modify_line_universal_item, null);
        final CustomDragLinearLayout list = (CustomDragLinearLayout) view.findViewById(R.id.approval_modify_line_user_list_layout);
        list.setTag(universalLines);
        // Dragging rows in this list swaps whole lines in currentUniversalLines.getData(), using
        // the view positions as list indices.
        list.setOnViewSwapListener((draggedView, draggedPosition, targetView, targetPosition) -> {
            if (currentUniversalLines != null) {
                List<UniversalLine> approvals = currentUniversalLines.getData();
                if (!Util.swap(approvals, draggedPosition, targetPosition)) {
                    Toast.makeText(getContext(), getString(R.string.cannot_swap), Toast.LENGTH_SHORT).show();
                }
            }
        });

        view.setTag(list);

        universalSpinnerToAdd = (Spinner) view.findViewById(R.id.spinner1);

        universalSpinnerToAdd.setAdapter(approvalTypesAdapter);
        universalSpinnerToAdd.setSelection(0);

        // Locked when the server offered no approval types, in which case the adapter holds only
        // A.
        universalSpinnerToAdd.setEnabled(isCanModifyApprovalTypes);

        final TextView userNumberText = (TextView) view.findViewById(R.id.approval_modify_line_user_number);
        final CheckBox expand = (CheckBox) view.findViewById(R.id.approval_modify_line_expand);
        expand.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (list.getChildCount() <= 0) {
                expand.setChecked(false);
                return;
            }
            userNumberText.setText(String.valueOf(list.getChildCount()));
            userNumberText.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
            list.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });

        final AutoCompleteTextView inputEditor = (AutoCompleteTextView) view.findViewById(R.id.approval_modify_line_input_editor);
        inputEditor.setThreshold(1);
        inputEditor.setTag(list);

        // Kept for hideKeyboard; it is overwritten by any later call of this method or of
        // setOnApprovalLine.
        userInputEditorRef = inputEditor;

        if (!mCanModifyApprovalTypes) {
            universalSpinnerToAdd.setEnabled(false);
            inputEditor.setEnabled(false);
        }

        inputEditor.setOnItemClickListener(
                (parent, view1, position, id) -> {
                    // The type comes from the add spinner at the moment of the pick, not at the
                    // moment the view was built.
                    ApprovalType selectedApprovalType = approvalTypesAdapter.getItem(
                            universalSpinnerToAdd.getSelectedItemPosition());
                    final ContactSearchAdapter adapter = mSearchAdapter;
                    // An empty adapter yields a null contact, and the pick is ignored.
                    final Contact contact = adapter.getCount() > 0 ? adapter.getItem(position) : null;
                    if (contact == null) {
                        return;
                    }

                    // This check compares the numbers as strings; it refuses the registrant only
                    // when the chosen type is I.
                    if (selectedApprovalType == ApprovalType.I &&
                            String.valueOf(contact.no).equals(String.valueOf(mRegisterNum))) {
                        Toast.makeText(getContext(), getString(R.string.exist_contact), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mWholeUserNumList.contains(String.valueOf(contact.no))) {
                        Toast.makeText(getContext(), getString(R.string.exist_contact), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    ApprovalUser firstFinanceUser = null;
                    // For type E the new user joins the finance block. If the block already exists
                    // one row is appended; otherwise the whole block is built from the finance
                    // line. The loop keeps the first user of the finance line only to decide
                    // whether the summary label should be refreshed.
                    if (selectedApprovalType == ApprovalType.E) {
                        ApprovalUser financeRequestUser = addNewUser(selectedApprovalType, contact);
                        List<ApprovalUser> users = this.currentUniversalLines.getFinanceLine().getApprovalUsers();

                        for (ApprovalUser user : users) {
                            firstFinanceUser = firstFinanceUser == null ? user : firstFinanceUser;
                        }

                        if (financeUserLayout != null) {
                            addFinanceUserView(list, this.currentUniversalLines.getFinanceLine(), financeRequestUser);
                        } else {
                            addFinanceUsersView(list, this.currentUniversalLines.getFinanceLine());
                        }
                        if (firstFinanceUser != null && financeTitleText != null) {
                            financeTitleText.setText(this.currentUniversalLines.getFinanceLine().makeFinanceText());
                        }

                    } else {
                        // Every type other than E gets a new single-user row, built from the
                        // adapter item at this position; passing null makes addNewUniversalView
                        // create the user.
                        addNewUniversalView(position, list, expand, null);
                    }

                }
        );
        inputEditor.setAdapter(mSearchAdapter);
        inputEditor.setEnabled(isCanModifyApprovalTypes);

        view.findViewById(R.id.approval_separator_view).setVisibility(View.GONE);

        final ArrayList<UniversalLine> refs = new ArrayList<>();

        // Rows are drawn in data order. For example, a type-A line with three users takes the
        // multi branch, while an E line always takes the finance branch, whatever its size.
        for (UniversalLine approvalLine : universalLines.getData()) {
            final List<ApprovalUser> approvalUsers = approvalLine.getApprovalUsers();
            // F lines are collected and drawn in their own block below
            if (approvalLine.getApprovalType() == ApprovalType.F) {
                refs.add(approvalLine);
            } else {
                int approvalUserSize = approvalUsers.size();
                if (approvalLine.getApprovalType() == ApprovalType.E) {
                    addFinanceUsersView(list, approvalLine);
                } else if (approvalUserSize == 1) {
                    AddSingleView(universalLines, list, expand, approvalLine);
                } else {
                    AddMultiView(list, approvalLine, approvalUsers);
                }
            }
        }

        mWrapper.addView(view);
        // When F lines are required but none exist, an empty F line is created with a group index
        // one above the last, stored as the reference line and drawn as an empty block.
        if (refs.size() == 0 && neet) {
            currentUniversalLines.setRefLine(UniversalLine.create(ApprovalType.F,
                    currentUniversalLines.getLastGroupIndex() + 1));
            refs.add(currentUniversalLines.getRefLine());
        }
        for (UniversalLine ref : refs) {
            MakeTypeF(ref);
        }

        mWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the E block and stores it in financeUserLayout, replacing any earlier one. The
     * spinner's adapter holds only E; each user gets a row in the inner drag list, with delete and
     * drag set from that user's flags; a summary label is added when there is at least one user;
     * and the block is draggable in the outer list only when its group is enabled and movable.
     */
    private void addFinanceUsersView(final CustomDragLinearLayout list, final UniversalLine financeApprovalLine) {
        financeUserLayout = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_universal_content_financ_item, null);

        final Spinner spinner = (Spinner) financeUserLayout.findViewById(R.id.approval_spinner);
        spinner.setAdapter(checkTypesAdapter);
        spinner.setSelection(0);
        UniversalUIFactory.setSpinnerOptions(financeApprovalLine, spinner);

        final LinearLayout userTextView = (LinearLayout) financeUserLayout.findViewById(R.id.approval_user_title);
        final List<ApprovalUser> approvalUsers = financeApprovalLine.getApprovalUsers();
        ApprovalUser firstFinanceUser = null;

        for (final ApprovalUser approvalUser : approvalUsers) {
            // Only the first user is kept, as a sign that the line is not empty.
            firstFinanceUser = firstFinanceUser == null ? approvalUser : firstFinanceUser;

            final CustomDragLinearLayout usersLayout = (CustomDragLinearLayout) financeUserLayout.findViewById(R.id.approval_user_wrapper);
            // Assigned inside the loop, so it points at this block's inner list only when the line
            // has at least one user.
            mFinanceUsersLayout = usersLayout;
            mWholeUserNumList.add(approvalUser.getUserNo());
            final View userView = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_content_item, null);
            userView.setTag(approvalUser);
            addView(userView, approvalUser.getUserName(), approvalUser.getNodeName(), approvalUser.getPosition());

            final View button = userView.findViewById(R.id.approval_delete_btn);
            // Deleting removes the row and the user from the finance line, drops the number and
            // refreshes the summary. When the finance line becomes empty, the whole block and the
            // finance line are removed and financeUserLayout is reset to null, so the next E pick
            // builds a new block.
            button.setOnClickListener(v -> {
                if (financeApprovalLine.getApprovalUsers() != null && financeApprovalLine.getApprovalUsers().contains(
                        approvalUser)) {
                    usersLayout.removeDragView(userView);
                    currentUniversalLines.getFinanceLine().getApprovalUsers().remove(approvalUser);
                }
                mWholeUserNumList.remove(approvalUser.getUserNo());
                if (financeTitleText != null) {
                    financeTitleText.setText(
                            currentUniversalLines.getFinanceLine().makeFinanceText());
                }
                if (currentUniversalLines.getFinanceLine().isEmpty()) {
                    list.removeDragView(financeUserLayout);
                    currentUniversalLines.removeFinanceLine();
                    financeUserLayout = null;
                }
            });

            final View deleteHelperButton = userView.findViewById(R.id.approval_delete_touch_helper);
            deleteHelperButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.performClick();
                }
            });

            boolean canDelete = Util.YN2Boolean(approvalUser.getEnableDelete());
            button.setVisibility(canDelete ? View.VISIBLE : View.GONE);
            deleteHelperButton.setVisibility(canDelete ? View.VISIBLE : View.GONE);

            if (Util.YN2Boolean(approvalUser.getMoveAction())) {
                usersLayout.setViewDraggable(userView, userView);
                usersLayout.addDragView(userView, userView);
            } else {
                userView.findViewById(R.id.approval_user_wrapper).setBackgroundColor(Color.parseColor("#eaeaea"));
                usersLayout.addView(userView);
            }
        }

        // Swaps inside the block reorder the users of the finance line found in the current model.
        mFinanceUsersLayout.setOnViewSwapListener((draggedView, newPosition, affectedView, affectedPosition) -> {
            UniversalLine financeLine = currentUniversalLines.findLine(financeApprovalLine);
            if (currentUniversalLines != null && financeLine != null) {
                if (!Util.swap(financeLine.getApprovalUsers(), newPosition,
                        affectedPosition)) {
                    Toast.makeText(getContext(), getString(R.string.cannot_swap), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The label is created only here; later adds and deletes update its text through
        // financeTitleText.
        if (firstFinanceUser != null) {
            financeTitleText = UniversalUIFactory.createFinanceTextView(getContext(), financeApprovalLine.makeFinanceText());
            userTextView.addView(financeTitleText);
        }

        View financeAddButton = financeUserLayout.findViewById(R.id.approval_user_add_button);
        UniversalUIFactory.setAddButtonOptions(financeApprovalLine, financeAddButton);
        // A fixed block is added without drag support and its title area is greyed.
        if (!Util.YN2Boolean(financeApprovalLine.getGroupDisabled()) && financeApprovalLine.isGroupMoveAction()) {
            list.setViewDraggable(financeUserLayout, financeUserLayout);
            list.addDragView(financeUserLayout, financeUserLayout);
        } else {
            list.addView(financeUserLayout);
            userTextView.setBackgroundColor(Color.parseColor("#eaeaea"));
        }
    }

    /**
     * Appends one user row to the existing E block, so financeUserLayout must be non-null; the
     * universal picker checks that before calling. It sets the swap listener of the inner list
     * again, records the number, and hides the block's add button. The new row is always
     * draggable.
     */
    private void addFinanceUserView(final CustomDragLinearLayout list, final UniversalLine approvalLine, final ApprovalUser user) {
        final CustomDragLinearLayout usersLayout = (CustomDragLinearLayout) financeUserLayout.findViewById(R.id.approval_user_wrapper);
        usersLayout.setOnViewSwapListener(
                (draggedView, newPosition, affectedView, affectedPosition) -> {
                    UniversalLine financeApproval = currentUniversalLines.findLine(approvalLine);
                    if (currentUniversalLines != null && financeApproval != null) {
                        if (!Util.swap(financeApproval.getApprovalUsers(), newPosition,
                                affectedPosition)) {
                            Toast.makeText(getContext(), getString(R.string.cannot_swap), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

        mWholeUserNumList.add(user.getUserNo());
        final View userView = View.inflate(getBaseActivity(), R.layout.view_ea_modify_line_content_item, null);
        userView.setTag(user);

        addView(userView, user.getUserName(), user.getNodeName(), user.getPosition());

        final View button = userView.findViewById(R.id.approval_delete_btn);
        // Same removal rules as the rows built in addFinanceUsersView, including dropping the
        // block once the finance line is empty.
        button.setOnClickListener(v -> {
            if (approvalLine.getApprovalUsers() != null && approvalLine.getApprovalUsers().contains(user)) {
                usersLayout.removeDragView(userView);
                currentUniversalLines.getFinanceLine().getApprovalUsers().remove(user);
            }
            mWholeUserNumList.remove(user.getUserNo());
            if (financeTitleText != null) {
                financeTitleText.setText(currentUniversalLines.getFinanceLine().makeFinanceText());
            }
            if (currentUniversalLines.getFinanceLine().isEmpty()) {
                list.removeDragView(financeUserLayout);
                currentUniversalLines.removeFinanceLine();
                financeUserLayout = null;
            }
        });

        final View deleteHelperButton = userView.findViewById(R.id.approval_delete_touch_helper);
        deleteHelperButton.setOnClickListener(v -> button.performClick());

        UniversalUIFactory.setDeleteButtonOptions(user, button);
        financeUserLayout.findViewById(R.id.approval_user_add_button).setVisibility(View.INVISIBLE);

        usersLayout.setViewDraggable(userView, userView);
        usersLayout.addDragView(userView, userView);
    }

    /**
     * Creates the model user for a picked contact through UniversalUIFactory.newUser, given the
     * current lines.
     */
    private ApprovalUser addNewUser(final ApprovalType approvalType, final Contact contact) {
        return UniversalUIFactory.newUser(approvalType, contact, currentUniversalLines);
    }

    /**
     * Builds a single-user row for the contact at the given adapter position and records its
     * number; it does nothing when the adapter is empty. The row's spinner starts at the type
     * chosen in the add spinner, or at the first entry when that type isn't offered. Spinner
     * changes, deletes and the add button all act on the line chosen below.
     */
    private void addNewUniversalView(int position, final CustomDragLinearLayout list, final CheckBox expand, final ApprovalUser selected) {

        final ContactSearchAdapter contactSearchAdapter = mSearchAdapter;
        final Contact contact = contactSearchAdapter.getCount() > 0 ? contactSearchAdapter.getItem(position) : null;

        if (contact != null) {
            mWholeUserNumList.add(String.valueOf(contact.no));

            final View view = View.inflate(getBaseActivity(),
                    R.layout.view_ea_modify_line_universal_content_item, null
            );
            view.setTag(contact);

            final Spinner spinner = (Spinner) view.findViewById(R.id.approval_spinner);
            spinner.setAdapter(parallelTypeAdapter);
            spinner.setEnabled(isCanModifyParallel);
            spinner.setSelection(0);

            ApprovalType selectedApprovalType = approvalTypesAdapter.getItem(universalSpinnerToAdd.getSelectedItemPosition());
            int parallelTypeEnableIndex = parallelTypeAdapter.getPosition(selectedApprovalType);
            if (parallelTypeEnableIndex != -1) {
                spinner.setSelection(parallelTypeEnableIndex);
            }

            // A user passed in as selected is reused; otherwise a new one is made with the type
            // from the add spinner.
            final ApprovalUser newUser = selected != null ? selected :
                    addNewUser(selectedApprovalType, contact);
            addView(view, newUser.getUserName(), newUser.getNodeName(), newUser.getPosition());

            final View button = view.findViewById(R.id.approval_delete_btn);

            // the new line is the last one, or the one before the reference line
            UniversalLine approvalLineToAdd = currentUniversalLines.getRefLine() != null ? currentUniversalLines.getData()
                    .get(currentUniversalLines.getData().size() - 2) : currentUniversalLines.getData().get(
                    currentUniversalLines.getData().size() - 1);

            // The spinner writes its type to approvalLineToAdd. For example, with four lines and a
            // reference line that is get(2); without a reference line it is get(3).
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ApprovalType selectedApprovalType = (ApprovalType) parent.getSelectedItem();
                    currentUniversalLines.findLine(approvalLineToAdd)
                            .setApprovalType(selectedApprovalType);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            UniversalUIFactory.setDeleteButtonOptions(newUser, button);
            // Deleting drops the contact's number and the row, then removes the user from the line
            // and writes the line back with setLine.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWholeUserNumList.remove(String.valueOf(contact.no));
                    list.removeDragView(view);
                    UniversalLine approval = currentUniversalLines
                            .findLine(approvalLineToAdd);
                    if (approval != null) {
                        approval.getApprovalUsers()
                                .remove(newUser);
                        currentUniversalLines
                                .setLine(approval);
                    }
                }
            });

            final View deleteHelperButton = view.findViewById(R.id.approval_delete_touch_helper);
            deleteHelperButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.performClick();
                }
            });

            final View add = view.findViewById(R.id.approval_user_add_button);
            UniversalUIFactory.setAddButtonOptions(approvalLineToAdd, add);
            // Opens the line editor for the same line, with the registrant number and the shared
            // number list.
            add.setOnClickListener(v -> {
                Intent intent = new Intent(getBaseActivity(),
                        EAModifyUniversalLineActivity.class);
                intent.putExtra(EAModifyUniversalLineActivity.INTENT_KEY_APPROVAL, approvalLineToAdd
                );
                intent.putExtra(EAModifyUniversalLineActivity.INTENT_KEY_USERNUM, mRegisterNum);
                intent.putStringArrayListExtra(EAModifyUniversalLineActivity.INTENT_KEY_WHOLE_NUMS, mWholeUserNumList);
                startActivityForResult(intent, UNIVERSAL_RESULT);
            });

            list.addView(view);

            // The row is draggable only when the new user's move action is Y; otherwise it stays
            // greyed.
            if (Util.YN2Boolean(newUser.getMoveAction())) {
                list.setViewDraggable(view, view);
            } else {
                view.findViewById(R.id.approval_user_wrapper).setBackgroundColor(Color.parseColor("#eaeaea"));
            }
            expand.setChecked(true);
        }
    }

    /**
     * Delete entry point used by the F block rows; it passes its first four arguments on to
     * deleteUser.
     */
    public void deleteUserFromView(CustomDragLinearLayout list, UniversalLine approvalLineToAdd, ApprovalUser userToRemove, View view, View add) {
        deleteUser(list, approvalLineToAdd, userToRemove, view);
    }

    /**
     * Removes one matching entry from the shared numbers and removes the row. When findLine
     * locates the line in the current model, the user is removed from it and the line is written
     * back with setLine; otherwise only the number and the view change.
     */
    private void deleteUser(CustomDragLinearLayout list, UniversalLine approvalLine, ApprovalUser user, View view) {
        mWholeUserNumList.remove(user.getUserNo());
        list.removeDragView(view);
        UniversalLine approval = currentUniversalLines.findLine(approvalLine);
        if (approval != null) {
            approval.getApprovalUsers().remove(user);
            currentUniversalLines.setLine(approval);
        }
    }

    /**
     * Draws one block for each ApprovalLine and appends it to mWrapper. Edits in this mode change
     * only the views and mWholeUserNumList: rows are tagged with their Contact or
     * ApprovalLine.User, each list with its ApprovalLine, and the save request later receives
     * mWrapper as its parameter source.
     */
    final void setOnApprovalLine(final List<ApprovalLine> lines) {
        for (final ApprovalLine approvalLine : lines) {
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_ea_modify_line_item, null);
            final CustomDragLinearLayout list = (CustomDragLinearLayout) view.findViewById(R.id.approval_modify_line_user_list_layout);
            list.setTag(approvalLine);
            view.setTag(list);

            ((TextView) view.findViewById(R.id.approval_modify_line_name)).setText(approvalLine.sTitle);
            final TextView userNumberText = (TextView) view.findViewById(R.id.approval_modify_line_user_number);

            final CheckBox expand = (CheckBox) view.findViewById(R.id.approval_modify_line_expand);
            expand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (list.getChildCount() <= 0) {
                        expand.setChecked(false);
                        return;
                    }
                    userNumberText.setText(String.valueOf(list.getChildCount()));
                    userNumberText.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
                    list.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            });

            final AutoCompleteTextView inputEditor = (AutoCompleteTextView) view.findViewById(R.id.approval_modify_line_input_editor);
            inputEditor.setThreshold(1);
            inputEditor.setTag(list);

            userInputEditorRef = inputEditor;

            final ApprovalLine cur = approvalLine;

            inputEditor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ContactSearchAdapter adapter = (ContactSearchAdapter) parent.getAdapter();
                    // A pick is refused once the block holds iLimitUser rows; with a limit of 3
                    // and 3 rows the toast shows the limit, and nothing is added.
                    if (list.getChildCount() >= cur.iLimitUser) {
                        Toast.makeText(getContext(), String.format(getString(R.string.ea_line_limit_user_msg_format), cur.iLimitUser), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    final Contact contact = adapter.getItem(position);
                    final String userNum = String.valueOf(contact.no);
                    // The registrant is refused only on a line whose sLine contains the first-line
                    // text and whose sApproveType is "I".
                    if (cur.sLine.contains(getString(R.string.ea_first_line)) && cur.sApproveType.equals("I") && userNum.equals(
                            String.valueOf(
                                    mRegisterNum))) {
                        Toast.makeText(getContext(), getString(R.string.exist_contact), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mWholeUserNumList.contains(userNum)) {
                        Toast.makeText(getContext(), getString(R.string.exist_contact), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mWholeUserNumList.add(userNum);

                    final View contactView = View.inflate(getActivity(),
                            R.layout.view_ea_modify_line_content_item, null);
                    contactView.setTag(contact);

                    ((TextView) contactView.findViewById(R.id.approval_name_text)).setText(contact.name);
                    ((TextView) contactView.findViewById(R.id.approval_part_text)).setText(contact.nodeName.length() > 0 ? contact.nodeName : contact.company);
                    ((TextView) contactView.findViewById(R.id.approval_position_text)).setText(contact.companyTitle);

                    final View button = contactView.findViewById(R.id.approval_delete_btn);
                    // A newly picked contact is removed from the view and from the shared numbers
                    // only, as nothing in the model changes in this mode.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mWholeUserNumList.remove(userNum);
                            list.removeDragView(contactView);
                        }
                    });
                    button.setVisibility(View.VISIBLE);

                    final View deleteHelperButton = contactView.findViewById(R.id.approval_delete_touch_helper);
                    deleteHelperButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            button.performClick();
                        }
                    });

                    list.addDragView(contactView, contactView);
                    expand.setChecked(true);
                }
            });
            inputEditor.setAdapter(mSearchAdapter);

            for (final ApprovalLine.User user : approvalLine.users) {
                final String userNum = String.valueOf(user.lUserNum);
                // The number may already be present from the arguments, so it is added only when
                // missing.
                if (!mWholeUserNumList.contains(userNum)) {
                    mWholeUserNumList.add(userNum);
                }
                final View userView = View.inflate(getActivity(), R.layout.view_ea_modify_line_content_item, null);
                userView.setTag(user);

                ((AutofitTextView) userView.findViewById(R.id.approval_name_text)).setText(user.sUserName);
                ((AutofitTextView) userView.findViewById(R.id.approval_part_text)).setText(user.sNodeName);
                ((AutofitTextView) userView.findViewById(R.id.approval_position_text)).setText(user.sPosition);

                final View button = userView.findViewById(R.id.approval_delete_btn);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is removed only while the user still belongs to this line, but
                        // the number is dropped either way.
                        if (cur.users != null && cur.users.contains(user)) {
                            list.removeDragView(userView);
                        }
                        mWholeUserNumList.remove(userNum);
                    }
                });

                final View deleteHelperButton = userView.findViewById(R.id.approval_delete_touch_helper);
                deleteHelperButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        button.performClick();
                    }
                });

                list.addView(userView);

                // Editable users can be dragged and can show delete when bCanDelete is set; all
                // other users get no delete controls and a grey background.
                if (user.bIsEditable) {
                    list.setViewDraggable(userView, userView);
                    button.setVisibility(user.bCanDelete ? View.VISIBLE : View.GONE);
                    deleteHelperButton.setVisibility(user.bCanDelete ? View.VISIBLE : View.GONE);
                } else {
                    button.setVisibility(View.GONE);
                    deleteHelperButton.setVisibility(View.GONE);
                    userView.findViewById(R.id.approval_user_wrapper).setBackgroundColor(Color.parseColor("#eaeaea"));
                }

                expand.setChecked(true);
            }
            // Unchecking after the loop makes every block start collapsed with its row count
            // shown; an empty block stays unchecked because the listener refuses to open it.
            expand.setChecked(false);
            mWrapper.addView(view);
        }
    }

    /**
     * Adds each user's number once, so a number can appear twice if it was already present.
     */
    private void addUserNumberToWholeUsers(List<ApprovalUser> users) {
        for (ApprovalUser approvalUser : users) {
            mWholeUserNumList.add(approvalUser.getUserNo());
        }
    }

    /**
     * List.remove(Object) drops one occurrence per user.
     */
    private void removeUserNumberToWholeUsers(List<ApprovalUser> users) {
        for (ApprovalUser approvalUser : users) {
            mWholeUserNumList.remove(approvalUser.getUserNo());
        }
    }

    /**
     * Fills the three text fields of a row; they are cast to AutofitTextView, so each layout
     * passed in must use that view type for these ids.
     */
    private void addView(View view, String name, String part, String position) {
        ((AutofitTextView) view.findViewById(R.id.approval_name_text)).setText(name);
        ((AutofitTextView) view.findViewById(R.id.approval_part_text)).setText(part);
        ((AutofitTextView) view.findViewById(R.id.approval_position_text)).setText(position);
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> items = super.getMenuItems();
        items.add(new SimpleMenu(ID_SAVE, getString(R.string.save), 0));
        return items;
    }

    /**
     * The returned listener does not check which item was clicked. It shows a confirmation dialog,
     * and OK hides the keyboard, shows the loading screen and runs the save task on the thread
     * pool. The dialog is registered with the activity, which also receives its dismiss events.
     */
    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return (v, item) -> {
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.ea_modify_approval_line))
                    .setMessage(R.string.ea_dialog_modify_msg)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AsyncTask task = new ModifyApprovalLineRequestTask();
                            hideKeyboard();
                            showLoadingScreen();

                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .create();
            dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
            getBaseActivity().addDialog(dialog, true);
        };
    }

    /**
     * Runs after the arguments are read, so the list taken from them is kept, and the document
     * number is set before the layer request is built. A fresh search adapter is created on each
     * call.
     */
    @Override
    public void init() {
        super.init();

        if (mWholeUserNumList == null) {
            mWholeUserNumList = new ArrayList<String>();
        }

        mSearchAdapter = new ContactSearchAdapter(getContext());

        // Loading starts here; drawing happens in the request callbacks.
        GetModifyApprovalLayerTask task = new GetModifyApprovalLayerTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() returning null makes the first line throw, and the catch leaves every
        // field at its default. mActionType then stays 0 and no title is set.
        try {
            mActionType = getArguments().getInt("approve_action_type", -1);
            mDocumentNum = getArguments().getLong("document_no", -1);
            mWholeUserNumList = getArguments().getStringArrayList("approval_whole_user_list");

            mRegisterNum = getBaseActivity().getSharedPreferences("solvemex_office", Context.MODE_PRIVATE).getLong("pref_each_user_seq", -2);
        } catch (NullPointerException npe) {
            LogUtil.Logi("There's No arguments.");
        }

        // 2: approval line, 3: circulation
        if (mActionType == 2) {
            getBaseActivity().setTitle(getString(R.string.ea_modify_approval_line));
        } else if (mActionType == 3) {
            getBaseActivity().setTitle(getString(R.string.ea_modify_circulation));
        }

        // init must follow the argument reads so the layer request uses the right document number.
        init();
        setListenersToActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case UNIVERSAL_RESULT: {
                    // The editor returns the edited line, which is merged into the model, and then
                    // the whole universal view is redrawn from it.
                    UniversalLine universalLine = (UniversalLine) data.getSerializableExtra(EAModifyUniversalLineActivity.INTENT_KEY_APPROVAL);
                    modifyLine(universalLine);
                    setOnUniversalLine(currentUniversalLines);
                    break;
                }
            }
        }
    }

    /**
     * Finds the first line whose group equals that of the returned line; nothing happens when none
     * matches. For example, if group 2 held users 10 and 11 and the editor returns 11 and 12,
     * numbers 10 and 11 are removed, the old users are cleared, and 11 and 12 become the users and
     * are recorded. A returned line with no users is removed from the model instead.
     */
    private void modifyLine(UniversalLine universalLine) {
        boolean searchResult = false;
        int resultIndex = 0;
        for (UniversalLine approval : currentUniversalLines.getData()) {
            if (approval.getGroup()
                    .equals(universalLine.getGroup())) {
                searchResult = true;
                break;
            }
            resultIndex++;
        }
        if (searchResult) {
            List<ApprovalUser> appUsers = currentUniversalLines.getData()
                    .get(resultIndex).getApprovalUsers();
            removeUserNumberToWholeUsers(appUsers);
            currentUniversalLines.getData()
                    .get(resultIndex).getApprovalUsers()
                    .clear();
            if (universalLine.getApprovalUsers()
                    .size() < 1) {
                currentUniversalLines.removeLine(universalLine);
            } else {
                addUserNumberToWholeUsers(universalLine.getApprovalUsers());
                currentUniversalLines.getData()
                        .get(resultIndex)
                        .setApprovalUsers(
                                universalLine.getApprovalUsers());
            }
        }
    }

    /**
     * Binding here sets mWrapper, and the loading screen stays visible until a load callback hides
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getViewWithLoading(inflater, R.layout.fragment_ea_modify_line, container);
        ButterKnife.bind(this, view);

        showLoadingScreen();

        return view;
    }

    /**
     * The last built search editors of the universal and classic blocks (userInputEditorRef) and
     * of the F blocks (userInputEditorTypeCRef), used by hideKeyboard.
     */
    AutoCompleteTextView userInputEditorRef;
    AutoCompleteTextView userInputEditorTypeCRef;

    /**
     * The background thread only builds and enqueues the save request. Volley calls the listeners
     * on the main thread: success shows the response text, sets RESULT_OK and finishes; a network
     * error hides the loading screen and shows a toast.
     */
    class ModifyApprovalLineRequestTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            EAModifyLineRequest modifyRequest = new EAModifyLineRequest(getBaseActivity(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Toast.makeText(getContext(), response, Toast.LENGTH_SHORT).show();

                            Intent result = new Intent();

                            EALineModifyFragment.this.setResult(Activity.RESULT_OK, result);

                            finish();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideLoadingScreen();

                            Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                        }
                    }, new BaseRequest.SolvemexErrorListener() {
                // A001 shows the message and closes the activity; E001 removes the stored access
                // token and restarts the app; any other code only shows the message.
                @Override
                public void onSolvemexError(String errorCode, String message) {
                    hideLoadingScreen();
                    if (errorCode.equals("A001")) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else if (errorCode.equals("E001")) {
                        ((BaseApplication) getContext().getApplicationContext())
                                .getLocalPreference()
                                .edit()
                                .remove("pref_access_token")
                                .apply();
                        getBaseActivity().restartApp();
                    } else {
                        Toast.makeText(getBaseActivity(), message, Toast.LENGTH_LONG).show();
                    }
                }
            }
            );
            // The universal mode sends the edited model, while the classic mode gives the request
            // the container view.
            if (isUniversal) {
                modifyRequest.setUniversalParameter(mDocumentNum, currentUniversalLines);
            } else {
                modifyRequest.setParameter(mDocumentNum, mWrapper);
            }
            // Tagging the request with this fragment groups it under a tag in the Volley queue.
            modifyRequest.setTag(EALineModifyFragment.this);
            MyVolley.getRequestQueue()
                    .add(modifyRequest);

            return null;
        }
    }

    /**
     * Sends one layer request that can answer in two ways: a list of ApprovalLine goes to
     * setOnApprovalLine, and universal form data goes to the listener set below. Both paths hide
     * the loading screen.
     */
    class GetModifyApprovalLayerTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            EALineModifyLayerRequest axn029_request = new EALineModifyLayerRequest(getBaseActivity(),
                    new Response.Listener<List<ApprovalLine>>() {
                        @Override
                        public void onResponse(List<ApprovalLine> response) {
                            hideLoadingScreen();
                            setOnApprovalLine(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideLoadingScreen();
                            Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                        }
                    }
            );
            axn029_request.setParameter(mDocumentNum);

            // Keeps the server object as currentUniversalLines and a deep clone as
            // firstUniversalLines, builds the spinner adapters with fallbacks, sets neet, and
            // draws. For example, an empty parallelTypes array leaves the line spinners holding A
            // and D and disabled.
            axn029_request.setUniversalLinesListener(formInfo -> {
                hideLoadingScreen();
                currentUniversalLines = formInfo.universalLines;
                firstUniversalLines = formInfo.universalLines.deepClone();
                isUniversal = true;
                approvalTypesAdapter = new ArrayAdapter<>(getView().getContext(), android.R.layout.simple_spinner_dropdown_item, formInfo.approvalTypes);
                parallelTypeAdapter = new ArrayAdapter<>(getView().getContext(), android.R.layout.simple_spinner_dropdown_item, formInfo.parallelTypes);
                if (formInfo.approvalTypes != null && formInfo.approvalTypes.length == 0) {
                    approvalTypesAdapter = new ArrayAdapter<>(
                            getView().getContext(), android.R.layout.simple_spinner_dropdown_item, new ApprovalType[]{ApprovalType.A});
                    // no approval types offered: the type to add is locked
                    isCanModifyApprovalTypes = false;
                }
                if (formInfo.parallelTypes != null && formInfo.parallelTypes.length == 0) {
                    parallelTypeAdapter = new ArrayAdapter<>(
                            getView().getContext(), android.R.layout.simple_spinner_dropdown_item, new ApprovalType[]{ApprovalType.A, ApprovalType.D});
                    // no parallel types offered: the line type spinners are locked
                    isCanModifyParallel = false;
                }
                // The E block spinner can only ever show E.
                checkTypesAdapter = new ArrayAdapter<>(getView().getContext(), android.R.layout.simple_spinner_dropdown_item, new ApprovalType[]{ApprovalType.E});

                // One F entry among the check types is enough to require an F block.
                for (ApprovalType type : formInfo.checkTypes) {
                    if (type == ApprovalType.F) {
                        neet = true;
                    }
                }
                // Drawing comes last, after the adapters and flags have been set, because
                // setOnUniversalLine reads them.
                setOnUniversalLine(formInfo.universalLines);
            });

            MyVolley.getRequestQueue()
                    .add(axn029_request);

            return null;
        }
    }
}
