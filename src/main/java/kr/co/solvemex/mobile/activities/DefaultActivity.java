/*
 * Runs the logout flow shared by activities that extend it. logoutProcess shows a progress dialog
 * and asks the server to unregister this device from push delivery. A non-null response starts
 * LogoutTask, which clears the local database tables in the background. Then, on the UI thread, it
 * clears preferences except the guide flags, cancels shown notifications, closes the dialog and
 * calls the listener. A failed request closes the dialog and shows a toast, leaving local data in
 * place. A connectivity check is also provided.
 */
package kr.co.solvemex.mobile.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fcm.FcmUtil;
import kr.co.solvemex.mobile.models.ApprovalWhiteList;
import kr.co.solvemex.mobile.models.Approver;
import kr.co.solvemex.mobile.models.Attachment;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.models.ContactGroup;
import kr.co.solvemex.mobile.models.GuideInfo;
import kr.co.solvemex.mobile.models.SolvemexAlarm;
import kr.co.solvemex.mobile.models.LeftMenu;
import kr.co.solvemex.mobile.models.Mail;
import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.models.Office;
import kr.co.solvemex.mobile.models.ReceiptConfirm;
import kr.co.solvemex.mobile.models.ScheduleInfo;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import kr.co.solvemex.mobile.models.SecureSender;
import kr.co.solvemex.mobile.models.Tag;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.Urls;
import kr.co.solvemex.mobile.networks.requests.NotiServerRequest;
import kr.co.solvemex.mobile.networks.requests.StandardRequest;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONObject;

public class DefaultActivity extends AppCompatActivity {

    /**
     * Runs the clean-up in order: database clearing off the main thread, then preference clearing
     * and UI work in onPostExecute on the main thread, so the dialog stays up until local data is
     * gone.
     */
    private class LogoutTask extends AsyncTask<Void, Void, Void> {

        private Dialog dialog;
        private onLogoutProcessListener listener;

        public LogoutTask(Dialog dialog, onLogoutProcessListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            clearDatabaseTable();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            clearPreferenceData();

            FcmUtil.cancelAllNotification(DefaultActivity.this);

            dialog.dismiss();

            // listener may be null; logout still completes, just without a callback.
            if (listener != null)
                listener.logoutSuccess();
        }

    }

