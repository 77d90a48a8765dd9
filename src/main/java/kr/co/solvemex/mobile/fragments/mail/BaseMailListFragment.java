/*
 * Shows one mail box as a paged list. init wires the list view, adapter callbacks, search and
 * action mode, then loadMailList shows the cached rows for mBoxNo and calls onRefreshMail, which
 * queues page 1 through RequestTask. Scrolling the loading row into view calls loadMoreMail, which
 * asks for the next page after mLastLoadedMailDate. Only onRefreshMail resets the paging fields.
 * Checked rows drive the action mode, whose handler calls getChangeList, deleteSelectedMails and
 * moveSelectedMails. onActivityCreated must run before init, since it reads the arguments and
 * builds the adapter.
 */
package kr.co.solvemex.mobile.fragments.mail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.activities.MailReadActivity;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.adapters.EmailListAdapter;
import kr.co.solvemex.mobile.adapters.SearchAdapter;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.MailDeleteRequest;
import kr.co.solvemex.mobile.networks.requests.MailListRequest;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.networks.requests.MailMoveRequest;
import kr.co.solvemex.mobile.networks.requests.MailStarRequest;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.MailListSingleton;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.ActionModeCustomView;
import kr.co.solvemex.mobile.views.EmailListView;
import kr.co.solvemex.mobile.views.SolvemexListView;

/**
 * 메일함 목록. The box named by MAIL_BOX_NO is shown from the local cache first, then page 1 is
 * loaded from the server (RequestTask), and later pages when the loading row comes into view.
 * Used as is for a password-locked box (PassCheckFragment) and extended by the special boxes.
 */
public class BaseMailListFragment extends BaseFragment {
    /**
     * getOnMenuItemClickListener matches the action-bar items on these ids.
     */
    public static final int ID_SEARCH = 2701;
    public static final int ID_WRITE = 2702;

    @BindView(R.id.list_view) EmailListView mListView;
    @BindView(R.id.search_result_view) View mSearchResultView;
    @BindView(R.id.search_result) TextView mSearchResult;
    @BindView(R.id.approval_list_empty_noti) View mEmptyNotiView;
    @BindView(R.id.approval_list_empty_message) TextView mEmptyMessageView;

    /**
     * The adapter wraps mMailList, and registerToSingleton hands both to MailListSingleton, so the
     * read screen works on the same list object.
     */
    EmailListAdapter mEmailAdapter;
    BaseActivity mMainActivity;
    private List<MailListItem> mMailList;
    private ActionModeCustomView mActionModeCustomView;

    /**
     * These come from the fragment arguments. mPassword goes with every request on this box and is
     * passed on to the read screen.
     */
    String mBoxNo;
    String mPassword;
    String mSpecialTag;
    /**
     * A non-null mSearchWord means search mode, and both setRequestParameter and setEmptyView
     * branch on it.
     */
    String mSearchType;
    String mSearchWord;
    /**
     * Read only by executeFcmMailNoti.
     */
    private String mStartType;
    private long mFcmMailNo;

    /**
     * Paging state. RequestTask's listener and the load-more listener advance it; mLastLoadedMailPosition
     * is the adapter index of the loading row (-1 when there is none).
     */
    boolean mCanLoadMore = true;
    int mLastLoadedMailPosition = -1;
    /**
     * The date of the last mail loaded, used as the paging cursor. RequestTask passes null for
     * page 1.
     */
    Date mLastLoadedMailDate;
    int mPage = 1;
    boolean mIsLoadingMore = false;
    /**
     * Kept so that onRefreshMail can cancel a page request that is still pending.
     */
    private MailListRequest mLoadMoreRequest;
    /**
     * Null until setEmptyView first runs; after that, whether the adapter had no rows.
     */
    Boolean isEmpty;

