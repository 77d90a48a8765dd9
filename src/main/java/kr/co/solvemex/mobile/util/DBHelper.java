/*
 * ORMLite helper for the local database "solvemexOffice.db". Raising DATABASE_VERSION makes the
 * next open call onUpgrade, which drops eight of the model tables and recreates every missing one
 * through onCreate. A lower version calls onDowngrade instead, which drops every user table and
 * rebuilds them all. Both paths also remove the "pref_contact_sync_date" preference, so the saved
 * contact sync date goes away together with the contact rows.
 */
package kr.co.solvemex.mobile.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.models.ApprovalWhiteList;
import kr.co.solvemex.mobile.models.Approver;
import kr.co.solvemex.mobile.models.Attachment;
import kr.co.solvemex.mobile.models.CalendarInfo;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.models.ContactGroup;
import kr.co.solvemex.mobile.models.SolvemexAlarm;
import kr.co.solvemex.mobile.models.LeftMenu;
import kr.co.solvemex.mobile.models.Mail;
import kr.co.solvemex.mobile.models.MailListItem;
import kr.co.solvemex.mobile.models.Office;
import kr.co.solvemex.mobile.models.ReceiptConfirm;
import kr.co.solvemex.mobile.models.ScheduleInfo;
import kr.co.solvemex.mobile.models.SecondMenuItem;
import kr.co.solvemex.mobile.models.SecureSender;
import kr.co.solvemex.mobile.models.Tag;

public class DBHelper extends OrmLiteSqliteOpenHelper{
    private static final String DATABASE_NAME = "solvemexOffice.db";
    private static final int DATABASE_VERSION = 11;

    private Context mContext;
    
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Lets callers choose name, cursor factory and version; the version decides whether upgrade or
     * downgrade runs against an existing file.
     */
    public DBHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
        mContext = context;
    }

    @Override
    public synchronized void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, ApprovalWhiteList.class);
            TableUtils.createTableIfNotExists(connectionSource, SecondMenuItem.class);
            TableUtils.createTableIfNotExists(connectionSource, Mail.class);
            TableUtils.createTableIfNotExists(connectionSource, SecureSender.class);
            TableUtils.createTableIfNotExists(connectionSource, Approver.class);
            TableUtils.createTableIfNotExists(connectionSource, Attachment.class);
            TableUtils.createTableIfNotExists(connectionSource, MailListItem.class);
            TableUtils.createTableIfNotExists(connectionSource, Contact.class);
            TableUtils.createTableIfNotExists(connectionSource, Tag.class);
            TableUtils.createTableIfNotExists(connectionSource, SolvemexAlarm.class);
            TableUtils.createTableIfNotExists(connectionSource, Office.class);
            TableUtils.createTableIfNotExists(connectionSource, ReceiptConfirm.class);
            TableUtils.createTableIfNotExists(connectionSource, ContactGroup.class);
            TableUtils.createTableIfNotExists(connectionSource, ScheduleInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, CalendarInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, LeftMenu.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.Logi("LIMA", "디비 Helper onDowngrade");
        mContext.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE).edit().remove("pref_contact_sync_date").apply();
        // Lists every table except SQLite's internal ones and Android's android_metadata. The
        // names are collected first, so the cursor is closed before any table is dropped.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
        List<String> tables = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String table : tables) {
            // The name is double-quoted, so table names with spaces or reserved words still drop.
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
        }
        // The one-argument onCreate of the ORMLite base class supplies its connection source and
        // calls the two-argument onCreate above.
        onCreate(db);
    }

    @Override
    public synchronized void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            mContext.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE).edit().remove("pref_contact_sync_date").apply();


            // ignoreErrors true lets a missing table pass. Tables not dropped here
            // (ApprovalWhiteList, SecureSender, Approver, Attachment, MailListItem, Tag, Office,
            // ReceiptConfirm) keep their rows and their old columns, because
            // createTableIfNotExists leaves existing tables untouched.
            TableUtils.dropTable(connectionSource, SecondMenuItem.class, true);
            TableUtils.dropTable(connectionSource, Mail.class, true);
            TableUtils.dropTable(connectionSource, Contact.class, true);
            TableUtils.dropTable(connectionSource, ContactGroup.class, true);
            TableUtils.dropTable(connectionSource, SolvemexAlarm.class, true);
            TableUtils.dropTable(connectionSource, ScheduleInfo.class, true);
            TableUtils.dropTable(connectionSource, CalendarInfo.class, true);
            TableUtils.dropTable(connectionSource, LeftMenu.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs even after a failed drop, recreating whatever tables are now missing.
        onCreate(database, connectionSource);
    }
}
