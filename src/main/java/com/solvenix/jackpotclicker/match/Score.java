/*
 * Holds a two-sided match score.
 */
package com.solvenix.jackpotclicker.match;

public class Score {
    public int goals1;
    public int goals2;

    public Score(int goals1, int goals2) {
        this.goals1 = goals1;
        this.goals2 = goals2;
    }

    /**
     * A tie returns 1, so the second side counts as the winner.
     */
    public int getWinnerIndex(){
        return goals1 > goals2 ? 0 : 1;
    }

    @Override
    public String toString() {
        // A 16 to 10 score prints as "16:10".
        return goals1 + ":" + goals2;
    }
}
