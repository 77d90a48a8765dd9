package kr.co.solvemex.mobile.util;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Patterns;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.solvemex.android.common.FileUtils;
import kr.co.solvemex.mobile.BuildConfig;
import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.EARelatedDocActivity;
import kr.co.solvemex.mobile.activities.ImageSelectActivity;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.Urls;

import org.json.JSONArray;

/**
 * Static helpers shared by every area: server values, dates, text and Hangul search keys, screen
 * and keyboard, bitmaps and files, the intents that pick attachments, and the server and web view
 * URLs.
 */
public class Util {

    /**
     * The form of the dates the servers send, e.g. "2020-01-31 13:05:00".
     */
    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Characters a file name may not hold on common file systems.
     */
    private static final Pattern INVALID_FILE_NAME_CHARS = Pattern.compile("[\\\\/:*?\"<>|]");

    // Hangul syllables are 0xAC00 + (initial * 21 + vowel) * 28 + final, final 0 meaning none.
    private static final String CHOSUNG = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
    private static final String JUNGSUNG = "ㅏㅐㅑㅒㅓㅔㅕㅖㅗㅘㅙㅚㅛㅜㅝㅞㅟㅠㅡㅢㅣ";
    private static final String JONGSUNG = "ㄱㄲㄳㄴㄵㄶㄷㄹㄺㄻㄼㄽㄾㄿㅀㅁㅂㅄㅅㅆㅇㅈㅊㅋㅌㅍㅎ";

    // ---- server values ----

    /**
     * "Y" in any case is true; anything else, null included, is false.
     */
    public static boolean YN2Boolean(String value) {
        return "Y".equalsIgnoreCase(value);
    }

    public static String Boolean2YN(boolean value) {
        return value ? "Y" : "N";
    }

    /**
     * The values the push server takes for its alarm switches.
     */
    public static String BooleanToEnableStr(boolean value) {
        return value ? "enabled" : "disabled";
    }

