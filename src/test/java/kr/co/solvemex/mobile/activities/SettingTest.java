package kr.co.solvemex.mobile.activities;

import static kr.co.solvemex.mobile.activities.MainActivityTest.content;
import static kr.co.solvemex.mobile.activities.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.PersonalInfoFragment;
import kr.co.solvemex.mobile.fragments.hr.PersonnelMyInfoFragment;
import kr.co.solvemex.mobile.fragments.setting.AlarmKindSettingFragment;
import kr.co.solvemex.mobile.fragments.setting.AlarmSettingFragment;
import kr.co.solvemex.mobile.fragments.setting.BlacktimeSettingFragment;
import kr.co.solvemex.mobile.fragments.setting.SettingFragment;
import kr.co.solvemex.mobile.fragments.setting.SignatureSettingFragment;
import stub.server.StubServer;

/** A6 settings: opened from the drawer's settings button, each row through its own views. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private StubServer server;

    @Before
    public void newProcess() throws Exception {
        MainActivityTest.resetRepository();
    }

    /** Logs in and opens the settings screen the way the drawer does. */
    private SettingActivity openSettings() throws Exception {
        MainActivity main = MainActivityTest.start(s -> { }).get();
        server = StubServer.start();
        MainActivityTest.openDrawer(main);
        main.findViewById(R.id.left_menu_setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        waitFor(() -> content(settings) instanceof SettingFragment && content(settings).isResumed());
        return settings;
    }

    /** Clicks a row and waits for the screen it opens. */
    private static Fragment open(SettingActivity a, int row, Class<? extends Fragment> screen) {
        a.findViewById(row).performClick();
        waitFor(() -> screen.isInstance(content(a)) && content(a).getView() != null && content(a).isResumed());
        return content(a);
    }

    private static void up(SettingActivity a, Class<? extends Fragment> back) {
        a.findViewById(R.id.action_up_btn).performClick();
        waitFor(() -> back.isInstance(content(a)) && content(a).isResumed());
    }

    private static String text(SettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JSONObject lastRegister() {
        List<JSONObject> registers = server.store.list("push_registers");
        return registers.get(registers.size() - 1);
    }

    private static void pickTime(SettingActivity a, int row, int hour, int minute) {
        a.findViewById(row).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        TimePicker picker = dialog.findViewById(R.id.time_picker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") == null);
    }

    @Test
    public void alarmKindsAndBlackTimeAreSavedOnTheServer() throws Exception {
        SettingActivity a = openSettings();
        assertEquals("Kim Minsu - kim@example.org", text(a, R.id.pref_name));

        open(a, R.id.pref_alarm_setting_box, AlarmSettingFragment.class);
        assertEquals(a.getString(R.string.alarm_all_kind), text(a, R.id.pref_alarm_kind_result));
        open(a, R.id.pref_alarm_kind_box, AlarmKindSettingFragment.class);
        CheckBox board = a.findViewById(R.id.pref_use_board_checker);
        assertTrue(board.isChecked());
        a.findViewById(R.id.pref_use_alarm_board_box).performClick();
        waitFor(() -> !board.isChecked());
        JSONObject kinds = server.store.list("push_settings").get(0);
        assertEquals(1001, kinds.getLong("userSeq"));
        assertEquals("disabled", kinds.getString("bbsalarm_use"));
        assertEquals("enabled", kinds.getString("mailalarm_use"));
        up(a, AlarmSettingFragment.class);
        assertEquals("Mail and 4 more new mails", text(a, R.id.pref_alarm_kind_result));

        open(a, R.id.pref_alarm_blacktime_box, BlacktimeSettingFragment.class);
        a.findViewById(R.id.pref_use_blacktime_box).performClick();
        pickTime(a, R.id.pref_start_time_box, 22, 30);
        pickTime(a, R.id.pref_end_time_box, 7, 0);
        int registers = server.store.list("push_registers").size();
        a.findViewById(BlacktimeSettingFragment.ID_SAVE).performClick();
        waitFor(() -> content(a) instanceof AlarmSettingFragment && content(a).isResumed());
        assertEquals(registers + 1, server.store.list("push_registers").size());
        assertEquals("enabled", lastRegister().getString("alarmtimer_use"));
        assertEquals("2230", lastRegister().getString("alarmtimer_start"));
        assertEquals("0700", lastRegister().getString("alarmtimer_end"));
        assertEquals("22:30 ~ 07:00", text(a, R.id.pref_alarm_blacktime_result));
    }

    @Test
    public void alarmRowsOnlyChangeThePhone() throws Exception {
        SettingActivity a = openSettings();
        SharedPreferences prefs = a.getSharedPreferences("solvemex_office", 0);
        open(a, R.id.pref_alarm_setting_box, AlarmSettingFragment.class);

        a.findViewById(R.id.pref_alarm_period_box).performClick();
        AlertDialog period = ShadowAlertDialog.getLatestAlertDialog();
        period.getListView().performItemClick(null, 2, 2);
        assertEquals(30, prefs.getInt("pref_alarm_period", 0));
        assertEquals("30 minutes", text(a, R.id.pref_alarm_period_result));
        AlarmManager alarms = a.getSystemService(AlarmManager.class);
        assertEquals(30 * 60 * 1000L, shadowOf(alarms).getNextScheduledAlarm().interval);
        a.findViewById(R.id.pref_alarm_period_box).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());

        a.findViewById(R.id.pref_use_sound_box).performClick();
        assertFalse(prefs.getBoolean("pref_use_alarm_sound", true));
        assertFalse(((CheckBox) a.findViewById(R.id.pref_use_sound_check)).isChecked());
        a.findViewById(R.id.pref_use_alarm_box).performClick();
        assertFalse(prefs.getBoolean("pref_use_alarm", true));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.other_settings).getVisibility());

        // the messenger kind is kept on the phone alone: a notice, no server call
        open(a, R.id.pref_alarm_kind_box, AlarmKindSettingFragment.class);
        a.findViewById(R.id.pref_use_alarm_messenger).performClick();
        assertEquals(a.getString(R.string.alarm_messenger_uncheck),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(prefs.getBoolean("pref_use_alarm_kind_messenger", true));
        waitFor(() -> true);
        assertFalse(server.log.contains("POST /alarm/SetPushSetting"));
    }

    @Test
    public void mailAndAccountRows() throws Exception {
        SettingActivity a = openSettings();
        SharedPreferences prefs = a.getSharedPreferences("solvemex_office", 0);
        assertEquals(a.getString(R.string.trashcan), text(a, R.id.pref_deletion_way_result));
        a.findViewById(R.id.pref_deletion_way_box).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertTrue(prefs.getBoolean("pref_instant_deletion", false));
        assertEquals(a.getString(R.string.instant_delete), text(a, R.id.pref_deletion_way_result));

        a.findViewById(R.id.pref_office_setting_box).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offices = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, offices.getListView().getCount());
        assertEquals(prefs.getString("pref_selected_office", ""), offices.getListView().getItemAtPosition(0).toString());

        open(a, R.id.pref_signature_box, SignatureSettingFragment.class);
        EditText signature = a.findViewById(R.id.signature);
        assertEquals(a.getString(R.string.sent_from_solvemex_app), signature.getText().toString());
        signature.setText("Kim Minsu, Sales");
        a.findViewById(SignatureSettingFragment.ID_SAVE).performClick();
        waitFor(() -> content(a) instanceof SettingFragment && content(a).isResumed());
        assertEquals("Kim Minsu, Sales", prefs.getString("kim@example.org.MailSignature", ""));

        open(a, R.id.pref_personal_information, PersonalInfoFragment.class);
        up(a, SettingFragment.class);
        open(a, R.id.pref_name_box, PersonnelMyInfoFragment.class);
        waitFor(() -> server.log.contains("POST /api/rest/INSA/getMyInfo"));
    }
}
