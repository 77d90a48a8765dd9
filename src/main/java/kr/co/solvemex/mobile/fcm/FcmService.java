/*
 * Receives FCM data messages whose "msg" field carries a JSON payload, drops keepalive messages
 * and hands the rest to SolvemexNotificationFactory to build and post a notification. The IDs
 * declared here are shared with FcmHelperIntentService and FcmUtil.
 */
package kr.co.solvemex.mobile.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kr.co.solvemex.mobile.fcm.notifications.SolvemexNotificationBase;
import kr.co.solvemex.mobile.fcm.notifications.SolvemexNotificationFactory;
import kr.co.solvemex.mobile.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns each incoming FCM message into a notification through SolvemexNotificationFactory.
 */
public class FcmService extends FirebaseMessagingService {

	// Define a unique notification ID for
	// each type of notification
	public static final int NOTIFICATION_MAIL_ID = 1001;
	public static final int NOTIFICATION_EA_ID = 2001;
	public static final int NOTIFICATION_ETC_ID = 3001;
	public static final int NOTIFICATION_MESSENGER_ID = 4001;
	/**
	 * The values 4 and 5 serve as PendingIntent request codes for the reply and star actions, not
	 * as notification IDs.
	 */
	public static final int NOTIFICATION_FLASH_REPLY = 4;
	public static final int NOTIFICATION_STARING = 5;
	public static final int NOTIFICATION_ALARM_DELEGATE = 6;

	/**
	 * Requires "type", "aps" and "data"; a missing one throws JSONException, which
	 * onMessageReceived catches and prints. The "alert" text of aps and the "content" link go to
	 * notifyProcess, and a null from the factory means nothing is shown.
	 */
	private void sendNotification(JSONObject object) throws JSONException {
		String type = object.getString("type");
		if (type.equals("keepalive"))
			return;

		JSONObject aps = object.getJSONObject("aps");
		JSONObject data = object.getJSONObject("data");

		String link = data.optString("content");
		String solution = data.optString("solution");
		if (solution == null) {
			solution = "";
		}

		SolvemexNotificationBase notification = SolvemexNotificationFactory.create(this, type, link, solution);
		if (notification != null)
			notification.notifyProcess(aps.getString("alert"), link);
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {

		// The data map is wrapped as JSON and its "msg" entry is parsed a second time; an empty
		// "msg" is skipped.
		JSONObject json = new JSONObject(message.getData());
		try {
			String msg = json.getString("msg");
			LogUtil.Logi(msg);
			if (msg != null && msg.length() > 0) {
				sendNotification(new JSONObject(msg));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		// Each new token is saved together with the current app version code.
		FcmUtil.storeRegistrationId(this, token);
	}
}
