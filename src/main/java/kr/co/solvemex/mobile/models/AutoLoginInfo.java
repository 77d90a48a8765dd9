/*
 * Loads saved login settings once, at construction, from the private "solvemex_office" preferences
 * and exposes them for reading only.
 */
package kr.co.solvemex.mobile.models;

import android.content.Context;
import android.content.SharedPreferences;

public class AutoLoginInfo {
    private String domain = null;
    private String userId = null;
    private String passwd = null;
    /**
     * Defaults to true when the preference is absent, which makes getMailId append the domain.
     */
    private boolean isKid = true;

    public AutoLoginInfo(Context context) {
        // 자동 로그인 정보를 가져온다.
        SharedPreferences pref = context.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
        domain = pref.getString("pref_domain", null);
        userId = pref.getString("pref_user_id", null);
        passwd = pref.getString("pref_passwd", null);
        isKid = pref.getBoolean("pref_is_kid", true);
    }

    public boolean canAutoLogin() {
        // True only when domain, user id and password were all stored; isKid is not checked.
        return domain != null && userId != null && passwd != null;
    }

    public String getDomain() {
        return domain;
    }

    public String getMailId() {
        // Joins userId and domain with @ when isKid is true; otherwise returns userId unchanged.
        return (isKid) ? String.format("%s@%s", userId, domain) : userId;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getUserId() {
        return userId;
    }
}
