/*
 * Loads vacation records from the server and shows them in a pull-to-refresh list that reveals 20
 * rows at a time. When no rows load, it shows an empty message and a refresh menu item. init wires
 * the list, row clicks and retry triggers, then starts the first load. GetVacationListTask queues
 * an HRGetVacations request: its success handler reverses the items, hands them to the adapter and
 * updates the empty state, and its error handler shows a dialog. Tapping a real row opens
 * VacationDetailActivity, and an OK result from it reloads the list.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.activities.VacationDetailActivity;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.HRGetVacations;
import kr.co.solvemex.mobile.networks.response.VacationsResponseDto;
import kr.co.solvemex.mobile.util.DateUtil;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.SolvemexListView;
import kr.co.solvemex.mobile.views.SideDrawerLayout;

/**
 * 휴가목록
 */
public class VacationListFragmentV2 extends BaseFragment {

    /**
     * Holds the converted response items in display order; refilled on each load, then copied into
     * the adapter's own list by setItems.
     */
    private List<VacationListItem> mVacationList;
    private VacationListAdapter mAdapter;
    @BindView(R.id.vacation_list_empty_message) View mEmptyMsgView;
    @BindView(R.id.vacation_list) SolvemexListView mListView;
    /**
     * Serves both as the refresh menu item's id and as the request code for
     * VacationDetailActivity, so either path leads to getVacationList.
     */
    public static final int ID_REFRESH = 6001;
    /**
     * True only after a load left the adapter with no rows; getMenuItems uses it to offer the
     * refresh icon.
     */
    private boolean mIsEmpty;