    /**
     * Empties every listed ORM table, keeping the schemas, then releases the helper and
     * unregisters push messaging. All tables share one try block, so the first SQLException leaves
     * the remaining tables uncleared; the exception is printed and the helper is still released.
     * Synchronized on the activity, the same lock as clearPreferenceData.
     */
    public synchronized void clearDatabaseTable() {
        DBHelper dbHelp = OpenHelperManager.getHelper(this, DBHelper.class);
        try {
            TableUtils.clearTable(dbHelp.getConnectionSource(), Mail.class);
            TableUtils.clearTable(dbHelp.getConnectionSource(), SecondMenuItem.class);
            TableUtils.clearTable(dbHelp.getConnectionSource(), Contact.class);
            TableUtils.clearTable(dbHelp.getConnectionSource(), SolvemexAlarm.class);
            TableUtils.clearTable(dbHelp.getConnectionSource(), SecureSender.class);
            TableUtils.clearTable(dbHelp.getConnectionSource(), Approver.class);
            TableUtils.clearTable(dbHelp.getConnectionSource(), Attachment.class);
            TableUtils.clearTable(dbHelp.getConnectionSource(), Tag.class);
            TableUtils.clearTable(dbHelp.getConnectionSource(), Office.class);
            TableUtils.clearTable(dbHelp.getConnectionSource(), MailListItem.class);
            TableUtils.clearTable(dbHelp.getConnectionSource(), ApprovalWhiteList.class);
            TableUtils.clearTable(dbHelp.getConnectionSource(), ReceiptConfirm.class);
            TableUtils.clearTable(dbHelp.getConnectionSource(), ContactGroup.class);
            TableUtils.clearTable(dbHelp.getConnectionSource(), ScheduleInfo.class);
            TableUtils.clearTable(dbHelp.getConnectionSource(), LeftMenu.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // OpenHelperManager counts getHelper calls, and each one needs a matching releaseHelper
        // before the database can close.
        OpenHelperManager.releaseHelper();

        FcmUtil.unregisterInBackground();
    }

    /**
     * Removes account data from the "solvemex_office" preferences but keeps guide flags. A key is
     * kept when its name contains the key of any GuideInfo value, so every account's seen-guide
     * flags survive logout.
     */
    public synchronized void clearPreferenceData() {
        SharedPreferences prefs = getSharedPreferences("solvemex_office", MODE_PRIVATE);

        /** 각 user별, domain별 가이드 페이지 정보만 남기고 삭제 */
        Map<String, Object> guidePrefs = new HashMap();
        Set<String> guideKeys = prefs.getAll().keySet();

        // A key that contains several GuideInfo keys is still stored once, because the map
        // overwrites by key.
        for (String key : guideKeys) {
            GuideInfo[] infoList = GuideInfo.values();
            for (GuideInfo info : infoList) {
                if (key.contains(info.getKey())) {
                    guidePrefs.put(key, prefs.getAll().get(key));
                }
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        // These removals are applied first. The clear() below then empties every key on the second
        // apply, including keys not named in this list.
        editor.remove("pref_user_id")
                .remove("pref_passwd")
                .remove("pref_domain")
                .remove("pref_company_name")
                .remove("pref_access_token")
                .remove("pref_request_token")
                .remove("pref_raw_request_token")
                .remove("pref_theme_color")
                .remove("pref_sender_mail")
                .remove("pref_reg_id")
                .remove("pref_app_version")
                .remove("pref_userseq")
                .remove("pref_each_user_seq")
                .remove("pref_approval_org_no")
                .remove("pref_contact_sync_date")
                .remove("pref_contact_sync_key")
                .remove("pref_user_name")
                .remove("pref_is_managed")
                .remove("pref_user_mail")
                .remove("pref_instant_deletion")
                .remove("pref_use_alarm")
                .remove("pref_alarm_period")
                .remove("pref_use_black_time")
                .remove("pref_alarm_blacktime_from")
                .remove("pref_alarm_blacktime_to")
                .remove("pref_use_alarm_sound")
                .remove("pref_use_alarm_vibration")
                .remove("pref_use_alarm_preview")
                .remove("pref_use_alarm_kind_mail")
                .remove("pref_use_alarm_kind_bbs")
                .remove("pref_use_alarm_kind_ea")
                .remove("pref_use_alarm_kind_cmsg")
                .remove("pref_use_alarm_kind_shared")
                .remove("pref_use_alarm_kind_group")
                .remove("pref_use_alarm_kind_news")
                .remove("pref_use_alarm_kind_messenger")
                .remove("pref_temp_mail_alarm_count")
                .remove("pref_temp_mail_alarm_contents")
                .remove("pref_temp_ea_alarm_count")
                .remove("pref_temp_ea_alarm_contents")
                .remove("pref_temp_etc_alarm_count")
                .remove("pref_temp_etc_alarm_contents")
                .remove("pref_is_kid")
                .remove("pref_use_mail")
                .remove("pref_use_office_mail")
                .remove("pref_use_office_usage")
                .remove("pref_selected_office")
                .remove("pref_user_info_name")
                .remove("pref_user_info_mail")
                .remove("pref_user_approval_option")
                .remove("pref_user_secure_option")
                .remove("pref_user_secure_setting_password")
                .remove("pref_user_secure_setting_count")
                .remove("pref_user_secure_setting_expire_date")
                .remove("flag")
                .remove("pref_app_mode")
                .remove("pref_user_sa_menu_INFO")
                .apply();

        // Within one apply, clear() is performed before the puts that follow it, so only the saved
        // guide values remain afterwards.
        editor.clear();

        for (String key : guidePrefs.keySet()) {
            Object value = guidePrefs.get(key);
            // Only String and Boolean values are restored; a guide value of any other type is
            // lost.
            if (value instanceof String) editor.putString(key, (String) value);
            else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        }

        editor.apply();
    }

    /**
     * Returns false only when there is no active network or it is not connected. If the lookup
     * throws, the result stays true.
     */
    protected boolean isNetworkConnected() {
        boolean isConnected = true;
        try {
            NetworkInfo info = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            isConnected = info != null && info.isConnected();
        } catch (Exception ignored) { }
        return isConnected;
    }

    /**
     * Starts logout by unregistering this device from push delivery. The dialog cannot be
     * cancelled, so it stays until a listener closes it. A null response starts nothing and leaves
     * the dialog open.
     */
    public void logoutProcess(final onLogoutProcessListener listener) {

        SharedPreferences preferences = getSharedPreferences("solvemex_office", MODE_PRIVATE);

        final ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.logout_trying), true, false);

        com.android.volley.Response.Listener<JSONObject> responseListener = new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    new LogoutTask(progressDialog, listener).execute();
                }
            }
        };

        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null) LogUtil.Logi(error.getMessage());
                progressDialog.dismiss();
                Toast.makeText(DefaultActivity.this, getString(R.string.logout_fail), Toast.LENGTH_SHORT).show();
            }
        };

        String url;
        HashMap<String, String> params = new HashMap<>();
        StandardRequest request;
        NotiServerRequest noticeRequest;

        // userSeq falls back to 0 and deviceid to the blank string resource when the account
        // values are missing.
        params.put("userSeq", String.valueOf(preferences.getLong("pref_userseq", 0l)));
        params.put("deviceid", preferences.getString("pref_raw_request_token", getString(R.string.blank)));

        // App mode "S" unregisters through the standard API path with user id and domain headers.
        // Any other mode, including the default "A", posts to the notification server URL built
        // from the stored domain.
        String appMode = preferences.getString("pref_app_mode", "A");
        if (appMode.equals("S")) {
            request = new StandardRequest(DefaultActivity.this, "/PNS/unregister", responseListener, errorListener);
            request.addHeaders("X-HW-USERID", preferences.getString("pref_user_id", ""));
            request.addHeaders("X-HW-DOMAIN", preferences.getString("pref_domain", ""));
            request.addParameter(params);
            MyVolley.getRequestQueue().add(request);
        } else {
            url = Urls.makeNoticeRequestUrl(preferences.getString("pref_domain", null), "/pns/v2/Unregister");

            noticeRequest = new NotiServerRequest(DefaultActivity.this, Request.Method.POST, url, params, responseListener, errorListener);
            MyVolley.getRequestQueue().add(noticeRequest);
        }
    }

    /**
     * Callback for a finished logout, called on the main thread after the database and preferences
     * are cleared.
     */
    public interface onLogoutProcessListener {
        void logoutSuccess();
    }
}
