/*
 * Value object behind SBCard: the constructor stores all nine values, no setters exist, and each
 * getter returns its field as stored.
 */
package com.solvenix.jackpotclicker.sb;

import com.solvenix.jackpotclicker.missions.CardPosition;
import com.solvenix.jackpotclicker.missions.CardType;

public class SBCardImpl implements SBCard {

    private int cardId;
    private CardType cardType;
    private String clubCode;
    private int inventoryId;
    private String nation;
    private int overall;
    private String playerName;
    private int playerId;

    @Override
    public CardPosition getPosition() {
        return position;
    }

    private CardPosition position;

    /**
     * Argument order differs from field order: card, inventory and player ids come first, then
     * nation, overall, name, type, club and position. Several arguments share a type, so a
     * misordered call still compiles.
     */
    public SBCardImpl(int cardId, int inventoryId, int playerId, String nation, int overall, String playerName, CardType cardType, String clubCode, CardPosition position) {
        this.cardId = cardId;
        this.clubCode = clubCode;
        this.cardType = cardType;
        this.inventoryId = inventoryId;
        this.nation = nation;
        this.overall = overall;
        this.clubCode = clubCode;
        this.playerName = playerName;
        this.playerId = playerId;
        this.position = position;
    }


    /**
     * SquadBuilder calls equals on this value of the first card in a link, so it must not be null
     * for filled slots.
     */
    @Override
    public String getClubCode() {
        return clubCode;
    }

    @Override
    public String getNation() {
        return nation;
    }

    @Override
    public int getOverall() {
        return overall;
    }

    @Override
    public int getPlayerId() {
        return playerId;
    }

    @Override
    public String getPlayerName() {
        return playerName;
    }

    @Override
    public int getInventoryId() {
        // Collected by SquadBuilder.getInventoryIds into the list that is saved as the stored
        // squad.
        return inventoryId;
    }

    @Override
    public CardType getCardType() {
        return cardType;
    }

    @Override
    public int getCardId() {
        // Used for the match and draft id lists, where empty slots become 0.
        return cardId;
    }

}
