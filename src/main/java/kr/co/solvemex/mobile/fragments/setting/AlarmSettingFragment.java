/*
 * Builds the notification settings screen: onCreateView inflates the layout, binds the views and
 * attaches a click handler to each row, and onActivityCreated then opens the preference file and
 * calls init to fill every row from stored values. Toggle rows flip their checkbox and save the
 * new value at once. The period row picks from a resource list and reschedules a repeating service
 * alarm through registerPeriodNotification. The kind and blacktime rows open other fragments. The
 * screen and all handlers share mSharedPreferences, which is null until onActivityCreated runs, so
 * init must not be called before then.
 */
package kr.co.solvemex.mobile.fragments.setting;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;


import java.util.ArrayList;
import java.util.Date;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fcm.FcmHelperIntentService;
import kr.co.solvemex.mobile.fragments.BaseFragment;

/**
 * Notification settings screen. Every value is read from and written to the "solvemex_office"
 * preferences, and each row saves as soon as it is tapped.
 */
public class AlarmSettingFragment extends BaseFragment {

    @BindView(R.id.other_settings)
    LinearLayout mOtherSettings;

    @BindView(R.id.pref_use_alarm_checkbox)
    CheckBox mPrefUseAlarmCheckbox;
    @BindView(R.id.pref_use_alarm_box)
    RelativeLayout mPrefUseAlarmBox;

    @BindView(R.id.pref_alarm_kind_result)
    TextView mPrefAlarmKindResult;
    @BindView(R.id.pref_alarm_kind_box)
    RelativeLayout mPrefAlarmKindBox;

    @BindView(R.id.pref_alarm_period_result)
    TextView mPrefAlarmPeriodResult;
    @BindView(R.id.pref_alarm_period_box)
    RelativeLayout mPrefAlarmPeriodBox;

    @BindView(R.id.pref_alarm_blacktime_result)
    TextView mPrefAlarmBlacktimeResult;
    @BindView(R.id.pref_alarm_blacktime_box)
    RelativeLayout mPrefAlarmBlacktimeBox;

    @BindView(R.id.pref_use_sound_check)
    CheckBox mPrefUseSoundCheck;
    @BindView(R.id.pref_use_sound_box)
    RelativeLayout mPrefUseSoundBox;

    @BindView(R.id.pref_use_vibrate_check)
    CheckBox mPrefUseVibrateCheck;
    @BindView(R.id.pref_use_vibrate_box)
    RelativeLayout mPrefUseVibrateBox;

    @BindView(R.id.pref_use_preview_check)
    CheckBox mPrefUsePreviewCheck;
    @BindView(R.id.pref_use_preview_box)
    RelativeLayout mPrefUsePreviewBox;

    /**
     * Set in onActivityCreated. The click handlers read it only when a row is tapped, which is
     * after that point.
     */
    private SharedPreferences mSharedPreferences;

    public AlarmSettingFragment() {}

