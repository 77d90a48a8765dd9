/*
 * OrmLite row for one part of a mail, keyed by the mail number plus the part id and tied to a
 * required Mail foreign key.
 */
package kr.co.solvemex.mobile.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Attachment {

    @DatabaseField(id = true)
    public String compositeId;

    @DatabaseField
    public String part;

    @DatabaseField
    public long size;

    @DatabaseField
    public String fileName;

    @DatabaseField
    public String img;

    @DatabaseField
    public String cid;

    @DatabaseField(foreign = true, canBeNull = false)
    public Mail mail;

    public Attachment() {
        // needed by ormlite
    }

    public Attachment(String part, long size, String fileName, String img, Mail mail, String cid) {
        // For example, mail.no 42 with part "1.2" gives "42/1.2", so part ids need to be unique
        // only within one mail; mail must not be null.
        this.compositeId = String.format("%d/%s", mail.no, part);
        this.part = part;
        this.size = size;
        this.fileName = fileName;
        this.img = img;
        this.mail = mail;
        this.cid = cid;
    }
}