    public static String optString(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * Null for a null or empty list, so that a request can leave the parameter out.
     */
    public static String join(List<?> list, String separator) {
        return list == null || list.isEmpty() ? null : TextUtils.join(separator, list);
    }

    /**
     * Null when the value is not a JSON array.
     */
    public static String[] toStringArray(JSONArray array) {
        if (array == null) return null;
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    /**
     * False, with the list unchanged, when either position is outside it.
     */
    public static boolean swap(List<?> list, int i, int j) {
        if (list == null || i < 0 || j < 0 || i >= list.size() || j >= list.size()) return false;
        Collections.swap(list, i, j);
        return true;
    }

    /**
     * Approval mail boxes are "a0" to "a3".
     */
    public static boolean isApprovalMailBox(String boxNo) {
        return boxNo != null && boxNo.matches("a[0-3]");
    }

    // ---- dates ----

    public static Date getDate(Context context, String date) {
        return getDate(context, date, DEFAULT_DATE_FORMAT);
    }

    /**
     * Null when the text does not parse.
     */
    public static Date getDate(Context context, String date, String format) {
        return DateUtil.parse(date, format);
    }

    public static String getDateString(Context context, Date date) {
        return getDateString(context, date, DEFAULT_DATE_FORMAT);
    }

    /**
     * Empty for a null date: callers send the result as a request parameter, which may not be null.
     */
    public static String getDateString(Context context, Date date, String format) {
        return date == null ? "" : DateUtil.toString(date, format);
    }

    public static String changeDateFormat(String fromFormat, String toFormat, String date) {
        return DateUtil.toString(DateUtil.parse(date, fromFormat), toFormat);
    }

    /**
     * A date of today shows its time, an older one its date, both as the device formats them.
     */
    public static String simpleDate(Context context, Date date) {
        if (date == null) return "";
        return (DateUtil.isToday(date) ? DateFormat.getTimeFormat(context) : DateFormat.getDateFormat(context)).format(date);
    }

    /**
     * The short name of a weekday, 0 being Sunday as in the schedule's weekday masks ("NYYYYYN" is
     * Monday to Friday).
     */
    public static String dayNumber2DayWeek(int day) {
        return new DateFormatSymbols().getShortWeekdays()[day % 7 + 1];
    }

    // ---- text ----

    /**
     * Thousands separators, e.g. 1234567 gives "1,234,567".
     */
    public static String formatNumber(long number) {
        return String.format("%,d", number);
    }

    public static boolean validateEmail(String email) {
        return email != null && email.matches(Constants.EMAIL_VALID_REGEX);
    }

    public static boolean validatePhone(String phone) {
        return phone != null && Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * "Name <a@b.c>" gives "a@b.c".
     */
    public static String purifyEmail(String address) {
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(address);
        return tokens.length > 0 ? tokens[0].getAddress() : address;
    }

    /**
     * The name of the token, or its address when it has none.
     */
    public static String rfc822tokenGetFlexibleName(Rfc822Token token) {
        return TextUtils.isEmpty(token.getName()) ? token.getAddress() : token.getName();
    }

    /**
     * Doubles single quotes, since ORMLite puts where-values into the SQL as quoted text.
     */
    public static String replaceSpecialCharacters(String value) {
        return value.replace("'", "''");
    }

    /**
     * Strips the document frame (doctype, html, head, body) so that a mail body can be quoted
     * inside another.
     */
    public static String removeHtmlTag(String html) {
        return html.replaceAll("(?is)<!doctype[^>]*>|<head[^>]*>.*?</head>|</?(html|body)[^>]*>", "");
    }

    public static String convertMD5String(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets text with part in bold and color. A text holding %s is a format that part fills.
     */
    public static void setBoldNColorInPart(String part, String text, int color, TextView view) {
        String full = text.matches("(?s).*%(1\\$)?s.*") ? String.format(text, part) : text;
        SpannableString spannable = new SpannableString(full);
        int start = part.isEmpty() ? -1 : full.indexOf(part);
        if (start >= 0) {
            int end = start + part.length();
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannable);
    }

    /**
     * "subject:body" from an alarm's text, for AlarmRequest to split at the first colon: the
     * subject is the text before the first \u0002 mark, the body the rest without the marks. A text
     * without marks gives an empty subject.
     */
    public static String parseRawAlarm(String content, String link) {
        int mark = content.indexOf('\u0002');
        if (mark < 0) return ":" + content;
        return content.substring(0, mark).trim() + ":" + content.substring(mark).replace("\u0002", "").trim();
    }

    // ---- Hangul search keys ----

    private static boolean isSyllable(char c) {
        return c >= 0xAC00 && c <= 0xD7A3;
    }

    /**
     * Splits each Hangul syllable into its letters, "한" giving "ㅎㅏㄴ", so that a search can match
     * a syllable still being typed. Other characters stay.
     */
    public static String destroyHanguel(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (isSyllable(c)) {
                int code = c - 0xAC00;
                sb.append(CHOSUNG.charAt(code / 588)).append(JUNGSUNG.charAt(code / 28 % 21));
                if (code % 28 > 0) sb.append(JONGSUNG.charAt(code % 28 - 1));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The initial consonant of each Hangul syllable, "한국" giving "ㅎㄱ". Other characters stay.
     */
    public static String destroyChosung(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append(isSyllable(c) ? CHOSUNG.charAt((c - 0xAC00) / 588) : c);
        }
        return sb.toString();
    }

    /**
     * True for a text made of Hangul consonants alone, such as "ㅎㄱ".
     */
    public static boolean isOnlyChosung(String text) {
        return text.matches("[\u3131-\u314e]+");
    }

    /**
     * The group a contact sorts in by its first letter: 0 Hangul, 1 Latin, 2 digits, 3 the rest.
     */
    public static int getSortKey(char c) {
        if (isSyllable(c) || (c >= 0x3131 && c <= 0x318E)) return 0;
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) return 1;
        return Character.isDigit(c) ? 2 : 3;
    }

    /**
     * Fills the quick search index of a sorted contact list: each key (the first letter of the
     * search key, upper case; '#' for digits and the rest) in list order, and the position where
     * it first appears.
     */
    public static void buildQuickSearchMap(List<Contact> contacts, ArrayList<Character> keyList, HashMap<Character, Integer> keyMap) {
        for (int i = 0; i < contacts.size(); i++) {
            String searchKey = contacts.get(i).searchKey;
            char key = TextUtils.isEmpty(searchKey) ? '#' : Character.toUpperCase(searchKey.charAt(0));
            if (getSortKey(key) > 1) key = '#';
            if (!keyMap.containsKey(key)) {
                keyMap.put(key, i);
                keyList.add(key);
            }
        }
    }

    // ---- screen and keyboard ----

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float pxToDp(int px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static void setTextAppearance(Context context, TextView view, int styleId) {
        TextViewCompat.setTextAppearance(view, styleId);
    }

    /**
     * Fades the background in from transparent to the color.
     */
    public static void setBackgroundAnimation(View view, int color) {
        ObjectAnimator.ofArgb(view, "backgroundColor", Color.TRANSPARENT, color).start();
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The display cutout of an attached activity window from API 28, else null.
     */
    private static DisplayCutout getCutout(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) return null;
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    public static boolean hasCutoutDisplay(Activity activity) {
        return getCutout(activity) != null;
    }

    /**
     * The height the cutout takes at the top, 0 without one.
     */
    public static int getCutoutHeight(Context context) {
        DisplayCutout cutout = getCutout(context);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    /**
     * A null view, such as a missing current focus, does nothing.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        if (view == null) return;
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Context context, View view) {
        view.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * A snackbar telling that the file was downloaded, with an action that opens it.
     */
    public static void showFileOpenSnackbar(View layout, Context context, String fileName, Intent openIntent) {
        Snackbar.make(layout, context.getString(R.string.download_done_format, fileName), Snackbar.LENGTH_LONG)
                .setAction(R.string.open, new StartIntentByClickListener(context, openIntent))
                .show();
    }

    // ---- application ----

    public static int getApplicationVersionCode(Context context) {
        return BuildConfig.VERSION_CODE;
    }

    public static String getApplicationVersion(Context context) {
        return BuildConfig.VERSION_NAME;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * An id made once per installation and kept in the preferences.
     */
    public static String getDeviceUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(Constants.PREF_UNIQUE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(Constants.PREF_UNIQUE_ID, id).apply();
        }
        return id;
    }

    /**
     * True while one of the app's tasks is running, so that a notification can open its screen
     * directly instead of going through the login.
     */
    public static boolean isAppRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            if (task.getTaskInfo().id != -1) return true;
        }
        return false;
    }

    /**
     * The app's own external files directory (internal files when there is no external storage),
     * where crash logs are kept.
     */
    public static String getBaseFileStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    // ---- files and bitmaps ----

    public static String getPath(Context context, Uri uri) {
        return FileUtils.getPathFromUri(context, uri);
    }

    /**
     * The extension in lower case, "" when there is none.
     */
    public static String getExt(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isImage(String fileName) {
        return getExt(fileName).matches("jpe?g|png|gif|bmp|webp");
    }

    public static boolean isValidFileName(String fileName) {
        return !INVALID_FILE_NAME_CHARS.matcher(fileName).find();
    }

    public static String makeValidFileName(String fileName, String substitute) {
        return INVALID_FILE_NAME_CHARS.matcher(fileName).replaceAll(Matcher.quoteReplacement(substitute));
    }

    /**
     * A key shared by the uploads of one mail.
     */
    public static String getFileKey() {
        return UUID.randomUUID().toString();
    }

    /**
     * A path in the cache directory named after the source file, so the same source always gives
     * the same temporary file.
     */
    public static String makeTempFilePath(Context context, String srcPath) {
        return new File(context.getCacheDir(), "temp_" + new File(srcPath).getName()).getAbsolutePath();
    }

    /**
     * PNG for a .png path, else JPEG. Null when the file cannot be written.
     */
    public static File saveBitmapToFile(Bitmap bitmap, String path) {
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            boolean png = path.toLowerCase(Locale.ROOT).endsWith(".png");
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales the bitmap down, keeping its proportions, to fit the bounds; a bound of 0 is no bound.
     */
    private static Bitmap fit(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) return null;
        float scale = Math.min(maxWidth > 0 ? (float) maxWidth / bitmap.getWidth() : 1f,
                maxHeight > 0 ? (float) maxHeight / bitmap.getHeight() : 1f);
        if (scale >= 1f) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Decodes the file no larger than the bounds (0 is no bound), subsampling while decoding. Null
     * when the file is no image.
     */
    public static Bitmap loadBitmapFromFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path, options);
        while ((maxWidth > 0 && options.outWidth / (options.inSampleSize * 2) >= maxWidth)
                || (maxHeight > 0 && options.outHeight / (options.inSampleSize * 2) >= maxHeight)) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return fit(BitmapFactory.decodeFile(path, options), maxWidth, maxHeight);
    }

    /**
     * Downloads an image no wider than width. Null on any failure.
     */
    public static Bitmap getBitmapFromURL(String url, int width) {
        try (InputStream in = new URL(url).openStream()) {
            return fit(BitmapFactory.decodeStream(in), width, 0);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int exifOrientationToDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // ---- picking attachments; the results come back to the activity under these codes ----

    private static void startForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // No app handles it: nothing happens.
            e.printStackTrace();
        }
    }

    /**
     * Starts the camera on a new file and returns its path; the result comes as 3000. Without the
     * camera permission it asks for it and returns null, and the user tries again.
     */
    public static String takeCameraAction(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, Constants.REQUEST_TAKE_PHOTO);
            return null;
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir != null ? dir : activity.getFilesDir(), name);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, Urls.FILE_PROVIDER, file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(activity, intent, Constants.REQUEST_TAKE_PHOTO);
        return file.getAbsolutePath();
    }

    public static void takePhotoCropAction(Activity activity, String path, int requestCode) {
        takePhotoCropAction(activity, new File(path), requestCode);
    }

    /**
     * Crops the photo in place: the cropped image is written over the file.
     */
    public static void takePhotoCropAction(Activity activity, File file, int requestCode) {
        Uri uri = FileProvider.getUriForFile(activity, Urls.FILE_PROVIDER, file);
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(uri, "image/*")
                .putExtra("crop", "true")
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(activity, intent, requestCode);
    }

    /**
     * Picks up to maxCount images; the paths come as 3001.
     */
    public static void takeGalleryAction(Activity activity, int maxCount) {
        Intent intent = new Intent(activity, ImageSelectActivity.class)
                .putExtra(Constants.TYPE_SELECTED_IMG_MAX_COUNT, maxCount);
        startForResult(activity, intent, Constants.REQUEST_EXPLORER_GALLERY);
    }

    /**
     * Picks any file; its Uri comes as 3002.
     */
    public static void takeFileExplorerAction(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        startForResult(activity, intent, Constants.REQUEST_EXPLORER_FILE);
    }

    /**
     * Picks approval documents to relate; they come as 3003.
     */
    public static void takeRelatedDocAction(Activity activity) {
        startForResult(activity, new Intent(activity, EARelatedDocActivity.class), Constants.REQUEST_RELATED_DOC);
    }

    // ---- server and web view URLs ----

    /**
     * Sets the API server. A null host is taken from the saved login: the stand-alone server of
     * the domain in mode "S", else the partner or the real office API server.
     */
    public static void setRequestHost(Context context, String host) {
        if (host == null) {
            SharedPreferences prefs = context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
            String domain = prefs.getString(Constants.PREF_DOMAIN, "");
            if (Constants.STANDARD_ALONE.equals(prefs.getString("pref_app_mode", Constants.ASP))) {
                host = String.format(Urls.STANDARD_ALONE_SERVER_FORMAT, domain);
            } else {
                // The partner test of Urls.makeNoticeRequestUrl.
                host = domain.contains("hostco.example") ? Urls.OFFICE_INMAIL_API_SERVER : Urls.OFFICE_API_SERVER;
            }
        }
        MyVolley.API_SERVER = host;
    }

    /**
     * The API server without its REST path: the host of the mail and profile images.
     */
    private static String getApiHost() {
        return MyVolley.API_SERVER.replace(Urls.REST_API, "");
    }

    /**
     * Puts the API host in front of the relative mail image paths of a body, "/mail/file_upload/..."
     * and "/officemail/file_upload/...", found after a quote, so that a web view can load them.
     */
    public static String replaceImageUrl(Context context, String html) {
        return html.replaceAll("([\"'])(/(?:mail|officemail)/file_upload/|" + Constants.STANDARD_ALONE_IMG_URL + ")",
                "$1" + Matcher.quoteReplacement(getApiHost()) + "$2");
    }

    /**
     * Turns the inline images of an edited body back into the placeholders the server fills in
     * when sending: "mobilegabiahiworkscid/<no>/" for an uploaded image, "<path>/end_app_cid" for
     * an image of the original mail.
     */
    public static String replaceImageTagUrl(Context context, String html) {
        Matcher matcher = Pattern.compile("<img[^>]*src=[\"'][^\"']*/(?:mail|officemail)/file_upload/([^\"']+)[\"'][^>]*>").matcher(html);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String path = matcher.group(1);
            String placeholder = path.startsWith("temp_cid_viewer/")
                    ? String.format(Constants.IMAGE_IN_CONTENT_FORMAT, Long.parseLong(path.substring(path.lastIndexOf('/') + 1)))
                    : String.format(Constants.IMAGE_IN_CONTENT_PART_FORMAT, path);
            matcher.appendReplacement(sb, Matcher.quoteReplacement(placeholder));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * The URL of an image uploaded into the body, as the editor's image check expects it.
     */
    public static String makeUploadImageUrl(Context context, long fileSeq) {
        String token = context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getString(Constants.PREF_DEVICE_TOKEN, "");
        return getApiHost() + Constants.TEMP_CID_IMG_URL + token + "/" + fileSeq;
    }

    /**
     * A profile image path on the API host; absolute URLs and empty values stay as they are.
     */
    public static String makeProfileImageUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http")) return path;
        return getApiHost() + (path.startsWith("/") ? "" : "/") + path;
    }

    /**
     * The web page of a board or old approval menu: its tag as a path, "board_12" giving
     * "<web server>/board/12".
     */
    public static String getWebViewUrl(Context context, String tag) {
        return Urls.OFFICE_WEBVIEW_SERVER + "/" + tag.replace('_', '/');
    }

    /**
     * Adds the device key of the login to a web view URL, so that the page opens signed in.
     */
    public static String addDeviceKey(Context context, String url) {
        String key = context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getString(Constants.PREF_RAW_DEVICE_TOKEN, "");
        return url + (url.contains("?") ? "&" : "?") + "device_key=" + Uri.encode(key);
    }

    /**
     * The download URL of a web page's file link, given without the web host, with the device key.
     */
    public static String completeFileLink(Context context, String path) {
        return addDeviceKey(context, path.startsWith("http") ? path : Urls.OFFICE_WEBVIEW_SERVER + "/" + path);
    }

    /**
     * The web view URL of a push link; links are paths on the web server unless absolute.
     */
    public static String completeFcmLink(Context context, String link) {
        return link.startsWith("http") ? link : Urls.OFFICE_WEBVIEW_SERVER + link;
    }

    /**
     * An alarm's mobile link as a path: a link on the web server loses its host.
     */
    public static String completeLink(Context context, String link) {
        return link.startsWith(Urls.OFFICE_WEBVIEW_SERVER) ? link.substring(Urls.OFFICE_WEBVIEW_SERVER.length()) : link;
    }
}
