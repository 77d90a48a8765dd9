/*
 * OrmLite table row keyed by name, holding one boolean mail flag; the empty constructor is the one
 * OrmLite uses to build rows.
 */
package kr.co.solvemex.mobile.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ApprovalWhiteList {
    @DatabaseField(id = true)
    public String name;

    @DatabaseField
    public boolean mailFlag;


    public ApprovalWhiteList() {
        // needed by ormlite
    }

    public ApprovalWhiteList(String name, boolean mailFlag) {
        this.name = name;
        this.mailFlag = mailFlag;
    }
}
