/*
 * Names the table and column that store opened custom case numbers; CustomCaseEntry also gets the
 * standard _ID and _COUNT column names from BaseColumns.
 */
package com.solvenix.jackpotclicker.customcases;

import android.provider.BaseColumns;

public final class OpenedCaseContract {

    public static abstract class CustomCaseEntry implements BaseColumns {
        public static final String TABLE_NAME = "openedCase";

        public static final String COLUMN_NAME_CASE_NUMBER = "case_number";
    }
}
