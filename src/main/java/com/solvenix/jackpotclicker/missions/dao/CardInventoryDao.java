/*
 * Reads and writes the player's card inventory rows in the Players.db database opened through
 * CardInventoryDbHelper. Each insert stamps its row with a GUID made of a random UUID prefix plus
 * a hash of the card id and mission number. Every read recomputes that hash and drops rows whose
 * GUID does not match. Each method opens its own database handle and closes it before returning,
 * so calls share no open connection.
 */
package com.solvenix.jackpotclicker.missions.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.solvenix.jackpotclicker.missions.CardDao;
import com.solvenix.jackpotclicker.missions.InventoryCard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class CardInventoryDao {


    private CardInventoryDbHelper mDbHelper;

    public CardInventoryDao(Context context) {
        mDbHelper = new CardInventoryDbHelper(context);
    }


    /**
     * Adds a card with mission number -1 and favorite 0, and returns the new row id cast to int;
     * SQLiteDatabase.insert yields -1 when the insert fails.
     */
    public int insertInventory(int cardId) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // The -1 here must match the COLUMN_MISSION_NUM value stored below, because the GUID check
        // on read hashes with the stored mission number.
        String guid = generateGuid(cardId, -1);
        ContentValues values = new ContentValues();
        values.put(CardInventoryContract.InventoryEntry.COLUMN_NAME_CARD_ID, cardId);
        values.put(CardInventoryContract.InventoryEntry.COLUMN_NAME_GUID, guid);
        values.put(CardInventoryContract.InventoryEntry.COLUMN_NAME_FAVORITE, 0);
        values.put(CardInventoryContract.InventoryEntry.COLUMN_MISSION_NUM, -1);

        long newRowId = db.insert(
                CardInventoryContract.InventoryEntry.TABLE_NAME,
                null,
                values);

        db.close();
        return (int)newRowId;
    }

    public List<InventoryCard> getInventoryList() {
        return getInventoryList(null);
    }

    /**
     * A null inventoryId selects every row; otherwise only the row with that _ID is selected, so
     * the list holds at most one card.
     */
    public List<InventoryCard> getInventoryList(Integer inventoryId) {
        Set<String> guids = new HashSet<String>();

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

// Define a projection that specifies which columns from the database
// you will actually use after this query.
        String[] projection = {
                BaseColumns._ID,
                CardInventoryContract.InventoryEntry.COLUMN_NAME_CARD_ID,
                CardInventoryContract.InventoryEntry.COLUMN_NAME_GUID,
                CardInventoryContract.InventoryEntry.COLUMN_NAME_FAVORITE,
                CardInventoryContract.InventoryEntry.COLUMN_MISSION_NUM
        };

        String selection = null;
        String[] selectionArgs = null;
        if(inventoryId != null) {
            selection = BaseColumns._ID + " = ? ";
            selectionArgs = new String[]{String.valueOf(inventoryId)};
        }

        Cursor cursor = db.query(
                CardInventoryContract.InventoryEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );


        List<InventoryCard> cardIds = new ArrayList<InventoryCard>();



        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {

                int newInventoryId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                int newCardId = cursor.getInt(cursor.getColumnIndex(CardInventoryContract.InventoryEntry.COLUMN_NAME_CARD_ID));
                int newMissionNum = cursor.getInt(cursor.getColumnIndex(CardInventoryContract.InventoryEntry.COLUMN_MISSION_NUM));
                String newGuid = cursor.getString(cursor.getColumnIndex(CardInventoryContract.InventoryEntry.COLUMN_NAME_GUID));
                // Favorite is stored as an integer, and only 1 reads as true.
                boolean newFavorite = cursor.getInt(cursor.getColumnIndex(CardInventoryContract.InventoryEntry.COLUMN_NAME_FAVORITE)) == 1;

                InventoryCard inventoryCard = new InventoryCard();
                inventoryCard.guid = newGuid;
                inventoryCard.favorite = newFavorite;
                inventoryCard.inventoryId = newInventoryId;
                inventoryCard.card = CardDao.findById(newCardId);
                inventoryCard.missionId = newMissionNum;

                // Rows whose stored GUID doesn't match the hash of their card id and mission
                // number are left out of the result.
                if(isGuidOK(inventoryCard.card.id, inventoryCard.missionId, inventoryCard.guid)) {
                    cardIds.add(inventoryCard);
                }

                cursor.moveToNext();
            }
        }

        cursor.close();
        db.close();
        return cardIds;
    }

    /**
     * Returns null when the column holds SQL NULL, instead of the 0 that Cursor.getInt gives.
     */
    public Integer getNullColumValue(Cursor cursor, String columnName) {
        return cursor.isNull(cursor.getColumnIndex(columnName)) ? null : cursor.getInt(cursor.getColumnIndex(columnName));
    }

    public boolean removeItem(int inventoryId) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

// Define 'where' part of query.
        String selection = BaseColumns._ID + " = ? ";
        // Specify arguments in placeholder order.
        String[] selectionArgs = new String[] { String.valueOf(inventoryId) };
// Issue SQL statement.
        int deletedRows = db.delete(CardInventoryContract.InventoryEntry.TABLE_NAME, selection, selectionArgs);
        db.close();
        // True only when exactly one row with that id was deleted, so a missing id gives false.
        return deletedRows == 1;

    }

    /**
     * The hash input is cardId + sum * 100; for example, card 5 with sum -1 hashes the number -95
     * appended to the 28-character UUID prefix.
     */
    private String generateGuid(int cardId, int sum) {
        String uuid = UUID.randomUUID().toString();
        String uuidSub = uuid.substring(0, 28);
        String hashCode = hashGuid(uuidSub, cardId + sum * 100);
        return hashCode;
    }

    private String hashGuid(String uuidSub, int i) {
        int hash = (uuidSub + String.valueOf(i)).hashCode();
        String hashCode = Integer.toHexString(hash);
        String padded = "000000000" + hashCode;
        // Takes 8 characters starting at the hex length, so the suffix is always 8 long; for
        // example, hex "abc" gives padded "000000000abc" and suffix "000000ab".
        return uuidSub + padded.substring(hashCode.length(), hashCode.length()+8);
    }

    /**
     * Recomputes the suffix from the first 28 characters of guid, which needs at least 28
     * characters or substring throws; any change to cardId or sum makes the result false.
     */
    public boolean isGuidOK(int cardId, int sum, String guid) {
        String guidSub = guid.substring(0, 28);
        String hashCode = hashGuid(guidSub, cardId + sum * 100);
        return hashCode.equals(guid);
    }


    /**
     * Writes 1 or 0 to the favorite column of the matching row, and no row changes when the id is
     * absent.
     */
    public void updateFavorite(int inventoryId, boolean favorite) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put(CardInventoryContract.InventoryEntry.COLUMN_NAME_FAVORITE, favorite ? 1 : 0);

// Which row to update, based on the id
        String selection = BaseColumns._ID + " = ? ";
        String[] selectionArgs = { String.valueOf(inventoryId) };

        db.update(
                CardInventoryContract.InventoryEntry.TABLE_NAME,
                values,
                selection,
                selectionArgs);

        db.close();
    }
}
