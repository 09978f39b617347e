/*
 * Card kinds; only PRO moves the position image higher in CardFiller.
 */
package com.solvenix.jackpotclicker.missions;

public enum CardType {
    PRO, RARE_BRONZE, RARE_SILVER, RARE_GOLD, NONRARE_BRONZE, NONRARE_SILVER, NONRARE_GOLD
}
