package kr.co.solvemex.mobile.models;

import java.io.Serializable;

/**
 * Lists the approval kinds. Each has a code and a Korean description, and toString returns that
 * description rather than the code.
 */
public enum ApprovalType implements Serializable{

    None("None", "알수없음"),
    A("A", "결재"),
    B("B", "신청"),
    C("C", "처리"),
    D("D", "합의"),
    E("E", "재무"),
    F("F", "참조"),
    G("G", "수신"),
    H("H", "수신 참조"),
    I("I", "회람");


    private String value;
    private String description;
    /**
     * The constructor leaves title null until setTitle is called. Enum constants are shared, so a
     * title set anywhere is seen by every user of that constant.
     */
    private String title;

    ApprovalType(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Compares the code case-insensitively, so "f" gives F. An unknown code, or null, gives None.
     */
    public static ApprovalType fromString(String value) {
        for (ApprovalType type: values()) {
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return None;
    }

    @Override
    public String toString() {
        return description;
    }
}
