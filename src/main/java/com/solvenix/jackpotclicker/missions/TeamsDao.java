/*
 * Holds a fixed, in-memory list of teams built once when the class loads, plus a map from each
 * team's code to that team for lookup. Both are static and shared by all callers, and neither
 * changes after the initializer runs.
 */
package com.solvenix.jackpotclicker.missions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamsDao {

    /**
     * Order here is the order entries are added below, and getTeams hands it out in that order.
     */
    private static List<Team> teams;
    /**
     * Filled from teams, so every listed team is reachable by its code.
     */
    private static Map<String, Team> teamsMap;

    static {
        // The lists are complete before the class is first used, so no call can see them half
        // filled.
        List<Team> list = new ArrayList<>();
        list.add(new Team("attax", "attax", "ALTERNATE aTTaX"));
        list.add(new Team("astralis", "astralis", "Astralis"));
        list.add(new Team("big", "big", "BIG"));
        list.add(new Team("cloud9", "Cloud9", "Cloud9"));
        list.add(new Team("counter", "counter_logic", "Counter Logic Gaming"));
        list.add(new Team("envyus", "envyus", "Team EnVyUs"));
        list.add(new Team("navi", "navi", "Natus Vincere"));
        list.add(new Team("flipsid", "f3", "FlipSid3 Tactics"));
        list.add(new Team("faze", "faze", "FaZe Clan"));
        list.add(new Team("fnatic", "fnatic", "Fnatic"));
        list.add(new Team("g2", "g2esports", "G2 Esports"));
        list.add(new Team("gambit", "Gambit_Esports", "Gambit Esports"));
        list.add(new Team("godsent", "godsent", "GODSENT"));
        list.add(new Team("hellraisers", "hellraisers", "Hellraisers"));
        list.add(new Team("heroic", "heroic", "Heroic"));
        list.add(new Team("immortals", "immortals", "Immortals"));
        list.add(new Team("kinguin", "kinguin", "Team Kinguin"));
        list.add(new Team("luminosity", "luminosity", "Luminosity Gaming"));
        list.add(new Team("misfits", "misfits", "Misfits"));
        list.add(new Team("mousesports", "mousesports", "mousesports"));
        list.add(new Team("ninjas", "NinjasInPyjamas", "Ninjas in Pyjamas"));
        list.add(new Team("north", "north", "North"));
        list.add(new Team("nrg", "nrg", "NRG eSports"));
        list.add(new Team("optic", "optic", "OpTic Gaming"));
        list.add(new Team("renegades", "renegades", "Renegades"));
        list.add(new Team("sk", "sk_gaming", "SK Gaming"));
        list.add(new Team("soldiers", "space_soldiers", "Space Soldiers"));
        list.add(new Team("splyce", "splyce", "Splyce"));
        list.add(new Team("dignitas", "team_dignitas", "Team Dignitas"));
        list.add(new Team("liquid", "team_liquid", "Team Liquid"));
        list.add(new Team("tyloo", "tyloo", "TyLoo"));
        list.add(new Team("virtus", "virtus.pro", "Virtus.pro"));
        list.add(new Team("yt", "yt", "You tube"));

        teams = list;

        teamsMap = new HashMap<>();
        // If two teams shared a code, the later put would overwrite the earlier, leaving the first
        // reachable only through the list.
        for (Team team : teams) {
            teamsMap.put(team.code, team);
        }
    }

    /**
     * The list itself is returned, not a copy, so a caller's change would be seen by every other
     * caller and would not update the map.
     */
    public static List<Team> getTeams() {
        return teams;
    }

    /**
     * Looks up by team code; an unknown or null id gives null, so callers must check the result.
     */
    public static Team findById(String id){
        return teamsMap.get(id);
    }

}
