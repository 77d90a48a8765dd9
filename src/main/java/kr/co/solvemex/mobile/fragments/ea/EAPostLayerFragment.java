package kr.co.solvemex.mobile.fragments.ea;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.adapters.EAPostApproveUserListAdapter;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.ApprovalPostApproveUser;
import kr.co.solvemex.mobile.models.PostApprovalViewUsers;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.EAPostApproveLayerRequest;
import kr.co.solvemex.mobile.networks.requests.EAPostApproveRequest;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

/**
 * Shows the users who may view the document afterwards, one titled list per line the server
 * sends, and submits the post-view request for the checked users.
 */
public class EAPostLayerFragment extends BaseFragment {
    public static final int ID_SUBMIT = 6000;

    private long lDocumentNum;

    private ViewGroup mLineWrapper;
    /** Shared by every line's adapter: it shows how many users are checked in all lines. */
    private TextView mTotalCntView;
    private final List<ListView> mLineListViews = new ArrayList<>();

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> menuItems = super.getMenuItems();
        menuItems.add(new SimpleMenu(ID_SUBMIT, getString(R.string.ok), 0));
        return menuItems;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View v, SimpleMenu item) {
                // The checked users of every line are sent together, in line order.
                List<String> userNos = new ArrayList<>();
                for (ListView listView : mLineListViews) {
                    EAPostApproveUserListAdapter adapter = (EAPostApproveUserListAdapter) listView.getAdapter();
                    SparseBooleanArray checked = listView.getCheckedItemPositions();
                    for (int i = 0; i < checked.size(); i++) {
                        if (checked.valueAt(i)) {
                            userNos.add(adapter.getItem(checked.keyAt(i)).getNo());
                        }
                    }
                }
                if (userNos.isEmpty()) {
                    Toast.makeText(getContext(), getString(R.string.plz_select_after_users), Toast.LENGTH_SHORT).show();
                    return;
                }
                new PostApproveTask(userNos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
    }

    @Override
    public void init() {
        super.init();
        new GetPostApproveLayerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            lDocumentNum = getArguments().getLong("document_no", -1);
        } catch (NullPointerException e) {
            LogUtil.Logi("There's No arguments.");
        }
        getBaseActivity().setTitle(getString(R.string.ea_post_request));
        init();
        setListenersToActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getViewWithLoading(inflater, R.layout.fragment_ea_post_request, container);
        mLineWrapper = (ViewGroup) rootView.findViewById(R.id.approve_post_request_wrapper);
        mTotalCntView = (TextView) rootView.findViewById(R.id.approve_post_request_cnt_view);
        showLoadingScreen();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // totalCnt is static and shared by every adapter instance, so the next screen starts from
        // zero.
        EAPostApproveUserListAdapter.totalCnt = 0;
    }

    /**
     * One titled list per line. The response is null when the server's result could not be read,
     * and then no line is shown.
     */
    final void setOnPostViewUsers(ApprovalPostApproveUser response) {
        mLineWrapper.removeAllViews();
        mLineListViews.clear();
        if (response == null || response.postApprovalViewUsers == null) {
            return;
        }
        for (PostApprovalViewUsers line : response.postApprovalViewUsers) {
            View lineView = LayoutInflater.from(getContext()).inflate(R.layout.view_ea_post_request_line_item, mLineWrapper, false);
            ((TextView) lineView.findViewById(R.id.approve_post_request_line_title)).setText(line.getTitle());

            final ListView listView = (ListView) lineView.findViewById(R.id.approve_post_request_line_list_view);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            EAPostApproveUserListAdapter adapter = new EAPostApproveUserListAdapter(getContext(), mTotalCntView, false);
            adapter.setOnCheckListener(new EAPostApproveUserListAdapter.OnCheckListener() {
                @Override
                public void onCheck(int position, View view, boolean checked) {
                    listView.setItemChecked(position, checked);
                }
            });
            listView.setAdapter(adapter);
            adapter.setItems(line.getApprovalUsers());

            mLineWrapper.addView(lineView);
            mLineListViews.add(listView);
            setListViewHeightBasedOnChildren(listView);
        }
    }

    /**
     * Gives the list its full content height, since it sits in a scrolling page. The wrapper's
     * width is used because a list that was just added has not been laid out yet.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(mLineWrapper.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View view = listAdapter.getView(i, null, listView);
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        listView.setLayoutParams(params);
        listView.setVerticalScrollBarEnabled(false);
    }

    class GetPostApproveLayerTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            EAPostApproveLayerRequest request = new EAPostApproveLayerRequest(getBaseActivity(), "/APPROVAL/procGetPostViewLayer",
                    new Response.Listener<ApprovalPostApproveUser>() {
                        @Override
                        public void onResponse(ApprovalPostApproveUser response) {
                            setOnPostViewUsers(response);
                            hideLoadingScreen();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoadingScreen();
                    Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                }
            });
            request.setParameter(lDocumentNum);
            request.setTag(EAPostLayerFragment.this);
            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }

    class PostApproveTask extends AsyncTask<Void, Void, Void> {
        private final List<String> userNos;

        PostApproveTask(List<String> userNos) {
            this.userNos = userNos;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            EAPostApproveRequest request = new EAPostApproveRequest(getBaseActivity(), new Response.Listener<String>() {
                @Override
                public void onResponse(String message) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                }
            });
            request.setParameter(lDocumentNum, userNos);
            request.setTag(EAPostLayerFragment.this);
            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }
}
