/*
 * ORMLite table row for a tag keyed by no, carrying a name, a count and a contact type. ORMLite
 * creates rows through the empty constructor.
 */
package kr.co.solvemex.mobile.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Tag {

    @DatabaseField(id = true)
    public long no = 0;

    @DatabaseField
    public String name = null;

    @DatabaseField
    public int count;

    @DatabaseField
    public String contactType = null;

    public Tag() {
    }

    public Tag(long no, String name, int count, String contactType) {
        this.no = no;
        this.name = name;
        this.count = count;
        this.contactType = contactType;
    }

}
