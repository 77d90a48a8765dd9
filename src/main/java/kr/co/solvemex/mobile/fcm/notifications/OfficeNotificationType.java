/*
 * Office notification kinds; each maps to its own ticker text and icon.
 */
package kr.co.solvemex.mobile.fcm.notifications;

public enum  OfficeNotificationType {
    EA,
    SHARED,
    BBS,
    MEMO,
    ACCOUNT,
    ETC
}
