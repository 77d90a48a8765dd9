/*
 * Shows an approval screen for one document. On start it fetches the approval layer from the
 * server, turns each returned action into a radio button and, for a joint approval, fills a
 * checkable list of users. Checking a radio button stores the action's status number in
 * mApproveActionNumber and switches which message and user views are visible. Tapping OK sends the
 * chosen action, the typed opinion and a user list to the URL that the layer response supplied,
 * then closes with RESULT_OK. The layer response must arrive before any submit, because it sets
 * both that URL and the first checked action.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.adapters.EAApproveUserListAdapter;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.ApprovalUser;
import kr.co.solvemex.mobile.models.ApproveLayer;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.EAApproveLayerRequest;
import kr.co.solvemex.mobile.networks.requests.EAApproveRequest;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

public class EAApproveFragment extends BaseFragment {
    /**
     * Set only from the layer response. While it is null the OK menu item does nothing, so no
     * submit can run before the layer has loaded.
     */
    String mRedirectUrl;
    private int mActionType;
    private long mDocumentNum;
    private long mApproverNum;
    /**
     * User numbers passed in through the arguments. They are sent with the layer request, and with
     * the submit request in every case except joint approval with action 8.
     */
    private ArrayList<String> others;

    /**
     * Status number of the checked action, or NOT_CHECKED until the first radio button is checked.
     * It chooses both the visible views and the action value that is submitted.
     */
    private int mApproveActionNumber;
    public final int NOT_CHECKED = -1;

    @BindView(R.id.approve_radio_group)
    RadioGroup mRadioGroup;

    @BindView(R.id.approve_message)
    TextView mMessageView;

    @BindView(R.id.approve_message_input_editor)
    EditText mMessageInputEditor;

    @BindView(R.id.approve_post_request_first_layout)
    LinearLayout mSelectUserLayout;

    @BindView(R.id.approve_post_request_first_line_title)
    TextView mSelectUserCount;

    @BindView(R.id.approve_post_request_first_line_list_view)
    ListView mSelectUserList;

    EAApproveUserListAdapter mFirstLineUserListAdapter;

    boolean isUniversal = false;  // 공동 결재 여부
    CustomCheckListener mCheckListener;
    public static final int ID_SUBMIT = 6000;

    /**
     * User numbers checked in the joint approval list, kept in sync by the adapter's check
     * callback. A submit of action 8 in a joint approval sends these instead of others.
     */
    private ArrayList<String> selectedOthers = new ArrayList<>();
    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> list = super.getMenuItems();
        // The OK item is appended after the base menu items and carries ID_SUBMIT as its id.
        SimpleMenu listItem = new SimpleMenu(ID_SUBMIT, getString(R.string.ok), 0);
        list.add(listItem);
        return list;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View selectedAnchor, SimpleMenu selectedMenu) {
                // The guards run in order: the layer must have loaded, an action must be checked,
                // and joint approval with action 8 needs at least one selected user. Any guard
                // that fails returns without sending.
                if(mRedirectUrl == null){
                    return;
                }
                if(mApproveActionNumber == NOT_CHECKED) {
                    return;
                }
                if(isUniversal && mApproveActionNumber == 8) {
                    if(selectedOthers != null && selectedOthers.size() == 0) {
                        Toast.makeText(getBaseActivity(), getString(R.string.plz_select_after_users), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Runs on the thread pool, so the request is built off the main thread. The
                // outcome arrives through Volley's listeners.
                new MethodRequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
    }

    @Override
    public void init() {
        super.init();
        // The adapter must already exist here, which is why onActivityCreated creates it before
        // calling init().
        mSelectUserList.setAdapter(mFirstLineUserListAdapter);
        mSelectUserList.setVerticalScrollBarEnabled(false);

        mFirstLineUserListAdapter.setOnCheckListener(new EAApproveUserListAdapter.OnCheckListener() {
            @Override
            public void onCheck(int position, View v, boolean checked) {
                // Mirrors the adapter's check state into the ListView and into selectedOthers.
                // Unchecking removes the first matching user number.
                mSelectUserList.setItemChecked(position, checked);
                if (checked) {
                    ApprovalUser approvalUser = mFirstLineUserListAdapter.getItem(position);
                    selectedOthers.add(approvalUser.getApprovalUserNo());
                } else {
                    ApprovalUser approvalUser = mFirstLineUserListAdapter.getItem(position);
                    selectedOthers.remove(approvalUser.getApprovalUserNo());
                }
            }
        });

        // Starts loading the layer. The loading screen shown in onCreateView stays up until one of
        // the task's listeners hides it.
        new GetApproveLayerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Missing keys fall back to -1 and a missing list to null. With no arguments at all
            // getArguments() returns null, and the NullPointerException is only logged.
            mActionType = getArguments().getInt("approve_action_type", -1);
            mDocumentNum = getArguments().getLong("document_no", -1);
            mApproverNum = getArguments().getLong("approval_user_no", -1);
            others = getArguments().getStringArrayList("approval_user_no_list");
            mFirstLineUserListAdapter = new EAApproveUserListAdapter(getContext(), mSelectUserCount, false);
        } catch (NullPointerException nullPointException) {
            LogUtil.Logi("There's No arguments.");
        }
        // Reset before init(), so OK stays inert until the layer response checks its first radio
        // button.
        mApproveActionNumber = NOT_CHECKED;
        mCheckListener = new CustomCheckListener();
        init();
        setListenersToActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = getViewWithLoading(inflater, R.layout.fragment_ea, container);
        // Binding happens here, before onActivityCreated, so every @BindView field is set by the
        // time init() runs.
        ButterKnife.bind(this, root);
        showLoadingScreen();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // totalCnt belongs to the adapter class and is shared by all its instances. Resetting it
        // here keeps the next screen from starting with this one's value.
        EAApproveUserListAdapter.totalCnt = 0;
    }

    /**
     * Only queues the request in the background. The listeners run later, when Volley delivers the
     * response, and hide the loading screen.
     */
    class GetApproveLayerTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            Response.Listener<ApproveLayer> listener = new Response.Listener<ApproveLayer>() {
                @Override
                public void onResponse(ApproveLayer response) {
                    hideLoadingScreen();
                    getBaseActivity().setTitle(response.sLayerTitle);
                    mRedirectUrl = response.sActionMethodUrl;

                    // Creates one radio button per action, tagged with its Action so that
                    // CustomCheckListener can read the status, message and message-box flag.
                    for(int i = 0; i < response.actionList.size(); i++) {
                        ApproveLayer.Action action = response.actionList.get(i);
                        RadioButton radioButton = new RadioButton(getContext());
                        radioButton.setTag(action);
                        radioButton.setButtonDrawable(R.drawable.approval_approve_menu_selector);
                        radioButton.setBackgroundResource(R.drawable.approval_pre_request_selector);
                        radioButton.setLayoutParams(new RadioGroup.LayoutParams(
                                RadioGroup.LayoutParams.MATCH_PARENT,
                                RadioGroup.LayoutParams.WRAP_CONTENT));

                        radioButton.setOnCheckedChangeListener(mCheckListener);
                        radioButton.setText(action.sApprovalText);
                        // A single action gets a hidden button that is still added. The automatic
                        // check at the end then selects it without any user input.
                        if(response.actionList.size() == 1) {
                            radioButton.setVisibility(View.GONE);
                        }
                        mRadioGroup.addView(radioButton);
                    }

                    // isUniversal is set before the first button is checked below, so
                    // CustomCheckListener already sees joint approval mode.
                    if(response.isUniversal) {
                        isUniversal = true;
                        mSelectUserLayout.setVisibility(View.VISIBLE);

                        mFirstLineUserListAdapter.setItems(response.approvalUsers);
                        // Expand the list to the full height of its items
                        ListView listView = mSelectUserList;
                        ListAdapter listAdapter = listView.getAdapter();
                        if(listAdapter != null) {
                            int totalHeight = 0;
                            // Each row is measured at the list's current width with unconstrained
                            // height. For example, three 48px rows with a 2px divider give 144 + 2
                            // * 2 = 148px.
                            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
                            for(int i = 0; i < listAdapter.getCount(); i++) {
                                View listItem = listAdapter.getView(i, null, listView);
                                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                                totalHeight += listItem.getMeasuredHeight();
                            }
                            ViewGroup.LayoutParams params = listView.getLayoutParams();
                            params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
                            listView.setLayoutParams(params);
                            listView.setVerticalScrollBarEnabled(false);
                            listView.requestLayout();
                        }
                    }
                    // Checking the first button fires mCheckListener, which sets
                    // mApproveActionNumber and so enables submit. With no actions there is no
                    // child and nothing is checked.
                    RadioButton radioButton = (RadioButton)mRadioGroup.getChildAt(0);
                    if(radioButton != null) {
                        radioButton.setChecked(true);
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the loading screen is hidden but mRedirectUrl stays null, so OK
                    // remains inert.
                    hideLoadingScreen();
                    Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                }
            };
            // Action type 6 loads from the other-users layer endpoint; any other value loads from
            // the regular one.
            String url = mActionType == 6 ?
                    "/APPROVAL/procGetOthersApprovalLayer" : "/APPROVAL/procGetApprovalLayer";
            EAApproveLayerRequest request = new EAApproveLayerRequest(getBaseActivity(), url, listener, errorListener);
            request.setParameter(mDocumentNum, mApproverNum, others);
            request.setIsUniversal(isUniversal);
            request.setTag(EAApproveFragment.this);
            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }

    class MethodRequestTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            Response.Listener<String> mResponseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // On success the server's reply text is shown as is, then the screen closes
                    // with RESULT_OK for the caller.
                    Toast.makeText(getBaseActivity(), response, Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the screen stays open, so the user can tap OK again.
                    Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                }
            };
            EAApproveRequest request =
                    new EAApproveRequest(getBaseActivity(), mRedirectUrl, mResponseListener, errorListener);
            request.setParameter(mDocumentNum, mApproverNum, mApproveActionNumber, mMessageInputEditor.getText().toString());
            // Joint approval with action 8 sends the users checked in the list; every other case
            // sends the others list from the arguments.
            if(!isUniversal || mApproveActionNumber != 8) {
                request.setOthersApprovalAction(others);
            } else {
                if(selectedOthers != null && selectedOthers.size() == 0) {
                    Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
                } else {
                    request.setOthersApprovalAction(selectedOthers);
                }
            }
            request.setTag(EAApproveFragment.this);
            MyVolley.getRequestQueue().add(request);
            return null;
        }
    }

    class CustomCheckListener implements RadioButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the newly checked button is handled. The RadioGroup also reports the previously
            // checked button going unchecked, and that call is ignored.
            if(isChecked) {
                ApproveLayer.Action action = (ApproveLayer.Action)buttonView.getTag();
                mApproveActionNumber = action.iApprovalStatus;
                // Actions 4 and 12 put the action's message in the input hint and hide the message
                // view and user list. Action 8 in joint approval shows the user list. All other
                // actions hide the list and show the message as text.
                if(mApproveActionNumber == 4
                        || mApproveActionNumber == 12) {
                    mMessageView.setVisibility(View.GONE);
                    mMessageInputEditor.setHint(action.sMessage);
                    mSelectUserLayout.setVisibility(View.GONE);
                } else if(mApproveActionNumber == 8 && isUniversal) {
                    mMessageInputEditor.setHint(getString(R.string.ea_plz_input_ur_opinion));
                    mMessageView.setText(action.sMessage);
                    mMessageView.setVisibility(View.VISIBLE);
                    mSelectUserLayout.setVisibility(View.VISIBLE);
                } else {
                    mSelectUserLayout.setVisibility(View.GONE);
                    mMessageInputEditor.setHint(getString(R.string.ea_plz_input_ur_opinion));
                    mMessageView.setText(action.sMessage);
                    mMessageView.setVisibility(View.VISIBLE);
                }
                // The opinion box is shown only when the action says it has one, whichever branch
                // ran above.
                mMessageInputEditor.setVisibility(action.bIsExistMsgBox ? View.VISIBLE : View.GONE);
            }
        }
    }
}
