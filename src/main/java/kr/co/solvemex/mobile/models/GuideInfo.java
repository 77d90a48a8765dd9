/*
 * Names five guide or setting entries, each with a fixed numeric id and a text key used to build a
 * format string.
 */
package kr.co.solvemex.mobile.models;

public enum GuideInfo {
    MAIL_LIST_GUIDE(1, "MailListGuide"),
    MAIL_READ_GUIDE(2, "MailReadGuide"),
    MAIL_SIGNATURE_IS_USE(3, "MailSignatureIsUse"),
    MAIL_SIGNATURE(4, "MailSignature"),
    PUSH_SETTING_GUIDE(5, "PushSettingGuide");


    private String key;
    private int id;

    GuideInfo(int id, String key) {
        this.key = key;
        this.id = id;
    }

    public String getFormat() {
        // Appends the key to a two-placeholder pattern, e.g. MAIL_LIST_GUIDE gives
        // "%s@%s.MailListGuide".
        return new StringBuilder("%s@%s.").append(key).toString();
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return this.key;
    }
}
