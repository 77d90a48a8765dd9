/*
 * ORMLite entity for one row of a mail list, keyed by a string id made of the mail number, an @
 * sign and the mailbox code, so the same mail can be stored once per mailbox. Every constructor
 * and copy rebuild that id from no and boxNo rather than taking a stored one.
 * syncImportantMailListItem uses copy to produce the matching row in the paired box.
 * isLoadingIndicator is an in-memory flag that is never persisted or copied.
 */
package kr.co.solvemex.mobile.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class MailListItem {
    @DatabaseField(columnName = "no")
    public long no;

    @DatabaseField
    public String subject;

    @DatabaseField
    public String from;

    @DatabaseField
    public String to;

    @DatabaseField
    public boolean isStar;

    @DatabaseField(columnName = "isNew")
    public boolean isNew;

    @DatabaseField
    public boolean isSecure;

    @DatabaseField
    public boolean isAttach;

    @DatabaseField(columnName = "date", dataType = DataType.DATE_LONG)
    public Date date;

    @DatabaseField(columnName = "mbox")
    public String boxNo;

    @DatabaseField
    public String realBoxNo;

    public boolean isLoadingIndicator = false;

    @DatabaseField(id = true)
    public String id;

    @DatabaseField
    public long orgNo;

    /*
        메일의 결재 상태

        NONE:           설정 안됨 또는 초기화 시 사용
        WAIT:           결재 대기 상태
        REJECT:         결재 반려
        RECALL:         결재 회수
        ACCEPTED:       결재 승인
     */
    public static final int APPROVAL_NONE = 0;
    public static final int APPROVAL_WAIT = 1;
    public static final int APPROVAL_REJECT = 2;
    public static final int APPROVAl_ACCEPTED = 4;
    public static final int APPROVAL_RECALL = 3;

    @DatabaseField
    public int approvalType;

    public MailListItem() { }

    /**
     * Example: no 42 in box im0 gives a copy in b0 with id 42@b0, and the reverse for b0; any
     * other box keeps its code, so the result is a plain copy. A null boxNo throws.
     */
    public static MailListItem syncImportantMailListItem(MailListItem mail) {
        MailListItem syncedItem = new MailListItem(mail);
        if (mail.boxNo.equals("im0")) {
            syncedItem.boxNo = "b0";
        } else if (mail.boxNo.equals("b0")) {
            syncedItem.boxNo = "im0";
        }

        syncedItem.id = Long.toString(syncedItem.no) + "@" + syncedItem.boxNo;

        return syncedItem;
    }

    /**
     * Fields are copied one by one, so a newly added column must be added here too, or copies and
     * syncImportantMailListItem will drop it.
     */
    public void copy(MailListItem source) {
        this.no = source.no;
        this.subject = source.subject;
        this.from = source.from;
        this.to = source.to;
        this.isStar = source.isStar;
        this.isNew = source.isNew;
        this.isSecure = source.isSecure;
        this.isAttach = source.isAttach;
        this.date = source.date;
        this.boxNo = source.boxNo;
        this.realBoxNo = source.realBoxNo;
        this.id = Long.toString(this.no) + "@" + this.boxNo;
        this.orgNo = source.orgNo;
        this.approvalType = source.approvalType;
    }

    /**
     * orgNo and approvalType are not parameters and stay 0, which for approvalType is
     * APPROVAL_NONE.
     */
    public MailListItem(long no, String subject, String boxNo, String realBoxNo, String from, String to, boolean isStar, boolean isNew, boolean isSecure, boolean isAttach, Date date) {
        this.no = no;
        this.subject = subject;
        this.from = from;
        this.to = to;
        this.isStar = isStar;
        this.isNew = isNew;
        this.isSecure = isSecure;
        this.isAttach = isAttach;
        this.date = date;

        this.boxNo = boxNo;
        this.realBoxNo = realBoxNo;

        this.id = Long.toString(this.no) + "@" + this.boxNo;
    }

    public MailListItem(MailListItem item) {
        this.copy(item);
    }
}
