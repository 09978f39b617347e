package com.solvenix.jackpotclicker.missions;

/**
 * A team of the card game: code is the key cards refer to, fileName the logo under assets/teams.
 */
public class Team {

    public String code;
    public String fileName;
    public String name;

    public Team(String code, String fileName, String name) {
        this.code = code;
        this.fileName = fileName;
        this.name = name;
    }
}
