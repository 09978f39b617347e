/*
 * Holds one collection entry: catalog item, best owned quality or null, stattrak flag.
 */
package com.solvenix.jackpotclicker.knives;

import com.solvenix.jackpotclicker.items.Item;

public class KnifeItem {
    public Item item;
    public Integer quality;
    public boolean hasStattrak;

    public boolean isOwned() {
        return quality != null;
    }
}
