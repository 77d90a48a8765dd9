/*
 * Sets up process-wide state when the app starts: it puts a crash handler in front of the platform
 * default, initialises the network queue and color theme, opens the "solvemex_office" preferences
 * and registers notification channels. The same preferences supply the stored user id and domain.
 * These key the per-account guide flags that needGuide reads and doNotNeedGuide clears, and they
 * are also added to crash reports. On a crash, writeExceptionStackTrace builds a text report with
 * getStackTrace and saves it before control passes to the previous handler, so the normal crash
 * behavior still follows.
 */
package kr.co.solvemex.mobile;

import android.Manifest;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.solvemex.mobile.models.GuideInfo;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.util.ColorThemeUtil;
import kr.co.solvemex.mobile.util.FileDownloadManager;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

public class BaseApplication extends Application {

    /**
     * Handler that was installed before this class's own. Each crash is passed on to it after the
     * optional log file is written, so the process still ends as it otherwise would.
     */
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
    public static final boolean DEBUG = false;

    /**
     * Cached guide flags. needGuide reassigns all three from preferences on every call, so values
     * set by resetNeedGuide last only until the next needGuide.
     */
    private boolean mNeedListGuide = false;
    private boolean mNeedReadGuide = false;
    private boolean mNeedPushSettingGuide = false;
    /**
     * Assigned in onCreate after the crash handler is installed, so it is still null if a crash
     * happens before then; writeExceptionStackTrace checks for that.
     */
    private SharedPreferences mSharedPreferences;

    @Override
    public void onCreate() {

        // Captured before the replacement so the new handler can delegate to it; reading it after
        // the set call would return the new handler, which would then call itself.
        mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerApplication());

        super.onCreate();
        MyVolley.init(this);
        ColorThemeUtil.INSTANCE.initialize(this);
        mSharedPreferences = getSharedPreferences("solvemex_office", MODE_PRIVATE);

