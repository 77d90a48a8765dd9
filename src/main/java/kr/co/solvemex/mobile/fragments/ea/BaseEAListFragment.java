/*
 * Shows a paged list of electronic-approval documents and lets the user open, star, search,
 * refresh and batch-process them; subclasses supply only setListGetRequest, which builds and sends
 * the list request with the listeners given. onCreateView binds the views, and onActivityCreated
 * builds the adapter over the list from EAListSingleton and calls init, which wires the listeners
 * and starts the first load. A full load resets the paging fields, replaces the items and may
 * append a loading indicator; scrolling near the end then fetches further pages through the same
 * setListGetRequest. Each full answer also sets mCheckActionType, which decides the batch actions
 * offered once items are checked.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.activities.EAReadActivity;
import kr.co.solvemex.mobile.activities.EAWriteActivity;
import kr.co.solvemex.mobile.adapters.EAListAdapter;
import kr.co.solvemex.mobile.adapters.SearchAdapter;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.ApprovalList;
import kr.co.solvemex.mobile.models.ApprovalListItem;
import kr.co.solvemex.mobile.models.SearchType;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.EABatchRequest;
import kr.co.solvemex.mobile.networks.requests.EASetFavoriteRequest;
import kr.co.solvemex.mobile.util.EAListSingleton;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.ActionModeCustomView;
import kr.co.solvemex.mobile.views.EAListView;
import kr.co.solvemex.mobile.views.SolvemexListView;

public abstract class BaseEAListFragment extends BaseFragment {
    /**
     * Ids for top-bar and action-mode menu items, matched in the click listeners below; ID_REFRESH
     * also serves as the request code for opening a document, so a RESULT_OK return reloads the
     * list.
     */
    public static final int ID_SEARCH = 5000;
    public static final int ID_WRITE = 5001;
    public static final int ID_APPROVE = 5010;
    public static final int ID_CONFIRM = 5011;
    public static final int ID_DELETE = 5021;
    public static final int ID_REFRESH = 5031;

    /**
     * Items shown by the adapter; taken from EAListSingleton on first creation and emptied by init
     * before each setup.
     */
    protected List<ApprovalListItem> mApprovalList;
    protected EAListAdapter mApprovalAdapter;
    @BindView(R.id.approval_list_view) EAListView mListView;
    @BindView(R.id.approval_list_empty_message) TextView mEmptyMessageView;
    @BindView(R.id.approval_list_empty_noti) View mEmptyNotiView;
    @BindView(R.id.approval_list_search_result) TextView mSearchResult;
    @BindView(R.id.approval_list_search_result_view) View mSearchResultView;

    /**
     * Document number of the loading-indicator row after a page that leaves more to load; set to
     * -1 when a full reload resets paging.
     */
    protected long mLastIndex;
    /**
     * Set to 1 at each full reload and raised by one after each page that leaves more to load, so
     * after the first such page it is 2.
     */
    protected int mPage;
    // Counts full reloads, so a load-more answer that arrives after one is dropped.
    private volatile int mListLoadCount;
    /**
     * True only while the last answer reported an end index the adapter does not yet hold; the
     * scroll listener starts no load-more without it.
     */
    protected boolean mCanLoadMore;
    protected String mApprovalStatus;
    protected String mSearchWord;
    protected String mSearchType;
    protected BaseActivity mBaseActivity;
    /**
     * Set by setEmptyView; getMenuItems offers refresh instead of search while it is true.
     */
    boolean mIsEmpty;
    /**
     * Taken from the last full list answer; 0, 1 and 2 choose the batch actions, and any other
     * value offers delete only on the temp list.
     */
    protected int mCheckActionType;
    /**
     * Non-null while an action mode is shown for this list; the finish callback sets it back to
     * null so the next check starts a new one.
     */
    protected ActionModeCustomView mActionModeCustomView;
    /**
     * Never assigned in this class, only passed to the EAListAdapter constructor.
     */
    protected boolean mIsBoxList;

    /**
     * Must build and queue the list request and route its answer to the given listeners. It is
     * called on an AsyncTask worker thread, both for full reloads and for load-more; before a full
     * reload GetApprovalListTask has already reset mPage and mLastIndex.
     */
    protected abstract void setListGetRequest(Response.Listener responseListener, Response.ErrorListener errorListener);

    @Override
    protected List<SimpleMenu> getActionModeMenuItems() {
        // Builds on the base menu; which batch items are added depends on mCheckActionType from
        // the last full list answer.
        List<SimpleMenu> actionModeMenuItemList = super.getActionModeMenuItems();

        switch (mCheckActionType) {
            case 0: // 승인/확인
                actionModeMenuItemList.add(new SimpleMenu(ID_CONFIRM, getString(R.string.ok), 0));
                actionModeMenuItemList.add(new SimpleMenu(ID_APPROVE, getString(R.string.ea_batch_approve), 0));
                break;
            case 1: // 확인
                actionModeMenuItemList.add(new SimpleMenu(ID_CONFIRM, getString(R.string.ok), 0));
                break;
            case 2: // 승인
                actionModeMenuItemList.add(new SimpleMenu(ID_APPROVE, getString(R.string.ea_batch_approve), 0));
                break;
            default: // 기타
                // Outside the three known types, delete is offered only on the temp list, and
                // other lists get no batch item.
                if(mApprovalStatus.equals("temp")) {
                    actionModeMenuItemList.add(new SimpleMenu(ID_DELETE, getString(R.string.delete), 0));
                }
        }

        return actionModeMenuItemList;
    }

    // 일괄 처리 메뉴 선택시 리스너
    @Override
    protected ActionModeCustomView.OnMenuItemClickListener getActionModeOnMenuItemClickListener() {
        return new ActionModeCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu simpleMenu) {
                // command starts blank and is replaced by the server path for the chosen action;
                // title stays null except for delete, so the confirm and approve dialogs show a
                // message only.
                String command = getString(R.string.blank);
                String title = null;
                String message = null;
                switch (simpleMenu.id) {
                    case ID_CONFIRM:
                        message = String.format(getString(R.string.ea_batch_confirm_msg));
                        command = "/APPROVAL/checkAction";
                        break;
                    case ID_APPROVE:
                        message = String.format(getString(R.string.ea_batch_approve_msg));
                        command = "/APPROVAL/approvalAction";
                        break;
                    case ID_DELETE:
                        title = String.format(getString(R.string.ea_dialog_temp_delete_title));
                        message = String.format(getString(R.string.ea_real_delete_ea_msg));
                        command = "/APPROVAL/deleteDocument";
                        break;
                }
                // Copied into a final local so the dialog's click listener can capture it.
                final String url = command;
                AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // mCheckActionType is read when OK is pressed, so a reload that
                                // finishes while the dialog is open changes the type sent.
                                new BatchTask(url, mCheckActionType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .setCancelable(false)
                        .create();
                // Handed to the activity through addDialog rather than shown here directly, with
                // the activity's dismiss listener attached.
                alertDialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                getBaseActivity().addDialog(alertDialog, true);
            }
        };
    }

    // 상단 메뉴 항목
    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> menuItemList = super.getMenuItems();
        // While the list is empty the search icon is swapped for a refresh icon; write is offered
        // either way.
        if(mIsEmpty) {
            menuItemList.add(new SimpleMenu(ID_REFRESH,  getString(R.string.blank), R.drawable.sync));
        } else {
            menuItemList.add(new SimpleMenu(ID_SEARCH,  getString(R.string.blank), R.drawable.magnifying));
        }
        menuItemList.add(new SimpleMenu(ID_WRITE,  getString(R.string.blank), R.drawable.write));
        return menuItemList;
    }

    // 상단 메뉴 클릭 리스너
    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu simpleMenu) {
                if(simpleMenu.id == ID_WRITE) {
                    // 문서 작성 버튼을 누름
                    startActivity(new Intent(getBaseActivity(), EAWriteActivity.class));
                } else if(simpleMenu.id == ID_SEARCH) {
                    // 검색 버튼을 누름
                    getBaseActivity().startSearchMode(false);
                } else if(simpleMenu.id == ID_REFRESH) {
                    // 새로고침 눌렀을 경우(목록이 비어 있을 경우)
                    showLoadingScreen();
                    // Same path as tapping the empty notice: show the loading screen and reload,
                    // passing 500 on to hideLoadingScreen.
                    onGetApproval(500);
                }
            }
        };
    }

    /**
     * Runs a full reload on the thread pool; i is handed to hideLoadingScreen once the answer or
     * error arrives. Refreshes from the empty state pass 500, all other callers pass 0.
     */
    final void onGetApproval(int i) {
        GetApprovalListTask task = new GetApprovalListTask(i);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void init() {
        super.init();

        // 데이터 없다는 메시지가 표시되지 않아야 할 때
        mEmptyNotiView.setVisibility(View.INVISIBLE);

        // 기존 값들을 정리
        mApprovalList.clear();

        // ActionMode 콜백 지정
        mBaseActivity.setActionModeCallback(new BaseActivity.ActionModeCallback() {
            @Override
            public void onStart(ActionModeCustomView actionModeCustomView) {
                // Starts at 1, the count when a single check opens the mode from the listeners
                // below.
                actionModeCustomView.setCount(1);
            }

            @Override
            public void onFinish(ActionModeCustomView actionModeCustomView) {
                // 전체 체크 해제 루틴
                for (int i = 0; i < mApprovalAdapter.getCount(); ++i) {
                    // List positions here are adapter index plus one; unchecking every row before
                    // the redraw keeps old checks from showing when a new mode starts.
                    mListView.setItemChecked(i + 1, false);
                }
                mApprovalAdapter.notifyDataSetChanged();
                // Cleared so the next checked item starts a fresh action mode instead of updating
                // this one.
                mActionModeCustomView = null;
            }
        });

        mApprovalAdapter.setOnApprovalCheckListener(new EAListAdapter.OnApprovalCheckListener() {
            @Override
            public void onCheck(int position, View checkBox, boolean isChecked) {
                // Recounts from the list's checked positions rather than trusting isChecked; the
                // array keeps false entries for unchecked rows, so values are tested, not just its
                // size. Example: entries {2:true, 4:false, 5:true} give hasChecked true and
                // checkedItems 2.
                SparseBooleanArray checkedList = mListView.getCheckedItemPositions();
                boolean hasChecked = false;
                int checkedItems = 0;

                for (int i = 0; i < checkedList.size(); ++i) {
                    if (!hasChecked) hasChecked = checkedList.valueAt(i);
                    if (checkedList.valueAt(i)) checkedItems++;
                }

                // The first check opens the action mode, later changes only update its counter,
                // and clearing the last check ends the mode.
                if (hasChecked) {
                    if (mActionModeCustomView == null)
                        mActionModeCustomView = mBaseActivity.startMyActionMode();
                    else
                        mActionModeCustomView.setCount(checkedItems);
                } else {
                    if (mActionModeCustomView != null) {
                        mBaseActivity.finishMyActionMode();
                    }
                }
            }
        });

        // 관련 문서 선택 목록
        if (mApprovalStatus.equals("related_document")) {
            // In related_document mode a tap toggles the row's check instead of opening the
            // document.
            mApprovalAdapter.setOnApprovalClickCheckListener(new EAListAdapter.OnApprovalClickCheckListener() {
                @Override
                public void onClick(int position, View checkBox, boolean isChecked) {
                    // The adapter position is shifted by the header count to reach the list row.
                    mListView.setItemChecked(position + mListView.getHeaderViewsCount(), isChecked);

                    // 체크된 아이템이 아무것도 없다면 ActionMode를 종료한다.
                    SparseBooleanArray checkedList = mListView.getCheckedItemPositions();
                    boolean hasChecked = false;
                    int checkedItems = 0;

                    for (int i = 0; i < checkedList.size(); ++i) {
                        if (!hasChecked) hasChecked = checkedList.valueAt(i);
                        if (checkedList.valueAt(i)) checkedItems++;
                    }

                    if (hasChecked) {
                        if (mActionModeCustomView == null)
                            mActionModeCustomView = mBaseActivity.startMyActionMode();
                        else
                            mActionModeCustomView.setCount(checkedItems);
                    } else {
                        if (mActionModeCustomView != null) mBaseActivity.finishMyActionMode();
                    }
                }
            });
        } else {
            mApprovalAdapter.setOnApprovalClickListener(new EAListAdapter.OnApprovalClickListener() {
                @Override
                public void onClick(int position, View clickView) {
                    // Opens the reader with ID_REFRESH as request code, and onActivityResult
                    // reloads when it returns RESULT_OK. Temp documents open in temp mode, all
                    // others in view mode.
                    Intent intent = new Intent(getBaseActivity(), EAReadActivity.class);
                    intent.putExtra("document_no", mApprovalAdapter.getItem(position).lDocumentNo);
                    intent.putExtra("mode", mApprovalStatus.equals("temp") ? mApprovalStatus : "view");
                    intent.putExtra("APPROVAL_POSITION", position);
                    startActivityForResult(intent, ID_REFRESH);
                }
            });
        }

        mApprovalAdapter.setOnApprovalLongClickListener(new EAListAdapter.OnApprovalLongClickListener() {
            @Override
            public void onLongClick(int position, View clickView, boolean isChecked) {
                mListView.setItemChecked(position + mListView.getHeaderViewsCount(), isChecked);

                // 체크된 아이템이 아무것도 없다면 ActionMode를 종료한다.
                SparseBooleanArray checkedList = mListView.getCheckedItemPositions();
                boolean hasChecked = false;

                // Stops at the first true value, since only whether any row is checked matters
                // here.
                for(int i = 0; i < checkedList.size() && hasChecked == false; ++i) {
                    hasChecked = checkedList.valueAt(i);
                }

                if(hasChecked) {
                    if(mActionModeCustomView == null)
                        mActionModeCustomView = mBaseActivity.startMyActionMode();
                    else {
                        // Unlike the tap listeners, the counter is moved by one rather than
                        // recounted from the checked positions.
                        if(isChecked) mActionModeCustomView.increaseCount();
                        else mActionModeCustomView.decreaseCount();
                    }
                } else {
                    if(mActionModeCustomView != null) {
                        mBaseActivity.finishMyActionMode();
                    }
                }
            }
        });

        // 문서 별표를 클릭할 때
        mApprovalAdapter.setOnApprovalStarListener(new EAListAdapter.OnApprovalStarListener() {
            @Override
            public void onStar(int position, View star, boolean isChecked) {
                // The star is set on the item at once and then confirmed or reverted by the
                // request's answer.
                FavoriteTask task = new FavoriteTask(position, isChecked);
                // 별표 눌린 ApprovalItem 변경시켜주고, EA 서버에 반영해줌
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        // 목록 갱신
        mListView.setOnRefreshListener(new SolvemexListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh does a full reload with no extra hide delay.
                onGetApproval(0);
            }
        });

        mListView.setAdapter(mApprovalAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set when the scroll nears the end and cleared only once a load-more actually starts.
            boolean loadMorePending = false;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Waiting for idle means a fling past the end starts one request, not one per
                // scroll callback. If mCanLoadMore is false the flag stays set and is tried again
                // at a later idle.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (loadMorePending) {
                        if(mCanLoadMore) {
                            LoadMoreApprovalListTask task = new LoadMoreApprovalListTask();
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            loadMorePending = false;
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstItem, int visibleItem, int totalItem) {
                // Near the end means within two rows of the last one. Example: firstItem 10,
                // visibleItem 8, totalItem 20 gives 20 >= 20, so a load is pending; with firstItem
                // 9 the sum is 19 and nothing happens. totalItem > 1 skips a list holding a single
                // row.
                if (firstItem + 2 + visibleItem >= totalItem && totalItem > 1)
                    loadMorePending = true;
            }
        });

        // Tapping the empty notice retries a full reload.
        mEmptyNotiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingScreen();
                onGetApproval(500);
            }
        });

        getBaseActivity().setActionModeSelectAllClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SparseBooleanArray boolArr = mListView.getCheckedItemPositions();
                boolean isAllChecked = true;

                // First pass: isAllChecked stays true only if every checkable row that is not the
                // loading indicator is checked, and the loop stops at the first unchecked one.
                for(int i = 0; i < mApprovalAdapter.getCount() && isAllChecked; ++i) {
                    ApprovalListItem listItem = (ApprovalListItem)mListView.getItemAtPosition(i + 1);
                    if(listItem.isLoadingIndicator) { continue; }
                    if(boolArr.get(i + 1) == false && listItem.bCanChecked) isAllChecked = false;
                }

                int checkedCount = 0;
                // Second pass toggles: if all were checked, each checkable row is unchecked;
                // otherwise each is checked and counted. Example: 3 checkable rows with 2 checked
                // gives isAllChecked false, all 3 checked and checkedCount 3; pressing again
                // unchecks all and gives 0.
                for(int i = 0; i < mApprovalAdapter.getCount(); ++i) {
                    ApprovalListItem listItem = (ApprovalListItem)mListView.getItemAtPosition(i + 1);
                    if(listItem.isLoadingIndicator) { continue; }
                    if(listItem.bCanChecked) {
                        mListView.setItemChecked(i + 1, !isAllChecked);
                        if(!isAllChecked) checkedCount++;
                    }
                }

                if(mActionModeCustomView != null) {
                    mActionModeCustomView.setCount(checkedCount);
                    // A count of 0 means the press cleared the selection, so the mode is ended.
                    if(checkedCount == 0 && mBaseActivity != null) {
                        mBaseActivity.finishMyActionMode();
                    }
                }
            }
        });

        getBaseActivity().setOnSearchListener(new BaseActivity.OnSearchListener() {

            @Override
            public void onCancelSearch() {
                // The search word, type and result bar are cleared before the reload, so the next
                // request sees no search fields; setEmptyView also uses the bar's visibility to
                // pick its message.
                showLoadingScreen();
                mSearchWord = null;
                mSearchType = null;
                mSearchResultView.setVisibility(View.GONE);
                onGetApproval(0);
            }

            @Override
            public void onSearch(String type, String keyword) {
                showLoadingScreen();
                // A blank type means no category was chosen and is kept as all.
                String searchType = type.equals(getString(R.string.blank)) ? "all" : type;
                mSearchType = searchType;
                mSearchWord = keyword;
                mSearchResultView.setVisibility(View.VISIBLE);
                onGetApproval(0);
            }

            @Override
            public void onType(String type) {

            }
        });

        // The first full load starts after all listeners are set, so its answer finds them in
        // place.
        this.onGetApproval(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // getArguments() is null when the fragment was created without arguments; the catch
            // logs that and leaves mApprovalStatus as it was.
            mApprovalStatus = getArguments().getString("approval_status");
        } catch (NullPointerException e) {
            LogUtil.Logi("There's No status arguments.");
        }

        mBaseActivity = getBaseActivity();

        mBaseActivity.setSearchAdapter(new ApprovalSearchAdapter(getContext()));

        // Only on first creation is the list taken from EAListSingleton and this fragment
        // registered there; a new adapter is built every time and registered as well.
        if (mApprovalList == null) {
            mApprovalList = EAListSingleton.INSTANCE.getList();
            EAListSingleton.INSTANCE.setApprovalListFragment(this);
        }

        // Must come after mApprovalStatus is read, since the adapter is built with it.
        mApprovalAdapter = new EAListAdapter(getActivity(), mApprovalStatus, mIsBoxList, mApprovalList);
        EAListSingleton.INSTANCE.setAdapter(mApprovalAdapter);

        setListenersToActivity();
        // init needs the adapter and mBaseActivity set above.
        this.init();
        mBaseActivity.setSearchHint(R.string.ea_search_hint_text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the reader started with ID_REFRESH reloads the list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ID_REFRESH:
                    onGetApproval(0);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = getViewWithLoading(inflater, R.layout.fragment_ea_list, container);

        ButterKnife.bind(this, rootView);

        // The loading screen stays until the first list answer or error hides it.
        showLoadingScreen();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the search adapter set in onActivityCreated.
        mBaseActivity.setSearchAdapter(null);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws items changed while the fragment was paused, then rechecks whether the list is
        // empty.
        mApprovalAdapter.notifyDataSetChanged();

        setEmptyView();
    }

    public void setEmptyView() {
        // Chooses the empty notice and menu from the adapter count; with the search result bar
        // visible the notice says nothing matched, otherwise its text follows the approval status
        // code. A status not listed keeps the previous text.
        int count = mApprovalAdapter.getCount();

        // listview에 데이터가 없는 경우
        if(count == 0) {
            mEmptyNotiView.setVisibility(View.VISIBLE);
            if (mSearchResultView.getVisibility() == View.VISIBLE) {
                mEmptyMessageView.setText(R.string.empty_search);
            } else {
                if(mApprovalStatus.equals("W")) {
                    mEmptyMessageView.setText(R.string.ea_empty_msg_w);
                } else if(mApprovalStatus.equals("E")) {
                    mEmptyMessageView.setText(R.string.ea_empty_msg_e);
                } else if(mApprovalStatus.equals("P")) {
                    mEmptyMessageView.setText(R.string.ea_empty_msg_p);
                } else if(mApprovalStatus.equals("V")) {
                    mEmptyMessageView.setText(R.string.ea_empty_msg_v);
                } else if(mApprovalStatus.equals("all")) {
                    mEmptyMessageView.setText(R.string.ea_empty_msg_all);
                } else if(mApprovalStatus.equals("writer")) {
                    mEmptyMessageView.setText(R.string.ea_empty_msg_writer);
                } else if(mApprovalStatus.equals("approval")) {
                    mEmptyMessageView.setText(R.string.ea_empty_msg_approval);
                } else if(mApprovalStatus.equals("refer")) {
                    mEmptyMessageView.setText(R.string.ea_empty_msg_refer);
                } else if(mApprovalStatus.equals("read")) {
                    mEmptyMessageView.setText(R.string.ea_empty_msg_read);
                } else if(mApprovalStatus.equals("return")) {
                    mEmptyMessageView.setText(R.string.ea_empty_msg_return);
                } else if(mApprovalStatus.equals("favorites")) {
                    mEmptyMessageView.setText(R.string.ea_empty_msg_favorites);
                } else if(mApprovalStatus.equals("temp")) {
                    mEmptyMessageView.setText(R.string.ea_empty_msg_temp);
                }
            }

            mIsEmpty = true;
        } else {
            mEmptyNotiView.setVisibility(View.GONE);
            mIsEmpty = false;
        }

        // 메뉴도 갱신
        BaseActivity baseActivity = getBaseActivity();
        // Rebuilds the top menu so the search or refresh icon follows mIsEmpty; skipped when no
        // activity is returned.
        if(baseActivity != null) baseActivity.setMenuItems(getMenuItems());
    }

    /**
     * Full reload: on the worker thread it raises mListLoadCount, resets paging and calls
     * setListGetRequest; Volley delivers the answer to these listeners on the main thread.
     */
    private class GetApprovalListTask extends AsyncTask {
        int delay = 0;

        public GetApprovalListTask(int delay) {
            this.delay = delay;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            Response.Listener listener = new Response.Listener() {
                @Override
                public void onResponse(Object obj) {
                    ApprovalList approvalList = (ApprovalList) obj;
                    // Replaces the shown items with this page.
                    mApprovalAdapter.setItems(approvalList.approvalListItemList);
                    long lastIndex = approvalList.lEndIndex;
                    // More pages exist when the end index is not -1 and not already in the
                    // adapter; then a loading-indicator row is appended and its document number
                    // becomes mLastIndex. Example: an end index of 120 not yet shown sets
                    // mCanLoadMore, and mPage goes from 1 to 2.
                    if(lastIndex != -1 && !mApprovalAdapter.contains(lastIndex)) {
                        mCanLoadMore = true;
                        final int loadingIndicatorIndex = mApprovalAdapter.addLoadingIndicator();
                        final long nextDocumentNo = mApprovalAdapter.getItem(loadingIndicatorIndex).lDocumentNo;
                        mLastIndex = nextDocumentNo;
                        mPage++;
                    } else {
                        // 더 불러올 목록이 없음
                        mCanLoadMore = false;
                    }

                    // Set only by full loads; load-more answers leave it unchanged.
                    mCheckActionType = approvalList.iCheckActionType;

                    mListView.setState(SolvemexListView.State.REFRESH_SUCCESS);

                    setEmptyView();

                    // Called again after each answer, as after onActivityCreated, once the menu
                    // and empty state have changed.
                    setListenersToActivity();

                    // delay is the value given to onGetApproval.
                    hideLoadingScreen(delay);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.Logi(error.getMessage());
                    mListView.setState(SolvemexListView.State.REFRESH_FAIL);

                    // Set from the items the failed load left on screen, which stay shown.
                    mIsEmpty = mApprovalAdapter.getCount() == 0; // 등록된 값 없을 때

                    setEmptyView();

                    setListenersToActivity();

                    Toast.makeText(getBaseActivity(),
                            getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();

                    hideLoadingScreen(delay);
                }
            };

            // Raised before the request, so a load-more already in flight sees a changed count and
            // drops its answer.
            mListLoadCount++;
            // Paging restarts at page 1 with no last index before setListGetRequest runs.
            mPage = 1;
            mLastIndex = -1;

            setListGetRequest(listener, errorListener);

            return null;
        }
    }

    /**
     * Optimistic star toggle for the item at position: the item changes at once, and the server
     * request then confirms or reverts it.
     */
    private class FavoriteTask extends AsyncTask {
        int position;
        boolean star;

        FavoriteTask(int position, boolean star) {
            this.position = position;
            this.star = star;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            final ApprovalListItem approvalListItem = mApprovalAdapter.getItem(position);

            // A null item sends no request.
            if (approvalListItem != null) {
                approvalListItem.bIsStar = star;

                Response.Listener listener = new Response.Listener() {
                    @Override
                    public void onResponse(Object obj) {
                        Boolean result = (Boolean) obj;
                        // The server answers with the state it stored; the star follows it.
                        if (result != null && result != star) {
                            // Example: star was set to true but the server answers false, so the
                            // item shows unstarred; a null answer leaves the optimistic value.
                            approvalListItem.bIsStar = result;
                            mApprovalAdapter.notifyDataSetChanged();
                        }
                    }
                };

                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ApprovalListItem approvalListItem = mApprovalAdapter.getItem(position);
                        // On failure the item at the same position is set back to the opposite of
                        // the requested value and the list redrawn.
                        approvalListItem.bIsStar = !star;
                        Toast.makeText(getBaseActivity(),
                                getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                        mApprovalAdapter.notifyDataSetChanged();
                    }
                };

                EASetFavoriteRequest request = new EASetFavoriteRequest(getBaseActivity(), listener, errorListener);
                request.setParameter(approvalListItem.lDocumentNo, star);
                // Tagged with the fragment so the queue can cancel its requests by that tag.
                request.setTag(BaseEAListFragment.this);
                MyVolley.getRequestQueue().add(request);
            }

            return null;
        }
    }

    /**
     * Sends one batch request to url with the list's checked positions, the adapter and the action
     * type fixed when the dialog was confirmed.
     */
    private class BatchTask extends AsyncTask {

        private String url;
        private int checkActionType;

        BatchTask(String url, int checkActionType) {
            this.url = url;
            this.checkActionType = checkActionType;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            Response.Listener listener = new Response.Listener() {
                @Override
                public void onResponse(Object obj) {
                    // The server's reply text is shown as is; then the action mode is closed and
                    // the list fully reloaded, which also refreshes mCheckActionType.
                    String result = (String) obj;
                    Toast toast = Toast.makeText(getContext(), result, Toast.LENGTH_SHORT);
                    toast.show();

                    if (mActionModeCustomView != null) {
                        // actionMode 종료
                        mBaseActivity.finishMyActionMode();
                    }

                    // 완료한 경우, 결재작업함 다시 가져옴
                    onGetApproval(0);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the checks and the action mode are left as they are.
                    Toast.makeText(getBaseActivity(),
                            getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                }
            };

            EABatchRequest request = new EABatchRequest(getBaseActivity(), url, listener, errorListener);
            // Checked positions are list positions, header rows included, passed along with the
            // adapter that holds the documents.
            request.setParameter(mListView.getCheckedItemPositions(), mApprovalAdapter, checkActionType);
            request.setTag(BaseEAListFragment.this);
            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }

    /**
     * Fetches the next page through the same setListGetRequest without resetting mPage or
     * mLastIndex, which the previous answer advanced, and appends it.
     */
    private class LoadMoreApprovalListTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // Snapshot of the reload counter taken before the request.
            final int loadCount = mListLoadCount;
            Response.Listener listener = new Response.Listener() {
                @Override
                public void onResponse(Object obj) {
                    // Example: a load-more starts at count 3, a pull-to-refresh raises it to 4,
                    // and the late page sees 3 != 4 and returns before appending to the new list.
                    if (loadCount != mListLoadCount) return;
                    ApprovalList approvalList = (ApprovalList) obj;

                    // Appended after the rows already shown.
                    mApprovalAdapter.addAll(approvalList.approvalListItemList);

                    mListView.setState(SolvemexListView.State.REFRESH_SUCCESS);

                    long lastIndex = approvalList.lEndIndex;
                    // Same end test as a full load; each further page raises mPage again, from 2
                    // to 3 and so on.
                    if(lastIndex != -1 && !mApprovalAdapter.contains(lastIndex)) {
                        mCanLoadMore = true;
                        int loadingIndicatorIndex = mApprovalAdapter.addLoadingIndicator();
                        long nextDocumentNo = mApprovalAdapter.getItem(loadingIndicatorIndex).lDocumentNo;
                        mLastIndex = nextDocumentNo;
                        mPage++;
                    } else {
                        // 더 불러올 목록이 없음
                        mCanLoadMore = false;
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.Logi(error.getMessage());
                    mListView.setState(SolvemexListView.State.REFRESH_FAIL);

                    // The rows already loaded stay, so the list is empty only if none were.
                    mIsEmpty = mApprovalAdapter.getCount() == 0; // 등록된 값 없을 때

                    setEmptyView();

                    setListenersToActivity();

                    Toast.makeText(getBaseActivity(),
                            getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                }
            };

            setListGetRequest(listener, errorListener);
            return null;
        }
    }

    /**
     * 통합검색시 쓰는 adapter.
     */
    private class ApprovalSearchAdapter extends SearchAdapter {

        public ApprovalSearchAdapter(Context context) {
            super(context);
        }

        @Override
        public List<SearchType> getSearchType() {
            // Keys offered as search categories, in display order; getType turns each into its
            // label.
            List<SearchType> searchTypes = new ArrayList<>();
            searchTypes.add(new SearchType("all"));
            searchTypes.add(new SearchType("title"));
            searchTypes.add(new SearchType("register"));
            searchTypes.add(new SearchType("document_code"));
            searchTypes.add(new SearchType("node_name"));
            searchTypes.add(new SearchType("form"));
            return searchTypes;
        }

        @Override
        public String getType(String typeString) {
            // A key not listed maps to the blank string resource.
            String type = getString(R.string.blank);
            switch(typeString) {
                case "all":
                    // Labels come from mBaseActivity, which onActivityCreated sets before creating
                    // this adapter.
                    type = mBaseActivity.getString(R.string.whole_search);
                    break;
                case "title":
                    type = mBaseActivity.getString(R.string.subject_search);
                    break;
                case "register":
                    type = mBaseActivity.getString(R.string.writer_search);
                    break;
                case "document_code":
                    type = mBaseActivity.getString(R.string.document_code);
                    break;
                case "node_name":
                    type = mBaseActivity.getString(R.string.node_search);
                    break;
                case "form":
                    type = mBaseActivity.getString(R.string.doc_kind_search);
                    break;
            }
            return type;
        }
    }
}
