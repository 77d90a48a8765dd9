/*
 * Shows one person's HR profile and offers call, SMS, mail and messenger actions for that person.
 * onCreateView inflates the layout with a loading screen showing. onActivityCreated wires the
 * buttons and runs init, which sets the mail button's visibility, reads target_user_no and sends a
 * getUserDetail request. It then builds the contact list adapter. A successful response is parsed
 * into mUserInfo, drawn by updateUI, and the loading screen is hidden. Any failure shows a toast
 * and goes back. onClick checks privacy and missing data before it builds an intent.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import kr.co.solvemex.mobile.activities.MessengerActivity;
import kr.co.solvemex.mobile.adapters.ContactRecyclerAdapter;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.UserInfo;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.networks.requests.HRBaseRequest;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.CircularNetworkImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonnelDetailFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.hr_user_info_profile_image) CircularNetworkImageView mProfileImageView;
    @BindView(R.id.hr_user_info_name_text) TextView mNameText;
    @BindView(R.id.hr_user_info_node_text) TextView mCompanyText;
    @BindView(R.id.hr_user_info_position_text) TextView mPositionText;

    @BindView(R.id.hr_user_info_call_btn) ImageButton mCallBtn;
    @BindView(R.id.hr_user_info_sms_btn) ImageButton mSmsBtn;
    @BindView(R.id.hr_user_info_mail_btn) ImageButton mMailBtn;
    @BindView(R.id.hr_user_info_messenger_btn) ImageButton mMessengerBtn;


    @BindView(R.id.info_data_recycler_view)
    RecyclerView myInfoRecyclerView;


    /**
     * Created in initReyclerView. addUserInfoItems does nothing while it is null.
     */
    private ContactRecyclerAdapter contactRecyclerAdapter;

    /**
     * Null until the detail response is parsed. updateUI returns early while it is null.
     */
    private UserInfo mUserInfo;

    private void initListener() {
        mCallBtn.setOnClickListener(this);
        mSmsBtn.setOnClickListener(this);
        mMailBtn.setOnClickListener(this);
        mMessengerBtn.setOnClickListener(this);
    }


    private void initReyclerView() {
        contactRecyclerAdapter = new ContactRecyclerAdapter();
        myInfoRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        myInfoRecyclerView.setAdapter(contactRecyclerAdapter);

    }
    /**
     * Only the success path hides the loading screen. A JSON failure is printed, then like both
     * error paths it shows a toast and leaves the screen.
     */
    private void loadUserInfo(long userNo) {
        // The user's data is read from the response's "result" object. A missing or malformed
        // object goes to the catch block below.
        Response.Listener<JSONObject> listener = response -> {

            try {
                mUserInfo = UserInfo.of(response.getJSONObject("result"));

                updateUI();
                hideLoadingScreen();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_SHORT).show();
                getBaseActivity().onBackPressed();
            }
        };

        // A server-side error shows the server's message and leaves the screen, as the network
        // error path does.
        BaseRequest.SolvemexErrorListener solvemexErrorListener = (reason_code, message) -> {
            Toast.makeText(getBaseActivity(), message, Toast.LENGTH_SHORT).show();
            getBaseActivity().onBackPressed();
        };

        Response.ErrorListener networkErrorListener = error -> {
            Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_SHORT).show();
            getBaseActivity().onBackPressed();
        };

        HashMap<String, String> parameters = new HashMap<>();
        // The number is sent as a string. It is -1 when the fragment had no arguments.
        String userNumber = String.valueOf(userNo);
        parameters.put("target_user_no", userNumber);

        HRBaseRequest hrBaseRequest = new HRBaseRequest(getBaseActivity(), "/INSA/getUserDetail", listener, networkErrorListener, solvemexErrorListener);
        hrBaseRequest.setParameter(parameters);
        // Tags the request with this fragment, so the queue can cancel it by that tag.
        hrBaseRequest.setTag(this);

        MyVolley.getRequestQueue().add(hrBaseRequest);
    }

    private void updateUI() {

        if (mUserInfo == null) return;

        mProfileImageView.setDefaultImageResId(R.drawable.no_img);
        // Only a non-empty profile URL is loaded. Otherwise the no_img default stays.
        if (mUserInfo.getProfileUrl() != null && mUserInfo.getProfileUrl().length() > 0) {
            String urlValue = Util.makeProfileImageUrl(mUserInfo.getProfileUrl());
            mProfileImageView.setImageUrl(urlValue, MyVolley.getImageLoader(getBaseActivity()));
        }
        mNameText.setText(mUserInfo.getName());
        mCompanyText.setText(mUserInfo.getNodes());

        // Joins only the non-empty values. For example, position "Manager" with job "Sales" gives
        // "Manager/Sales", job alone gives "Sales", and neither gives an empty text.
        ArrayList<String> positionArray = new ArrayList<>();
        String position = mUserInfo.getPosition();
        String job = mUserInfo.getJob();

        if (position != null && !position.isEmpty()) {
            positionArray.add(position);
        }
        if (job != null && !job.isEmpty()) {
            positionArray.add(job);
        }
        mPositionText.setText(TextUtils.join("/", positionArray));

        addUserInfoItems(mUserInfo);
    }

    /**
     * Fills the contact list from the user's contact items. It is public, so callers must expect
     * it to do nothing before the adapter exists or when the user is null.
     */
    public void addUserInfoItems(UserInfo selectUser) {
        if (contactRecyclerAdapter == null) {
            return;
        }

        if (selectUser == null) {
            return;
        }
        // Clears the list first, so calling this again replaces the rows instead of appending
        // them.
        contactRecyclerAdapter.removeAll();
        contactRecyclerAdapter.addItems(selectUser.getContactItems(getContext()));
    }

    @Override
    public void init() {
        super.init();

        SharedPreferences sp = getBaseActivity().getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);

        // Both preferences default to true, so the mail button is hidden only when both are stored
        // as false.
        boolean isUsingMail = sp.getBoolean("pref_use_mail", true) || sp.getBoolean("pref_use_office_mail", true);
        mMailBtn.setVisibility(isUsingMail ? View.VISIBLE : View.GONE);

        // Stays -1 only when there are no arguments. A bundle without target_user_no gives 0,
        // because Bundle.getLong defaults to 0.
        long displayedUserNo = -1;
        Bundle argument = getArguments();
        if (argument != null) {
            displayedUserNo = argument.getLong("target_user_no");
        }

        loadUserInfo(displayedUserNo);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listeners and init run before the adapter is created. Volley delivers the response
        // on a later main-thread pass, after initReyclerView has run.
        initListener();
        init();
        initReyclerView();
        setListenersToActivity();
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // Call and SMS share these checks. A number that is not marked visible is refused unless
        // isPermView is set. After that, an empty number is refused.
        if(view.getId() == mCallBtn.getId() || view.getId() == mSmsBtn.getId()){
            if (!mUserInfo.isCellVisible() && !mUserInfo.isPermView()) {
                AlertDialog dialog = new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.app_name))
                        .setMessage(R.string.is_private_phone_number_msg)
                        .setPositiveButton(R.string.ok, null).create();

                dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                getBaseActivity().addDialog(dialog, true);

                return;
            }

            if (mUserInfo.getCellPhoneNumber().length() <= 0) {
                AlertDialog dialog = new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.app_name))
                        .setMessage(R.string.not_exist_cell_phone_number_msg)
                        .setPositiveButton(R.string.ok, null).create();

                dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
                getBaseActivity().addDialog(dialog, true);
                return;
            }
        }

        // Mail is refused when the user has no email address. Each refusal returns without
        // starting anything.
        if(view.getId() == mMailBtn.getId() && mUserInfo.getEmail().length() <= 0){
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.app_name))
                    .setMessage(R.string.not_exist_mail_info_msg)
                    .setPositiveButton(R.string.ok, null).create();

            dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
            getBaseActivity().addDialog(dialog, true);

            return;
        }

        switch (view.getId()) {
            case R.id.hr_user_info_call_btn:
                intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in. It does
                // not place the call.
                intent.setData(Uri.parse(new StringBuilder("tel:").append(mUserInfo.getCellPhoneNumber()).toString()));
                break;
            case R.id.hr_user_info_sms_btn:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(new StringBuilder("sms:").append(mUserInfo.getCellPhoneNumber()).toString()));
                break;
            case R.id.hr_user_info_mail_btn:
                SharedPreferences sp = getBaseActivity().getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
                // The same preference check as in init is made again here. When mail is off, the
                // intent stays null and nothing starts.
                boolean isUsingMail = sp.getBoolean("pref_use_mail", true) || sp.getBoolean("pref_use_office_mail", true);
                if (isUsingMail) {
                    intent = new Intent(getBaseActivity(), MailWriteActivity.class);
                    // Rfc822Token formats the name and address as one recipient in the "name
                    // <address>" form.
                    intent.putExtra("MAIL_RECEIVER_LIST", new Rfc822Token(mUserInfo.getName(), mUserInfo.getEmail(), "").toString());
                }
                break;
            case R.id.hr_user_info_messenger_btn:
                PackageManager packageManager = getActivity().getPackageManager();
                boolean isInstalledMessenger = false;
                // Scans the installed packages for the external messenger. If it is found, it is
                // launched with the user's admin number as an extra. Otherwise the app's own
                // MessengerActivity opens.
                for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
                    if (packageInfo.packageName.equals("kr.co.solvemex.messenger")) {
                        isInstalledMessenger = true;
                        break;
                    }
                }
                if (isInstalledMessenger) {
                    intent = packageManager.getLaunchIntentForPackage("kr.co.solvemex.messenger");
                    intent.putExtra("kr.co.solvemex.messenger.userseq", mUserInfo.getAdminUserNumber());
                } else {
                    intent = new Intent(getBaseActivity(), MessengerActivity.class);
                }
                break;
        }
        // The intent is null when mail is disabled, so in that case the click does nothing.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View subview = getViewWithLoading(inflater, R.layout.fragment_personnel_detail,
                container);

        ButterKnife.bind(this, subview);
        // The loading screen stays up until loadUserInfo succeeds. The error paths leave the
        // fragment instead of hiding it.
        showLoadingScreen();
        return subview;
    }
}
