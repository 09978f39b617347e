/*
 * Opens Players.db at version 1 and creates the inventory table on first use, with _ID as the
 * integer primary key and every other column NOT NULL.
 */
package com.solvenix.jackpotclicker.missions.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CardInventoryDbHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Players.db";

    private static final String COMMA_SEP = ",";
    private static final String INT_TYPE = " INTEGER NOT NULL ";
    private static final String STRING_TYPE = " TEXT NOT NULL ";

    private static final String SQL_CREATE_CARD_TABLE =
            "CREATE TABLE " + CardInventoryContract.InventoryEntry.TABLE_NAME + " (" +
                    CardInventoryContract.InventoryEntry._ID + " INTEGER NOT NULL PRIMARY KEY" + COMMA_SEP +
                    CardInventoryContract.InventoryEntry.COLUMN_NAME_CARD_ID + INT_TYPE + COMMA_SEP +
                    CardInventoryContract.InventoryEntry.COLUMN_NAME_GUID + STRING_TYPE + COMMA_SEP +
                    CardInventoryContract.InventoryEntry.COLUMN_NAME_FAVORITE + INT_TYPE + COMMA_SEP +
                    CardInventoryContract.InventoryEntry.COLUMN_MISSION_NUM + INT_TYPE +
                    " )";



    public CardInventoryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_CARD_TABLE);
    }

    /**
     * Left empty because with only version 1 there is no schema to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Overriding with an empty body replaces SQLiteOpenHelper's default behavior, which throws
     * when the file's stored version is newer than DATABASE_VERSION.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
