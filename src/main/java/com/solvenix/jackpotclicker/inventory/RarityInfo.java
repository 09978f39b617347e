/*
 * Pairs a rarity code with how many items of it are held.
 */
package com.solvenix.jackpotclicker.inventory;

public class RarityInfo {
    public int rarity;
    public int have;

}
