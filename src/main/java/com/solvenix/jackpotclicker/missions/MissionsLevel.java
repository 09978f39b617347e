/*
 * Holds one level's mission counts for the level list and derives its locked and completed flags
 * from them.
 */
package com.solvenix.jackpotclicker.missions;

public class MissionsLevel {

    int num;
    int all;
    int done;
    int remainingMissions;

    /**
     * A level reports locked whenever remainingMissions is positive.
     */
    public boolean isLocked() {
        return remainingMissions > 0;
    }

    public boolean isFullyCompleted() {
        return all == done;
    }
}
