/*
 * OrmLite row for one approver of a mail, keyed by the mail number combined with the approver's
 * address and linked to its Mail by a required foreign key. The constructor builds that key and
 * turns the status text into an int.
 */
package kr.co.solvemex.mobile.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class Approver {

    @DatabaseField(id = true)
    public String compositeId;

    @DatabaseField
    public String name;

    @DatabaseField
    public String address;

    @DatabaseField
    public Date date;

    @DatabaseField
    public int status;

    @DatabaseField(foreign = true, canBeNull = false)
    public Mail mail;

    /**
     * Maps status text to stored ints: READY 1, REJECT 2, CANCEL 3, APPROVAL 4; "false" and any
     * other text give 0. A null argument throws NullPointerException from the string switch.
     */
    private int changeIntStatus(String stringStatus) {
        int intStatus;
        switch (stringStatus) {
            case "READY": intStatus = 1; break;
            case "APPROVAL": intStatus = 4; break;
            case "REJECT": intStatus = 2; break;
            case "CANCEL": intStatus = 3; break;
            case "false": intStatus = 0; break;
            default: intStatus = 0; break;
        }
        return intStatus;
    }

    public Approver() {
        // needed by ormlite
    }

    public Approver(String name, String address, Date date, String status, Mail mail) {
        // The key is mail.no, a slash, then the address, so mail 42 with address "x" gives "42/x";
        // mail must not be null.
        this.compositeId = String.format("%d/%s", mail.no, address);
        this.name = name;
        this.address = address;
        this.date = date;
        this.status = changeIntStatus(status);
        this.mail = mail;
    }
}
