/*
 * Creates and upgrades the local database file that holds custom cases. It has three tables: entry
 * for per-skin weights, cases for case metadata, and openedCase for open markers. SQLiteOpenHelper
 * calls onCreate on a fresh database and onUpgrade when the stored version is below
 * DATABASE_VERSION.
 */
package com.solvenix.jackpotclicker.customcases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.solvenix.jackpotclicker.customcases.CustomCaseContract.CustomCaseEntry;

public class CustomCaseDbHelper extends SQLiteOpenHelper {
    /**
     * Together with PRIMARY KEY this makes each _ID an INTEGER PRIMARY KEY, which SQLite fills in
     * when inserts leave it out.
     */
    private static final String INT_TYPE = " INTEGER NOT NULL ";
    /**
     * Raising this makes onUpgrade run on existing databases; each new step goes under its own
     * oldVersion check.
     */
    public static final int DATABASE_VERSION = 5;
    public static final String DATABASE_NAME = "CustomCases.db";
    private static final String COMMA_SEP = ",";

    private static final String SQL_CREATE_ENTRIES = "CREATE TABLE entry (" +
            BaseColumns._ID + INT_TYPE + "PRIMARY KEY," +
            "case_number" + INT_TYPE + COMMA_SEP +
            "weapon_id" + INT_TYPE + COMMA_SEP +
            "weight" + INT_TYPE +
            " )";


    /**
     * The creation date column is declared LONG, which SQLite gives NUMERIC affinity; epoch
     * milliseconds are still stored as integers.
     */
    private static final String SQL_CREATE_CASES =
            "CREATE TABLE " + CustomCaseEntry.TABLE_NAME + " (" +
                    CustomCaseEntry._ID + INT_TYPE + "PRIMARY KEY," +
                    CustomCaseEntry.COLUMN_NAME_CASE_NUMBER + INT_TYPE + COMMA_SEP +
                    CustomCaseEntry.COLUMN_NAME_LIKES + INT_TYPE + COMMA_SEP +
                    CustomCaseEntry.COLUMN_NAME_OPENS + INT_TYPE + COMMA_SEP +
                    CustomCaseEntry.COLUMN_NAME_CR_DATE + " LONG NOT NULL " +
                    " )";

    private static final String SQL_CREATE_OPENED_CASES =
            "CREATE TABLE openedCase (" +
                    BaseColumns._ID + INT_TYPE + "PRIMARY KEY," +
                    "case_number" + INT_TYPE +
                    " )";

    public CustomCaseDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
        db.execSQL(SQL_CREATE_CASES);
        db.execSQL(SQL_CREATE_OPENED_CASES);
    }

    /**
     * Steps are cumulative: from version 3 both tables are created, and from version 4 only
     * openedCase is.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 4) {
            db.execSQL(SQL_CREATE_CASES);
        }
        if (oldVersion < 5) {
            db.execSQL(SQL_CREATE_OPENED_CASES);
        }
    }

    /**
     * Empty override: opening with a version lower than the stored one keeps the schema as is
     * instead of the base class throwing.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