    @Override
    public void init() {
        // With nothing stored, every boolean read in init defaults to on except the blacktime
        // flag. A fresh install therefore shows alarms enabled and all six kinds selected.
        mPrefUseAlarmCheckbox.setChecked(mSharedPreferences.getBoolean("pref_use_alarm", true));

        // 알림을 사용하지 않을 때, 기타 설정들 비노출 처리
        if(mPrefUseAlarmCheckbox.isChecked() == false){
            setOtherSettingShowing(false);
        }

        // Collects the names of the enabled kinds in a fixed order with mail first, so the first
        // element is the name the summary shows when several kinds are on.
        ArrayList<String> alarmList = new ArrayList<>();
        if (mSharedPreferences.getBoolean("pref_use_alarm_kind_mail", true)) {
            alarmList.add(getString(R.string.mail));
        }
        if (mSharedPreferences.getBoolean("pref_use_alarm_kind_bbs", true)) {
            alarmList.add(getString(R.string.board));
        }
        if (mSharedPreferences.getBoolean("pref_use_alarm_kind_ea", true)) {
            alarmList.add(getString(R.string.approval));
        }
        if (mSharedPreferences.getBoolean("pref_use_alarm_kind_cmsg", true)) {
            alarmList.add(getString(R.string.msg));
        }
        if (mSharedPreferences.getBoolean("pref_use_alarm_kind_shared", true)) {
            alarmList.add(getString(R.string.shared));
        }
        if (mSharedPreferences.getBoolean("pref_use_alarm_kind_messenger", true)) {
            alarmList.add(getString(R.string.messenger));
        }
        // The list holds at most six names, so only sizes 2 to 4 reach default. For example, with
        // board, approval and msg on, another_n_new_mail gets the name of board and the count 2.
        switch (alarmList.size()) {
            case 0 :
                mPrefAlarmKindResult.setText(R.string.alarm_none);
                break;
            case 1 :
                mPrefAlarmKindResult.setText(alarmList.get(0));
                break;
            case 5 : // 메일 사용 여부에 따라 5개가 전체 종류일 수 있음
                // For example, if the mail kind is off but pref_use_mail holds its default of
                // true, the five kinds left are not everything, so the first name plus 4 is shown.
                // When both mail flags are false, the break is skipped and control falls into case
                // 6.
                if (mSharedPreferences.getBoolean("pref_use_mail", true) == true || mSharedPreferences.getBoolean("pref_use_office_mail", false) == true) {
                    String alarmString = getString(R.string.another_n_new_mail, alarmList.get(0), alarmList.size() - 1);
                    mPrefAlarmKindResult.setText(alarmString);
                    break;
                } else {
                    // 메일을 사용하지 않으면 5개가 전부이므로 '모든 종류'로 표시한다.
                }
            case 6 :
                // 모든 종류
                mPrefAlarmKindResult.setText(R.string.alarm_all_kind);
                break;
            default :
                String alarmString = getString(R.string.another_n_new_mail, alarmList.get(0), alarmList.size() - 1);
                mPrefAlarmKindResult.setText(alarmString);
        }

        // A period of 0 shows the realtime label. Any other value is shown as a minute count, the
        // same number the period dialog stores.
        int alarmPeriod = mSharedPreferences.getInt("pref_alarm_period", 0);
        if (alarmPeriod == 0) {
            mPrefAlarmPeriodResult.setText(R.string.realtime);
        } else {
            mPrefAlarmPeriodResult.setText(getString(R.string.minutes, alarmPeriod));
        }

        // The range text appears only while pref_use_black_time is set, and each end falls back to
        // 00:00 if it is missing.
        boolean useBlacktime = mSharedPreferences.getBoolean("pref_use_black_time", false);
        if (useBlacktime) {
            String from = mSharedPreferences.getString("pref_alarm_blacktime_from", "00:00");
            String to = mSharedPreferences.getString("pref_alarm_blacktime_to", "00:00");
            mPrefAlarmBlacktimeResult.setText(String.format("%s ~ %s", from, to));
        } else {
            mPrefAlarmBlacktimeResult.setText(R.string.not_use);
        }

        mPrefUseSoundCheck.setChecked(mSharedPreferences.getBoolean("pref_use_alarm_sound", true));
        mPrefUseVibrateCheck.setChecked(mSharedPreferences.getBoolean("pref_use_alarm_vibration", true));
        mPrefUsePreviewCheck.setChecked(mSharedPreferences.getBoolean("pref_use_alarm_preview", true));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This must come before init, which reads from it. The views are already bound because
        // onCreateView runs before this callback.
        mSharedPreferences = getActivity().getSharedPreferences("solvemex_office", Activity.MODE_PRIVATE);

        init();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_alarm_settings, container, false);
        // Fills every @BindView field. The handlers below read those fields only when a row is
        // clicked.
        ButterKnife.bind(this, rootView);

        mPrefUseAlarmBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole row acts as the toggle: it inverts the checkbox, shows or hides the
                // other settings to match, and saves the value in the background with apply.
                boolean check = !mPrefUseAlarmCheckbox.isChecked();
                mPrefUseAlarmCheckbox.setChecked(check);
                setOtherSettingShowing(check);
                mSharedPreferences.edit().putBoolean("pref_use_alarm", check).apply();
            }
        });

        mPrefAlarmKindBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kinds are edited in AlarmKindSettingFragment. This row only shows the summary
                // that init builds.
                getBaseActivity().replaceFragment(new AlarmKindSettingFragment(), 1, true);
            }
        });

        mPrefAlarmPeriodBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each array entry must have the form label:minutes. For example, label:30 gives
                // the text label and the value 30. An entry without a number after the colon makes
                // the index or parseInt throw.
                String[] row = getResources().getStringArray(R.array.alarm_period_list);
                final String[] item = new String[row.length];
                final int[] value = new int[row.length];
                for (int i = 0; i < row.length; i++) {
                    String[] split = row[i].split(":");
                    item[i] = split[0];
                    value[i] = Integer.parseInt(split[1]);
                }

                new AlertDialog.Builder(getBaseActivity())
                        .setTitle(R.string.alarm_period)
                        .setItems(item, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stores the minutes, then schedules or cancels the repeating
                                // alarm, then shows the chosen label. item and value share
                                // indexes, so which selects a matching pair.
                                mSharedPreferences.edit().putInt("pref_alarm_period", value[which]).apply();
                                registerPeriodNotification(value[which]);
                                mPrefAlarmPeriodResult.setText(item[which]);
                            }
                        })
                        .create()
                        .show();
            }
        });

        mPrefAlarmBlacktimeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().replaceFragment(new BlacktimeSettingFragment(), 1, true);
            }
        });

        // The sound, vibration and preview rows follow the same pattern: invert the checkbox and
        // save it under its own key.
        mPrefUseSoundBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean check = !mPrefUseSoundCheck.isChecked();
                mPrefUseSoundCheck.setChecked(check);
                mSharedPreferences.edit().putBoolean("pref_use_alarm_sound", check).apply();
            }
        });

        mPrefUseVibrateBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean check = !mPrefUseVibrateCheck.isChecked();
                mPrefUseVibrateCheck.setChecked(check);
                mSharedPreferences.edit().putBoolean("pref_use_alarm_vibration", check).apply();
            }
        });

        mPrefUsePreviewBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean check = !mPrefUsePreviewCheck.isChecked();
                mPrefUsePreviewCheck.setChecked(check);
                mSharedPreferences.edit().putBoolean("pref_use_alarm_preview", check).apply();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs again on every resume, so the host's up button pops back to the previous fragment
        // and the title matches this screen.
        setListenersToActivity();
        getBaseActivity().setUpEnabled(true);
        getBaseActivity().setOnUpButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().getSupportFragmentManager().popBackStack();
            }
        });
        getBaseActivity().setTitle(getString(R.string.alarm_config));
    }

    /**
     * Builds a service PendingIntent with request code 6 that asks FcmHelperIntentService for the
     * awake-notification work. Because the class and request code are the same every time,
     * FLAG_UPDATE_CURRENT reuses one PendingIntent. A new period therefore replaces the earlier
     * schedule, and cancel finds the alarm to remove.
     */
    public void registerPeriodNotification(int minutes) {
        Intent intent = new Intent();
        intent.setClass(getBaseActivity(), FcmHelperIntentService.class);
        intent.putExtra("FCM_HELPER_SERVICE_KIND", "FCM_HELPER_SERVICE_AWAKE_NOTIFICATION");
        PendingIntent pendingIntent = PendingIntent.getService(
                getBaseActivity(), 6, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getBaseActivity().getSystemService(Context.ALARM_SERVICE);

        if (minutes != 0) {
            // For example, 15 minutes gives an interval of 15 * 60 * 1000 = 900000 ms, with the
            // first alarm due now. RTC alarms do not wake a sleeping device, and inexact repeating
            // lets the system shift when each alarm is delivered.
            alarmManager.setInexactRepeating(AlarmManager.RTC,
                    new Date().getTime(), minutes * 60 * 1000, pendingIntent);
        } else {
            // A period of 0 means realtime, so no repeating alarm is kept and any earlier one is
            // removed.
            alarmManager.cancel(pendingIntent);
        }
    }

    @Override
    public void setListenersToActivity() {
        super.setListenersToActivity();
    }

    /**
     * INVISIBLE hides the settings but keeps the space they take in the layout.
     */
    public void setOtherSettingShowing(boolean show) {
        if (show) {
            mOtherSettings.setVisibility(View.VISIBLE);
        } else {
            mOtherSettings.setVisibility(View.INVISIBLE);
        }
    }
}
