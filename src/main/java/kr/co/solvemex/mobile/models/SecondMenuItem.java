/*
 * Menu entries are stored as ORMLite rows, with secondTag as the key and firstTag linking each
 * entry to its parent menu. The shorter constructors fill the shared fields, and the longer ones
 * chain to the six-argument form before adding a read policy or a secure flag with a hint.
 */
package kr.co.solvemex.mobile.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class SecondMenuItem {
    @DatabaseField
    public String name;

    /**
     * This is the primary key, stored under the column name menuId, so saving two items with the
     * same secondTag updates one row.
     */
    @DatabaseField(id = true, columnName = "menuId")
    public String secondTag;

    @DatabaseField(columnName = "firstTag")
    public String firstTag;

    /**
     * Each constructor leaves this at 1, since none of them sets depth.
     */
    @DatabaseField
    public int depth = 1;

    /**
     * The six-argument and secure constructors keep this default of "Y". Only the seven-argument
     * form replaces it.
     */
    @DatabaseField
    public String readPolicy = "Y";

    @DatabaseField
    public boolean isSectionHeader;

    @DatabaseField
    public boolean isSubMenu;

    @DatabaseField(columnName = "newCount")
    public int newCount;

    @DatabaseField
    public long count;

    @DatabaseField(columnName = "isSecure")
    public boolean isSecure;

    @DatabaseField(columnName = "hint")
    public String hint;


    /**
     * ORMLite builds rows read from the database through this no-argument constructor.
     */
    public SecondMenuItem() {
    }

    public SecondMenuItem(String name, String firstTag, String secondTag, boolean isSectionHeader, boolean isSubMenu, int newCount) {
        this.name = name;
        this.firstTag = firstTag;
        this.secondTag = secondTag;
        this.isSectionHeader = isSectionHeader;
        this.isSubMenu = isSubMenu;
        this.newCount = newCount;
    }

    public SecondMenuItem(String name, String firstTag, String secondTag, boolean isSectionHeader, boolean isSubMenu, int newCount, String readPolicy) {
        this(name, firstTag, secondTag, isSectionHeader, isSubMenu, newCount);
        this.readPolicy = readPolicy;
    }

    public SecondMenuItem(String name, String firstTag, String secondTag, boolean isSectionHeader, boolean isSubMenu, int newCount, boolean isSecure, String hint) {
        this(name, firstTag, secondTag, isSectionHeader, isSubMenu, newCount);
        this.isSecure = isSecure;
        this.hint = hint;
    }
}
