/*
 * Runs queued work on the IntentService worker thread and dispatches on the
 * "FCM_HELPER_SERVICE_KIND" extra. The awake path reads the pending mail and etc. counts and
 * contents from the "solvemex_office" preferences. It reposts one notification per category under
 * FcmService's fixed IDs, so a repost replaces the earlier one rather than adding another. A
 * single pending item gets a detailed notification built from its stored "from:subject$@$link"
 * text, while several items get a count summary. The mail detail notification carries a star
 * action that targets this same service with the flash kind; that path sends a MailStarRequest
 * through MyVolley and cancels the mail notification on success.
 */
package kr.co.solvemex.mobile.fcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import org.apache.commons.lang3.math.NumberUtils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.LoginActivity;
import kr.co.solvemex.mobile.activities.MailReadActivity;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import kr.co.solvemex.mobile.activities.OfficeWebViewActivity;
import kr.co.solvemex.mobile.activities.ShowAllActivity;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.MailStarRequest;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles two kinds of request, chosen by the "FCM_HELPER_SERVICE_KIND" extra: rebuilding the mail
 * and etc. notifications from the values stored in "solvemex_office", and starring a mail from a
 * notification action.
 */
public class FcmHelperIntentService extends IntentService {

	/**
	 * The name passed to super becomes the name of the IntentService worker thread.
	 */
	public FcmHelperIntentService() {
		super("MyIntentService");
	}

