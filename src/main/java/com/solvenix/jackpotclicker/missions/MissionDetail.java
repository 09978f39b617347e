/*
 * Pairs an item with its inventory entry, which may be null when not owned.
 */
package com.solvenix.jackpotclicker.missions;

import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.items.Item;

public class MissionDetail {
    public Item item;
    public InventoryItem inventoryItem;
}
