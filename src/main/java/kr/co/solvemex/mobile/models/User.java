/*
 * Process-wide singleton for the signed-in user's credentials and ids, mirrored in the default
 * SharedPreferences. getInstance creates it once and loads the stored values through refresh. The
 * chained setters change only memory until save writes all eight user keys with apply. clear
 * removes those keys and resets the fields through init. The full id is split at "@" into an id
 * and a domain both when it is set and when it is loaded.
 */
package kr.co.solvemex.mobile.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kr.co.solvemex.mobile.R;

public class User {
    /**
     * Created under the class lock in getInstance and never replaced afterwards, so every caller
     * shares these fields.
     */
    private static User instance = null;
    public static final String PREF_USER_NAME = "pref_user_name";
    public static final String PREF_USER_FULL_ID = "pref_user_full_id";
    public static final String PREF_USER_PW = "pref_user_pw";
    /**
     * Under this key save stores userDeviceId, and refresh reads it back into userDeviceId.
     */
    public static final String PREF_USER_REQUEST_TOKEN = "pref_user_request_token";
    public static final String PREF_USER_ACCESS_TOKEN = "pref_user_access_token";
    public static final String PREF_USER_ENCRYPT_DEVICE_ID = "pref_user_encrypt_device_id";
    public static final String PREF_USER_UNIQUE_ID = "pref_user_unique_id";
    public static final String PREF_USER_SEQ = "pref_user_seq";
    /**
     * The menu-info and app-mode keys are neither saved, loaded nor removed by this class.
     */
    public static final String PREF_USER_SA_MENU_INFO = "pref_user_sa_menu_INFO";
    public static final String PREF_USER_APP_MODE = "pref_app_mode";

    private String userUniqueId;
    private String userFullId;
    private String userName;
    private String userPw;
    private String userDeviceId;
    private String userAccessToken;
    private String userEncryptDeviceId;
    private String userSeq;

    private String userId;
    private String userDomain;

    private User(Context context) {
        refresh(context);
    }

    /**
     * "abc@xyz" gives id "abc" and domain "xyz". Any part after a second "@" is dropped. Without
     * "@", or for null, the id equals the full id and the domain is "".
     */
    public User setUserFullId(String userFullId) {
            this.userFullId = userFullId;
            if (userFullId != null && (userFullId.indexOf("@") > -1)) {
                String[] userFullIdArray = this.userFullId.split("@", -1);
                userId = userFullIdArray[0];
                userDomain = userFullIdArray[1];
            } else {
                userId = userFullId;
                userDomain = "";
            }
        return this;
    }

    public User setUserPw(String userPw) {
        this.userPw = userPw;
        return this;
    }

    public User setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public User setUserDeviceId(String userDeviceId) {
        this.userDeviceId = userDeviceId;
        return this;
    }

    public User setUserAccessToken(String userAccessToken) {
        this.userAccessToken = userAccessToken;
        return this;
    }

    public User setUserEncryptDeviceId(String userEncryptDeviceId) {
        this.userEncryptDeviceId = userEncryptDeviceId;
        return this;
    }

    public User setUserSeq(String userSeq) {
        this.userSeq = userSeq;
        return this;
    }

    /**
     * Sets only the domain. The full id and user id are left unchanged, so they can disagree with
     * it until the next setUserFullId or refresh.
     */
    public User setUserDomain(String domain) {
        this.userDomain = domain;
        return this;
    }

    public void setUserUniqueId(String uniqueId) {
        this.userUniqueId = uniqueId;
    }

    public String getUserFullId() {
        return userFullId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserPw() {
        return userPw;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserDeviceId() {
        return userDeviceId;
    }

    public String getUserAccessToken() {
        return userAccessToken;
    }

    public String getUserEncryptDeviceId() {
        return userEncryptDeviceId;
    }

    public String getUserSeq() { return userSeq; }

    public String getUserDomain() { return userDomain; }

    public String getUserUniqueId() {
        return userUniqueId;
    }

    /**
     * Only the first call's context is used to load values. Later calls return the same instance
     * without reloading.
     */
    public static synchronized User getInstance(Context context) {
        if (instance == null) {
            instance = new User(context);
        }
        return instance;
    }

    /**
     * The device id and access token reset to "" while the other reset fields become null. This
     * matches the blank-string defaults that refresh uses for those keys when nothing is stored.
     */
    public void init() {
        userName = null;
        userFullId = null;
        userPw = null;
        userId = null;
        userDomain = null;
        userEncryptDeviceId = null;
        userDeviceId = "";
        userAccessToken = "";
        userSeq = null;
    }

    /**
     * apply commits asynchronously. The in-memory reset through init happens at once.
     */
    public void clear(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEdit = pref.edit();

        prefEdit.remove(PREF_USER_NAME);
        prefEdit.remove(PREF_USER_FULL_ID);
        prefEdit.remove(PREF_USER_PW);
        prefEdit.remove(PREF_USER_REQUEST_TOKEN);
        prefEdit.remove(PREF_USER_ACCESS_TOKEN);
        prefEdit.remove(PREF_USER_ENCRYPT_DEVICE_ID);
        prefEdit.remove(PREF_USER_UNIQUE_ID);
        prefEdit.remove(PREF_USER_SEQ);
        prefEdit.apply();

        init();
    }

    /**
     * Overwrites every in-memory field with the stored values, so unsaved setter changes are lost.
     * Missing keys give null, or the blank resource string for the device id, the token and the
     * domain.
     */
    public void refresh(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        userName = pref.getString(PREF_USER_NAME, null);
        userFullId = pref.getString(PREF_USER_FULL_ID, null);
        userPw = pref.getString(PREF_USER_PW, null);
        userDeviceId = pref.getString(PREF_USER_REQUEST_TOKEN, context.getString(R.string.blank));
        userAccessToken = pref.getString(PREF_USER_ACCESS_TOKEN, context.getString(R.string.blank));
        userEncryptDeviceId = pref.getString(PREF_USER_ENCRYPT_DEVICE_ID, null);
        userUniqueId = pref.getString(PREF_USER_UNIQUE_ID, null);
        userSeq = pref.getString(PREF_USER_SEQ, null);
        if (userFullId != null && (userFullId.indexOf("@") > -1)) {
            String[] userFullIdArray = userFullId.split("@", -1);
            userId = userFullIdArray[0];
            userDomain = userFullIdArray[1];
        } else {
            userId = userFullId;
            userDomain = context.getString(R.string.blank);
        }
    }

    /**
     * A null field passed to putString removes its key, so saving after init erases the stored
     * values for those fields.
     */
    public User save(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEdit = pref.edit();
        prefEdit.putString(PREF_USER_NAME, userName);
        prefEdit.putString(PREF_USER_FULL_ID, userFullId);
        prefEdit.putString(PREF_USER_PW, userPw);
        prefEdit.putString(PREF_USER_REQUEST_TOKEN, userDeviceId);
        prefEdit.putString(PREF_USER_ACCESS_TOKEN, userAccessToken);
        prefEdit.putString(PREF_USER_ENCRYPT_DEVICE_ID, userEncryptDeviceId);
        prefEdit.putString(PREF_USER_UNIQUE_ID, userUniqueId);
        prefEdit.putString(PREF_USER_SEQ, userSeq);
        prefEdit.apply();
        return this;
    }
}
