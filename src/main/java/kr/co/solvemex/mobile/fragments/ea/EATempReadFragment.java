/*
 * Reopens a saved draft approval document and refills the write screen with it, then keeps the
 * category, form and node spinners consistent as the user edits. onActivityCreated installs the
 * spinner listeners and starts GetApprovalWriteDocFormTask, which queues an EATempReadRequest. Its
 * success callback fills the approval line, node, title, content, attachments, related documents
 * and form fields. It also swaps in a category listener that restores the saved form and then
 * calls setOnSpinnerListener again. The listeners share inherited fields (mFormNum, mNodeNum,
 * mFormBeforePos, mCategoryBeforePos, mClickCancel), with -1 meaning "nothing chosen".
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import kr.co.solvemex.mobile.BaseApplication;
import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.adapters.CustomGenericAdapter;
import kr.co.solvemex.mobile.models.Approval;
import kr.co.solvemex.mobile.models.ApprovalFormInfo;
import kr.co.solvemex.mobile.models.ApprovalType;
import kr.co.solvemex.mobile.models.ApprovalWriteForm;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.networks.requests.EATempReadRequest;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

public class EATempReadFragment extends BaseEAWriteFragment {

    /**
     * Captured from the fragment's root view at the end of onActivityCreated.
     */
    Context mContext;

    /**
     * Set to true when the loaded draft reports form number -2, and cleared only when the user
     * confirms a form change; while true, leaving the first form position asks for confirmation
     * instead of silently resetting.
     */
    boolean mNotValidForm;

    /**
     * Builds one removable thumbnail view per attached file, adds it to mAttachContainerView and
     * records it in mAttachedFileMap. An empty list adds nothing, while a null list throws
     * NullPointerException at the for-each.
     */
    final void setOnAttachFile(List<Approval.AttachedFile> attachedFiles) {
        for(Approval.AttachedFile file : attachedFiles) {
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.view_ea_attach_thumbnail, mAttachContainerView, false);
            item.setTag(file);

            ((ImageView)item.findViewById(R.id.approval_thumbnail_img)).setImageResource(getThumbnail(file.sFileName));
            ((TextView)item.findViewById(R.id.approval_attach_name)).setText(file.sFileName);

            // Size is shown in whole kilobytes, rounded: 1536 bytes gives 1.5 and shows 2KB, while
            // 500 bytes gives about 0.49 and shows 0KB.
            long sizeInKB = Math.round(file.lSize / 1024.0f);
            ((TextView)item.findViewById(R.id.approval_attach_size)).setText(String.format("%1$sKB", Util.formatNumber(sizeInKB)));
            // The running total adds raw bytes, not the rounded KB, so it stays exact across many
            // small files.
            mAttachTotalSize += file.lSize;

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeAttachment(view);
                }
            });

            // Keyed by the view itself, so removeAttachment can find the server file number from
            // the tapped view alone.
            mAttachedFileMap.put(item, file.lFileNo);


            item.setVisibility(View.VISIBLE);
            mAttachContainerView.addView(item);
            // Called after each added item, so the container is refreshed once per file rather
            // than once per list.
            refreshAttachContainer();
        }
    }

    /**
     * Related documents reuse the attachment thumbnail layout but fill only the name with the
     * document code, with no icon or size. They are tracked in mRelatedDocMap, keyed by view, and
     * tapping one removes it.
     */
    final void setOnRelatedDoc(List<Approval.RelatedDoc> relatedDocs) {
        for(Approval.RelatedDoc doc : relatedDocs) {
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.view_ea_attach_thumbnail, mAttachContainerView, false);
            item.setTag(doc);

            ((TextView)item.findViewById(R.id.approval_attach_name)).setText(doc.sCode);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeAttachment(view);
                }
            });

            mRelatedDocMap.put(item, doc.lDocNo);

            item.setVisibility(View.VISIBLE);
            mAttachContainerView.addView(item);
            refreshAttachContainer();
        }
    }

    /**
     * Installs the selection listeners for the node, form and category spinners and a data
     * observer on mFormAdapter. Each listener that has a first flag ignores its first callback,
     * which the spinner delivers when the listener is set or laid out, so that restoring a
     * selection is not treated as a user choice. Each call creates fresh listeners with fresh
     * flags.
     */
    final void setOnSpinnerListener() {
        mKindNodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean first = true;

            @SuppressWarnings("unchecked")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(first) {
                    first = false;
                    return;
                }

                CustomGenericAdapter<ApprovalWriteForm.Node> adapter = (CustomGenericAdapter<ApprovalWriteForm.Node>)parent.getAdapter();
                ApprovalWriteForm.Node selectedNode = adapter.getItem(position);

                // A node or form number of -1 means the placeholder entry, so the approval line is
                // fetched only once both a real node and a real form are chosen.
                mNodeNum = selectedNode.iId;

                if(mNodeNum != -1L && mFormNum != -1L) {
                    new GetApprovalLineTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                /// Do nothing.
            }
        });

        mKindFormSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean first = true;
            @SuppressWarnings("unchecked")
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {
                // On the first callback only the activity listeners are refreshed, and mFormNum is
                // left as loaded from the draft.
                if(first) {
                    first = false;
                    LogUtil.Logi("LIMQW", "form item selected, just first : "+position + ", formNum : "+mFormNum);
                    EATempReadFragment.this.setListenersToActivity();
                    return;
                }

                if (getBaseActivity().getCurrentFocus() != null) {
                    Util.hideSoftKeyboard(getContext(), getBaseActivity().getCurrentFocus());
                }

                CustomGenericAdapter<ApprovalWriteForm.Form> adapter = (CustomGenericAdapter<ApprovalWriteForm.Form>)parent.getAdapter();
                ApprovalWriteForm.Form selectedForm = adapter.getItem(position);

                mFormNum = selectedForm.lNum;

                LogUtil.Logi("LIMQW", "form item selected : "+position + ", formNum : "+mFormNum);
                EATempReadFragment.this.setListenersToActivity();

                // Reselecting the previous position stops here. This also happens when a Cancel
                // button reverts the spinner with setSelection(mFormBeforePos), so the revert does
                // not reopen a dialog.
                if(mFormBeforePos == position) {
                    return;
                }

                // Choosing the blank form (-1) asks whether to reset the document. OK hides the
                // line, clears the form and resets security and preservation to their first
                // entries. Cancel puts the spinner back on the previous form.
                if(mFormNum == -1L) {
                    AlertDialog dialog = new AlertDialog.Builder(EATempReadFragment.this.getContext())
                            .setTitle(getString(R.string.ea_dialog_doc_init_title))
                            .setMessage(getString(R.string.ea_dialog_doc_init_msg))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mLineWrapper.setVisibility(View.GONE);
                                    initDocForm();
                                    mKindSecuritySpinner.setSelection(0);
                                    mKindPreserveSpinner.setSelection(0);
                                    // Recorded only on OK, so a later Cancel elsewhere returns to
                                    // this blank entry.
                                    mFormBeforePos = position;
                                }
                            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mKindFormSpinner.setSelection(mFormBeforePos);
                                }
                            }).setCancelable(false).create();
                    dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                    getBaseActivity().addDialog(dialog, true);
                    return;
                }

                // Without a chosen node the new form number is kept, but no line is fetched and no
                // dialog is shown.
                if(mNodeNum == -1L) {
                    return;
                }

                // Same item as selectedForm, read again from the adapter.
                ApprovalWriteForm.Form form = adapter.getItem(position);

                // 사용 DB 여부.
                if(form.bIsUseDb) {
                    // Forms that use a DB are refused with a toast and the spinner is reverted to
                    // the previous form.
                    Toast.makeText(EATempReadFragment.this.getContext(), getString(R.string.ea_cant_use_db_form_msg), Toast.LENGTH_SHORT).show();
                    mKindFormSpinner.setSelection(mFormBeforePos);
                }
                else if(mFormBeforePos == 0 && !mNotValidForm) { // 맨 처음 빈 양식에서 선택 했다면 결재선 받아오고 다른 작업 없이 진행.
                    initDocForm();
                    new GetApprovalLineTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else { // 사용 못하는 DB 이외에는
                    // Any other change would discard the current form content, so the user must
                    // confirm. OK also clears mNotValidForm.
                    AlertDialog dialog = new AlertDialog.Builder(EATempReadFragment.this.getContext())
                        .setTitle(getString(R.string.ea_dialog_doc_change_title))
                        .setMessage(getString(R.string.ea_dialog_doc_change_msg))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mNotValidForm = false;
                                initDocForm();
                                new GetApprovalLineTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mKindFormSpinner.setSelection(mFormBeforePos);
                            }
                        }).setCancelable(false).create();
                    dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                    getBaseActivity().addDialog(dialog, true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        // Same position only reloads that category's forms. A different category replaces the form
        // list and resets the document, so it needs confirmation first. Cancel reverts the spinner
        // and sets mClickCancel so that the form-list observer leaves the form as it is.
        mKindCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {

                final CustomGenericAdapter<ApprovalWriteForm.Category> adapter = (CustomGenericAdapter<ApprovalWriteForm.Category>) parent.getAdapter();


                if (mCategoryBeforePos == position) { // 맨 처음 선택하거나 초기 선택과 같은 경우.
                    mFormAdapter.setItems(adapter.getItem(position).formList);
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(EATempReadFragment.this.getContext())
                            .setTitle(getString(R.string.ea_dialog_doc_init_title))
                            .setMessage(getString(R.string.ea_dialog_doc_init_msg))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mCategoryBeforePos = position;
                                    // Clearing mClickCancel before setItems lets the observer
                                    // below run its reset for the new form list.
                                    mClickCancel = false;
                                    mFormAdapter.setItems(adapter.getItem(mCategoryBeforePos).formList);
                                    mKindSecuritySpinner.setSelection(0);
                                    mKindPreserveSpinner.setSelection(0);
                                }
                            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mKindCategorySpinner.setSelection(mCategoryBeforePos);
                                    mClickCancel = true;
                                }
                            }).setCancelable(false).create();
                    dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                    getBaseActivity().addDialog(dialog, true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                /// Do nothing.
            }
        });

        // Reacts to form-list replacements after the first one. It moves the form spinner to
        // position 0, clears the form, sets mFormBeforePos to 0 and hides the approval line, so no
        // form from the old category stays selected.
        mFormAdapter.registerDataSetObserver(new DataSetObserver() {
            private boolean first = true;

            @Override
            public void onChanged() {
                if(first) {
                    first = false;
                    return;
                }

                // Set by the category Cancel button, so reloading the old category's forms while
                // reverting keeps the current form.
                if (EATempReadFragment.this.mClickCancel) return;

                mKindFormSpinner.setSelection(0);
                initDocForm();
                mFormBeforePos = 0; /// 이전 선택을 바로 0으로 맞춤.
                mLineWrapper.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Listeners are installed before the draft is requested. The response later replaces the
     * category listener and then calls setOnSpinnerListener again. getView() must be non-null
     * here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setOnSpinnerListener();
        new GetApprovalWriteDocFormTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        View v = getView();

        mContext = v.getContext();
    }

    /**
     * The background step only builds the callbacks and adds the request to the Volley queue. The
     * network call and callbacks are handled by Volley, not by this task.
     */
    class GetApprovalWriteDocFormTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            Response.Listener<ApprovalFormInfo> ls = new Response.Listener<ApprovalFormInfo>() {
                @Override
                public void onResponse(final ApprovalFormInfo response) {
                    // A universal draft gets spinner adapters for approval and parallel types and
                    // its universal lines. Otherwise the plain approval line list is shown.
                    if (response.isUniversal) {
                        currentUniversalLines = response.universalLines;
                        approvalTypesAdapter = new ArrayAdapter<>(getView().getContext(), android.R.layout.simple_spinner_dropdown_item,
                                response.approvalTypes);
                        parallelTypeAdapter = new ArrayAdapter<>(getView().getContext(), android.R.layout.simple_spinner_dropdown_item,
                                response.parallelTypes);
                        typeEAdapter = new ArrayAdapter<>(getView().getContext(), android.R.layout.simple_spinner_dropdown_item,
                                new ApprovalType[]{ApprovalType.E});
                        // An empty approval-type list falls back to the single type A and locks
                        // the approval type against changes.
                        if (response.approvalTypes != null && response.approvalTypes.length == 0) {
                            approvalTypesAdapter = new ArrayAdapter<>(getView().getContext(), android.R.layout.simple_spinner_dropdown_item,
                                    new ApprovalType[]{ApprovalType.A});
                            isCanModifyApprovalTypes = false;
                        }

                        // An empty parallel-type list falls back to A and D and locks parallel
                        // editing.
                        if (response.parallelTypes != null && response.parallelTypes.length == 0) {
                            parallelTypeAdapter = new ArrayAdapter<>(getView().getContext(), android.R.layout.simple_spinner_dropdown_item,
                                    new ApprovalType[]{ApprovalType.A, ApprovalType.D});
                            isCanModifyParallel = false;
                        }

                        // needF is only ever set to true here, never cleared, so it stays true
                        // once any check type is F.
                        for (ApprovalType type : response.checkTypes) {
                            if (type == ApprovalType.F) {
                                needF = true;
                            }
                        }

                        setOnUniversalLine(response.universalLines);
                    } else {
                        setOnApprovalLine(response.approvalLineList);
                    }


                    // The saved node is selected before mNodeNum is updated. getIndex maps the
                    // node id to its adapter position.
                    int pos = mNodeAdapter.getIndex(response.approvalWriteForm.iNodeId);
                    mKindNodeSpinner.setSelection(pos);

                    mDocumentNum = response.lDocNum;
                    mFormNum = response.approvalWriteForm.iFormNum;
                    mNodeNum = response.approvalWriteForm.iNodeId;

                    // -2 marks a draft whose form is unused or no longer valid. The user is told,
                    // and mNotValidForm forces a confirmation on the next form change.
                    if (mFormNum == -2L) {
                        Toast.makeText(getContext(), getString(R.string.ea_not_used_or_no_valid_form), Toast.LENGTH_SHORT).show();
                        mNotValidForm = true;
                    }

                    // Replaces the category listener so that the next category callback restores
                    // the draft's form list and form. It then calls setOnSpinnerListener, which
                    // puts the regular confirming listeners back.
                    mKindCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
                            final CustomGenericAdapter<ApprovalWriteForm.Category> adapter = (CustomGenericAdapter<ApprovalWriteForm.Category>) parent.getAdapter();

                            mFormAdapter.setItems(adapter.getItem(position).formList);
                            // Looks up the saved form's position in the freshly set list and
                            // records it as mFormBeforePos. Later reverts and the same-position
                            // check then use the draft's form.
                            int pos = mFormAdapter.getIndex(response.approvalWriteForm.iFormNum);
                            mFormBeforePos = pos;
                            // Selects without animation, and the form listener's first callback
                            // only refreshes the activity listeners.
                            mKindFormSpinner.setSelection(pos, false);


                            setOnSpinnerListener();
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            /// Do nothing.
                        }
                    });

                    mTitleEditor.setText(response.sTitle);
                    mContentEditor.setText(response.sContent);

                    // Attachments, related documents and form fields are filled last, and the
                    // loading screen is hidden only after everything is in place.
                    setOnAttachFile(response.attachedFileList);
                    setOnRelatedDoc(response.relatedDocList);
                    setOnDocumentForm(response.approvalWriteForm);
                    hideLoadingScreen();
                }
            };

            // On a network failure the user is told, the form spinner is put back on the previous
            // form, and the loading screen is removed so the screen stays usable.
            Response.ErrorListener erls = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                    mKindFormSpinner.setSelection(mFormBeforePos);
                    hideLoadingScreen();
                }
            };

            BaseRequest.SolvemexErrorListener erl = new BaseRequest.SolvemexErrorListener() {
                @Override
                public void onSolvemexError(String code, String message) {
                    // Code E001 removes the stored "pref_access_token" from local preferences and
                    // restarts the app. It does not hide the loading screen. Any other server
                    // error shows the server's message and reverts the form spinner like a network
                    // failure.
                    if (code.equals("E001")) {
                        BaseApplication app = (BaseApplication) getContext().getApplicationContext();
                        app.getLocalPreference().edit().remove("pref_access_token").apply();

                        getBaseActivity().restartApp();
                    } else {
                        Toast.makeText(getBaseActivity(), message, Toast.LENGTH_SHORT).show();
                        mKindFormSpinner.setSelection(mFormBeforePos);
                        hideLoadingScreen();
                    }
                }
            };

            // mDocumentNum must already hold the draft's number before the task runs. The fragment
            // is the request tag, so a Volley cancelAll with this fragment as tag can cancel the
            // pending load.
            EATempReadRequest req = new EATempReadRequest(getBaseActivity(), ls, erls, erl);
            req.setParameter(mDocumentNum);
            req.setTag(EATempReadFragment.this);
            MyVolley.getRequestQueue().add(req);

            return null;
        }
    }
}
