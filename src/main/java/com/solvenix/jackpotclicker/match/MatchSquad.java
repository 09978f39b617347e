/*
 * Holds a squad as exchanged between players: skin ids in slot order, plus display data.
 */
package com.solvenix.jackpotclicker.match;

import java.util.List;

public class MatchSquad {
    public List<Integer> players;
    public String formation;
    public String teamName;
    public String avatarUrl;
    public String localImgUrl;
}