	/**
	 * A category is posted only when its stored count is above zero, so with both counts at zero
	 * this method does nothing.
	 */
	private void awakeNotifications() {

		SharedPreferences prefs = getSharedPreferences("solvemex_office", MODE_PRIVATE);
		int mailAlarmCount = prefs.getInt("pref_temp_mail_alarm_count", 0);
		int etcAlarmCount = prefs.getInt("pref_temp_etc_alarm_count", 0);

		if (mailAlarmCount > 0) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// region 2. mail alarm
			NotificationCompat.Builder mBuilder = null;
			// From Android O on, sound and vibration come from the notification channel, so the
			// channel is picked from the two preferences. Both off gives channel 4, vibration on
			// gives channel 2, and sound only gives channel 3. Both preferences default to true,
			// so when nothing is stored channel 2 is used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (!prefs.getBoolean("pref_use_alarm_vibration", true) && !prefs.getBoolean("pref_use_alarm_sound", true)) {
					mBuilder = new NotificationCompat.Builder(this, "push_alarm_channel_4");
				} else if (prefs.getBoolean("pref_use_alarm_vibration", true)) {
					mBuilder = new NotificationCompat.Builder(this, "push_alarm_channel_2");
				} else if (prefs.getBoolean("pref_use_alarm_sound", true)) {
					mBuilder = new NotificationCompat.Builder(this, "push_alarm_channel_3");
				} else {
					mBuilder = new NotificationCompat.Builder(this, "push_alarm_channel_1");
				}
			} else {
				// Before O there are no channels, so sound and vibration are set on the builder
				// directly. The vibrate array alternates pause and buzz durations in milliseconds,
				// starting with a 0 ms delay.
				mBuilder = new NotificationCompat.Builder(this);
				if (prefs.getBoolean("pref_use_alarm_sound", true)) {
					mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				}
				if (prefs.getBoolean("pref_use_alarm_vibration", true)) {
					mBuilder.setVibrate(new long[]{0, 150, 100, 150, 300, 200});
				}
			}
			mBuilder.setAutoCancel(true);
			mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

			Intent resultIntent = new Intent();
			// When Util.isAppRunning reports true, the tap opens the mail itself for one item or
			// the combined list for several, reusing the existing stack through CLEAR_TOP.
			// Otherwise LoginActivity starts in a fresh task and receives the same start_type
			// extras.
			if (Util.isAppRunning(FcmHelperIntentService.this)) {
				if (mailAlarmCount == 1) {
					resultIntent.setClass(this, MailReadActivity.class);
				} else {
					resultIntent.setClass(this, ShowAllActivity.class);
				}
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				resultIntent.setClass(this, LoginActivity.class);
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			// The stored contents must hold the "$@$" separator with a link after it and a ':' in
			// the text before it, because split index 1 and substring rely on both. For
			// "sender:Hello$@$mail/read/42", from is "sender", subject is "Hello", and the last
			// path segment gives mail id 42; a non-numeric segment gives -1.
			if (mailAlarmCount == 1) {
				String tmp = prefs.getString("pref_temp_mail_alarm_contents", "");
				String tx = tmp.split("\\$@\\$")[0];
				String lk = tmp.split("\\$@\\$")[1];

				int index = tx.indexOf(':');
				String from = tx.substring(0, index);
				String subject = tx.substring(index + 1);
				String[] lks = lk.split("/");
				Long dataLong = NumberUtils.toLong(lks[lks.length - 1], -1L);

				resultIntent.putExtra("start_type", "start_type_mail_read");
				resultIntent.putExtra("start_data_long", dataLong);

				// Each PendingIntent uses its own request code, so the content, reply and star
				// intents do not overwrite one another. FLAG_UPDATE_CURRENT refreshes the extras
				// of one already created with the same code.
				PendingIntent resultPendingIntent = PendingIntent.getActivity(this, FcmService.NOTIFICATION_MAIL_ID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				mBuilder.setTicker(getString(R.string.n_new_one_mail, subject));
				mBuilder.setContentTitle(from);
				mBuilder.setContentText(subject);
				mBuilder.setContentIntent(resultPendingIntent);
				mBuilder.setSmallIcon(R.drawable.stat_notify_mail);

				// 플래쉬 답장 액션 추가.
				Intent replyIntent = new Intent();
				replyIntent.setClass(FcmHelperIntentService.this, MailWriteActivity.class);
				replyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				replyIntent.putExtra("FLASH_REPLY", true);
				replyIntent.putExtra("FLASH_REPLY_DATA_LONG", dataLong);
				PendingIntent replyPendingIntent = PendingIntent.getActivity(FcmHelperIntentService.this, FcmService.NOTIFICATION_FLASH_REPLY, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				mBuilder.addAction(R.drawable.p72_reply, getString(R.string.flash_reply), replyPendingIntent);

				// 플래쉬 즐겨찾기 액션 추가.
				Intent starIntent = new Intent();
				// The star action calls back into this service with the flash kind, so
				// onHandleIntent routes it to flashMailStaring with the same mail id.
				starIntent.setClass(FcmHelperIntentService.this, FcmHelperIntentService.class);
				starIntent.putExtra("FCM_HELPER_SERVICE_KIND", "FCM_HELPER_SERVICE_FLASH");
				starIntent.putExtra("FLASH_REPLY", true);
				starIntent.putExtra("FLASH_REPLY_DATA_LONG", dataLong);
				PendingIntent starPendingIntent = PendingIntent.getService(FcmHelperIntentService.this, FcmService.NOTIFICATION_STARING, starIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				mBuilder.addAction(R.drawable.star, getString(R.string.flash_star), starPendingIntent);

				// 펼침 메시지 변경.
				NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
				inboxStyle.setBigContentTitle(from);
				String current_id = prefs.getString("pref_user_mail", getString(R.string.app_name));
				inboxStyle.setSummaryText(current_id);
				SpannableString subjectStringBold = new SpannableString(subject);
				subjectStringBold.setSpan(new StyleSpan(Typeface.BOLD), 0, subject.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				inboxStyle.addLine(subjectStringBold);
				mBuilder.setStyle(inboxStyle);

			} else {
				// For several mails the tap opens the list with a normal start, and the title
				// shows the count through R.string.n_new_mail, for example 3.
				resultIntent.putExtra("start_type", "start_type_normal");
				PendingIntent resultPendingIntent = PendingIntent.getActivity(this, FcmService.NOTIFICATION_MAIL_ID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				mBuilder.setTicker(getString(R.string.n_new_mail, mailAlarmCount));
				mBuilder.setContentTitle(getString(R.string.n_new_mail, mailAlarmCount));
				mBuilder.setContentText(prefs.getString("pref_user_mail", ""));
				mBuilder.setContentIntent(resultPendingIntent);
				mBuilder.setSmallIcon(R.drawable.stat_notify_mail);
			}

			Notification notification = mBuilder.build();
			// Posting under NOTIFICATION_MAIL_ID replaces any mail notification already shown.
			notificationManager.notify(FcmService.NOTIFICATION_MAIL_ID, notification);
		}

		// The etc. notification follows the same channel and tap-target rules as mail and adds
		// default lights; a single item opens OfficeWebViewActivity.
		if (etcAlarmCount > 0) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// region etc alarm
			NotificationCompat.Builder mBuilder = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (!prefs.getBoolean("pref_use_alarm_vibration", true) && !prefs.getBoolean("pref_use_alarm_sound", true)) {
					mBuilder = new NotificationCompat.Builder(this, "push_alarm_channel_4");
				} else if (prefs.getBoolean("pref_use_alarm_vibration", true)) {
					mBuilder = new NotificationCompat.Builder(this, "push_alarm_channel_2");
				} else if (prefs.getBoolean("pref_use_alarm_sound", true)) {
					mBuilder = new NotificationCompat.Builder(this, "push_alarm_channel_3");
				} else {
					mBuilder = new NotificationCompat.Builder(this, "push_alarm_channel_1");
				}
			} else {
				mBuilder = new NotificationCompat.Builder(this);
				if (prefs.getBoolean("pref_use_alarm_sound", true)) {
					mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				}
				if (prefs.getBoolean("pref_use_alarm_vibration", true)) {
					mBuilder.setVibrate(new long[]{0, 150, 100, 150, 300, 200});
				}
			}
			mBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
			mBuilder.setAutoCancel(true);
			mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

			Intent resultIntent = new Intent();
			if (Util.isAppRunning(FcmHelperIntentService.this)) {
				if (etcAlarmCount == 1) {
					resultIntent.setClass(this, OfficeWebViewActivity.class);
				} else {
					resultIntent.setClass(this, ShowAllActivity.class);
				}
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				resultIntent.setClass(this, LoginActivity.class);
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			if (etcAlarmCount == 1) {
				String tmp = prefs.getString("pref_temp_etc_alarm_contents", "");
				String tx = tmp.split("\\$@\\$")[0];
				String lk = tmp.split("\\$@\\$")[1];

				int index = tx.indexOf(':');
				String from = tx.substring(0, index);
				String subject = tx.substring(index + 1);

				resultIntent.putExtra("start_type", "start_type_webview");
				// For one item the tap opens the web view at the stored link after
				// Util.completeFcmLink processes it. The stored contents need the same "$@$" and
				// ':' format as for mail.
				resultIntent.putExtra("start_data_string", Util.completeFcmLink(FcmHelperIntentService.this, lk));

				PendingIntent resultPendingIntent = PendingIntent.getActivity(this, FcmService.NOTIFICATION_ETC_ID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				String current_id = prefs.getString("pref_user_mail", getString(R.string.app_name));
				mBuilder.setContentText(current_id);
				mBuilder.setContentIntent(resultPendingIntent);
				mBuilder.setSmallIcon(R.drawable.stat_notify_mail);

				NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
				inboxStyle.setBigContentTitle(from);
				inboxStyle.setSummaryText(current_id);
				SpannableString subjectStringBold = new SpannableString(subject);
				subjectStringBold.setSpan(new StyleSpan(Typeface.BOLD), 0, subject.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				inboxStyle.addLine(subjectStringBold);

				// The link text picks the label, and the first match wins in this order:
				// "sharedread", then "eaview" or "approval", then "bbsread", then "memoview". Any
				// other link keeps the sender as title. For example, a link containing both
				// "bbsread" and "approval" is labelled approval.
				if (lk.contains("sharedread")) {
					mBuilder.setTicker(getString(R.string.n_new_shared));
					mBuilder.setContentTitle(getString(R.string.shared));
					inboxStyle.setBigContentTitle(getString(R.string.shared));
				} else if (lk.contains("eaview") || lk.contains("approval")) {
					mBuilder.setTicker(getString(R.string.n_new_approval));
					mBuilder.setContentTitle(getString(R.string.approval));
					inboxStyle.setBigContentTitle(getString(R.string.approval));
				} else if (lk.contains("bbsread")) {
					mBuilder.setTicker(getString(R.string.n_new_bbs));
					mBuilder.setContentTitle(getString(R.string.board));
					inboxStyle.setBigContentTitle(getString(R.string.board));
				} else if (lk.contains("memoview")) {
					mBuilder.setTicker(getString(R.string.n_new_msg));
					mBuilder.setContentTitle(getString(R.string.msg));
					inboxStyle.setBigContentTitle(getString(R.string.msg));
				} else {
					mBuilder.setTicker(getString(R.string.n_new_office));
					mBuilder.setContentTitle(from);
					inboxStyle.setBigContentTitle(from);
				}

				// 펼침 메시지 변경.
				mBuilder.setStyle(inboxStyle);

			} else {
				resultIntent.putExtra("start_type", "start_type_show_all");
				PendingIntent resultPendingIntent = PendingIntent.getActivity(this, FcmService.NOTIFICATION_ETC_ID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				String current_id = prefs.getString("pref_user_mail", "");
				mBuilder.setTicker(getString(R.string.n_new_alarm, etcAlarmCount));
				mBuilder.setContentTitle(getString(R.string.n_new_alarm, etcAlarmCount));
				mBuilder.setContentIntent(resultPendingIntent);
				mBuilder.setContentText(current_id);
				mBuilder.setSmallIcon(R.drawable.stat_notify_mail);
			}

			Notification notification = mBuilder.build();
			// Using NOTIFICATION_ETC_ID lets the etc. notification be replaced independently of
			// the mail one.
			notificationManager.notify(FcmService.NOTIFICATION_ETC_ID, notification);
		}
	}

	/**
	 * Stars the mail whose id came in FLASH_REPLY_DATA_LONG; a missing extra yields 0.
	 */
	private void flashMailStaring(Intent intent)   {

        Long dataLong = intent.getLongExtra("FLASH_REPLY_DATA_LONG", 0);

		Response.Listener<Boolean> responseListener = new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
				// Success cancels only the shown mail notification. Passing false keeps the stored
				// mail count and contents, so a later awake request can show it again.
				FcmUtil.cancelNotification(FcmHelperIntentService.this, FcmService.NOTIFICATION_MAIL_ID, false);
				Toast.makeText(getApplicationContext(), getString(R.string.flash_star_success), Toast.LENGTH_SHORT).show();
            }
        };

		Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), getString(R.string.flash_star_fail), Toast.LENGTH_SHORT).show();
            }
        };

		MailStarRequest request = new MailStarRequest(FcmHelperIntentService.this, responseListener, errorListener) {
			@Override
			protected void deliverResponse(JSONObject response) {
				try {
					if (response.getString("code").equals("0000")) {
						responseListener.onResponse(true);
					} else {
						errorListener.onErrorResponse(null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};
        request.setParameter(dataLong, true, "");
		// Volley's cancelAll with this service instance as tag can find this request in the queue.
		request.setTag(FcmHelperIntentService.this);
		MyVolley.getRequestQueue().add(request);
    }

    private NotificationCompat.Builder initNotiBuilder(SharedPreferences prefs) {

	    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setAutoCancel(true);
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        if (prefs.getBoolean("pref_use_alarm_sound", true)) {
			mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        if (prefs.getBoolean("pref_use_alarm_vibration", true)) {
				mBuilder.setVibrate(new long[]{0, 150, 100, 150, 300, 200});
        }

	    return mBuilder;
    }

	@Override
	protected void onHandleIntent(Intent intent) {

	    // A null intent or one without the kind extra is ignored; an unknown kind also passes
	    // through without doing any work.
	    if (intent == null || (!intent.hasExtra("FCM_HELPER_SERVICE_KIND"))) {
	        return;
        }

	    if (intent.getStringExtra("FCM_HELPER_SERVICE_KIND").equals("FCM_HELPER_SERVICE_FLASH")) {
	        flashMailStaring(intent);
        } else if (intent.getStringExtra("FCM_HELPER_SERVICE_KIND").equals("FCM_HELPER_SERVICE_AWAKE_NOTIFICATION")) {
			awakeNotifications();
        }
    }
}
