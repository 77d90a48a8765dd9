/*
 * ORMLite entity for one stored mail message, keyed by its numeric no, holding header fields,
 * flags, body content and approval state. Its four eager foreign collections (approvers,
 * attachments, secure senders and receipt confirmations) are filled by ORMLite from child tables
 * whose rows point back to this mail, as ReceiptConfirm does with its mail field. The full
 * constructor sets only the header, flag, date and content columns. Approval status, log, the
 * SPF/DKIM fields and the collections are left to defaults or to later assignment and loading.
 */
package kr.co.solvemex.mobile.models;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class Mail {

    /**
     * Primary key supplied by the caller rather than generated, so it must be unique across stored
     * mails.
     */
    @DatabaseField(id = true)
    public long no;

    @DatabaseField
    public boolean delFlag;

    @DatabaseField
    public String mBoxNo;

    @DatabaseField
    public String subject;

    @DatabaseField
    public String from;

    @DatabaseField
    public String returnPath;

    @DatabaseField
    public String to;

    @DatabaseField
    public String cc;

    @DatabaseField
    public String bcc;

    @DatabaseField
    public boolean isStar;

    @DatabaseField
    public boolean isNew;

    @DatabaseField
    public boolean isAttach;

    /**
     * DATE_LONG stores the date as epoch milliseconds in a long column.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date date;

    @DatabaseField
    public String content;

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
    public static final int APPROVAL_RECALL = 3;
    public static final int APPROVAL_ACCEPTED = 4;

    /**
     * Holds one of the APPROVAL_ constants above; an int field starts at 0, which is
     * APPROVAL_NONE.
     */
    @DatabaseField
    public int approvalStatus;

    @DatabaseField
    public String log;

    @ForeignCollectionField(eager = true, columnName = "approvers")
    public ForeignCollection<Approver> approvers;

    @ForeignCollectionField(eager = true, columnName = "attachments")
    public ForeignCollection<Attachment> attachments;

    @ForeignCollectionField(eager = true, columnName = "secure_sender")
    public ForeignCollection<SecureSender> secureSenders;

    @ForeignCollectionField(eager = true, columnName = "receipt_confirm")
    public ForeignCollection<ReceiptConfirm> receiptConfirms;

    public enum SpfDkimType {
        NO_PROBLEM,
        NOT_VERIFIED_MAIL,
        DIFFERENT_REPLY_ADDR,
        DIFFERENT_SEND_ADDR
    }

    /**
     * ORMLite persists an enum as the constant's name by default, so renaming a constant breaks
     * reading rows saved under the old name.
     */
    @DatabaseField
    public SpfDkimType typeSpfNDkim = SpfDkimType.NO_PROBLEM;

    @DatabaseField
    public String sendServerAddr ="";


    /**
     * No-arg constructor that ORMLite needs to create instances when reading rows.
     */
    public Mail() { }

    public Mail(long no,
                boolean delFlag,
                String mBoxNo,
                String subject,
                String from,
                String returnPath,
                String to,
                String cc,
                String bcc,
                boolean isStar,
                boolean isNew,
                boolean isAttach,
                Date date,
                String content) {
        this.no = no;
        this.delFlag = delFlag;
        this.mBoxNo = mBoxNo;
        this.subject = subject;
        this.from = from;
        this.returnPath = returnPath;
        this.to = to;
        this.cc = cc;
        this.bcc = bcc;
        this.isStar = isStar;
        this.isNew = isNew;
        this.isAttach = isAttach;
        this.date = date;
        this.content = content;
    }
}
