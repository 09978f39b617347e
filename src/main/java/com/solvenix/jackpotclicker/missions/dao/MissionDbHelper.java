/*
 * Opens Mission.db at version 1. When the database is first created, it builds the mission table
 * and seeds it from the card inventory. The seeding reads Players.db through CardInventoryDao,
 * which is a separate database file, so it needs the Context kept from the constructor.
 */
package com.solvenix.jackpotclicker.missions.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvenix.jackpotclicker.missions.InventoryCard;

import java.util.List;

public class MissionDbHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Mission.db";

    private static final String INT_TYPE = " INTEGER NOT NULL ";


    private static final String SQL_CREATE_CARD_TABLE =
            "CREATE TABLE " + MissionContract.MissionEntry.TABLE_NAME + " (" +
                    MissionContract.MissionEntry._ID + " INTEGER NOT NULL PRIMARY KEY," +
                    MissionContract.MissionEntry.COLUMN_MISSION_NUM + INT_TYPE +
                    " )";


    /**
     * Kept only so onCreate can open the card inventory database.
     */
    private final Context context;

    public MissionDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_CARD_TABLE);

        // Carry over missions already recorded in the card inventory
        List<InventoryCard> cardIds = new CardInventoryDao(context).getInventoryList();



        // Issues one insert per inventory card, so cards sharing a mission give duplicate rows,
        // which MissionDao.getMissions collapses into a set.
        for(InventoryCard inventoryCard : cardIds) {
            ContentValues values = new ContentValues();
            // Only cards with a mission number of zero or more have it copied into the row; newly
            // inserted inventory cards carry -1.
            if(inventoryCard.missionId >= 0) {

                values.put(MissionContract.MissionEntry.COLUMN_MISSION_NUM, inventoryCard.missionId);

            }
            db.insert(
                    MissionContract.MissionEntry.TABLE_NAME,
                    null,
                    values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
