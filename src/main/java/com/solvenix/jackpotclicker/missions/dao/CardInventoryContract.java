/*
 * Holds the table and column names for the card inventory SQLite table; the row id column comes
 * from BaseColumns, and the DbHelper and Dao build their SQL from these constants.
 */
package com.solvenix.jackpotclicker.missions.dao;

import android.provider.BaseColumns;

public final class CardInventoryContract {
    public CardInventoryContract() {
    }

    /* Inner class that defines the table contents */
    public static abstract class InventoryEntry implements BaseColumns {
        public static final String TABLE_NAME = "entry";
        public static final String COLUMN_NAME_CARD_ID = "card_id";
        public static final String COLUMN_NAME_GUID = "guid";
        public static final String COLUMN_MISSION_NUM = "mission_num";
        public static final String COLUMN_NAME_FAVORITE = "favorite";
    }
}
