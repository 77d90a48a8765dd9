/*
 * Drives a screen that loads two groups of pre-approval users for one document and submits the
 * checked ones. Views are bound in onCreateView, behind a loading screen. onActivityCreated then
 * reads the document number, builds the two adapters and calls init(), which attaches them and
 * starts the layer request. Volley's response fills both lists and sizes them to their rows. The
 * OK menu item sends the checked rows of both lists in one request and closes the screen on
 * success. The list adapters keep a static count that is reset when the view is destroyed.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.adapters.EAPreApproveUserListAdapter;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.ApprovalPreApproveUser;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.EAPreApproveLayerRequest;
import kr.co.solvemex.mobile.networks.requests.EAPreApproveRequest;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

public class EAPreLayerFragment extends BaseFragment {
    /**
     * Menu id given to the OK item that getMenuItems appends to the base menu.
     */
    public static final int ID_SUBMIT = 6000;

    /**
     * Document number sent with both the layer request and the submit request; -1 if the key is
     * absent, or left at 0 when there is no arguments bundle.
     */
    private long lDocumentNum;

    @BindView(R.id.approve_pre_request_second_line_title)
    TextView mSecondLineTitleView;
    @BindView(R.id.approve_pre_request_second_line_list_view)
    ListView mSecondLineListView;
    /**
     * Not bound by ButterKnife; created in onActivityCreated with flag false and shares the count
     * view with the third-line adapter.
     */
    EAPreApproveUserListAdapter mSecondLineUserListAdapter;

    @BindView(R.id.approve_pre_request_third_line_title)
    TextView mThirdLineTitleView;
    @BindView(R.id.approve_pre_request_third_line_list_view)
    ListView mThirdLineListView;
    /**
     * Built with flag true; the third line checks its rows as a whole group in init().
     */
    EAPreApproveUserListAdapter mThirdLineUserListAdapter;

    @Override
    protected List<SimpleMenu> getMenuItems() {
        // Keeps the base menu items and adds OK after them.
        List<SimpleMenu> menuItems = super.getMenuItems();
        menuItems.add(new SimpleMenu(ID_SUBMIT, getString(R.string.ok), 0));
        return menuItems;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View v, SimpleMenu item) {
                // Adds up the checked rows in both lists; submitting needs at least one checked
                // row in either line, otherwise the activity closes right after the toast.
                int nCheckedCnt = 0;
                nCheckedCnt += mSecondLineListView.getCheckedItemCount();
                nCheckedCnt += mThirdLineListView.getCheckedItemCount();
                if (nCheckedCnt > 0) {
                    // doInBackground only queues the Volley request, so the result arrives later
                    // through the listeners in PreApproveTask.
                    new PreApproveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(getContext(), "선택된 이가 없습니다.", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            }
        };
    }

    @Override
    public void init() {
        super.init();
        // The adapters are null until onActivityCreated creates them, so init() must run after
        // that.
        mSecondLineUserListAdapter.setOnCheckListener(new EAPreApproveUserListAdapter.OnCheckListener() {
            @Override
            public void onCheck(int position, View v, boolean isChecked) {
                // Second-line rows are checked one by one, mirroring the adapter's checkbox into
                // the list's checked state.
                mSecondLineListView.setItemChecked(position, isChecked);
            }
        });
        mSecondLineListView.setAdapter(mSecondLineUserListAdapter);
        mSecondLineListView.setVerticalScrollBarEnabled(false);

        // Any check toggles every row: with three rows, checking row 1 checks rows 0, 1 and 2, and
        // unchecking any row clears all three.
        mThirdLineUserListAdapter.setOnCheckListener((position, v, isChecked) -> {
            if (isChecked) {
                for (int i = 0; i < mThirdLineUserListAdapter.getCount(); i++) {
                    mThirdLineListView.setItemChecked(i, true);
                }
            } else {
                for (int i = 0; i < mThirdLineListView.getCount(); i++) {
                    mThirdLineListView.setItemChecked(i, false);
                }
            }
        });
        mThirdLineListView.setAdapter(mThirdLineUserListAdapter);
        mThirdLineListView.setVerticalScrollBarEnabled(false);

        // Started only after both adapters are attached, so setItems in the response fills lists
        // that are already on screen.
        new GetPreApproveLayerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.Logi("LIM", "approval onActivityCreated call");
        try {
            // getArguments() may return null; the NullPointerException is caught and logged below.
            lDocumentNum = getArguments().getLong("document_no", -1);
        } catch (NullPointerException e) {
            LogUtil.Logi("There's No arguments.");
        }
        getBaseActivity().setTitle(getString(R.string.ea_pre_request));

        // Looked up in the activity's view tree, not the fragment root; one count view is handed
        // to both adapters.
        TextView view = (TextView) getActivity().findViewById(R.id.approve_pre_request_cnt_view);
        mSecondLineUserListAdapter = new EAPreApproveUserListAdapter(getContext(), view, false);
        mThirdLineUserListAdapter = new EAPreApproveUserListAdapter(getContext(), view, true);
        // Order matters: the adapters must exist before init() sets their listeners.
        init();
        setListenersToActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getViewWithLoading(inflater, R.layout.fragment_ea_pre_request, container);
        ButterKnife.bind(this, rootView);
        // Stays visible until the layer request's success or error listener hides it.
        showLoadingScreen();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // totalCnt is static and shared by every adapter instance, so it is zeroed here so the
        // next screen starts from zero.
        EAPreApproveUserListAdapter.totalCnt = 0;
    }

    class GetPreApproveLayerTask extends AsyncTask<Void, Void, Void> {

        /**
         * Gives the ListView a fixed height equal to all its rows, so it shows every row instead
         * of scrolling.
         */
        public void setListViewHeightBasedOnChildren(ListView listView) {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
            }
            // Rows are measured no wider than the list, with unlimited height.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
            int totalHeight = 0;
            View view = null;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // Passing null as convertView makes the adapter build a fresh row view each time,
                // only for measuring.
                view = listAdapter.getView(i, null, listView);
                view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += view.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Three rows of 48px with a 2px divider give 144 + 2 × 2 = 148; an empty list gets 0.
            params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
            listView.setVerticalScrollBarEnabled(false);
            listView.requestLayout();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread but only builds and queues the request; Volley delivers
            // both listeners on the main thread, so they can touch views.
            EAPreApproveLayerRequest request = new EAPreApproveLayerRequest(getBaseActivity(), "/APPROVAL/procGetPreRequestLayer",
                    new Response.Listener<ApprovalPreApproveUser>() {
                        @Override
                        public void onResponse(ApprovalPreApproveUser approvalPreApproveUser) {
                            //Title
                            mSecondLineTitleView.setText(approvalPreApproveUser.secondLine.sTitle);
                            mSecondLineUserListAdapter.setItems(approvalPreApproveUser.secondLine.users);
                            // The approve type is kept on the list view itself, since the same
                            // ListView is later passed to the submit request.
                            mSecondLineListView.setTag(approvalPreApproveUser.secondLine.sApproveType);
                            setListViewHeightBasedOnChildren(mSecondLineListView);

                            mThirdLineTitleView.setText(approvalPreApproveUser.thirdLine.sTitle);
                            mThirdLineUserListAdapter.setItems(approvalPreApproveUser.thirdLine.users);
                            mThirdLineListView.setTag(approvalPreApproveUser.thirdLine.sApproveType);
                            setListViewHeightBasedOnChildren(mThirdLineListView);
                            // Hidden only after both lines are filled and resized.
                            hideLoadingScreen();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the lists stay empty and the screen stays open after the toast.
                    hideLoadingScreen();
                    Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                }
            }
            );
            request.setParameter(lDocumentNum);
            // Tags the request with this fragment, so queued requests can be found or cancelled by
            // that tag.
            request.setTag(EAPreLayerFragment.this);
            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }

    class PreApproveTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // The success listener shows the server's response text as a toast, then reports
            // RESULT_OK with an empty intent and finishes.
            EAPreApproveRequest request = new EAPreApproveRequest(getBaseActivity(), new Response.Listener<String>() {
                @Override
                public void onResponse(String test) {
                    Toast.makeText(getContext(), test, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    EAPreLayerFragment.this.setResult(Activity.RESULT_OK, intent);
                    EAPreLayerFragment.this.finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure nothing is reset and the screen stays open, so OK can be tapped
                    // again.
                    Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                }
            });
            // The same request is given both lines in turn, each with its list view and adapter
            // and the same document number.
            request.setParameter(lDocumentNum, mSecondLineListView, mSecondLineUserListAdapter);
            request.setParameter(lDocumentNum, mThirdLineListView, mThirdLineUserListAdapter);

            request.setTag(EAPreLayerFragment.this);
            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }

}
