/*
 * Decides one coin flip: go draws a round count from 2 to 7 and uses its parity as the winning
 * side (0 pays bet1, 1 pays bet2), storing the stake total with the net and gross payout that the
 * getters return until the next go call.
 */
package com.solvenix.jackpotclicker.flipcoin;

import java.util.Random;

public class FlipCoin {
    private Random random = new Random();
    private int indexWin;
    private int roundCount;
    private int valueWinNetto;
    private int valueWinBrutto;
    private int bet;

    public void go(int bet1, int bet2) {
        roundCount = 2 + random.nextInt(6);
        indexWin = roundCount % 2;
        bet = bet1 + bet2;
        // e.g. go(100, 0) with roundCount 4 gives net 100 and gross 200; with roundCount 5 it
        // gives net -100 and gross 0.
        if (indexWin == 0 && bet1 > 0) {
            valueWinNetto = bet1;
            valueWinBrutto = 2 * bet1;
        } else if (indexWin == 1 && bet2 > 0) {
            valueWinNetto = bet2;
            valueWinBrutto = 2 * bet2;
        } else {
            valueWinNetto = -bet;
            valueWinBrutto = 0;
        }
    }

    public int getIndexWin() {
        return indexWin;
    }

    public int getRoundCount() {
        return roundCount;
    }

    public int getBet() {
        return bet;
    }

    public int getValueWinNetto() {
        return valueWinNetto;
    }

    public int getValueWinBrutto() {
        return valueWinBrutto;
    }
}
