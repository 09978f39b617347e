/*
 * Names the local cases table and its columns. The nested class extends BaseColumns, so it also
 * carries the _ID column name that CustomCaseDbHelper uses as the primary key.
 */
package com.solvenix.jackpotclicker.customcases;

import android.provider.BaseColumns;

public final class CustomCaseContract {

    public static abstract class CustomCaseEntry implements BaseColumns {
        public static final String TABLE_NAME = "cases";
        public static final String COLUMN_NAME_CASE_NUMBER = "case_number";
        public static final String COLUMN_NAME_LIKES = "case_likes";
        public static final String COLUMN_NAME_CR_DATE = "case_cr_date";
        public static final String COLUMN_NAME_OPENS = "case_opens";
    }
}
