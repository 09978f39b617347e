/*
 * Reads and writes custom cases in the local SQLite database opened through CustomCaseDbHelper. A
 * case is split across two tables. One cases row holds its number, likes, opens and creation time,
 * and one entry row per skin holds case number, weapon id and weight; the code joins them by case
 * number. A third table, openedCase, records which case numbers have been opened. Each method gets
 * a database from the helper and closes it before returning, so calls share no open connection.
 */
package com.solvenix.jackpotclicker.customcases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvenix.jackpotclicker.customcases.CustomCaseContract.CustomCaseEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CustomCaseDbDao {

    /**
     * One helper per DAO instance; each method fetches a database from it.
     */
    private CustomCaseDbHelper mDbHelper;

    public CustomCaseDbDao(Context context) {
        mDbHelper = new CustomCaseDbHelper(context);
    }

    /**
     * Writes one entry row per skin, then the case row, storing crDate as epoch milliseconds. An
     * empty map stores a case with no skins. Inserting the same number again adds duplicate rows,
     * since the schema declares no uniqueness on case_number, and insertOrThrow propagates any SQL
     * error.
     */
    public void insertCustomCase(Map<Integer, Integer> entries, int id, int likes, int opens, Date crDate) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        for (Map.Entry<Integer, Integer> e : entries.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("case_number", id);
            values.put("weapon_id", e.getKey());
            values.put("weight", e.getValue());
            db.insertOrThrow(
                    "entry",
                    null,
                    values);
        }

        ContentValues values = new ContentValues();
        values.put(CustomCaseEntry.COLUMN_NAME_CASE_NUMBER, id);
        values.put(CustomCaseEntry.COLUMN_NAME_LIKES, likes);
        values.put(CustomCaseEntry.COLUMN_NAME_OPENS, opens);
        values.put(CustomCaseEntry.COLUMN_NAME_CR_DATE, crDate.getTime());
        db.insertOrThrow(
                CustomCaseEntry.TABLE_NAME,
                null,
                values);

        db.close();
    }

    /**
     * Clears the case and skin tables; openedCase is left untouched, so open markers survive.
     */
    public void removeAllCases() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        db.delete(CustomCaseEntry.TABLE_NAME, null, null);
        db.delete("entry", null, null);
        db.close();
    }

    /**
     * With null, returns every case; otherwise it returns only the matching number, newest first.
     * A first pass builds each case with an empty skin map and records it in a number-to-case map.
     * A second query over entry then fills those skins. For example, case 3 with entry rows
     * (3,12,5) and (3,40,1) yields skins {12=5, 40=1}.
     */
    public List<CustomCase> getCustomCases(Integer caseNumber) {

        Map<Integer, CustomCase> map = new HashMap<>();
        List<CustomCase> customCases = new ArrayList<>();

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] projection = {
                CustomCaseEntry.COLUMN_NAME_OPENS,
                CustomCaseEntry.COLUMN_NAME_LIKES,
                CustomCaseEntry.COLUMN_NAME_CASE_NUMBER,
                CustomCaseEntry.COLUMN_NAME_CR_DATE,
        };

        String selection = null;
        String[] selectionArgs = null;
        // The number is bound as a string argument; SQLite converts it for comparison because the
        // column has integer affinity.
        if (caseNumber != null) {
            selection = CustomCaseEntry.COLUMN_NAME_CASE_NUMBER + " = ? ";
            selectionArgs = new String[]{String.valueOf(caseNumber)};
        }

        Cursor cursor = db.query(
                CustomCaseEntry.TABLE_NAME,          // The table to query
                projection,                                   // The columns to return
                selection,                            // The columns for the WHERE clause
                selectionArgs,                         // The values for the WHERE clause
                null,
                null,
                CustomCaseEntry.COLUMN_NAME_CR_DATE + " DESC"
        );
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                CustomCase customCase = new CustomCase();
                customCase.caseNumber = cursor.getInt(cursor.getColumnIndex(CustomCaseEntry.COLUMN_NAME_CASE_NUMBER));
                customCase.opens = cursor.getInt(cursor.getColumnIndex(CustomCaseEntry.COLUMN_NAME_OPENS));
                customCase.likes = cursor.getInt(cursor.getColumnIndex(CustomCaseEntry.COLUMN_NAME_LIKES));
                customCase.crDate = new Date(cursor.getLong(cursor.getColumnIndex(CustomCaseEntry.COLUMN_NAME_CR_DATE)));
                // Skins are added in the order the entry query returns them.
                customCase.skins = new LinkedHashMap<>();

                // If two case rows share a number, the map keeps the later one, so every skin goes
                // to it and the earlier object in the list keeps an empty map.
                map.put(customCase.caseNumber, customCase);
                customCases.add(customCase);
                cursor.moveToNext();
            }
        }
        cursor.close();

        String[] projection2 = {
                "weapon_id",
                "weight",
                "case_number",
        };

        String selection2 = null;
        String[] selectionArgs2 = null;
        if (caseNumber != null) {
            selection2 = "case_number = ? ";
            selectionArgs2 = new String[]{String.valueOf(caseNumber)};
        }

        Cursor cursor2 = db.query(
                "entry",          // The table to query
                projection2,                                   // The columns to return
                selection2,                            // The columns for the WHERE clause
                selectionArgs2,                         // The values for the WHERE clause
                null,
                null,
                "case_number ASC"
        );
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                int caseNumberMap = cursor2.getInt(cursor2.getColumnIndex("case_number"));
                int weaponId = cursor2.getInt(cursor2.getColumnIndex("weapon_id"));
                int weight = cursor2.getInt(cursor2.getColumnIndex("weight"));

                CustomCase customCase = map.get(caseNumberMap);
                // Entry rows whose case number has no case row are skipped.
                if(customCase != null) {
                    Map<Integer, Integer> integerIntegerMap = customCase.skins;
                    if (integerIntegerMap != null) {
                        integerIntegerMap.put(weaponId, weight);
                    }
                }

                cursor2.moveToNext();
            }
        }
        cursor2.close();

        db.close();

        return customCases;
    }

    /**
     * Deletes the case row and its skin rows using the same bound argument; the openedCase marker
     * for that number stays.
     */
    public void removeCase(int caseNumber) {
        String selectionArgs[] = {String.valueOf(caseNumber)};

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String selection = CustomCaseEntry.COLUMN_NAME_CASE_NUMBER + " = ? ";
        db.delete(CustomCaseEntry.TABLE_NAME, selection, selectionArgs);

        String selection2 = "case_number = ? ";
        db.delete("entry", selection2, selectionArgs);

        db.close();
    }

    /**
     * Returns true only the first time a number is seen, inserting it into openedCase; later calls
     * find the row and return false. For 7, the first call returns true and the second returns
     * false.
     */
    public boolean markCaseAsOpen(long caseNumber) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] projection2 = {
                "case_number",
        };

        String selection2 = "case_number = ? ";
        String[] selectionArgs = {String.valueOf(caseNumber)};

        ContentValues values = new ContentValues();
        values.put("case_number", caseNumber);

        Cursor cursor = db.query(
                "openedCase",          // The table to query
                projection2,                                   // The columns to return
                selection2,                            // The columns for the WHERE clause
                selectionArgs,                         // The values for the WHERE clause
                null,
                null,
                null
        );

        boolean ret = false;
        // The row count alone tells whether the number is present, so the cursor is never moved.
        if (cursor.getCount() == 0) {
            ret = true;
            db.insert("openedCase", null, values);
        }
        cursor.close();

        db.close();

        return ret;
    }
}
