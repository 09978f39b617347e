package com.solvenix.jackpotclicker.minesweeper;

import java.util.Random;

/**
 * One Minesweeper board of SIZE x SIZE cells with hidden bombs. After k safe cells the payout is
 * the fair multiplier C(CELLS, k) / C(CELLS - bombs, k) times the stake: with 3 bombs the first
 * safe cell pays x1.13 and the second x1.29.
 */
public class Minesweeper {

    public static final int SIZE = 5;
    public static final int CELLS = SIZE * SIZE;

    private final boolean[] bombs = new boolean[CELLS];
    private final boolean[] revealed = new boolean[CELLS];
    private final int howManyBombs;
    private int safeRevealed = 0;

    public Minesweeper(Random rand, int howManyBombs) {
        this.howManyBombs = howManyBombs;
        // Partial Fisher-Yates shuffle: the first howManyBombs cells of the order get the bombs.
        int[] order = new int[CELLS];
        for (int i = 0; i < CELLS; i++) {
            order[i] = i;
        }
        for (int i = 0; i < howManyBombs; i++) {
            int j = i + rand.nextInt(CELLS - i);
            int cell = order[j];
            order[j] = order[i];
            order[i] = cell;
            bombs[cell] = true;
        }
    }

    public boolean isBomb(int cell) {
        return bombs[cell];
    }

    public boolean isRevealed(int cell) {
        return revealed[cell];
    }

    /**
     * Returns true when the cell is safe.
     */
    public boolean reveal(int cell) {
        revealed[cell] = true;
        if (!bombs[cell]) {
            safeRevealed++;
        }
        return !bombs[cell];
    }

    public int getSafeRevealed() {
        return safeRevealed;
    }

    public boolean allSafeRevealed() {
        return safeRevealed == CELLS - howManyBombs;
    }

    public double getMultiplier() {
        return (double) binomial(CELLS, safeRevealed) / binomial(CELLS - howManyBombs, safeRevealed);
    }

    /**
     * Exact in longs: C(25, k) is at most 5200300, so stake times it cannot overflow.
     */
    public long getPayout(long stake) {
        return stake * binomial(CELLS, safeRevealed) / binomial(CELLS - howManyBombs, safeRevealed);
    }

    private static long binomial(int n, int k) {
        long res = 1;
        for (int i = 1; i <= k; i++) {
            res = res * (n - k + i) / i;
        }
        return res;
    }
}
