/*
 * Builds office push notifications on top of a base class whose inherited fields hold the context,
 * the message content, the new-alarm count and the sender and title text. It fixes the group key,
 * preference keys and summary id. canNotify checks stored preferences before anything is shown.
 * The intent builders pick the screen a tap opens: the web view for one alarm, the show-all list
 * for several, or the login screen when the app is not running. Content containing "userurl" is
 * opened instead as a VIEW intent for the URL that SolvemexAlarm extracts from it.
 */
package kr.co.solvemex.mobile.fcm.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.core.app.NotificationCompat;


import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.LoginActivity;
import kr.co.solvemex.mobile.activities.OfficeWebViewActivity;
import kr.co.solvemex.mobile.activities.ShowAllActivity;
import kr.co.solvemex.mobile.models.SolvemexAlarm;
import kr.co.solvemex.mobile.models.NotificationMessage;
import kr.co.solvemex.mobile.util.Util;

public class OfficeNotification extends SolvemexNotificationBase {

    public OfficeNotification(Context c, String message, String title) {
        super(c, message, title);
    }

    @Override
    protected String getGroupKey() {
        return "kr.co.solvemex.mobile.fcm.OFFICE";
    }

    @Override
    protected String getPrefCountKeyString() {
        return "pref_temp_etc_alarm_count";
    }

    @Override
    protected String getPrefContentKeyString() {
        return "pref_temp_etc_alarm_contents";
    }

    @Override
    protected int getSummaryId() {
        // The same number is also used as the request code of both PendingIntents built below.
        return 3001;
    }

    @Override
    protected boolean canNotify() {
        SharedPreferences pref = mContext.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
        // Any nonzero stored "pref_alarm_period" suppresses the notification before the per-kind
        // checks run; when the key is unset the default 0 lets it through.
        boolean isInMuteTime = pref.getInt("pref_alarm_period", 0) != 0;
        if (isInMuteTime) {
            return false;
        }

        // 웹푸시인 경우 앱 설정에서 아래의 항목들에 대해 알림 허용 여부 판별
        if (!pref.getBoolean("pref_use_alarm_kind_bbs", true) && mContent.contains("bbsread")) {
            return false;
        }

        // Each kind preference defaults to true, so a kind is blocked only when it was explicitly
        // saved as false and the content holds its marker. For example, content with "memoview"
        // and pref_use_alarm_kind_cmsg set to false returns false.
        if (!pref.getBoolean("pref_use_alarm_kind_cmsg", true) && mContent.contains("memoview")) {
            return false;
        }

        if (!pref.getBoolean("pref_use_alarm_kind_ea", true) && mContent.contains("eaview")) {
            return false;
        }

        // Content containing "approval" is governed by the same ea preference as "eaview".
        if (!pref.getBoolean("pref_use_alarm_kind_ea", true) && mContent.contains("approval")) {
            return false;
        }

        if (!pref.getBoolean("pref_use_alarm_kind_shared", true) && mContent.contains("sharedread")) {
            return false;
        }
        return true;
    }

    @Override
    protected Intent getOfficeIntent() {
        Intent intent = new Intent();
        // While the app runs, CLEAR_TOP brings the target activity back to the top of the existing
        // stack. Otherwise LoginActivity starts in a new task that replaces any existing one.
        if (Util.isAppRunning(mContext)) {
            if (mNewCount == 1) {
                intent.setClass(mContext, OfficeWebViewActivity.class);
            } else {
                intent.setClass(mContext, ShowAllActivity.class);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setClass(mContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // The VIEW intent replaces the one built above, so the class and flags set there are not
        // carried over. The extras below are put on the new intent.
        if (mContent.contains("userurl")) {
            Uri url = Uri.parse(SolvemexAlarm.getUserTypeUrl(mContent));
            intent = new Intent(Intent.ACTION_VIEW, url);
        }

        // A count of exactly 1 gets the web-view start type and the completed link. Any other
        // count, including 0, gets the show-all start type.
        if (mNewCount == 1) {
            intent.putExtra("start_type", "start_type_webview");
            intent.putExtra("start_data_string", Util.completeFcmLink(mContext, mContent));
        } else {
            intent.putExtra("start_type", "start_type_show_all");
        }
        return intent;
    }

    /**
     * Unlike getOfficeIntent, this ignores the count and always targets the single-alarm web view,
     * or login when the app is not running.
     */
    @Override
    protected PendingIntent getSingleIntent() {
        Intent intent = new Intent();
        if (Util.isAppRunning(mContext)) {
            intent.setClass(mContext, OfficeWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setClass(mContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        if (mContent.contains("userurl")) {
            Uri url = Uri.parse(SolvemexAlarm.getUserTypeUrl(mContent));
            intent = new Intent(Intent.ACTION_VIEW, url);
        }

        intent.putExtra("start_type", "start_type_webview");
        intent.putExtra("start_data_string", Util.completeFcmLink(mContext, mContent));

        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take these new extras.
        // FLAG_IMMUTABLE stops the receiver from altering the intent.
        return PendingIntent.getActivity(mContext, 3001, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    protected PendingIntent getSummaryIntent() {
        Intent intent = new Intent();
        if (Util.isAppRunning(mContext)) {
            intent.setClass(mContext, ShowAllActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setClass(mContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // Only the start type is set here, with no link, because the summary opens the full list.
        intent.putExtra("start_type", "start_type_show_all");

        return PendingIntent.getActivity(mContext, 3001, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }


    /**
     * Chooses the ticker text and the large icon from the inherited type. A value that matches no
     * case leaves both unset.
     */
    private void setTicker(NotificationMessage messageObject) {
        switch (type) {
            case EA:
                messageObject.setTicker(mContext.getString(R.string.n_new_approval));
                messageObject.setBigIcon(R.drawable.approval_48);
                break;
            case SHARED:
                messageObject.setTicker(mContext.getString(R.string.n_new_shared));
                messageObject.setBigIcon(R.drawable.sharemail_48);
                break;
            case BBS:
                messageObject.setTicker(mContext.getString(R.string.n_new_bbs));
                messageObject.setBigIcon(R.drawable.board_48);
                break;
            case MEMO:
                messageObject.setTicker(mContext.getString(R.string.n_new_msg));
                messageObject.setBigIcon(R.drawable.note_48);
                break;
            case ACCOUNT:
                messageObject.setTicker(mContext.getString(R.string.n_new_account));
                messageObject.setBigIcon(R.drawable.p48_account);
                break;
            case ETC:
                messageObject.setTicker(mContext.getString(R.string.n_new_office));
                messageObject.setBigIcon(R.drawable.alarm_48);
                break;
        }
    }

    @Override
    protected NotificationMessage toNotificationMessage() {
        NotificationMessage messageObject = new NotificationMessage();
        messageObject.setIcon(R.drawable.stat_notify_mail);
        setTicker(messageObject);

        // The sender name serves as both the normal and the expanded title, and the alarm title
        // becomes the body text.
        messageObject.setContentTitle(senderName);
        messageObject.setBigContentTitle(senderName);
        messageObject.setContentText(alarmTitle);

        return messageObject;
    }

    @Override
    protected NotificationCompat.Action[] getActions() {
        return null;
    }
}
