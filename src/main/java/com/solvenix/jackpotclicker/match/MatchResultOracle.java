/*
 * Turns the gap between two squad scores into a win chance. getChance formats that chance as a
 * percentage for display, and getScore draws a random final score in which the winner has 16.
 */
package com.solvenix.jackpotclicker.match;

import java.util.Random;

public class MatchResultOracle {

    // win chance in percent, indexed by the score difference
    private static final int []chancesWin= {
            50, 52, 54, 56, 59, 62, 66, 70, 73, 76, 79, 82, 85, 88, 92, 94, 96, 98, 98, 99};

    public static String getChance(int my, int otherTeam) {
        int dif = Math.abs(my - otherTeam);
        int losingChance = chancesWin.length <= dif ? 100 : chancesWin[dif];

        // Ties also take this branch and stay at 50. A gap past the table end gives 100, which
        // becomes "<1%" for the weaker side and ">99%" for the stronger one.
        boolean losing = my <= otherTeam;
        if (losing) {
            losingChance = 100 - losingChance;
        }
        return losingChance == 0 ? "<1%" : losingChance == 100 ? ">99%" : String.valueOf(losingChance) + "%";
    }

    /**
     * Swaps so that myScore is the higher value and flips the result back at the end; on a tie, a
     * coin flip decides the swap.
     */
    public static Score getScore(Random random, int myScore, int otherScore) {
        boolean invert = false;
        if (otherScore > myScore) {
            int tmp = otherScore;
            otherScore = myScore;
            myScore = tmp;
            invert = true;
        } else {
            invert = otherScore < myScore ? false : random.nextBoolean();
        }

        int dif = myScore - otherScore;
        boolean win = true;

        int chance = chancesWin.length <= dif ? 100 : chancesWin[dif];
        if (chancesWin.length > dif) {
            win = random.nextInt(100) < chance;
        }

        int looserScore = calcLooserGoals(random, chance, win);

        win = win ^ invert;

        Score score  = win ? new Score(16, looserScore) : new Score(looserScore, 16);
        return score;
    }

    private static int calcLooserGoals(Random random, int chance, boolean win) {
        // bound kept at least 1 so that nextInt never gets zero for very high chances
        return 14 - (win ? random.nextInt(Math.max(1, Math.round(15*chance/100f))) : random.nextInt(Math.max(1, Math.round(15*(100-chance)/100f))));
    }
}
