/*
 * Holds one drawn result: item, quality, stattrak flag and id.
 */
package com.solvenix.jackpotclicker.draw;

import com.solvenix.jackpotclicker.items.Item;

public class DrawItem {
    public Item item;
    public int quality;
    public boolean stattrak;
    public int id;

}
