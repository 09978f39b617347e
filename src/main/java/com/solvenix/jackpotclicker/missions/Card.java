/*
 * Holds one player card's data and turns its nation, player id, card type, position and team into
 * asset file names and text colors for drawing it. The constructor checks the team through
 * TeamsDao.findById and throws if no team is found, so getTeamFile can later repeat the lookup and
 * read its fileName. Name text is white for PRO cards; every other name, and every overall value,
 * gets one fixed color.
 */
package com.solvenix.jackpotclicker.missions;

import android.graphics.Color;
import android.util.Log;

public class Card {

    public int id;
    public int playerId;
    public CardPosition position;
    public int overall;
    public String name;
    public String nation;
    public CardType cardType;
    public String team;
    public boolean captain;
    

    public Card(int id, CardPosition position, int overall, String name, String nation, CardType cardType, String team, boolean captain) {
        this.id = id;
        // playerId starts equal to id; getResId builds the image name from playerId, so id 7 gives
        // "p_7" unless playerId is reassigned later.
        this.playerId = id;
        this.position = position;
        this.overall = overall;
        this.name = name;
        this.nation = nation;
        this.cardType = cardType;
        this.team = team;
        // The lookup only validates the team and its result is not kept; an unknown team throws,
        // so the card is never created.
        Team teamItem = TeamsDao.findById(team);
        if(teamItem == null) {
            Log.e("smok", "Team not found: " + team);
            throw new RuntimeException("Team not found: " + team);
        }
        this.captain = captain;
    }

    public String getFlagFileName() {
        return "f_" + nation;
    }

    public  String getResId() {
        return "p_" + playerId;
    }

    /**
     * Maps each listed type to its asset base name; a type with no case here returns the empty
     * string, and a null type throws NullPointerException at the switch.
     */
    public static String getCardFileName(CardType cardType) {
        String res = "";
        switch (cardType) {
            case RARE_BRONZE:
                res = "rare_bronze";
                break;
            case PRO:
                res = "pro";
                break;
            case RARE_SILVER:
                res = "rare_silver";
                break;
            case RARE_GOLD:
                res = "rare_gold";
                break;
            case NONRARE_BRONZE:
                res = "nonrare_bronze";
                break;
            case NONRARE_SILVER:
                res = "nonrare_silver";
                break;
            case NONRARE_GOLD:
                res = "nonrare_gold";
                break;
        }
        return res;
    }

    /**
     * PRO cards get white name text; every other type takes the shared card-type color.
     */
    public static int getColorForCardName(CardType cardType) {
       
            if (cardType == CardType.PRO) {
                return Color.parseColor("#FFFFFF");
            } else {
                return getColorForCardType(cardType);
            }
    }

    /**
     * Ignores its argument and returns the same color for every type, as does
     * getColorForCardOverallAndPostion below.
     */
    public static int getColorForCardType(CardType cardType) {

        return Color.parseColor("#433111");
    }

    public static int getColorForCardOverallAndPostion(CardType cardType) {

        return Color.parseColor("#433111");
    }



    public String getCardFileName() {
        return getCardFileName(cardType);
    }

    public String getPositionFile() {
        return getPositionFile(position);
    }

    /**
     * AWPER and RIFLER have their own icons; every other position falls to the default combined
     * icon, and null throws at the switch.
     */
    public static String getPositionFile(CardPosition position) {
        switch (position) {
            case AWPER:
                return "awp2";
            case RIFLER:
                return "ak";
            default:
                return "awpak";
        }
    }


    /**
     * Looks the team up again on each call, relying on the constructor's check that it exists; the
     * field is public, so a later change to team is not rechecked.
     */
    public String getTeamFile() {
        Team teamItem = TeamsDao.findById(team);
        return teamItem.fileName;
    }

    /**
     * Both offsets are zero for every card.
     */
    public int getTopOffset() {
        return 0;
    }
    public int getTopEditOffset() {
        return 0;
    }
}
