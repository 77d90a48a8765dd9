/*
 * Records one address that a mail was sent to as a secure message, with its password, read and
 * expiry limits and dates, as an ORMLite row. Each row belongs to one Mail through a non-null
 * foreign key.
 */
package kr.co.solvemex.mobile.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class SecureSender {
    /**
     * The key combines the mail number and the recipient address, so each mail holds one row per
     * address.
     */
    @DatabaseField(id = true)
    public String compositeId;

    @DatabaseField
    public String mailKey;

    @DatabaseField(canBeNull = false, foreign = true)
    public Mail mail;

    @DatabaseField
    public String password;

    @DatabaseField
    public String address;

    @DatabaseField
    public int readCount;

    @DatabaseField
    public int maxCount;

    @DatabaseField
    public int expireCount;

    @DatabaseField
    public Date sendDate;

    @DatabaseField
    public Date expireDate;

    public SecureSender() {
    }

    public SecureSender(String mailKey, String password, String address, int readCount, int maxCount, int expireCount, Date sendDate, Date expireDate, Mail mail) {
        this.compositeId = String.format("%d/%s", mail.no, address);
        this.mailKey = mailKey;
        this.password = password;
        this.address = address;
        this.readCount = readCount;
        this.maxCount = maxCount;
        this.expireCount = expireCount;
        this.sendDate = sendDate;
        this.expireDate = expireDate;
        this.mail = mail;
    }
}
