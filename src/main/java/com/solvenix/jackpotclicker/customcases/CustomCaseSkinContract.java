/*
 * Names a database table and its columns, where each row holds a weapon id, its weight and the
 * case number it belongs to.
 */
package com.solvenix.jackpotclicker.customcases;

import android.provider.BaseColumns;

public final class CustomCaseSkinContract {

    /* Inner class that defines the table contents */
    public static abstract class CustomCaseEntry implements BaseColumns {
        public static final String TABLE_NAME = "entry";
        public static final String COLUMN_NAME_WEAPON_ID = "weapon_id";
        public static final String COLUMN_NAME_WEIGHT = "weight";
        public static final String COLUMN_NAME_CASE_NUMBER = "case_number";
    }

}
