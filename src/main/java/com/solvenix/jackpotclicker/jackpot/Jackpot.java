/*
 * Precomputes a weighted random draw of player indices, one per image position, with each player's
 * chance proportional to their bet. The winner is the entry three positions before maxImage. The
 * draw depends only on the Random's state and the bets, and setWinIndex overwrites the winning
 * slot.
 */
package com.solvenix.jackpotclicker.jackpot;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Jackpot {

    private static int startIndex = 10;
    private List<Integer> playersBet;
    private List<Integer> draw;
    private int sum;
    private int winIndex;
    private Random deterministicRandom;
    private int maxImage;

    public Jackpot(Random deterministicRandom, List<Integer> betsList, int maxImage) {
        this.draw = new ArrayList<>();
        this.deterministicRandom = deterministicRandom;
        this.playersBet = betsList;
        this.maxImage = maxImage;

        sum = 0;
        for(Integer x:betsList) {
            sum+=x;
        }

        for(int i = startIndex; i < maxImage; i++) {
            int index = getPlayerIndexFromRandomValue();
            draw.add(index);
        }

        // With maxImage 20, draw covers positions 10..19 and the winner is list entry 7, which is
        // position 17; maxImage must be at least 13.
        winIndex = draw.get(getWinIndexIndex(maxImage));
    }

    private int getWinIndexIndex(int yourindex) {
        return yourindex - 3 - startIndex;
    }

    public int getWinIndex() {
        return winIndex;
    }

    public void setWinIndex(int index) {
        winIndex = index;
        draw.set(getWinIndexIndex(maxImage),index);
    }

    public int getPlayerIndexFromRandomValue(int randomValue) {
        return draw.get(randomValue - startIndex);
    }

    public int getPlayerIndexFromRandomValue() {
        int indexSum = 0;
        // Bets 5,3,2 give a sum of 10; a value of 6 passes 5 but not 8, so player 1 is chosen. The
        // sum must be positive for nextInt.
        int value = deterministicRandom.nextInt(sum);

        int i=0;
         for(Integer x:playersBet) {
            indexSum += x;
            if(indexSum > value) {
                return i;
            }
            i++;
        }

        return 0;
    }
}
