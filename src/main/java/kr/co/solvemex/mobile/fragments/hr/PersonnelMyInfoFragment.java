/*
 * Shows the current user's personnel profile (image, name, node and position) and a list of
 * contact rows, fetched by a Volley request each time the fragment resumes. onCreateView binds the
 * views with ButterKnife and shows a loading screen. onActivityCreated sets the title, the up
 * button and the RecyclerView adapter, and onResume calls init, which starts GetMyInfoTask. The
 * response listener stores the record in mMyInfo, fills the header views, refills the adapter and
 * hides the loading screen. The edit menu item needs mMyInfo before it opens
 * PersonnelModifyActivity with that record.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.PersonnelModifyActivity;
import kr.co.solvemex.mobile.adapters.ContactRecyclerAdapter;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.HRMyInfo;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.HRGetMyInfoRequest;
import kr.co.solvemex.mobile.views.ActionBarCustomView;
import kr.co.solvemex.mobile.views.CircularNetworkImageView;

import org.json.JSONObject;

public class PersonnelMyInfoFragment extends BaseFragment{

    /**
     * Created in onActivityCreated and null before then, which is why addItems checks it.
     */
    private ContactRecyclerAdapter contactRecyclerAdapter;

    private void initReyclerView(){
        contactRecyclerAdapter = new ContactRecyclerAdapter();
        myInfoRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        myInfoRecyclerView.setAdapter(contactRecyclerAdapter);
    }

    /**
     * Replaces all rows with the contact items built from tempMyInfo. Clearing first keeps
     * repeated loads, one per resume, from duplicating rows. Does nothing while the adapter is not
     * yet created or the info is null.
     */
    public void addItems(HRMyInfo tempMyInfo) {
        if (contactRecyclerAdapter == null)
            return;

        if (tempMyInfo == null)
            return;

        contactRecyclerAdapter.removeAll();
        contactRecyclerAdapter.addItems(tempMyInfo.getContactItems(getContext()));
    }


    /**
     * doInBackground only builds the request, adds it to the Volley queue and returns at once.
     * Volley does the network work, and by default it delivers the listener calls on the main
     * thread, which is why they can touch views.
     */
    class GetMyInfoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            Request<JSONObject> req = new HRGetMyInfoRequest(getBaseActivity(), new Response.Listener<HRMyInfo>() {
                        @Override
                        public void onResponse(final HRMyInfo response) {
                            // The response can arrive after the fragment is detached or its view is
                            // destroyed. In that case the views and context must not be touched.
                            if (PersonnelMyInfoFragment.this.isAdded() && getView() != null) {

                                mMyInfo = response;

                                mProfileImageView.setImageUrl(mMyInfo.sProfileImgPath, MyVolley.getImageLoader(getContext()));
                                mNameText.setText(mMyInfo.sName);
                                mNodeText.setText(mMyInfo.sNode);
                                mPositionText.setText(mMyInfo.sPosition);

                                // When the record says the profile should not be modified, the
                                // action bar menu is emptied through setMenuItemsToEmpty, so the
                                // edit item is not offered.
                                if (!mMyInfo.bShouldModifyProfile) {
                                    setMenuItemsToEmpty();
                                }

                                addItems(mMyInfo);
                                hideLoadingScreen(500);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        // On error, the loading screen shown in onCreateView is hidden and a
                        // message is shown.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (PersonnelMyInfoFragment.this.isAdded() && getView() != null) {
                                hideLoadingScreen(500);
                                Toast.makeText(getContext(), getString(R.string.network_is_not_smooth), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            // Tagging the request with this fragment lets the queue's cancelAll with the same tag
            // find it.
            req.setTag(PersonnelMyInfoFragment.this);
            MyVolley.getRequestQueue().add(req);
            return null;
        }


    }

    public PersonnelMyInfoFragment() {
    }

    /**
     * Serves both as the id of the edit menu item and as the request code passed to
     * startActivityForResult, so a result from the modify screen comes back with this code.
     */
    public static final int ID_MODIFY = 3310;
    @BindView(R.id.hr_user_info_profile_image)
    CircularNetworkImageView mProfileImageView;
    @BindView(R.id.hr_user_info_name_text)
    TextView mNameText;
    @BindView(R.id.hr_user_info_node_text)
    TextView mNodeText;
    @BindView(R.id.hr_user_info_position_text)
    TextView mPositionText;
    @BindView(R.id.hr_user_btn_layout)
    View mBtnLayout;
    @BindView(R.id.info_data_recycler_view)
    RecyclerView myInfoRecyclerView;

    /**
     * The last record received. It stays null until the first successful response, and while it is
     * null the edit menu item does nothing.
     */
    HRMyInfo mMyInfo;

    /**
     * Held from onCreateView until onDestroyView. It is nulled after unbind because a second
     * unbind on the same binding throws.
     */
    private Unbinder unbinder;

    @Override
    protected java.util.List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> arraySimpleMenuItems = new ArrayList<>();
        arraySimpleMenuItems.add(new SimpleMenu(ID_MODIFY, getString(R.string.edit), 0));
        return arraySimpleMenuItems;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu menu) {
                // Both checks matter: other menu ids are ignored, and before any response there is
                // no record to pass.
                if (menu.id == ID_MODIFY && mMyInfo != null) {
                    Intent intent = new Intent(getBaseActivity(), PersonnelModifyActivity.class);
                    // "DATA_MY_INFO" is the key under which the modify activity receives the
                    // record.
                    intent.putExtra("DATA_MY_INFO", mMyInfo);
                    startActivityForResult(intent, ID_MODIFY);
                }
            }
        };
    }

    /**
     * Runs on every onResume, so each return to this screen hides the button layout, registers the
     * listeners again and fetches the record again. THREAD_POOL_EXECUTOR runs the task in parallel
     * instead of queuing it behind other AsyncTasks on the serial default executor.
     */
    @Override
    public void init() {
        super.init();
        mProfileImageView.setDefaultImageResId(R.drawable.no_img);
        setListenersToActivity();

        mBtnLayout.setVisibility(View.GONE);
        new GetMyInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBaseActivity().setTitle(getString(R.string.my_info));
        // Up pops one back-stack entry when there is one. With a count of 1 it returns to the
        // previous fragment; with a count of 0 the whole activity finishes.
        getBaseActivity().setOnUpButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 스택에 쌓여있는 Fragment가 없을때 (탑 Fragment일때)
                if (getBaseActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getBaseActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getBaseActivity().finish();
                }
            }
        });
        // The adapter is created here, after onCreateView has bound the views and before onResume
        // starts the request, so a response finds it in place.
        initReyclerView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = getViewWithLoading(inflater, R.layout.fragment_personnel_detail, container);
        unbinder = ButterKnife.bind(this, view);

        // The loading screen stays up until the response or error listener hides it.
        showLoadingScreen();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset make a repeated onDestroyView harmless, since the binding's
        // unbind throws when called twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }
}
