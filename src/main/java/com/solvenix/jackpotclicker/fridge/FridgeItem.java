/*
 * Plain record of one booster: asset catalogue, unique name, level and its effect over a duration.
 */
package com.solvenix.jackpotclicker.fridge;

public class FridgeItem {

    public String catalogue;
    public String name;
    public int level;
    public int multiplier;
    public int duration;
    public int addition;

}
