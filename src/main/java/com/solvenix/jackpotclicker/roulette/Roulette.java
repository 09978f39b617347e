/*
 * Computes one roulette spin before any animation: a random rotation of a fixed 15-slot wheel, a
 * strip of slot positions for a viewer to scroll, a fractional scroll distance, the winning number
 * and the payout. go() must run first, since every getter reads arrays or values it sets, and each
 * call replaces the previous spin's results.
 */
package com.solvenix.jackpotclicker.roulette;

import java.util.Random;

public class Roulette {
    private int passes;
    private float passesFloat;
    private int bet;
    private int winner;

    private int[] indexesToShow;
    private int[] imageIndexes;
    private int[] imageColors;

    private int valueWinNetto;
    private int valueWinBrutto;

    /**
     * Inverse of imageIndexes after the shift: numberPostions[n] is the slot that holds number n.
     */
    private int[] numberPostions = new int[15];

    private Random random = new Random();

    public Roulette() { }

    public void go(int tileViewBoxWidth, int boxSide, int black, int red, int green) {
        // Between 30 and 44 whole tiles of scroll; a random fraction is added below.
        passes = 30 + random.nextInt(15);

        int start = random.nextInt(15);

        // Both arrays get the same shift so each number keeps its colour code (0 green, 1 black, 2
        // red as the viewer draws them).
        imageIndexes = circularShiftSingle(new int[] {
                0, 11, 5, 10, 6, 9, 7, 8, 1, 14, 2, 13, 3, 12, 4
        }, start);
        imageColors = circularShiftSingle(new int[] {
            0, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2
        }, start);

        for (int i=0; i<15; i++) {
            numberPostions[imageIndexes[i]] = i;
        }

        // Enough entries to scroll passes tiles and still fill the visible box, plus 10 spare;
        // entry i is slot i mod 15, so the strip repeats the wheel.
        indexesToShow = new int[passes + (tileViewBoxWidth/boxSide) + 10];
        for (int i=0; i<indexesToShow.length; i++) {
            indexesToShow[i] = i%15;
        }

        while(true) {
            passesFloat = passes + random.nextFloat();
            // Tile under the box centre: scroll distance plus half the box width in tiles. With
            // passes 40, fraction 0.3, width 1000 and boxSide 100 this is 45.3, slot 0. Fractions
            // within 0.05 of a tile edge are redrawn so the centre never sits on a border.
            float winnerIndex = passesFloat + tileViewBoxWidth/(boxSide*2f);
            int winnerIndexInt = (int)(winnerIndex);
            double floatPart = winnerIndex - winnerIndexInt;
            if (floatPart>=0.05 && floatPart<=0.95) {
                winner = imageIndexes[indexesToShow[winnerIndexInt]];
                break;
            }
        }

        this.bet = black+red+green;

        // Only the stake on the winning colour pays, 2x for black or red and 14x for green, and
        // net subtracts the whole stake: black 10 and red 5 with black winning gives gross 20, net
        // 5.
        int winColor = getWinColor();
        if (winColor==1 && black>0) {
            this.valueWinNetto = 2*black - bet;
            this.valueWinBrutto = 2*black;
        } else if (winColor==2 && red>0) {
            this.valueWinNetto = 2*red - bet;
            this.valueWinBrutto = 2*red;
        } else if (winColor==0 && green>0) {
            this.valueWinNetto = 14*green - bet;
            this.valueWinBrutto = 14*green;
        } else {
            this.valueWinNetto = -bet;
            this.valueWinBrutto = 0;
        }
    }

    /**
     * Rotates arr right by shift in place and returns the same array: [a,b,c,d] with shift 1
     * becomes [d,a,b,c], and shift 0 leaves it unchanged.
     */
    public int[] circularShiftSingle(int[] arr, int shift){
        // copy of last elements
        int[] tmp = new int[shift];
        for(int i = 0; i < shift; i++){
            tmp[i] = arr[arr.length-shift+i];
        }

        System.arraycopy(arr, 0, arr, shift, arr.length - shift);
        for (int i=0; i<shift; i++) {
            arr[i] = tmp[i];
        }
        return arr;
    }

    public int getWinColor() {
        return imageColors[numberPostions[winner]];
    }

    public int getImageAt(int i) {
        return imageColors[i];
    }

    public int getNumberAt(int i) {
        return imageIndexes[i];
    }

    public int[] getIndexesToShow() {
        return indexesToShow;
    }

    public float getPassesFloat() {
        return passesFloat;
    }

    public int getWinnerNumber() {
        return winner;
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
