/*
 * Names a type with its owned count, optionally grouping nested weapon entries.
 */
package com.solvenix.jackpotclicker.inventory;

import java.util.List;

public class ItemTypeInfo {
    public String name;
    public int have;

    public boolean isGrouping;
    public List<ItemTypeInfo> weapons;
}
