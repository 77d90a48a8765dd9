package kr.co.solvemex.mobile.fcm.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;

import org.apache.commons.lang3.math.NumberUtils;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.LoginActivity;
import kr.co.solvemex.mobile.activities.MailReadActivity;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import kr.co.solvemex.mobile.activities.ShowAllActivity;
import kr.co.solvemex.mobile.fcm.FcmHelperIntentService;
import kr.co.solvemex.mobile.fcm.FcmService;
import kr.co.solvemex.mobile.models.NotificationMessage;
import kr.co.solvemex.mobile.util.Util;

/**
 * A new mail (id 1001). One mail opens the reader and carries the flash reply and star actions;
 * several open the list. The mail number is the last segment of the link.
 */
public class MailNotification extends SolvemexNotificationBase {

    public MailNotification(Context c, String message, String title) {
        super(c, message, title);
    }

    private long getMailNo() {
        return NumberUtils.toLong(mContent.substring(mContent.lastIndexOf('/') + 1), -1L);
    }

    @Override
    protected String getGroupKey() {
        return "kr.co.solvemex.mobile.fcm.MAIL";
    }

    @Override
    protected String getPrefCountKeyString() {
        return "pref_temp_mail_alarm_count";
    }

    @Override
    protected String getPrefContentKeyString() {
        return "pref_temp_mail_alarm_contents";
    }

    @Override
    protected int getSummaryId() {
        return FcmService.NOTIFICATION_MAIL_ID;
    }

    @Override
    protected boolean canNotify() {
        SharedPreferences pref = mContext.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
        return pref.getInt("pref_alarm_period", 0) == 0 && pref.getBoolean("pref_use_alarm_kind_mail", true);
    }

    @Override
    protected Intent getOfficeIntent() {
        Intent intent = new Intent();
        if (Util.isAppRunning(mContext)) {
            intent.setClass(mContext, mNewCount == 1 ? MailReadActivity.class : ShowAllActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setClass(mContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (mNewCount == 1) {
            intent.putExtra("start_type", "start_type_mail_read");
            intent.putExtra("start_data_long", getMailNo());
        } else {
            intent.putExtra("start_type", "start_type_normal");
        }
        return intent;
    }

    @Override
    protected PendingIntent getSingleIntent() {
        return PendingIntent.getActivity(mContext, FcmService.NOTIFICATION_MAIL_ID, getOfficeIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    protected PendingIntent getSummaryIntent() {
        return getSingleIntent();
    }

    @Override
    protected NotificationMessage toNotificationMessage() {
        NotificationMessage messageObject = new NotificationMessage();
        messageObject.setIcon(R.drawable.stat_notify_mail);
        messageObject.setTicker(mNewCount == 1 ? mContext.getString(R.string.n_new_one_mail, alarmTitle)
                : mContext.getString(R.string.n_new_mail, mNewCount));
        messageObject.setContentTitle(senderName);
        messageObject.setBigContentTitle(senderName);
        messageObject.setContentText(alarmTitle);
        return messageObject;
    }

    @Override
    protected NotificationCompat.Action[] getActions() {
        if (mNewCount != 1) return null;

        Intent replyIntent = new Intent(mContext, MailWriteActivity.class);
        replyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        replyIntent.putExtra("FLASH_REPLY", true);
        replyIntent.putExtra("FLASH_REPLY_DATA_LONG", getMailNo());
        PendingIntent reply = PendingIntent.getActivity(mContext, FcmService.NOTIFICATION_FLASH_REPLY, replyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent starIntent = new Intent(mContext, FcmHelperIntentService.class);
        starIntent.putExtra("FCM_HELPER_SERVICE_KIND", "FCM_HELPER_SERVICE_FLASH");
        starIntent.putExtra("FLASH_REPLY", true);
        starIntent.putExtra("FLASH_REPLY_DATA_LONG", getMailNo());
        PendingIntent star = PendingIntent.getService(mContext, FcmService.NOTIFICATION_STARING, starIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return new NotificationCompat.Action[]{
                new NotificationCompat.Action(R.drawable.p72_reply, mContext.getString(R.string.flash_reply), reply),
                new NotificationCompat.Action(R.drawable.star, mContext.getString(R.string.flash_star), star)
        };
    }
}
