/*
 * ORMLite row for an office keyed by numeric no, with the string id as an ordinary column; the
 * no-arg constructor lets ORMLite build instances.
 */
package kr.co.solvemex.mobile.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Office {

    @DatabaseField(id = true)
    public long no;

    @DatabaseField
    public String id;

    @DatabaseField
    public String name;

    public Office() { }

    public Office(long no, String id, String name) {
        this.no = no;
        this.id = id;
        this.name = name;
    }
}
