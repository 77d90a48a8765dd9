/*
 * Describes one address-book entry stored as an ORMLite table row, with indexed columns for mail,
 * name, organisation part, search keys, type and domain. The main constructor derives searchable
 * fields from the raw values: a node name from the organisation path, search keys built by
 * Util.destroyHanguel and Util.destroyChosung, a type-tagged id, the primary key seq and a sort
 * key. The longer constructors call it and then add the owning user number, domain, index and node
 * id, while addHRVariable fills the profile fields afterwards.
 */
package kr.co.solvemex.mobile.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import kr.co.solvemex.mobile.util.Util;

@DatabaseTable
public class Contact implements Serializable {
    @DatabaseField(columnName = "mail", index = true)
    public String mailAddress;
    @DatabaseField(columnName = "profileUrl")
    public String profileUrl;

    @DatabaseField(columnName = "index", index = true)
    public long index;
    @DatabaseField(columnName = "name", index = true)
    public String name;
    @DatabaseField
    public String company;
    @DatabaseField(columnName = "companyPart", index = true)
    public String companyPart;
    @DatabaseField
    public String companyTitle;
    @DatabaseField
    public String job;

    @DatabaseField(columnName = "phoneNumber")
    public String phoneNumber;

    @DatabaseField(columnName = "celPhoneNumber")
    public String cellPhoneNumber;

    @DatabaseField(columnName = "nodeName", index = true)
    public String nodeName;

    @DatabaseField(columnName = "searchNameKey", index = true)
    public String searchNameKey;
    @DatabaseField(columnName = "searchNameChosung", index = true)
    public String searchNameChosung;
    @DatabaseField(columnName = "searchKey", index = true)
    public String searchKey;
    @DatabaseField(columnName = "searchChosung", index = true)
    public String searchChosung;

    @DatabaseField(columnName = "contactType", index = true)
    public String contactType;
    @DatabaseField(columnName = "tag", index = true)
    public String tag;

    /**
     * Raw id as passed in, before the contact type is packed into id.
     */
    @DatabaseField
    public long no;

    @DatabaseField(columnName = "userSeq", index = true)
    public long adminUserNo;

    @DatabaseField(columnName = "domain", index = true)
    public String domain;

    @DatabaseField(columnName = "nodeId", index = true)
    public long nodeId;

    @DatabaseField(columnName = "id", index = true)
    public long id;

    /**
     * Primary key of the table; the main constructor derives it per contact type.
     */
    @DatabaseField(id = true)
    public String seq;

    /**
     * Util.getSortKey of the first character of searchKey, or -1 when searchKey is empty.
     */
    @DatabaseField(columnName = "sortKey", index = true)
    public int sortKey;

    @DatabaseField(columnName = "isValid")
    public boolean isValid = true;

    @DatabaseField
    public String talk;

    @DatabaseField
    public String joinDate;

    @DatabaseField
    public boolean isAdmin;

    @DatabaseField
    public boolean isCellVisible;

    @DatabaseField
    public boolean isEmailVisible;

    @DatabaseField
    public String memo;

    @DatabaseField
    public boolean isMyLabel = false;

    /**
     * Not a database field, so it is never stored and starts at -1 on every new or loaded contact.
     */
    public int searchPosition = -1;

    /**
     * Overwrites the profile fields on this row, nulls included.
     */
    public void addHRVariable(String profileUrl, String job, String joinDate,
                              String talk, boolean isAdmin,
                              boolean isCellVisible, boolean isEmailVisible) {
        this.profileUrl = profileUrl;
        this.job = job;
        this.joinDate = joinDate;
        this.talk = talk;
        this.isAdmin = isAdmin;
        this.isCellVisible = isCellVisible;
        this.isEmailVisible = isEmailVisible;
    }

    public Contact() {
    }

    @Override
    public String toString() {
        // Gives the name in double quotes followed by the mail address in angle brackets; a null
        // field prints as the word null.
        return String.format("\"%s\" <%s>", name, mailAddress);
    }

    public Contact(String email, String name) {
        this.mailAddress = email;
        this.name = name;
    }

