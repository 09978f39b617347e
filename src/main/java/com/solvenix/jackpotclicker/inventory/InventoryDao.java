/*
 * Reads and writes the player's owned items in the inventory SQLite table. Each method opens the
 * database through InventoryDbHelper, runs one insert, query, update or delete keyed by row _ID or
 * guid, and closes it before returning. Rows store only numeric ids. getInventoryList turns them
 * into InventoryItem objects by looking weapons and stickers up in ItemDao and flags each weapon
 * as owned. getUniqueItemIds condenses rows into packed keys built by MarketEndPointDao.
 */
package com.solvenix.jackpotclicker.inventory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvenix.jackpotclicker.inventory.InventoryContract.InventoryEntry;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.items.ItemDao;
import com.solvenix.jackpotclicker.market.MarketEndPointDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InventoryDao  {

    /**
     * Created once per DAO and reused by every method to open the database.
     */
    private InventoryDbHelper mDbHelper;
    private ItemDao itemDao;

    public InventoryDao(Context context, ItemDao itemDao) {
        mDbHelper = new InventoryDbHelper(context);
        this.itemDao = itemDao;
    }

    /**
     * New rows start as not favourite and not on sale, with no stickers, price or tag. Returns the
     * new _ID, or -1 cast to int when SQLite's insert fails.
     */
    public int insertInventory(boolean stattrak, int weapon_id, int quality, String guid) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(InventoryEntry.COLUMN_NAME_WEAPON_ID, weapon_id);
        values.put(InventoryEntry.COLUMN_NAME_QUALITY, quality);
        values.put(InventoryEntry.COLUMN_NAME_GUID, guid);
        values.put(InventoryEntry.COLUMN_NAME_IS_ON_SALE, false);
        // ContentValues stores the boolean as the integer 1 or 0.
        values.put(InventoryEntry.COLUMN_NAME_STATRAK, stattrak);
        values.put(InventoryEntry.COLUMN_NAME_FAVORITE, 0);
        values.put(InventoryEntry.COLUMN_NAME_ON_SALE, 0);

        long id = db.insert(
                InventoryEntry.TABLE_NAME,
                null,
                values);
        db.close();
        return (int) id;
    }

    /**
     * Same arguments and result as insertInventory.
     */
    public int addToInventory(boolean stattrak, int weaponId, int selectedQuality, String guid) {
        return insertInventory(stattrak, weaponId, selectedQuality, guid);
    }

    /**
     * A null entryId adds no WHERE clause, so every row is returned.
     */
    public List<InventoryItem> getInventoryList() {
        return getInventoryList(null);
    }

    public List<InventoryItem> getInventoryList(Integer entryId) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] columns = {InventoryEntry._ID,
                InventoryEntry.COLUMN_NAME_STATRAK,
                InventoryEntry.COLUMN_NAME_WEAPON_ID,
                InventoryEntry.COLUMN_NAME_GUID,
                InventoryEntry.COLUMN_NAME_QUALITY,
                InventoryEntry.COLUMN_NAME_PRICE,
                InventoryEntry.COLUMN_NAME_IS_ON_SALE,
                InventoryEntry.COLUMN_NAME_STICKER1_ID,
                InventoryEntry.COLUMN_NAME_STICKER2_ID,
                InventoryEntry.COLUMN_NAME_STICKER3_ID,
                InventoryEntry.COLUMN_NAME_STICKER4_ID,
                InventoryEntry.COLUMN_NAME_STICKER5_ID,
                InventoryEntry.COLUMN_NAME_FAVORITE,
                InventoryEntry.COLUMN_NAME_ON_SALE,
                InventoryEntry.COLUMN_NAME_TAG};

        String selection = null;
        String[] selectionArgs = null;
        // Filtering by _ID, the primary key, yields at most one item.
        if (entryId != null) {
            selectionArgs = new String[]{String.valueOf(entryId)};
            selection = InventoryEntry._ID + " = ? ";
        }

        Cursor cursor = db.query(
                InventoryEntry.TABLE_NAME,
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        List<InventoryItem> items = new ArrayList<>();
        // moveToFirst returns false on an empty cursor, leaving the list empty.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(InventoryEntry._ID));
                int weaponId = cursor.getInt(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_WEAPON_ID));
                int quality = cursor.getInt(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_QUALITY));
                String guid = cursor.getString(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_GUID));
                // Stattrak counts any nonzero value as true, while favourite and on-sale count
                // only exactly 1; for example, a stored 2 reads as stattrak but not favourite.
                boolean stattrak = cursor.getInt(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_STATRAK)) != 0;
                boolean favorite = cursor.getInt(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_FAVORITE)) == 1;
                boolean onSale = cursor.getInt(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_ON_SALE)) == 1;
                String tagName = cursor.getString(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_TAG));

                InventoryItem item = new InventoryItem();
                item.quality = quality;
                item.guid = guid;
                item.id = id;
                item.stattrak = stattrak;
                // The weapon id is looked up in ItemDao by its string form and the result is used
                // at once, so every stored weapon_id must resolve to an item.
                item.item = itemDao.findByKey(String.valueOf(weaponId));
                item.item.owned = true;
                item.favorite = favorite;
                item.onSale = onSale;
                item.tagName = tagName;

                // The stored stattrak flag is forced to false for items that cannot carry it,
                // whatever the row holds.
                if(!item.item.isStattrakable()) {
                    item.stattrak = false;
                }

                // Sticker columns are read only for stickerable items; each stored id goes through
                // findSticker before it is assigned to the item's sticker fields.
                if (item.item.isStickerable()) {
                    Integer sticker1id = getNullColumValue(cursor, InventoryEntry.COLUMN_NAME_STICKER1_ID);
                    Integer sticker2id = getNullColumValue(cursor, InventoryEntry.COLUMN_NAME_STICKER2_ID);
                    Integer sticker3id = getNullColumValue(cursor, InventoryEntry.COLUMN_NAME_STICKER3_ID);
                    Integer sticker4id = getNullColumValue(cursor, InventoryEntry.COLUMN_NAME_STICKER4_ID);
                    Integer sticker5id = getNullColumValue(cursor, InventoryEntry.COLUMN_NAME_STICKER5_ID);

                    item.sticker1 = findSticker(sticker1id);
                    item.sticker2 = findSticker(sticker2id);
                    item.sticker3 = findSticker(sticker3id);
                    item.sticker4 = findSticker(sticker4id);
                }

                items.add(item);
                cursor.moveToNext();
            }
        }
        // The cursor is closed before the database it reads from.
        cursor.close();
        db.close();
        return items;
    }

    /**
     * A null id gives null, and an id whose item is not a sticker also gives null. A stored id
     * therefore shows only when ItemDao marks its item as a sticker.
     */
    private Item findSticker(Integer stickerId) {
        Item item = null;
        if (stickerId != null) {
            item = itemDao.findByKey(String.valueOf(stickerId));
            if(item!= null && !item.isSticker()) {
                item = null;
            }
        }
        return item;
    }

    /**
     * Returns null for SQL NULL instead of an int, so an empty slot is told apart from a stored
     * id.
     */
    public Integer getNullColumValue(Cursor cursor, String columnName) {
        return !cursor.isNull(cursor.getColumnIndex(columnName)) ? cursor.getInt(cursor.getColumnIndex(columnName)) : null;
    }

    /**
     * Returns true only when exactly one row was deleted; an unknown id gives false.
     */
    public boolean removeItem(int id) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String selection = InventoryEntry._ID + " = ? ";
        String[] selectionArgs = {String.valueOf(id)};
        int rowCount = db.delete(InventoryEntry.TABLE_NAME, selection, selectionArgs);
        db.close();
        return rowCount == 1;
    }

    /**
     * Deletes every row carrying this guid, however many there are.
     */
    public void removeFromInventoryByWeaponGuid(String weaponGuid) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String selection = InventoryEntry.COLUMN_NAME_GUID + " = ? ";
        String[] selectionArgs = {weaponGuid};
        db.delete(InventoryEntry.TABLE_NAME, selection, selectionArgs);
        db.close();
    }

    /**
     * Clears a slot by writing NULL through glueSticker.
     */
    public void removeSticker(int itemId, int stickerSlot) {
        glueSticker(itemId, null, stickerSlot);
    }

    /**
     * Slots 0 to 3 map to the sticker1 to sticker4 columns. Any other value, including negative
     * numbers or 4 and above, writes the sticker5 column.
     */
    public void glueSticker(int itemId, Integer stickerId, int stickerSlot) {
        String columnName;
        switch (stickerSlot) {
            case 0:
                columnName = InventoryEntry.COLUMN_NAME_STICKER1_ID;
                break;
            case 1:
                columnName = InventoryEntry.COLUMN_NAME_STICKER2_ID;
                break;
            case 2:
                columnName = InventoryEntry.COLUMN_NAME_STICKER3_ID;
                break;
            case 3:
                columnName = InventoryEntry.COLUMN_NAME_STICKER4_ID;
                break;
            default:
                columnName = InventoryEntry.COLUMN_NAME_STICKER5_ID;
        }
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        // A null id is written as SQL NULL, which getNullColumValue reads back as an empty slot.
        if (stickerId == null) {
            values.putNull(columnName);
        } else {
            values.put(columnName, stickerId);
        }
        String selection = InventoryEntry._ID + " = ? ";
        String[] selectionArgs = {String.valueOf(itemId)};
        db.update(InventoryEntry.TABLE_NAME, values, selection, selectionArgs);
        db.close();
    }

    /**
     * Stored as 1 or 0, matching the ==1 check in getInventoryList.
     */
    public void updateFavorite(int id, boolean favorite) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(InventoryEntry.COLUMN_NAME_FAVORITE, favorite ? 1 : 0);
        String selection = InventoryEntry._ID + " = ? ";
        String[] selectionArgs = {String.valueOf(id)};
        db.update(InventoryEntry.TABLE_NAME, values, selection, selectionArgs);
        db.close();
    }

    /**
     * Overwrites the tag column for this row; a null tagName stores NULL.
     */
    public void setTagName(int id, String tagName) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(InventoryEntry.COLUMN_NAME_TAG, tagName);
        String selection = InventoryEntry._ID + " = ? ";
        String[] selectionArgs = {String.valueOf(id)};
        db.update(InventoryEntry.TABLE_NAME, values, selection, selectionArgs);
        db.close();
    }

    /**
     * Each row collapses into one key packed from weapon id, quality and stattrak as stored. Rows
     * that differ only in guid, stickers or tag share a key, and the set keeps it once.
     */
    public Set<Long> getUniqueItemIds() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.query(
                InventoryEntry.TABLE_NAME,
                new String[]{
                        InventoryEntry.COLUMN_NAME_STATRAK,
                        InventoryEntry.COLUMN_NAME_WEAPON_ID,
                        InventoryEntry.COLUMN_NAME_QUALITY
                },
                null,
                null,
                null,
                null,
                null
        );

        Set<Long> set = new HashSet<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                int weaponId = cursor.getInt(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_WEAPON_ID));
                int quality = cursor.getInt(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_QUALITY));
                boolean statrak = cursor.getInt(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_STATRAK)) != 0;

                long key = MarketEndPointDao.packItemId(weaponId, quality, statrak);
                set.add(key);

                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return set;
    }

    /**
     * Writes on_sale, the column getInventoryList reads as the sale state; is_on_sale is left
     * untouched.
     */
    public void updateOnSale(int id, boolean onSale) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(InventoryEntry.COLUMN_NAME_ON_SALE, onSale ? 1 : 0);
        String selection = InventoryEntry._ID + " = ? ";
        String[] selectionArgs = {String.valueOf(id)};
        db.update(InventoryEntry.TABLE_NAME, values, selection, selectionArgs);
        db.close();
    }
}
