/*
 * Pairs a card with the flag that makes the grid add a new-item badge.
 */
package com.solvenix.jackpotclicker.missions;

public class CardInfo {
    public Card card;
    public boolean isNew;
}
