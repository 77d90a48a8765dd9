/*
 * Shows a settings screen of push alarm switches, one per alarm kind, and keeps them in step with
 * the "solvemex_office" SharedPreferences and the server. onCreateView tags each row with its
 * checkbox, its preference key and, for all rows but the messenger row, a server parameter name,
 * so one onClick serves every row. onActivityCreated opens the preferences and then calls init,
 * which reads them to set the checkboxes. Tapping a server-backed row sends every alarm setting
 * with the tapped kind inverted. The checkbox and the preference change only when the reply's code
 * is "0000". The messenger row is toggled locally and a notice dialog is shown.
 */
package kr.co.solvemex.mobile.fragments.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.GuideInfo;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.Urls;
import kr.co.solvemex.mobile.networks.requests.NotiServerRequest;
import kr.co.solvemex.mobile.networks.requests.StandardRequest;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ColorThemedCheckBox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class AlarmKindSettingFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Assigned in onActivityCreated. init and showstatus read it, so they depend on that
     * assignment happening first.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * True when the arguments carry the push setting guide flag. In that case Up finishes the
     * whole activity instead of popping the back stack.
     */
    private boolean mIsDirectly;

    @BindView(R.id.pref_use_mail_checker) ColorThemedCheckBox mPrefUseMailChecker;
    @BindView(R.id.pref_use_alarm_mail_box) RelativeLayout mPrefUseAlarmMailBox;

    @BindView(R.id.pref_use_board_checker) ColorThemedCheckBox mPrefUseBoardChecker;
    @BindView(R.id.pref_use_alarm_board_box) RelativeLayout mPrefUseAlarmBoardBox;

    @BindView(R.id.pref_use_ea_checker) ColorThemedCheckBox mPrefUseEaChecker;
    @BindView(R.id.pref_use_alarm_ea_box) RelativeLayout mPrefUseAlarmEaBox;

    @BindView(R.id.pref_use_cmsg_checker) ColorThemedCheckBox mPrefUseCmsgChecker;
    @BindView(R.id.pref_use_alarm_cmsg_box) RelativeLayout mPrefUseAlarmCmsgBox;

    @BindView(R.id.pref_use_shared_checker) ColorThemedCheckBox mPrefUseSharedChecker;
    @BindView(R.id.pref_use_alarm_shared_box) RelativeLayout mPrefUseAlarmSharedBox;

    @BindView(R.id.pref_use_alarm_messenger) RelativeLayout mPrefUseAlarmMessenger;
    @BindView(R.id.pref_use_messenger_checker) ColorThemedCheckBox mPrefUseMessengerChecker;

    @BindView(R.id.pref_push_alarm_msg_text) TextView mPushAlarmSettingMsgText;


    public AlarmKindSettingFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_alarm_kind_setting, container, false);
        // Binding must come before the tagging below, since the bound fields are null until
        // ButterKnife fills them.
        ButterKnife.bind(this, view);
        // Each row carries three tags that onClick and sendSaveRequest read back: the checkbox to
        // flip, the preference key to store, and the server parameter that names the kind in the
        // save request.
        mPrefUseAlarmMailBox.setTag(R.id.alarm_kind_checkbox, mPrefUseMailChecker);
        mPrefUseAlarmMailBox.setTag(R.id.alarm_kind_pref_key, "pref_use_alarm_kind_mail");
        mPrefUseAlarmMailBox.setTag(R.id.alarm_kind_request_param, "mailalarm_use");
        mPrefUseAlarmMailBox.setOnClickListener(this);
        mPrefUseAlarmBoardBox.setTag(R.id.alarm_kind_checkbox, mPrefUseBoardChecker);
        mPrefUseAlarmBoardBox.setTag(R.id.alarm_kind_pref_key, "pref_use_alarm_kind_bbs");
        mPrefUseAlarmBoardBox.setTag(R.id.alarm_kind_request_param, "bbsalarm_use");
        mPrefUseAlarmBoardBox.setOnClickListener(this);
        mPrefUseAlarmEaBox.setTag(R.id.alarm_kind_checkbox, mPrefUseEaChecker);
        mPrefUseAlarmEaBox.setTag(R.id.alarm_kind_pref_key, "pref_use_alarm_kind_ea");
        mPrefUseAlarmEaBox.setTag(R.id.alarm_kind_request_param, "eaalarm_use");
        mPrefUseAlarmEaBox.setOnClickListener(this);
        mPrefUseAlarmCmsgBox.setTag(R.id.alarm_kind_checkbox, mPrefUseCmsgChecker);
        mPrefUseAlarmCmsgBox.setTag(R.id.alarm_kind_pref_key, "pref_use_alarm_kind_cmsg");
        mPrefUseAlarmCmsgBox.setTag(R.id.alarm_kind_request_param, "cmsgalarm_use");
        mPrefUseAlarmCmsgBox.setOnClickListener(this);
        mPrefUseAlarmSharedBox.setTag(R.id.alarm_kind_checkbox, mPrefUseSharedChecker);
        mPrefUseAlarmSharedBox.setTag(R.id.alarm_kind_pref_key, "pref_use_alarm_kind_shared");
        mPrefUseAlarmSharedBox.setTag(R.id.alarm_kind_request_param, "sharealarm_use");
        mPrefUseAlarmSharedBox.setOnClickListener(this);
        // The messenger row gets no request-parameter tag. onClick routes it by its key, and it is
        // never sent to the server.
        mPrefUseAlarmMessenger.setTag(R.id.alarm_kind_checkbox, mPrefUseMessengerChecker);
        mPrefUseAlarmMessenger.setTag(R.id.alarm_kind_pref_key, "pref_use_alarm_kind_messenger");
        mPrefUseAlarmMessenger.setOnClickListener(this);
        return view;
    }

    @Override
    public void init() {

        showstatus();
        // Each kind counts as on when it has never been stored.
        mPrefUseMailChecker.setChecked(mSharedPreferences.getBoolean("pref_use_alarm_kind_mail", true));
        mPrefUseBoardChecker.setChecked(mSharedPreferences.getBoolean("pref_use_alarm_kind_bbs", true));
        mPrefUseEaChecker.setChecked(mSharedPreferences.getBoolean("pref_use_alarm_kind_ea", true));
        mPrefUseCmsgChecker.setChecked(mSharedPreferences.getBoolean("pref_use_alarm_kind_cmsg", true));
        mPrefUseSharedChecker.setChecked(mSharedPreferences.getBoolean("pref_use_alarm_kind_shared", true));
        mPrefUseMessengerChecker.setChecked(mSharedPreferences.getBoolean("pref_use_alarm_kind_messenger", true));
        // 메일 사용 여부에 따라 메일 알림 설정 항목 표시
        boolean osMail = !mSharedPreferences.getBoolean("pref_use_mail", true)  && !mSharedPreferences.getBoolean("pref_use_office_mail", false);
        // The mail row is hidden only when both mail flags are off. For example, pref_use_mail
        // false with pref_use_office_mail true keeps the row visible.
        mPrefUseAlarmMailBox.setVisibility(osMail ? View.GONE: View.VISIBLE);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must come before init below, which reads the preferences.
        mSharedPreferences = getActivity().getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
        if(getArguments() != null) {
            mIsDirectly = getArguments().getBoolean(GuideInfo.PUSH_SETTING_GUIDE.getKey(), false);
        }
        getBaseActivity().setUpEnabled(true);
        getBaseActivity().setOnUpButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mIsDirectly) {
                    getBaseActivity().finish();
                } else {
                    LogUtil.Logi(getBaseActivity().getSupportFragmentManager() ==null);
                    getBaseActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        getBaseActivity().setTitle(getString(R.string.alarm_kind));
        setListenersToActivity();
        // Runs last, after the preferences are open and the toolbar is set up.
        init();
    }

    /**
     * Logs the six stored kind flags between separator lines, using the same true defaults as
     * init.
     */
    private void showstatus(){
        LogUtil.Logi("----------------");
        LogUtil.Logi(mSharedPreferences.getBoolean("pref_use_alarm_kind_mail",true));
        LogUtil.Logi(mSharedPreferences.getBoolean("pref_use_alarm_kind_bbs",true));
        LogUtil.Logi(mSharedPreferences.getBoolean("pref_use_alarm_kind_ea",true));
        LogUtil.Logi(mSharedPreferences.getBoolean("pref_use_alarm_kind_cmsg",true));
        LogUtil.Logi(mSharedPreferences.getBoolean("pref_use_alarm_kind_shared",true));
        LogUtil.Logi(mSharedPreferences.getBoolean("pref_use_alarm_kind_messenger",true));
        LogUtil.Logi("----------------");
    }

    @Override
    public void onClick(View view) {
        // Every clickable row was tagged in onCreateView, so each click finds a key here.
        String key = (String) view.getTag(R.id.alarm_kind_pref_key);

        if(key.equals("pref_use_alarm_kind_messenger")){
            CheckBox checkBoxInput = (CheckBox)view.getTag(R.id.alarm_kind_checkbox);
            // The new value is the inverse of the current checkbox. It is stored and shown at once
            // with no server call, and the dialog only tells the user which way it went.
            boolean checked = !checkBoxInput.isChecked();
            AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity())
                    .setTitle(R.string.alarm_config)
                    .setMessage(checked ? R.string.alarm_messenger_check : R.string.alarm_messenger_uncheck)
                    .setNegativeButton(R.string.ok,null);

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            mSharedPreferences.edit().putBoolean(key, checked).apply();
            checkBoxInput.setChecked(checked);
        }else{
            sendSaveRequest(view);
        }
        // Runs before any server reply, so for server-backed rows it logs the values from before
        // the tap.
        showstatus();


    }

    /**
     * Builds and queues one save request for the tapped row. The checkbox and the preference stay
     * unchanged until the success handler runs, so repeated taps before a reply send the same
     * inverted value again.
     */
    private void sendSaveRequest(final View view) {
        final CheckBox checkBox = (CheckBox)view.getTag(R.id.alarm_kind_checkbox);
        // The value this request sends for the tapped kind.
        final boolean sentValue = !checkBox.isChecked();
        // Response
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                JSONObject res = (JSONObject) response;
                try {
                    // Any code other than "0000" leaves the stored value and the checkbox as they
                    // were.
                    if(!res.getString("code").equals("0000"))
                    {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String key = (String)view.getTag(R.id.alarm_kind_pref_key);

                // Apply the value that this request sent.
                boolean checked = sentValue;
                // Stores the value that was sent rather than inverting the checkbox again, so the
                // stored flag matches what the server was told, whatever the checkbox shows by
                // then.
                mSharedPreferences.edit().putBoolean(key, checked).apply();
                checkBox.setChecked(checked);
            }
        };

        // Error
        Response.ErrorListener errorListener = new Response.ErrorListener(){
            // Errors are ignored: nothing is stored and the checkbox keeps its old state.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };

        HashMap<String, String> params = new HashMap<>();
        // When no user sequence is stored, it is sent as "0".
        params.put("userSeq", String.valueOf(mSharedPreferences.getLong("pref_userseq", 0)));
        // The five server-backed kinds start from their current checkbox states, before any flip.
        params.put("mailalarm_use", Util.BooleanToEnableStr(mPrefUseMailChecker.isChecked()));
        params.put("bbsalarm_use", Util.BooleanToEnableStr(mPrefUseBoardChecker.isChecked()));
        params.put("eaalarm_use", Util.BooleanToEnableStr(mPrefUseEaChecker.isChecked()));
        params.put("cmsgalarm_use", Util.BooleanToEnableStr(mPrefUseCmsgChecker.isChecked()));
        params.put("sharealarm_use", Util.BooleanToEnableStr(mPrefUseSharedChecker.isChecked()));


        // The group and news flags come only from preferences and default to on; this screen has
        // no rows for them.
        params.put("groupalarm_use", Util.BooleanToEnableStr(mSharedPreferences.getBoolean("pref_use_alarm_kind_group", true)));
        params.put("newsalarm_use", Util.BooleanToEnableStr(mSharedPreferences.getBoolean("pref_use_alarm_kind_news", true)));

        Object requestParam =view.getTag(R.id.alarm_kind_request_param);

        // Without a request parameter nothing is sent. The messenger row, the only untagged row,
        // never reaches this point from onClick.
        if(requestParam == null) {
            return;
        } else {
            String reqParam = String.valueOf(requestParam);// 세팅하려고 하는 알림설정에 해당하는 파라미터
            // Overwrites the tapped kind's entry from above with the inverted state. For example,
            // when mail is checked, mailalarm_use is first set from true and then replaced by the
            // value for false, while the other kinds go out unchanged.
            params.put(reqParam,Util.BooleanToEnableStr(!checkBox.isChecked()));
        }
        // In mode "S" the request goes to a relative path with the user id and domain headers. Any
        // other mode, including the default "A", posts the same parameters to a URL built from the
        // stored domain.
        if(mSharedPreferences.getString("pref_app_mode", "A").equals("S")){
            StandardRequest request = new StandardRequest(getBaseActivity(), "/ALARM/SetPushSetting", listener, errorListener);
            request.addHeaders("X-HW-USERID",mSharedPreferences.getString("pref_user_id",""));
            request.addHeaders("X-HW-DOMAIN",mSharedPreferences.getString("pref_domain",""));
            request.addParameter(params);
            MyVolley.getRequestQueue().add(request);
        }else {
            String url = Urls.makeNoticeRequestUrl(mSharedPreferences.getString("pref_domain", null), "/alarm/SetPushSetting");
            NotiServerRequest request = new NotiServerRequest(getContext(), Request.Method.POST, url, params, listener, errorListener);
            MyVolley.getRequestQueue().add(request);
        }

    }
}
