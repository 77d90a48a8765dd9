/*
 * Keeps the FCM registration token in the "solvemex_office" preferences together with the app
 * version code it was stored under, so getRegistrationId drops it after an upgrade. It also tracks
 * pending alarms as count and contents pairs for the mail, ea and etc. categories. The cancel
 * methods and removeFcmPreferences clear those pairs, and hasAlarmPreference tests them. The
 * FirebaseInstanceId token calls with sender and scope block, so they belong off the main thread.
 */
package kr.co.solvemex.mobile.fcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.IOException;

import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

/**
 * Static helpers for FCM registration and for the pending-alarm state kept in "solvemex_office".
 */
public class FcmUtil extends FirebaseMessagingService {

    private static final String SENDER_ID = "YOUR_FCM_SENDER_ID";

    /**
     * Clears every shown notification of the app together with all six pending-alarm keys.
     */
    public static void cancelAllNotification(Context context) {

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        FcmUtil.removeFcmPreferences(context);
    }

    public static void cancelNotification(Context context, int notiId, boolean removeSharedPref) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notiId);

		// With removeSharedPref true, the stored pair for that ID is removed as well. IDs other
		// than mail, ea and etc. only cancel the notification.
		if (removeSharedPref) {
			SharedPreferences prefs = context.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
			if (notiId == FcmService.NOTIFICATION_MAIL_ID) {
				prefs.edit()
						.remove("pref_temp_mail_alarm_contents")
						.remove("pref_temp_mail_alarm_count")
						.apply();
			} else if (notiId == FcmService.NOTIFICATION_EA_ID) {
				prefs.edit()
						.remove("pref_temp_ea_alarm_contents")
						.remove("pref_temp_ea_alarm_count")
						.apply();
			} else if (notiId == FcmService.NOTIFICATION_ETC_ID) {
				prefs.edit()
						.remove("pref_temp_etc_alarm_contents")
						.remove("pref_temp_etc_alarm_count")
						.apply();
			}
    	}
    }

    public static String getRegistrationId(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
		String registrationId = prefs.getString("pref_reg_id", "");
		if (registrationId.isEmpty()) {
			LogUtil.Logi("Registration not found.");
			return "";
		}
		// A registration ID stored under another app version is not returned.
		int registeredVersion = prefs.getInt("pref_app_version", Integer.MIN_VALUE);
		int currentVersion = Util.getApplicationVersionCode(context);
		// The MIN_VALUE default makes a missing stored version differ from any real version code.
		if (registeredVersion != currentVersion) {
			LogUtil.Logi("App version changed.");
			return "";
		}
		return registrationId;
    }

	public static boolean hasAlarmPreference(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
		// Returns true when any category has non-empty contents or a count above zero; either half
		// alone is enough.
		boolean etcAlarm = (prefs.getString("pref_temp_etc_alarm_contents", "").length() > 0);
		boolean mailAlarm = (prefs.getString("pref_temp_mail_alarm_contents", "").length() > 0);
		boolean eaAlarm = (prefs.getString("pref_temp_ea_alarm_contents", "").length() > 0);
		boolean etcAlarmCount = (prefs.getInt("pref_temp_etc_alarm_count", 0) > 0);
		boolean mailAlarmCount = (prefs.getInt("pref_temp_mail_alarm_count", 0) > 0);
		boolean eaAlarmCount = (prefs.getInt("pref_temp_ea_alarm_count", 0) > 0);

		return (etcAlarm || mailAlarm || eaAlarm || etcAlarmCount || mailAlarmCount || eaAlarmCount);
	}

	public static boolean isPlayServicesAvailable(Activity activity) {
		GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
		int err = availability.isGooglePlayServicesAvailable(activity, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
		// Any result other than SUCCESS gives false, including a missing Play services or one that
		// needs an update.
		if (err != ConnectionResult.SUCCESS) {
			return false;
		}
		return true;
	}

    public static String registerInBackground(Context context) {
        try {
            // Fetches a token for SENDER_ID synchronously and stores it. On IOException nothing is
            // stored and "" is returned, the same value getRegistrationId returns when no token is
            // known.
            String token = FirebaseInstanceId.getInstance().getToken(SENDER_ID, FirebaseMessaging.INSTANCE_ID_SCOPE);
			storeRegistrationId(context, token);
            return token;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void removeFcmPreferences(Context context) {
        context.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE)
                .edit()
                .remove("pref_temp_etc_alarm_contents")
                .remove("pref_temp_mail_alarm_contents")
                .remove("pref_temp_ea_alarm_contents")
                .remove("pref_temp_etc_alarm_count")
                .remove("pref_temp_mail_alarm_count")
                .remove("pref_temp_ea_alarm_count")
                .apply();
    }

    static void storeRegistrationId(Context context, String regId) {

        // An empty token is not stored, so a token stored earlier stays in place.
        if (regId.isEmpty())
            return;

		final SharedPreferences prefs = context.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
		int appVersion = Util.getApplicationVersionCode(context);
		LogUtil.Logi("Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pref_reg_id", regId);
		editor.putInt("pref_app_version", appVersion);
		// commit writes synchronously, so the token is persisted before the method returns; the
		// alarm keys use apply instead.
		editor.commit();
    }

    public static void unregisterInBackground() {

        (new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    FirebaseInstanceId.getInstance().deleteToken(SENDER_ID, FirebaseMessaging.INSTANCE_ID_SCOPE);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        }).execute();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        FirebaseInstanceId.getInstance().getToken();
    }
}