    /**
     * Delegates to the ten-argument constructor, then sets the memo.
     */
    public Contact(long id, String mailAddress, String name, String company, String companyPart, String companyTitle, String phoneNumber, String cellPhoneNumber, String contactType, String tag, String memo) {
        this(id, mailAddress, name, company, companyPart, companyTitle, phoneNumber, cellPhoneNumber, contactType, tag);
        this.memo = memo;
    }

    public Contact(long id, String mailAddress, String name, String company, String companyPart, String companyTitle, String phoneNumber, String cellPhoneNumber, String contactType, String tag, boolean isMyLabel) {
        this(id, mailAddress, name, company, companyPart, companyTitle, phoneNumber, cellPhoneNumber, contactType, tag);
        this.isMyLabel = isMyLabel;
    }

    /**
     * companyPart and contactType must not be null, since companyPart is split and contactType is
     * compared with equals.
     */
    public Contact(long id, String mailAddress, String name, String company, String companyPart, String companyTitle, String phoneNumber, String cellPhoneNumber, String contactType, String tag) {
        this.mailAddress = mailAddress;
        this.name = name;
        this.company = company;
        this.companyPart = companyPart;
        this.companyTitle = companyTitle;

        this.phoneNumber = phoneNumber;

        this.cellPhoneNumber = cellPhoneNumber;

        // Takes the last '>'-separated segment, trimmed: "HQ > Sales > Team A" gives "Team A", and
        // a path without '>' gives itself trimmed.
        String[] words = companyPart.split(">");
        this.nodeName = words[words.length - 1].trim();

        this.searchNameKey = Util.destroyHanguel(name);
        this.searchNameChosung = Util.destroyChosung(name);

        // Spaces and '>' are removed, so "HQ > Sales" becomes "HQSales" before it joins the search
        // text.
        String refinePart = companyPart.replace(" ", "").replace(">", "");

        // Name, mail, company and refined part are joined with '|' into one string, so the key
        // carries all four; a null value is written as null.
        this.searchKey = Util.destroyHanguel(String.format("%s|%s|%s|%s", name, mailAddress, company, refinePart));
        this.searchChosung = Util.destroyChosung(String.format("%s|%s|%s|%s", name, mailAddress, company, refinePart));

        this.contactType = contactType;

        this.tag = tag;

        this.no = id;

        // The id keeps the contact type in its two lowest bits
        if (contactType.equals("contact_type_group")) {
            // Example: raw id 25 gives 100 for a group, 101 for an organisation entry, 102 for a
            // private one and 103 for any other type, so ids of different types stay distinct
            // while id * 4 does not overflow.
            this.id = id * 4;

            this.seq = String.valueOf(this.id);
        } else if (contactType.equals("contact_type_org")) {
            this.id = (id * 4) + 1;

            // Organisation entries key on Util.convertMD5String of the raw id and organisation
            // path, e.g. "25_HQ > Sales", so their key depends on the path as well, while the
            // other types key on the encoded id alone.
            this.seq = Util.convertMD5String(String.format("%s_%s", this.no, companyPart));
        } else if (contactType.equals("contact_type_private")) {
            this.id = (id * 4) + 2;

            this.seq = String.valueOf(this.id);
        } else {
            this.id = (id * 4) + 3;

            this.seq = String.valueOf(this.id);
        }

        // searchKey is never null here, because String.format always returns a string.
        if (this.searchKey.length() > 0) {
            this.sortKey = Util.getSortKey(this.searchKey.charAt(0));
        } else {
            this.sortKey = -1;
        }
    }

    /**
     * Adds owner user number, domain key and index on top of the main constructor.
     */
    public Contact(long id, long userId, String email, String name, String company, String companyPart, String companyTitle, String phoneNumber, String cellPhoneNumber, String contactType, String tag, String domainKey, long index) {
        this(id, email, name, company, companyPart, companyTitle, phoneNumber, cellPhoneNumber, contactType, tag);

        this.adminUserNo = userId;
        this.domain = domainKey;
        this.index = index;
    }

    /**
     * Same as the constructor above, plus the organisation node id.
     */
    public Contact(long id, long userId, String email, String name, String company, String companyPart, String companyTitle, String phoneNumber, String cellPhoneNumber, String contactType, String tag, String domainKey, long index, long nodeId) {
        this(id, userId, email, name, company, companyPart, companyTitle, phoneNumber, cellPhoneNumber, contactType, tag, domainKey, index);

        this.nodeId = nodeId;
    }
}
