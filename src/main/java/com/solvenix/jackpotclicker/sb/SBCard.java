/*
 * Read-only card view for the squad builder, which compares club code and nation for link
 * chemistry, sums overall for rating and collects inventory and card ids.
 */
package com.solvenix.jackpotclicker.sb;

import com.solvenix.jackpotclicker.missions.CardPosition;
import com.solvenix.jackpotclicker.missions.CardType;

public interface SBCard {
    int getCardId();

    CardType getCardType();

    String getClubCode();

    int getInventoryId();

    String getNation();

    int getOverall();

    int getPlayerId();

    String getPlayerName();

    CardPosition getPosition();
}
