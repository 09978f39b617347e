/*
 * Creates and migrates Inventory.db, the SQLite file holding the single inventory table. onCreate
 * builds the current schema in one statement. onUpgrade moves older files forward in steps, each
 * guarded by oldVersion, so a jump across several versions runs every missing step in order.
 * Downgrades are accepted without change.
 */
package com.solvenix.jackpotclicker.inventory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvenix.jackpotclicker.inventory.InventoryContract.InventoryEntry;

public class InventoryDbHelper extends SQLiteOpenHelper {

    /**
     * Each type fragment is padded with spaces so that concatenation keeps column names, types and
     * constraints apart.
     */
    private static final String INT_TYPE = " INTEGER NOT NULL ";
    private static final String INT_TYPE_NULL = " INTEGER NULL ";
    private static final String STRING_TYPE = " TEXT NOT NULL ";
    private static final String COMMA_SEP = ",";
    /**
     * _ID is declared as the INTEGER PRIMARY KEY; InventoryDao never supplies it, so SQLite
     * assigns it on insert. Sticker, price and tag columns allow NULL, while the rest are NOT
     * NULL.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + InventoryEntry.TABLE_NAME + " (" +
                    InventoryEntry._ID + INT_TYPE+ "PRIMARY KEY"+ COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_WEAPON_ID + INT_TYPE + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_QUALITY + INT_TYPE + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_STATRAK + INT_TYPE + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_GUID + STRING_TYPE + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_PRICE + INT_TYPE_NULL + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_IS_ON_SALE + INT_TYPE + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_STICKER1_ID + INT_TYPE_NULL + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_STICKER2_ID + INT_TYPE_NULL + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_STICKER3_ID + INT_TYPE_NULL + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_STICKER4_ID + INT_TYPE_NULL + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_STICKER5_ID + INT_TYPE_NULL + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_FAVORITE + INT_TYPE+ COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_ON_SALE + INT_TYPE+ COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_TAG + " TEXT  "

                    + ")";

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 6;
    /**
     * File name under which SQLiteOpenHelper stores and finds the database.
     */
    public static final String DATABASE_NAME = "Inventory.db";

    public InventoryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    /**
     * Runs only when the file does not exist yet, so a new file gets every column at once and
     * skips onUpgrade.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Data-only step for files older than version 2: it rewrites quality values for specific
        // weapon ids.
        if(oldVersion < 2) {
            db.execSQL("UPDATE entry SET quality = 2 WHERE quality <> 2 " +
                    " and weapon_id = 7");
            db.execSQL("UPDATE entry SET quality = 1 WHERE quality = 0 " +
                    " and weapon_id in (6, 5)");
            db.execSQL("UPDATE entry SET quality = 3 WHERE quality = 4 " +
                    " and weapon_id in (2, 10)");
        }

        // Sticker slots are added as nullable, so existing rows read as having empty slots.
        if(oldVersion < 3) {
            db.execSQL("ALTER TABLE "+InventoryEntry.TABLE_NAME+" ADD "+
                    InventoryEntry.COLUMN_NAME_STICKER1_ID+INT_TYPE_NULL);
            db.execSQL("ALTER TABLE "+InventoryEntry.TABLE_NAME+" ADD "+
                    InventoryEntry.COLUMN_NAME_STICKER2_ID+INT_TYPE_NULL);
            db.execSQL("ALTER TABLE "+InventoryEntry.TABLE_NAME+" ADD "+
                    InventoryEntry.COLUMN_NAME_STICKER3_ID+INT_TYPE_NULL);
            db.execSQL("ALTER TABLE "+InventoryEntry.TABLE_NAME+" ADD "+
                    InventoryEntry.COLUMN_NAME_STICKER4_ID+INT_TYPE_NULL);
            db.execSQL("ALTER TABLE "+InventoryEntry.TABLE_NAME+" ADD "+
                    InventoryEntry.COLUMN_NAME_STICKER5_ID+INT_TYPE_NULL);
        }

        // Favourite is added with default 0, so existing rows read as not favourite.
        if(oldVersion < 4) {
            db.execSQL("ALTER TABLE "+InventoryEntry.TABLE_NAME+" ADD "+
                    InventoryEntry.COLUMN_NAME_FAVORITE+ INT_TYPE_NULL+ " DEFAULT 0");
        }

        // Tag is nullable text, so existing rows have no tag.
        if(oldVersion < 5) {
            db.execSQL("ALTER TABLE "+InventoryEntry.TABLE_NAME+" ADD "+
                    InventoryEntry.COLUMN_NAME_TAG + " TEXT ");
        }

        // On-sale is added with default 0, so existing items read as not on sale.
        if(oldVersion < 6) {
            db.execSQL("ALTER TABLE "+InventoryEntry.TABLE_NAME+" ADD "+
                    InventoryEntry.COLUMN_NAME_ON_SALE + INT_TYPE_NULL + "DEFAULT(0) ");
        }
    }
    /**
     * The empty body replaces SQLiteOpenHelper's default, which throws on downgrade, so a file
     * with a higher stored version is opened as it is instead of failing.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // NOP
    }
}
