package kr.co.solvemex.mobile.fcm.notifications;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.FcmPopupActivity;
import kr.co.solvemex.mobile.models.NotificationMessage;

/**
 * One push of a kind. notifyProcess counts it and stores it under the kind's keys as
 * "<from>:<subject>$@$<link>" (the form FcmHelperIntentService rebuilds from), then, when the kind
 * may notify now, posts it under the kind's id and shows the lock screen popup if previews are on.
 */
public abstract class SolvemexNotificationBase {
    protected Context mContext;
    /** The push link. */
    protected String mContent;
    /** The stored count of this kind, this push included. */
    protected int mNewCount;
    protected OfficeNotificationType type;
    protected String senderName;
    protected String alarmTitle;

    public SolvemexNotificationBase(Context c, String message, String title) {
        mContext = c;
        mContent = message;

        if (message.contains("sharedread")) type = OfficeNotificationType.SHARED;
        else if (message.contains("eaview") || message.contains("approval")) type = OfficeNotificationType.EA;
        else if (message.contains("bbsread")) type = OfficeNotificationType.BBS;
        else if (message.contains("memoview")) type = OfficeNotificationType.MEMO;
        else if (message.contains("account")) type = OfficeNotificationType.ACCOUNT;
        else type = OfficeNotificationType.ETC;
    }

    protected abstract String getGroupKey();
    protected abstract String getPrefCountKeyString();
    protected abstract String getPrefContentKeyString();
    protected abstract int getSummaryId();
    protected abstract boolean canNotify();
    protected abstract Intent getOfficeIntent();
    protected abstract PendingIntent getSingleIntent();
    protected abstract PendingIntent getSummaryIntent();
    protected abstract NotificationMessage toNotificationMessage();
    protected abstract NotificationCompat.Action[] getActions();

    /** alert is "<from>:<subject>"; without a ':' the app name stands as sender. */
    public void notifyProcess(String alert, String link) {
        SharedPreferences pref = mContext.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
        if (!pref.getBoolean("pref_use_alarm", true)) return;

        int colon = alert.indexOf(':');
        senderName = colon < 0 ? mContext.getString(R.string.app_name) : alert.substring(0, colon);
        alarmTitle = colon < 0 ? alert : alert.substring(colon + 1);

        mNewCount = pref.getInt(getPrefCountKeyString(), 0) + 1;
        pref.edit()
                .putInt(getPrefCountKeyString(), mNewCount)
                .putString(getPrefContentKeyString(), senderName + ":" + alarmTitle + "$@$" + link)
                .apply();

        // Otherwise the push waits in the preferences for FcmHelperIntentService's periodic post.
        if (!canNotify()) return;

        // Sound and vibration belong to the channel on Android O and later.
        boolean sound = pref.getBoolean("pref_use_alarm_sound", true);
        boolean vibration = pref.getBoolean("pref_use_alarm_vibration", true);
        String channel;
        if (!vibration && !sound) channel = "push_alarm_channel_4";
        else if (vibration) channel = "push_alarm_channel_2";
        else channel = "push_alarm_channel_3";

        NotificationMessage message = toNotificationMessage();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channel)
                .setSmallIcon(message.getIcon())
                .setTicker(message.getTicker())
                .setContentTitle(message.getContentTitle())
                .setContentText(message.getContentText())
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setGroup(getGroupKey())
                .setNumber(mNewCount)
                .setContentIntent(mNewCount == 1 ? getSingleIntent() : getSummaryIntent())
                .setStyle(new NotificationCompat.InboxStyle()
                        .setBigContentTitle(message.getBigContentTitle())
                        .addLine(message.getContentText())
                        .setSummaryText(pref.getString("pref_user_mail", "")));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (sound) builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (vibration) builder.setVibrate(new long[]{0, 150, 100, 150, 300, 200});
        }
        if (message.getBigIcon() != -1) {
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), message.getBigIcon()));
        }
        NotificationCompat.Action[] actions = getActions();
        if (actions != null) {
            for (NotificationCompat.Action action : actions) builder.addAction(action);
        }
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(getSummaryId(), builder.build());

        KeyguardManager keyguard = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        if (pref.getBoolean("pref_use_alarm_preview", true) && keyguard.isKeyguardLocked()) {
            Intent popup = new Intent(mContext, FcmPopupActivity.class);
            popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            popup.putExtra("fcm_dialog_title", senderName);
            popup.putExtra("fcm_dialog_message", alarmTitle);
            popup.putExtra("fcm_dialog_intent", getOfficeIntent());
            mContext.startActivity(popup);
        }
    }
}
