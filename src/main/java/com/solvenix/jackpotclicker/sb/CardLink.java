/*
 * Pairs a from and a to position number, both set by the constructor.
 */
package com.solvenix.jackpotclicker.sb;

public class CardLink {

    public int fromPos;
    public int toPos;

    public CardLink(int fromPos, int toPos) {
        this.fromPos = fromPos;
        this.toPos = toPos;
    }
}
