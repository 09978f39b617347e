package com.solvenix.jackpotclicker.missions.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

/**
 * Each method opens the database and closes it before returning.
 */
public class MissionDao {


    private MissionDbHelper mDbHelper;

    public MissionDao(Context context) {
        mDbHelper = new MissionDbHelper(context);
    }


    /**
     * Duplicate mission numbers are stored as extra rows. Returns the new row id, or -1 if nothing
     * was written.
     */
    public int insertMission(int missionNum) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(MissionContract.MissionEntry.COLUMN_MISSION_NUM, missionNum);
        long newRowId = db.insert(
                MissionContract.MissionEntry.TABLE_NAME,
                null,
                values);
        db.close();
        return (int)newRowId;
    }

    /**
     * Duplicate rows collapse into one entry of the set. An empty table gives an empty set.
     */
    public Set<Integer> getMissions() {

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

// Define a projection that specifies which columns from the database
// you will actually use after this query.
        String[] projection = {
                BaseColumns._ID,
                MissionContract.MissionEntry.COLUMN_MISSION_NUM
        };



        Cursor cursor = db.query(
                MissionContract.MissionEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );


        Set<Integer> result = new HashSet<Integer>();


        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                int newMissionNum = cursor.getInt(cursor.getColumnIndex(MissionContract.MissionEntry.COLUMN_MISSION_NUM));
                result.add(newMissionNum);

                cursor.moveToNext();
            }
        }

        cursor.close();
        db.close();
        return result;
    }

}