        makeAlarmChannel();
    }

    @Override
    public void onTerminate() {
        FileDownloadManager.clearDownloadTask();
        super.onTerminate();
    }

    /**
     * Marks all three guides as needed in memory only. Nothing is written to preferences, so the
     * next needGuide call replaces these values with the stored ones.
     */
    public void resetNeedGuide() {
        mNeedListGuide = true;
        mNeedReadGuide = true;
        mNeedPushSettingGuide = true;
    }

    /**
     * Returns whether the given guide should be shown for the current account. Each flag's key is
     * the guide's format string filled with the stored user id and then the domain. A missing key
     * reads as true, so a new account sees every guide until doNotNeedGuide stores false. Any
     * other guide, including null, yields false.
     */
    public boolean needGuide(GuideInfo guide) {

        mNeedListGuide = mSharedPreferences.getBoolean(String.format(
                GuideInfo.MAIL_LIST_GUIDE.getFormat(),
                mSharedPreferences.getString("pref_user_id", ""),
                mSharedPreferences.getString("pref_domain", "")), true);

        mNeedReadGuide = mSharedPreferences.getBoolean(String.format(
                GuideInfo.MAIL_READ_GUIDE.getFormat(),
                mSharedPreferences.getString("pref_user_id", ""),
                mSharedPreferences.getString("pref_domain", "")), true);

        mNeedPushSettingGuide = mSharedPreferences.getBoolean(String.format(
                GuideInfo.PUSH_SETTING_GUIDE.getFormat(),
                mSharedPreferences.getString("pref_user_id", ""),
                mSharedPreferences.getString("pref_domain", "")), true);

        if (guide == GuideInfo.MAIL_LIST_GUIDE) {
            return mNeedListGuide;
        } else if (guide == GuideInfo.MAIL_READ_GUIDE) {
            return mNeedReadGuide;
        } else if (guide == GuideInfo.PUSH_SETTING_GUIDE) {
            return mNeedPushSettingGuide;
        }
        return false;
    }

    /**
     * Returns the display density, the factor from dp to pixels: at density 2.0, a 16dp margin is
     * 32px.
     */
    public float getDp2PxScale() {
        final float scale;
        scale = getResources().getDisplayMetrics().density;
        return scale;
    }

    /**
     * Records that a guide has been seen, both in the cached field and in preferences under the
     * same per-account key that needGuide reads. apply() writes to disk later, but the in-memory
     * preference value changes at once, so a following needGuide already sees false. Guides not
     * handled here are ignored.
     */
    public void doNotNeedGuide(GuideInfo guide) {

        if (guide == GuideInfo.MAIL_LIST_GUIDE) {
            mNeedListGuide = false;
            mSharedPreferences.edit().putBoolean(String.format(
                    GuideInfo.MAIL_LIST_GUIDE.getFormat(),
                    mSharedPreferences.getString("pref_user_id", ""),
                    mSharedPreferences.getString("pref_domain", "")), false).apply();
        } else if (guide == GuideInfo.MAIL_READ_GUIDE) {
            mNeedReadGuide = false;
            mSharedPreferences.edit().putBoolean(String.format(
                    GuideInfo.MAIL_READ_GUIDE.getFormat(),
                    mSharedPreferences.getString("pref_user_id", ""),
                    mSharedPreferences.getString("pref_domain", "")), false).apply();
        } else if (guide == GuideInfo.PUSH_SETTING_GUIDE) {
            mNeedPushSettingGuide = false;
            mSharedPreferences.edit().putBoolean(String.format(
                    GuideInfo.PUSH_SETTING_GUIDE.getFormat(),
                    mSharedPreferences.getString("pref_user_id", ""),
                    mSharedPreferences.getString("pref_domain", "")), false).apply();
        }
    }

    public SharedPreferences getLocalPreference() {
        return mSharedPreferences;
    }

    /**
     * Handler installed for every thread; it writes a report when permitted and forwards to the
     * previous handler in every branch.
     */
    class UncaughtExceptionHandlerApplication implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Android 6.0 이상에서 Storage Permission이 필요하므로 permission 여부 갖고 파일 로그 씀.
                int perm = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // 0 is PackageManager.PERMISSION_GRANTED. Without write permission the report is
                // skipped and the crash goes straight to the previous handler.
                if (perm != 0) {
                    mUncaughtExceptionHandler.uncaughtException(thread, throwable);
                }
                else {
                    writeExceptionStackTrace(throwable);
                    mUncaughtExceptionHandler.uncaughtException(thread, throwable);
                }
            }
            else {
                // Below API 23, storage permission is granted at install time, so this branch
                // writes the report with no runtime check.
                writeExceptionStackTrace(throwable);
                mUncaughtExceptionHandler.uncaughtException(thread, throwable);
            }
        }
    }

    /**
     * Builds a text report with device details, app version code, a timestamp, the stored account
     * fields and the stack trace, and saves it as timestamp.txt in the base storage directory.
     * Nothing is written if that directory is missing. Write errors are printed and swallowed, so
     * the crash still reaches the previous handler.
     */
    private void writeExceptionStackTrace(Throwable throwable) {
        StringBuilder text = new StringBuilder("Android\n\n");
        text.append(new StringBuilder("Brand : ").append(Build.BRAND).append("\n").toString());
        text.append("Device : " + Build.DEVICE + "\n");
        text.append("Model : " + Build.MODEL + "\n");
        text.append("SDK : " + Build.VERSION.SDK_INT + "\n");
        text.append("APP version code : " + Util.getApplicationVersionCode(getApplicationContext()) + "\n\n");

        // The same timestamp is used in the report body and as the file name, so two crashes in
        // the same second map to one file and the later one replaces the earlier.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        Date date = new Date();
        String dateString = simpleDateFormat.format(date);
        text.append(dateString + "\n\n");
        // Skipped when the crash came before onCreate loaded the preferences; missing values fall
        // back to empty strings and 0.
        if (mSharedPreferences != null) { text.append(new StringBuilder("ID : ").append(mSharedPreferences.getString("pref_user_id", "")).append("\n").toString()); text.append("domain : " + mSharedPreferences.getString("pref_domain", "") + "\n"); text.append("userSeq : " + mSharedPreferences.getLong("pref_userseq", 0) + "\n"); text.append("name : " + mSharedPreferences.getString("pref_user_name", "") + "\n\n"); }
        text.append(getStackTrace(throwable));

        String baseDir  = Util.getBaseFileStorageDir(getApplicationContext());
        LogUtil.Logi("baseDir : " + baseDir);

        File baseFile = new File(baseDir);
        if(baseFile.exists() && baseFile.isDirectory()) {
            File file = new File(baseFile + "/" + dateString + ".txt");
            try {
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(text.toString().getBytes());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the cause chain from the outermost throwable inward, appending each one's printed
     * trace; a null argument gives an empty string.
     */
    private String getStackTrace(Throwable throwable){
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        Throwable tmp = throwable;
        while (tmp != null) {
            tmp.printStackTrace(printWriter);
            tmp = tmp.getCause();
        }
        String result = writer.toString();
        printWriter.close();
        return result;
    }

    /**
     * Registers the notification channels on API 26 and above, where every notification needs a
     * channel; below that it does nothing. Each channel is created only if its id is absent. Once
     * a channel exists, the user owns its sound and vibration settings, and creating it again
     * would not change them.
     */
    public void makeAlarmChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The four push channels cover each mix of sound and vibration: 1 has both, 2 has
            // vibration only, 3 has sound only and 4 has neither. All four are high importance
            // with no badge.
            if (notificationManager.getNotificationChannel("push_alarm_channel_1") == null) {
                NotificationChannel pushChannel1 = new NotificationChannel("push_alarm_channel_1", "push_alarm_channel_1", NotificationManager.IMPORTANCE_HIGH);
                pushChannel1.enableVibration(true);
                // The values alternate off and on times in milliseconds: start at once, buzz 150,
                // pause 100, buzz 150, pause 300, buzz 200.
                pushChannel1.setVibrationPattern(new long[]{0, 150, 100, 150, 300, 200});
                pushChannel1.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
                pushChannel1.setShowBadge(false);

                notificationManager.createNotificationChannel(pushChannel1);
            }
            if (notificationManager.getNotificationChannel("push_alarm_channel_2") == null) {
                NotificationChannel pushChannel2 = new NotificationChannel("push_alarm_channel_2", "push_alarm_channel_2", NotificationManager.IMPORTANCE_HIGH);
                pushChannel2.enableVibration(true);
                pushChannel2.setVibrationPattern(new long[]{0, 150, 100, 150, 300, 200});
                pushChannel2.setSound(null, null);
                pushChannel2.setShowBadge(false);

                notificationManager.createNotificationChannel(pushChannel2);
            }

            if (notificationManager.getNotificationChannel("push_alarm_channel_3") == null) {
                NotificationChannel pushChannel3 = new NotificationChannel("push_alarm_channel_3", "push_alarm_channel_3", NotificationManager.IMPORTANCE_HIGH);
                pushChannel3.enableVibration(false);
                pushChannel3.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
                pushChannel3.setShowBadge(false);

                notificationManager.createNotificationChannel(pushChannel3);
            }

            if (notificationManager.getNotificationChannel("push_alarm_channel_4") == null) {
                NotificationChannel pushChannel4 = new NotificationChannel("push_alarm_channel_4", "push_alarm_channel_4", NotificationManager.IMPORTANCE_HIGH);
                pushChannel4.enableVibration(false);
                pushChannel4.setSound(null, null);
                pushChannel4.setShowBadge(false);

                notificationManager.createNotificationChannel(pushChannel4);
            }

            if (notificationManager.getNotificationChannel("download_alarm_channel") == null) {
                // Low importance posts without sound or heads-up display, even though a sound and
                // vibration are set.
                NotificationChannel downloadChannel = new NotificationChannel("download_alarm_channel", "download_alarm_channel", NotificationManager.IMPORTANCE_LOW);
                downloadChannel.enableVibration(true);
                downloadChannel.setVibrationPattern(new long[]{0, 150, 100, 150, 300, 200});
                downloadChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
                downloadChannel.setShowBadge(false);

                notificationManager.createNotificationChannel(downloadChannel);
            }

            if (notificationManager.getNotificationChannel("hidden_alarm_channel") == null) {
                // IMPORTANCE_NONE keeps this channel's notifications from being shown at all.
                NotificationChannel hiddenChannel = new NotificationChannel("hidden_alarm_channel", "hidden_alarm_channel", NotificationManager.IMPORTANCE_NONE);
                hiddenChannel.setShowBadge(false);

                notificationManager.createNotificationChannel(hiddenChannel);
            }
        }
    }
}
