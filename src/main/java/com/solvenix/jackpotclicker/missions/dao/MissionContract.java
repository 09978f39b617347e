/*
 * Names the mission table and its mission number column; the row id column comes from BaseColumns.
 */
package com.solvenix.jackpotclicker.missions.dao;

import android.provider.BaseColumns;

public final class MissionContract {
    public MissionContract() {
    }

    /* Inner class that defines the table contents */
    public static abstract class MissionEntry implements BaseColumns {
        public static final String TABLE_NAME = "entry";
        public static final String COLUMN_MISSION_NUM = "mission_num";
    }
}
