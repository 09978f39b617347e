/*
 * Holds a team's display data and its SquadBuilder, whose getScore() supplies the team strength
 * for the simulation.
 */
package com.solvenix.jackpotclicker.match;

import com.solvenix.jackpotclicker.sb.SquadBuilder;

public class TeamSquad {
    public String avatarUrl;
    public String localImgUrl;
    public SquadBuilder squadBuilder;
    public String teamName;
}
