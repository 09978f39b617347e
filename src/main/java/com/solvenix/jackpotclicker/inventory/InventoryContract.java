/*
 * Holds the table and column names of the inventory SQLite table, shared by InventoryDbHelper's
 * schema and InventoryDao's queries so both use the same strings.
 */
package com.solvenix.jackpotclicker.inventory;

import android.provider.BaseColumns;

public final class InventoryContract {

    /**
     * Extends BaseColumns to inherit _ID, the row key used by every lookup.
     */
    public static abstract class InventoryEntry implements BaseColumns {
        public static final String TABLE_NAME = "entry";
        public static final String COLUMN_NAME_WEAPON_ID = "weapon_id";
        /**
         * The stored column name is what existing tables were created with, so changing this value
         * would break reads of them.
         */
        public static final String COLUMN_NAME_STATRAK = "stattrak";
        public static final String COLUMN_NAME_QUALITY = "quality";
        public static final String COLUMN_NAME_GUID = "guid";
        public static final String COLUMN_NAME_PRICE = "price";
        /**
         * Separate from on_sale; the DAO writes false here on insert and reads the sale state from
         * on_sale.
         */
        public static final String COLUMN_NAME_IS_ON_SALE = "is_on_sale";
        public static final String COLUMN_NAME_STICKER1_ID = "sticker1_id";
        public static final String COLUMN_NAME_STICKER2_ID = "sticker2_id";
        public static final String COLUMN_NAME_STICKER3_ID = "sticker3_id";
        public static final String COLUMN_NAME_STICKER4_ID = "sticker4_id";
        public static final String COLUMN_NAME_STICKER5_ID = "sticker5_id";
        public static final String COLUMN_NAME_FAVORITE = "favorite";
        public static final String COLUMN_NAME_ON_SALE = "on_sale";
        public static final String COLUMN_NAME_TAG = "name_tag";
    }
}
