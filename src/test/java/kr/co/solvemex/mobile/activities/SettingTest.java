/*
 * Drives the settings screens end to end under Robolectric and checks where each setting ends up.
 * openSettings logs in, clicks the drawer's settings entry and builds SettingActivity from the
 * intent that click recorded. Each test then walks rows with open, choose and pickTime, which
 * click a view and wait until the next fragment is resumed, the list dialog item is picked, or the
 * time dialog is gone. Assertions look at three places: the stub server's store (push_settings,
 * push_registers), the app's SharedPreferences file, and AlarmManager's scheduled alarm. Store
 * lists are read while holding server.store's monitor, either with synchronized or with
 * Stub.locked.
 */
package kr.co.solvemex.mobile.activities;

import static kr.co.solvemex.mobile.Stub.locked;
import static kr.co.solvemex.mobile.Stub.logged;
import static kr.co.solvemex.mobile.Stub.untilLater;
import static kr.co.solvemex.mobile.activities.MainActivityTest.content;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.Stub;
import kr.co.solvemex.mobile.fragments.PersonalInfoFragment;
import kr.co.solvemex.mobile.fragments.setting.AlarmKindSettingFragment;
import kr.co.solvemex.mobile.fragments.setting.AlarmSettingFragment;
import kr.co.solvemex.mobile.fragments.setting.BlacktimeSettingFragment;
import kr.co.solvemex.mobile.fragments.setting.SettingFragment;
import kr.co.solvemex.mobile.fragments.setting.SignatureSettingFragment;
import stub.server.StubServer;