    /**
     * Move, delete (trash icon), read, unread, block sender. Subclasses add to or filter this list.
     */
    @Override
    protected List<SimpleMenu> getActionModeMenuItems() {
        List<SimpleMenu> menus = super.getActionModeMenuItems();
        menus.add(new SimpleMenu(2803, getString(R.string.move), 0));
        // The delete item has an empty label and shows only the trash icon.
        menus.add(new SimpleMenu(2804, "", R.drawable.trash));
        menus.add(new SimpleMenu(2805, getString(R.string.make_read), 0, true));
        menus.add(new SimpleMenu(2806, getString(R.string.make_unread), 0, true));
        menus.add(new SimpleMenu(2807, getString(R.string.reject_receive), 0, true));
        return menus;
    }

    @Override
    protected ActionModeCustomView.OnMenuItemClickListener getActionModeOnMenuItemClickListener() {
        return new BaseMailListFragment$19(this);
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> menus = super.getMenuItems();
        menus.add(new SimpleMenu(ID_SEARCH, getString(R.string.blank), R.drawable.magnifying));
        menus.add(new SimpleMenu(ID_WRITE, getString(R.string.blank), R.drawable.write));
        return menus;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu simpleMenu) {
                if (simpleMenu.id == ID_SEARCH) {
                    // The search results come back through the OnSearchListener that init
                    // installs.
                    getBaseActivity().startSearchMode(false);
                } else if (simpleMenu.id == ID_WRITE) {
                    SharedPreferences pref = getBaseActivity().getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
                    // pref_use_mail defaults to true and pref_use_office_mail to false. With
                    // neither stored, the write screen opens; with both false, the tap does
                    // nothing.
                    if (pref.getBoolean("pref_use_mail", true) || pref.getBoolean("pref_use_office_mail", false)) {
                        startActivity(new Intent(getBaseActivity(), MailWriteActivity.class));
                    }
                }
            }
        };
    }

    public String getMBoxName() {
        return mBoxNo;
    }

    public EmailListAdapter getEmailAdapter() {
        return mEmailAdapter;
    }

    /**
     * The checked mails. List positions are one ahead of adapter indexes (the refresh header).
     */
    List<MailListItem> getChangeList() {
        List<MailListItem> items = new ArrayList<>();
        // The array may also hold positions that were unchecked, with a false value, so each value
        // is tested.
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        if (checked == null) return items;
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                // For example, list position 3 maps to adapter index 2. The loading row and null
                // items are skipped.
                MailListItem item = mEmailAdapter.getItem(checked.keyAt(i) - 1);
                if (item != null && !item.isLoadingIndicator) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    AlertDialog preventMenuEventFotApprovalMail(String message) {
        return new AlertDialog.Builder(getBaseActivity())
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    Response.ErrorListener getNetworkErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getBaseActivity(), R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
                // The rows are redrawn from the adapter's current data after the toast.
                mEmailAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Deletes the checked mails on the server, then drops them from the list and the cache.
     */
    void deleteSelectedMails() {
        // The items are captured before finishMyActionMode clears the checks. The positions passed
        // at the end are read before it too.
        final List<MailListItem> items = getChangeList();
        MailDeleteRequest request = new MailDeleteRequest(getBaseActivity(), new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                mEmailAdapter.removeAll(items);
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // The helper is got and released in pairs on the background thread. The
                        // catch does not rethrow, so the release still runs after an SQLException.
                        DBHelper helper = OpenHelperManager.getHelper(mMainActivity, DBHelper.class);
                        try {
                            Dao<MailListItem, String> dao = helper.getDao(MailListItem.class);
                            dao.delete(items);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        OpenHelperManager.releaseHelper();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // onPostExecute runs on the main thread after the cache delete, so the
                        // empty notice matches the list.
                        setEmptyView();
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }, getNetworkErrorListener());
        request.setParameter(mListView.getCheckedItemPositions(), mEmailAdapter, mPassword);
        request.setTag(this);
        MyVolley.getRequestQueue().add(request);
        // The action mode ends right after queuing. The mails stay in the list until the success
        // listener removes them.
        getBaseActivity().finishMyActionMode();
    }

    /**
     * Moves the checked mails to boxNo; password is the target box's password (null if none).
     * With onServer false only the list and the cache follow, for a move the server already made.
     */
    void moveSelectedMails(String boxNo, String password, boolean onServer) {
        // The listener is built first, so getChangeList reads the checks before finishMyActionMode
        // clears them.
        BaseMailListFragment$22 listener = new BaseMailListFragment$22(this, getChangeList(), boxNo);
        if (onServer) {
            MailMoveRequest request = new MailMoveRequest(getBaseActivity(), listener, getNetworkErrorListener(), new BaseRequest.SolvemexErrorListener() {
                @Override
                public void onSolvemexError(String code, String message) {
                    Toast.makeText(getBaseActivity(), message, Toast.LENGTH_SHORT).show();
                }
            });
            request.setParameter(mListView.getCheckedItemPositions(), boxNo, mEmailAdapter, mPassword, password);
            request.setTag(this);
            MyVolley.getRequestQueue().add(request);
        } else {
            // Without a server call, the same listener runs synchronously with true, so the list
            // and the cache change exactly as they do after a server move.
            listener.onResponse(true);
        }
        getBaseActivity().finishMyActionMode();
    }

    /**
     * Stores a changed star in the cache: every row of the mail, and the important-box twin of an
     * inbox mail (added when starred, removed when not).
     */
    void saveStar(final MailListItem item) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                DBHelper helper = OpenHelperManager.getHelper(mMainActivity, DBHelper.class);
                try {
                    Dao<MailListItem, String> dao = helper.getDao(MailListItem.class);
                    UpdateBuilder<MailListItem, String> updateBuilder = dao.updateBuilder();
                    // Every cached row whose "no" matches is updated, whatever its box, so each
                    // copy of a mail carries the same star.
                    updateBuilder.updateColumnValue("isStar", new SelectArg(item.isStar));
                    updateBuilder.where().eq("no", new SelectArg(item.no));
                    updateBuilder.update();
                    // Only an inbox ("b0") mail gets the row built by syncImportantMailListItem.
                    // Starring creates or updates that row, and unstarring deletes it.
                    if ("b0".equals(item.boxNo)) {
                        MailListItem twin = MailListItem.syncImportantMailListItem(item);
                        if (item.isStar) {
                            dao.createOrUpdate(twin);
                        } else {
                            dao.delete(twin);
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                OpenHelperManager.releaseHelper();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reloads page 1 from the server, keeping what is shown until the answer comes.
     */
    void onRefreshMail() {
        if (mLoadMoreRequest != null) {
            // Cancelling keeps a late page from being appended to the new page 1.
            mLoadMoreRequest.cancel();
            mLoadMoreRequest = null;
        }
        mPage = 1;
        mCanLoadMore = true;
        mIsLoadingMore = false;
        // What is shown stays until RequestTask's listener handles the answer.
        new RequestTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the cached mails of the box, then refreshes from the server.
     */
    private void loadMailList() {
        new AsyncTask<Void, Void, List<MailListItem>>() {
            @Override
            protected List<MailListItem> doInBackground(Void... params) {
                List<MailListItem> items = null;
                DBHelper helper = OpenHelperManager.getHelper(mMainActivity, DBHelper.class);
                try {
                    Dao<MailListItem, String> dao = helper.getDao(MailListItem.class);
                    QueryBuilder<MailListItem, String> queryBuilder = dao.queryBuilder();
                    // Cached rows of this box, newest first.
                    queryBuilder.where().eq("mbox", new SelectArg(mBoxNo));
                    queryBuilder.orderBy("date", false);
                    // After an SQLException, items stays null, and that null goes to setItems.
                    items = queryBuilder.query();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                OpenHelperManager.releaseHelper();
                return items;
            }

            @Override
            protected void onPostExecute(List<MailListItem> items) {
                // The cached rows appear first, and the server answer follows through
                // onRefreshMail.
                mEmailAdapter.setItems(items);
                onRefreshMail();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadMoreMail() {
        mIsLoadingMore = true;
        MailListRequest request = new MailListRequest(getBaseActivity(), new Response.Listener<List<MailListItem>>() {
            @Override
            public void onResponse(List<MailListItem> result) {
                // A page holds at most 20 mails, so a shorter page is the last one. For example,
                // 13 results stop paging, and addAll is told that no more will follow.
                if (result.size() < 20) {
                    mCanLoadMore = false;
                }
                // addAll appends the page and returns the index that is stored as the loading
                // row's position.
                mLastLoadedMailPosition = mEmailAdapter.addAll(result, mLastLoadedMailDate, mCanLoadMore);
                if (mCanLoadMore) {
                    // When paging continues, result has at least 20 items, so the last index is
                    // valid. That mail's date becomes the cursor for the next page.
                    mLastLoadedMailDate = result.get(result.size() - 1).date;
                }
                mPage++;
                mIsLoadingMore = false;
                setEmptyView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops paging until the next refresh, and drops the loading row.
                mCanLoadMore = false;
                mIsLoadingMore = false;
                // An empty page with false keeps the list and updates the stored loading-row
                // position.
                mLastLoadedMailPosition = mEmailAdapter.addAll(new ArrayList<MailListItem>(), mLastLoadedMailDate, false);
                Toast.makeText(getBaseActivity(), R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
            }
        });
        // The request carries the current cursor and mPage.
        setRequestParameter(request, mLastLoadedMailDate);
        // Stored so that onRefreshMail can cancel it.
        mLoadMoreRequest = request;
        MyVolley.getRequestQueue().add(request);
    }

    void setRequestParameter(MailListRequest request, Date lastLoadedMailDate) {
        if (mSearchWord != null) {
            // The search form carries the type, the word, the special tag and the result TextView
            // along with the paging values.
            request.setParameter(mBoxNo, lastLoadedMailDate, mPage, mSearchType, mSearchWord, mSpecialTag, mPassword, mSearchResult);
        } else {
            request.setParameter(mBoxNo, lastLoadedMailDate, mPage, mPassword);
            if (mSpecialTag != null) {
                // The special tag is added as its own parameter only when one is set.
                request.setParameter(mSpecialTag);
            }
        }
        request.setTag(this);
    }

    private void refreshActionMode() {
        // Counts only the checked mails, never the loading row.
        int count = getChangeList().size();
        if (count > 0) {
            if (mActionModeCustomView == null) {
                // The action mode starts once. Its onStart callback sets a count of 1, and
                // setCount below then sets the real count.
                mActionModeCustomView = getBaseActivity().startMyActionMode();
            }
            mActionModeCustomView.setCount(count);
        } else if (mActionModeCustomView != null) {
            // Finishing runs onFinish, which clears the checks and sets mActionModeCustomView back
            // to null.
            getBaseActivity().finishMyActionMode();
        }
    }

    protected void onOpenMail(int position, MailListItem item) {
        Intent intent = new Intent(getBaseActivity(), MailReadActivity.class);
        intent.putExtra("MAIL_BOX_NO", getMBoxName());
        // The position and the list shared through MailListSingleton let the read screen page
        // through this box.
        intent.putExtra("MAIL_POSITION", position);
        intent.putExtra("MAIL_NO", item.no);
        intent.putExtra("MAIL_BOX_PASS", mPassword);
        startActivity(intent);
    }

    /**
     * After a start from a mail push, opens that mail once the list has loaded.
     */
    void executeFcmMailNoti() {
        // The cast assumes that the host activity is MainActivity.
        MainActivity activity = (MainActivity) getBaseActivity();
        // The mail opens only when the start type matches and the activity still holds a pending
        // push mail. readFcmMail is called before the read screen starts.
        if (activity.hasFcmReadMail() && "start_type_mail_read".equals(mStartType)) {
            activity.readFcmMail();
            Intent intent = new Intent(activity, MailReadActivity.class);
            intent.putExtra("start_type", mStartType);
            intent.putExtra("MAIL_NO", mFcmMailNo);
            startActivity(intent);
        }
    }

    public void setEmptyView() {
        if (mEmailAdapter.getCount() == 0) {
            mEmptyNotiView.setVisibility(View.VISIBLE);
            // The message depends on whether a search is active.
            mEmptyMessageView.setText(mSearchWord != null ? R.string.empty_search : R.string.mail_list_empty);
            isEmpty = Boolean.TRUE;
        } else {
            mEmptyNotiView.setVisibility(View.GONE);
            isEmpty = Boolean.FALSE;
        }
    }

    @Override
    public void init() {
        super.init();

        // The notice is hidden until setEmptyView decides.
        mEmptyNotiView.setVisibility(View.INVISIBLE);
        // init always starts outside search mode.
        mSearchWord = null;
        mSearchType = null;
        mSearchResultView.setVisibility(View.GONE);

        mMainActivity.setActionModeCallback(new BaseActivity.ActionModeCallback() {
            @Override
            public void onStart(ActionModeCustomView actionModeCustomView) {
                // The action mode starts on the first checked row, hence a count of 1.
                actionModeCustomView.setCount(1);
            }

            @Override
            public void onFinish(ActionModeCustomView actionModeCustomView) {
                // Whatever ends the action mode, the checks are cleared and the rows redrawn.
                mListView.clearChoices();
                mEmailAdapter.notifyDataSetChanged();
                mActionModeCustomView = null;
            }
        });

        mMainActivity.setActionModeSelectAllClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks every mail, or unchecks all when every mail is already checked.
                boolean isAllChecked = getChangeList().size() == mEmailAdapter.getCount() - (mEmailAdapter.isIncludeIndicator() ? 1 : 0);
                for (int i = 0; i < mEmailAdapter.getCount(); i++) {
                    if (!mEmailAdapter.getItem(i).isLoadingIndicator) {
                        // i + 1 skips the header row.
                        mListView.setItemChecked(i + 1, !isAllChecked);
                    }
                }
                mEmailAdapter.notifyDataSetChanged();
                refreshActionMode();
            }
        });

        mMainActivity.setSearchAdapter(new SearchAdapter(mMainActivity));
        mMainActivity.setOnSearchListener(new BaseActivity.OnSearchListener() {
            @Override
            public void onSearch(String type, String word) {
                // An empty or null type becomes "whole".
                mSearchType = (type == null || type.length() == 0) ? "whole" : type;
                mSearchWord = word;
                mSearchResult.setText("");
                mSearchResultView.setVisibility(View.VISIBLE);
                // The list is cleared so that no box mails show among the results.
                mEmailAdapter.setItems(null);
                onRefreshMail();
            }

            @Override
            public void onType(String word) {
            }

            @Override
            public void onCancelSearch() {
                mSearchWord = null;
                mSearchType = null;
                mSearchResultView.setVisibility(View.GONE);
                // Leaving search reloads the box: the cache first, then the server.
                loadMailList();
            }
        });

        mEmailAdapter.setOnEmailClickListener(new EmailListAdapter.OnEmailClickListener() {
            @Override
            public void onClick(int position, View view) {
                onOpenMail(position, mEmailAdapter.getItem(position));
            }
        });
        mEmailAdapter.setOnEmailLongClickListener(new EmailListAdapter.OnEmailLongClickListener() {
            @Override
            public void onLongClick(int position, View view, boolean isChecked) {
                // The header count converts the adapter index to a list position.
                mListView.setItemChecked(position + mListView.getHeaderViewsCount(), isChecked);
                refreshActionMode();
            }
        });
        mEmailAdapter.setOnEmailCheckListener(new EmailListAdapter.OnEmailCheckListener() {
            @Override
            public void onCheck(int position, View view, boolean isChecked) {
                refreshActionMode();
            }
        });
        mEmailAdapter.setOnEmailStarListener(new EmailListAdapter.OnEmailStarListener() {
            @Override
            public void onStar(int position, View view, final boolean isStar) {
                final MailListItem item = mEmailAdapter.getItem(position);
                // The star is changed on the item before the request, and the error listener
                // reverts it.
                item.isStar = isStar;
                MailStarRequest request = new MailStarRequest(getBaseActivity(), new BaseMailListFragment$20(BaseMailListFragment.this, item), new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        item.isStar = !isStar;
                        Toast.makeText(getBaseActivity(), R.string.network_is_not_smooth, Toast.LENGTH_SHORT).show();
                        mEmailAdapter.notifyDataSetChanged();
                    }
                });
                request.setParameter(item.no, isStar, mPassword);
                request.setTag(BaseMailListFragment.this);
                MyVolley.getRequestQueue().add(request);
            }
        });

        // Multiple choice keeps getCheckedItemPositions filled for getChangeList and the requests.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(mEmailAdapter);
        mListView.setOnRefreshListener(new SolvemexListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshMail();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstItem, int visibleItem, int totalItem) {
                // The loading row has come into view.
                if (mCanLoadMore && !mIsLoadingMore && mLastLoadedMailPosition >= 0
                        && firstItem + visibleItem > mLastLoadedMailPosition + mListView.getHeaderViewsCount()) {
                    loadMoreMail();
                }
            }
        });
        mEmptyNotiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshMail();
            }
        });

        // The cache load runs last, so every listener is already in place when results arrive.
        loadMailList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments these fields stay null, and mFcmMailNo stays 0.
        if (args != null) {
            mBoxNo = args.getString("MAIL_BOX_NO");
            mPassword = args.getString("MAIL_BOX_PASS");
            mSpecialTag = args.getString("MAIL_BOX_SPECIAL_TAG");
            mStartType = args.getString("start_type");
            mFcmMailNo = args.getLong("MAIL_NO");
        }
        mMainActivity = getBaseActivity();

        // An existing list is reused, so the singleton and the adapter keep pointing at the same
        // object.
        if (mMailList == null) {
            mMailList = new ArrayList<>();
        }
        mEmailAdapter = new EmailListAdapter(mMainActivity, mBoxNo, mMailList);
        registerToSingleton();

        setListenersToActivity();
        init();
    }

    /**
     * The read screen pages through this list, and its changes are redrawn here.
     */
    private void registerToSingleton() {
        MailListSingleton.INSTANCE.setList(mMailList);
        MailListSingleton.INSTANCE.setAdapter(mEmailAdapter);
        MailListSingleton.INSTANCE.setMailListFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mail_list, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering again on resume puts this list back in the singleton if another registration
        // replaced it in the meantime.
        registerToSingleton();
        // The redraw picks up changes made to the shared list elsewhere.
        mEmailAdapter.notifyDataSetChanged();
        // isEmpty stays null until the first answer, so no empty notice shows before the mails.
        if (isEmpty != null) {
            setEmptyView();
        }
    }

    /**
     * Queues the page-1 request of the box (or of the current search). Static, with its fragment in
     * the field fragment, as its listeners (RequestTask$1, $2) read it.
     */
    static class RequestTask extends AsyncTask<Void, Void, Void> {
        final BaseMailListFragment fragment;

        RequestTask(BaseMailListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Void doInBackground(Void... params) {
            MailListRequest request = new MailListRequest(fragment.getBaseActivity(),
                    new BaseMailListFragment$RequestTask$1(this), new BaseMailListFragment$RequestTask$2(this));
            // A null cursor, with mPage reset to 1 by onRefreshMail, asks for the first page.
            fragment.setRequestParameter(request, null);
            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }
}
