/*
 * Holds one owned card with its inventory id, mission id and favorite flag.
 */
package com.solvenix.jackpotclicker.missions;

public class InventoryCard {
    public int inventoryId;
    public Card card;

    public int missionId;

    public boolean favorite;
    public String guid;
}
