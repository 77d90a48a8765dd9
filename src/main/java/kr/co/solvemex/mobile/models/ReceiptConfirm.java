/*
 * ORMLite row recording the receipt status of one recipient of one mail, reached from
 * Mail.receiptConfirms through the required foreign mail field.
 */
package kr.co.solvemex.mobile.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class ReceiptConfirm {

    @DatabaseField(id = true)
    public String compositeId;

    @DatabaseField
    public String display;

    @DatabaseField
    public String email;

    @DatabaseField
    public Date receiptDate;

    @DatabaseField
    public String status;

    //default constructor for table create
    public ReceiptConfirm() { }

    @DatabaseField(foreign = true, canBeNull = false)
    public Mail mail;

    public ReceiptConfirm(String display, String email, Date receiptDate, String status, Mail mail) {
        this.compositeId = String.format("%d/%s", mail.no, email);
        this.display = display;
        this.email = email;
        this.receiptDate = receiptDate;
        this.status = status;
        this.mail = mail;
    }
}