/** Settings: opened with the drawer's settings button, each row through its own views. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /** Logs in and opens the settings screen the way the drawer does. */
    static SettingActivity openSettings() throws Exception {
        MainActivity main = Stub.start();
        MainActivityTest.openDrawer(main);
        main.findViewById(R.id.left_menu_setting).performClick();
        // Robolectric only records the start, so the test takes the recorded intent and builds
        // SettingActivity from it, keeping whatever extras the drawer put on it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // The content fragment is swapped in through a fragment transaction, so rows can't be
        // looked up until SettingFragment is present and resumed.
        untilLater(() -> content(settings) instanceof SettingFragment && content(settings).isResumed());
        return settings;
    }

    /** Clicks a row (or menu button) and waits for the screen it leads to. */
    private static void open(SettingActivity a, int row, Class<? extends Fragment> screen) {
        a.findViewById(row).performClick();
        // isInstance accepts subclasses of the expected screen, and waiting for isResumed means
        // the new fragment's views exist before the caller finds them.
        untilLater(() -> screen.isInstance(content(a)) && content(a).isResumed());
    }

    private static String text(SettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void choose(SettingActivity a, int row, int item) {
        a.findViewById(row).performClick();
        // There is no wait between the click and getLatestAlertDialog, so the row must show its
        // AlertDialog synchronously. The item is clicked by position, with its id set to the same
        // index.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
    }

    private static void pickTime(SettingActivity a, int row, int hour, int minute) {
        a.findViewById(row).performClick();
        // The time picker is a DialogFragment added under the tag "dialog", and it appears only
        // after the posted transaction runs.
        untilLater(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        TimePicker picker = dialog.findViewById(R.id.time_picker);
        // Hours are 24-hour values, so 22 and 30 later read back as "2230" and "22:30".
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting until the tag is gone keeps a second pickTime call from finding the dialog that
        // was just dismissed under the same tag.
        untilLater(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") == null);
    }

    @Test
    public void alarmKindsAndBlackTimeAreSavedOnTheServer() throws Exception {
        SettingActivity a = openSettings();
        StubServer server = StubServer.start();
        // The name row shows the logged-in user's name and mail address joined by " - ".
        assertEquals("Kim Minsu - kim@example.org", text(a, R.id.pref_name));

        open(a, R.id.pref_alarm_setting_box, AlarmSettingFragment.class);
        // Before any change, the kind summary reads as the all-kinds string.
        assertEquals(a.getString(R.string.alarm_all_kind), text(a, R.id.pref_alarm_kind_result));
        open(a, R.id.pref_alarm_kind_box, AlarmKindSettingFragment.class);
        CheckBox board = a.findViewById(R.id.pref_use_board_checker);
        // The row box is clicked rather than the checkbox, and the checker flips only after that
        // click is handled, hence the wait on its state.
        a.findViewById(R.id.pref_use_alarm_board_box).performClick();
        untilLater(() -> !board.isChecked());
        synchronized (server.store) {
            // push_settings is expected to hold a single record for user 1001. Only the board flag
            // turned to disabled, and mail stays enabled.
            JSONObject kinds = server.store.list("push_settings").get(0);
            assertEquals(1001, kinds.getLong("userSeq"));
            assertEquals("disabled", kinds.getString("bbsalarm_use"));
            assertEquals("enabled", kinds.getString("mailalarm_use"));
        }
        open(a, R.id.action_up_btn, AlarmSettingFragment.class);
        // Back on the alarm screen, the summary names the first enabled kind plus a count of the
        // rest: "Mail and 4 more" is five kinds still on.
        assertEquals("Mail and 4 more", text(a, R.id.pref_alarm_kind_result));

        open(a, R.id.pref_alarm_blacktime_box, BlacktimeSettingFragment.class);
        // Turns on the black time before the range is picked. The range 22:30 to 07:00 crosses
        // midnight.
        a.findViewById(R.id.pref_use_blacktime_box).performClick();
        pickTime(a, R.id.pref_start_time_box, 22, 30);
        pickTime(a, R.id.pref_end_time_box, 7, 0);
        // The register count is taken before saving, so the new record is found at index before,
        // whatever registers the login already added.
        int before = locked(() -> server.store.list("push_registers").size());
        open(a, BlacktimeSettingFragment.ID_SAVE, AlarmSettingFragment.class);
        synchronized (server.store) {
            List<JSONObject> registers = server.store.list("push_registers");
            // Saving appends exactly one push_registers record. Times are sent as zero-padded
            // HHmm, so 7:00 becomes "0700".
            assertEquals(before + 1, registers.size());
            JSONObject register = registers.get(before);
            assertEquals("enabled", register.getString("alarmtimer_use"));
            assertEquals("2230", register.getString("alarmtimer_start"));
            assertEquals("0700", register.getString("alarmtimer_end"));
        }
        // The result row formats the saved range as HH:mm ~ HH:mm.
        assertEquals("22:30 ~ 07:00", text(a, R.id.pref_alarm_blacktime_result));
    }

    @Test
    public void blackTimePickedButNotSavedIsNotKept() throws Exception {
        SettingActivity a = openSettings();
        open(a, R.id.pref_alarm_setting_box, AlarmSettingFragment.class);
        open(a, R.id.pref_alarm_blacktime_box, BlacktimeSettingFragment.class);
        a.findViewById(R.id.pref_use_blacktime_box).performClick();
        pickTime(a, R.id.pref_start_time_box, 22, 30);
        // A picked time shows at once in the start row, before anything is saved.
        assertEquals("22:30", text(a, R.id.pref_start_time_result));
        open(a, R.id.action_up_btn, AlarmSettingFragment.class);
        open(a, R.id.pref_alarm_blacktime_box, BlacktimeSettingFragment.class);
        // Leaving with the up button instead of ID_SAVE discards the pick, so reopening shows the
        // default 00:00.
        assertEquals("00:00", text(a, R.id.pref_start_time_result));
    }

    @Test
    public void rowsKeptOnThePhone() throws Exception {
        SettingActivity a = openSettings();
        // Mode 0 is Context.MODE_PRIVATE, and this is the same preference file the rows write to.
        SharedPreferences prefs = a.getSharedPreferences("solvemex_office", 0);
        assertEquals(a.getString(R.string.trashcan), text(a, R.id.pref_deletion_way_result));
        // Item 1 of the deletion dialog is instant deletion, stored as the boolean
        // pref_instant_deletion.
        choose(a, R.id.pref_deletion_way_box, 1);
        assertTrue(prefs.getBoolean("pref_instant_deletion", false));
        assertEquals(a.getString(R.string.instant_delete), text(a, R.id.pref_deletion_way_result));

        open(a, R.id.pref_signature_box, SignatureSettingFragment.class);
        EditText signature = a.findViewById(R.id.signature);
        assertEquals(a.getString(R.string.sent_from_solvemex_app), signature.getText().toString());
        signature.setText("Kim Minsu, Sales");
        open(a, SignatureSettingFragment.ID_SAVE, SettingFragment.class);
        // The signature key is the logged-in user's mail address followed by ".MailSignature", so
        // each account keeps its own signature.
        assertEquals("Kim Minsu, Sales", prefs.getString("kim@example.org.MailSignature", ""));

        open(a, R.id.pref_personal_information, PersonalInfoFragment.class);
        // The shadow WebView records the URL it was asked to load without fetching it.
        assertEquals("https://www.office-global.example/agreement/index?num=3",
                shadowOf((WebView) a.findViewById(R.id.personal_info_webview)).getLastLoadedUrl());
        open(a, R.id.action_up_btn, SettingFragment.class);

        // the alarm period wakes the app up that often; real time cancels it
        open(a, R.id.pref_alarm_setting_box, AlarmSettingFragment.class);
        AlarmManager alarms = a.getSystemService(AlarmManager.class);
        // Item 2 is 30 minutes, which schedules a repeating alarm with an interval of 30 × 60 ×
        // 1000 = 1,800,000 ms.
        choose(a, R.id.pref_alarm_period_box, 2);
        assertEquals("30 minutes", text(a, R.id.pref_alarm_period_result));
        assertEquals(30 * 60 * 1000L, shadowOf(alarms).getNextScheduledAlarm().interval);
        choose(a, R.id.pref_alarm_period_box, 0);
        // With item 0 picked, no alarm is scheduled anymore.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        a.findViewById(R.id.pref_use_alarm_box).performClick();
        // The default passed is true, so reading false proves the click wrote the preference.
        assertFalse(prefs.getBoolean("pref_use_alarm", true));
        // The other alarm settings are hidden with INVISIBLE, not GONE, so they keep their space
        // in the layout.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.other_settings).getVisibility());

        // the messenger kind is kept on the phone alone: a notice, no server call
        open(a, R.id.pref_alarm_kind_box, AlarmKindSettingFragment.class);
        a.findViewById(R.id.pref_use_alarm_messenger).performClick();
        // Unchecking messenger shows a notice dialog whose message is the alarm_messenger_uncheck
        // string.
        assertEquals(a.getString(R.string.alarm_messenger_uncheck), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(prefs.getBoolean("pref_use_alarm_kind_messenger", true));
        // A condition that is already true still takes one untilLater pass, giving posted work a
        // chance to run before the log is checked for a request that must not appear.
        untilLater(() -> true);
        assertFalse(logged("POST /alarm/SetPushSetting"));
    }
}