    /**
     * The task's background step only builds and queues the Volley request, so the result arrives
     * later through that request's listeners.
     */
    private void getVacationList() {
        new GetVacationListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs after each load, success or failure: shows either the list or the empty message,
     * records the empty state and hides the loading screen.
     */
    private void setEmptyView() {
        mListView.setVisibility(mAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        mEmptyMsgView.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        mIsEmpty = mAdapter.getCount() == 0;
        setListenersToActivity();
        hideLoadingScreen();
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> menuList = super.getMenuItems();
        // The refresh item is added only in the empty state; otherwise the list's own
        // pull-to-refresh does the same job.
        if (mIsEmpty) {
            menuList.add(new SimpleMenu(ID_REFRESH, getString(R.string.blank), R.drawable.sync));
        }
        return menuList;
    }
    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu menu) {
                switch (menu.id) {
                    case ID_REFRESH:
                        getVacationList();
                        break;
                }
            }
        };
    }

    @Override
    public void init() {
        super.init();

        mVacationList = new ArrayList<>();
        // The adapter gets a separate ArrayList, so setItems clearing the adapter's list never
        // empties mVacationList, which is passed to it afterwards.
        mAdapter = new VacationListAdapter(new ArrayList<VacationListItem>());
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new SolvemexListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getVacationList();
            }
        });
        mAdapter.setOnVacationItemClickListener(new OnVacationItemClickListener() {

            @Override
            public void onVacationItemClick(View view) {
                VacationListAdapter.ViewHolder holder = (VacationListAdapter.ViewHolder) view.getTag();
                VacationListItem item = mAdapter.getItem(holder.position);
                // Real rows carry a server id; the -1 placeholder is the "more" row.
                if (item.lVacationNum != -1L) {
                    Intent intent = new Intent(getBaseActivity(), VacationDetailActivity.class);
                    intent.putExtra("holiday_seq", item.lVacationNum);
                    // Started for a result, so an OK return from the detail screen triggers a
                    // reload in onActivityResult.
                    startActivityForResult(intent, ID_REFRESH);
                } else {
                    // "more" row: reveal the next page of items
                    mAdapter.addMoreRequest();
                }
            }
        });

        mEmptyMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVacationList();
            }
        });

        FragmentActivity activity = getActivity();
        // The side drawer is known only when the host is MainActivity; otherwise it stays null and
        // the error dialog's OK button does nothing more.
        if(activity instanceof MainActivity) {
            mSideDrawerLayout = ((MainActivity)activity).getSideMenu();
        }
        // The loading screen is hidden only in setEmptyView, after the response has been handled.
        getVacationList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has bound the views, so init can use mListView and
        // mEmptyMsgView.
        init();
        setListenersToActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed detail screen leaves the list unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ID_REFRESH:
                getVacationList();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getViewWithLoading(inflater, R.layout.fragment_vacation_list, container);
        // Binding must happen here so the @BindView fields are set before onActivityCreated calls
        // init.
        ButterKnife.bind(this, view);
        // Starts as non-empty, so no refresh menu item appears before the first load finishes.
        mIsEmpty = false;

        return view;
    }

    /**
     * One row's display text plus its server id; an lVacationNum of -1 marks the "more"
     * placeholder.
     */
    public static class VacationListItem {
        String sVacationType;
        String sEndDate;
        String dVacationPeriod;
        long lVacationNum;
        String sApprovalStatus;
        String sStartDate;

        /**
         * Builds the placeholder; only the id is set, and getView never reads its null text
         * fields.
         */
        VacationListItem(long lVacationNum) {
            this.lVacationNum = lVacationNum;
        }

        /**
         * Formats both dates with the same string-resource pattern, so getView can compare them as
         * text.
         */
        public static VacationListFragmentV2.VacationListItem of(Context context, VacationsResponseDto.VacationListItem item) {
            String dateFormatStr = context.getString(R.string.vacation_list_item_title_format);
            return new VacationListFragmentV2.VacationListItem(item.getId(),
                    item.getType(context),
                    item.getDaysOrHours(context),
                    DateUtil.toString(item.getStartDate(), dateFormatStr),
                    DateUtil.toString(item.getEndDate(), dateFormatStr),
                    item.getApprovalStatus());
        }

        VacationListItem(long lVacationNum, String sVacationType, String dVacationPeriod,
                         String sStartDate, String sEndDate, String sApprovalStatus) {
            this.lVacationNum = lVacationNum;
            this.sVacationType = sVacationType;
            this.dVacationPeriod = dVacationPeriod;
            this.sStartDate = sStartDate;
            this.sEndDate = sEndDate;
            this.sApprovalStatus = sApprovalStatus;
        }
    }

    interface OnVacationItemClickListener {
        void onVacationItemClick(View view);
    }

    /**
     * Keeps the full item list but exposes only the first showSize items. When more items exist,
     * it adds a placeholder row at index showSize, and clicking that row reveals the next
     * STORAGE_INIT_SIZE items.
     */
    public class VacationListAdapter extends BaseAdapter {
        private List<VacationListItem> itemList;
        private OnVacationItemClickListener mListener;

        public VacationListAdapter(List<VacationListItem> itemList) {
            this.itemList = itemList;
            showSize = STORAGE_INIT_SIZE;
        }
        public void setOnVacationItemClickListener(OnVacationItemClickListener formReceiveItemClickListener) {
            this.mListener = formReceiveItemClickListener;
        }
        public void addAll(List<VacationListItem> list) {
            if (itemList == null) {
                return;
            }
            itemList.addAll(list);
            addMoreRequest();
        }
        /**
         * Full replace: clears the list, resets paging to 20 rows, then appends and places the
         * placeholder.
         */
        public void setItems(List<VacationListItem> newList) {
            itemList.clear();
            showSize = STORAGE_INIT_SIZE;
            addAll(newList);
        }

        private final int STORAGE_INIT_SIZE = 20;
        /**
         * Number of real items shown; starts at 20 and grows by 20 each time the placeholder is
         * consumed.
         */
        private int showSize;

        /**
         * Runs after loading and on each "more" click. If the last visible row is the placeholder,
         * it is removed and showSize grows by 20; a new placeholder is then inserted at showSize
         * if items remain past it. With 45 items: placeholder at 20 (count 21); a click moves it
         * to 40 (count 41); the next click makes showSize 60 and adds none, so the count is 45.
         */
        public void addMoreRequest() {
            if (itemList == null) {
                return;
            }
            int lastIndex = getCount() - 1;
            if (lastIndex < 0) {
                return;
            }
            if (itemList.get(lastIndex).lVacationNum == -1L) {
                // remove(Object) matches by identity, since VacationListItem does not override
                // equals, so exactly this placeholder is removed.
                itemList.remove(itemList.get(getCount() - 1));
                showSize += STORAGE_INIT_SIZE;
            }
            // Exactly showSize items means everything fits, so no placeholder is added; for
            // example, 20 items stay 20 rows.
            if (itemList.size() > showSize) {
                itemList.add(showSize, new VacationListItem(-1L));
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (itemList == null) {
                return 0;
            }
            // While items remain hidden, the extra row counted on top of showSize is the
            // placeholder.
            return itemList.size() > showSize ? showSize + 1 : itemList.size();
        }

        @Override
        public VacationListFragmentV2.VacationListItem getItem(int position) {
            if (itemList != null && itemList.size() > position) {
                return itemList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The click listener and ViewHolder tag are attached only when a row is first
            // inflated; recycled views keep both.
            if (convertView == null) {
                convertView = View.inflate(getBaseActivity(), R.layout.view_vacation_status_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onVacationItemClick(view);
                        }
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            VacationListItem item = getItem(position);

            // Set on every bind because recycled views move between positions; the click handler
            // reads it to find the item.
            holder.position = position;

            // The placeholder shows only the "more" layout, and a real row shows only the item
            // layout.
            holder.vacationListLayout.setVisibility(item.lVacationNum == -1L ? View.GONE : View.VISIBLE);
            holder.vacationListMoreLayout.setVisibility(item.lVacationNum == -1L ? View.VISIBLE : View.GONE);

            if (item.lVacationNum != -1L) {
                // When the formatted start and end dates match, the one-day format takes type,
                // date and period; otherwise it takes type, start, end and period.
                if (item.sStartDate.equalsIgnoreCase(item.sEndDate)) {
                    holder.contentText.setText(String.format(getString(R.string.hr_vacation_list_format_oneday),
                            item.sVacationType, item.sStartDate, item.dVacationPeriod));
                } else {
                    holder.contentText.setText(String.format(getString(R.string.hr_vacation_list_format),
                            item.sVacationType, item.sStartDate, item.sEndDate, item.dVacationPeriod));
                }
                holder.approvalStatusText.setText(item.sApprovalStatus);
            }

            return convertView;
        }

        class ViewHolder {
            public int position;

            @BindView(R.id.vacation_list_item_layout) View vacationListLayout;
            @BindView(R.id.vacation_list_more_layout) View vacationListMoreLayout;
            @BindView(R.id.vacation_list_item_content_text) TextView contentText;
            @BindView(R.id.vacation_list_item_approval_status_text) TextView approvalStatusText;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Set in init when the host is MainActivity; used by the error dialog's OK button.
     */
    SideDrawerLayout mSideDrawerLayout;
    class GetVacationListTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            Request<VacationsResponseDto> request = new HRGetVacations(getBaseActivity(), response -> {
                try {
                    mVacationList.clear();
                    // Pushing every item and popping them back reverses the response order: items
                    // A, B, C are listed as C, B, A.
                    Stack<VacationListItem> tempStack = new Stack<>();
                    for (VacationsResponseDto.VacationListItem dto : response.getItems()) {
                        tempStack.push(VacationListItem.of(getContext(), dto));
                    }
                    while (!tempStack.empty()) {
                        mVacationList.add(tempStack.pop());
                    }
                    mAdapter.setItems(mVacationList);
                    mListView.setState(SolvemexListView.State.REFRESH_SUCCESS);
                    setEmptyView();
                } catch (Exception e) {
                    e.printStackTrace();
                    mListView.setState(SolvemexListView.State.REFRESH_FAIL);
                    setEmptyView();
                }
            }, error -> {
                // The dialog shows the error message and cannot be dismissed with back or an
                // outside tap; OK sends the side drawer, if known, to another menu.
                AlertDialog d = new AlertDialog.Builder(getContext())
                        .setMessage(error.getMessage())
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(null != mSideDrawerLayout) {
                                    mSideDrawerLayout.goSecondMenu("ORG_LINK", "personnel_type_list");
                                }
                            }
                        })
                        .create();
                d.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                getBaseActivity().addDialog(d, true);
            });
            // Tagging with the fragment lets the Volley queue cancel this request by that tag.
            request.setTag(VacationListFragmentV2.this);
            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }

}
