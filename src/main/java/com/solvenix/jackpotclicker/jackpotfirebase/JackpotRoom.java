/*
 * Plain data holder for one room: SC range, player and skin limits, countdown and name.
 */
package com.solvenix.jackpotclicker.jackpotfirebase;

public class JackpotRoom {
    public int minSc;
    public int maxSc;
    public int maxPlayers;
    public int players;
    public int maxSkins;
    public int maxSkinsPerUser;
    public int countDownSec;
    public String name;
}
