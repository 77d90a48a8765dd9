/*
 * Stores one contact group as an ORMLite table row keyed by the id given to the constructor, with
 * its domain, company, organisation part, tag, name and index. Unlike Contact, the search columns
 * come from the name alone through Util.destroyHanguel and Util.destroyChosung, and the id is
 * stored as passed, without type encoding.
 */
package kr.co.solvemex.mobile.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import kr.co.solvemex.mobile.util.Util;

@DatabaseTable
public class ContactGroup implements Serializable {
    @DatabaseField(id = true)
    public long id;

    @DatabaseField(columnName = "domain", index = true)
    public String domain;

    @DatabaseField
    public String company;
    @DatabaseField(columnName = "companyPart", index = true)
    public String companyPart;

    @DatabaseField
    public String tag;

    @DatabaseField
    public String name;
    @DatabaseField(columnName = "index", index = true)
    public long index;
    @DatabaseField
    public String searchKey;
    @DatabaseField
    public String searchChosung;

    public ContactGroup() {
    }

    public ContactGroup(long id, String domain, String company, String companyPart, String tag, String name, long index) {
        this.id = id;
        this.domain = domain;
        this.company = company;
        this.companyPart = companyPart;
        this.tag = tag;

        this.name = name;
        this.index = index;

        this.searchKey = Util.destroyHanguel(name);
        this.searchChosung = Util.destroyChosung(name);
    }
}
