package kr.co.solvemex.mobile.fcm.notifications;

import android.content.Context;

/**
 * Picks the notification for a push: mail pushes get MailNotification, every other kind
 * OfficeNotification, which tells the kinds apart by the link. A messenger push turned off in
 * the alarm settings gives null (nothing is posted).
 */
public class SolvemexNotificationFactory {

    public static SolvemexNotificationBase create(Context ctx, String type, String link, String solution) {
        if ("mail".equals(type) || "mail".equals(solution)) {
            return new MailNotification(ctx, link, solution);
        }
        if (("messenger".equals(type) || "messenger".equals(solution))
                && !ctx.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE).getBoolean("pref_use_alarm_kind_messenger", true)) {
            return null;
        }
        return new OfficeNotification(ctx, link, solution);
    }
}
