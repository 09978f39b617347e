/*
 * Holds one owned item with its quality, StatTrak flag, tag, favorite and sale flags, and up to
 * four stickers, and works out its value from them. The instance getPrice starts from the static
 * base price for quality and StatTrak, then adds the price of each attached sticker. getClickBonus
 * turns that total into a per-click bonus. Stickers fill the first empty slot of four, in order,
 * and each per-slot id getter returns null for an empty slot.
 */
package com.solvenix.jackpotclicker.inventory;

import android.app.Activity;

import com.solvenix.jackpotclicker.items.Item;

import java.util.ArrayList;
import java.util.List;

public class InventoryItem {
    public int id;
    public String guid;
    public boolean stattrak;
    public int quality;
    public String tagName;
    public boolean favorite;
    public boolean onSale;

    public Item item;

    public Item sticker1;
    public Item sticker2;
    public Item sticker3;
    public Item sticker4;

    public int getPrice() {
        int price = getPrice(quality, item, stattrak);
        if (sticker1 != null) {
            price += sticker1.getStickerPrice();
        }
        if (sticker2 != null) {
            price += sticker2.getStickerPrice();
        }
        if (sticker3 != null) {
            price += sticker3.getStickerPrice();
        }
        if (sticker4 != null) {
            price += sticker4.getStickerPrice();
        }
        return price;
    }

    /**
     * Quality codes 0 to 3 pick a price field, and any other code uses sacredPrice. Code 3 falls
     * back to wornPrice when testedPrice is 0.
     */
    public static int getPrice(int quality, Item item, boolean stattrak) {
        int price;
        switch (quality) {
            case 0:
                price = item.factoryPrice;
                break;
            case 1:
                price = item.minimalPrice;
                break;
            case 2:
                price = item.testedPrice;
                break;
            case 3:
                price = item.testedPrice != 0 ? item.testedPrice : item.wornPrice;
                break;
            default:
                price = item.sacredPrice;
                break;
        }

        // Scales the base by 10, or by 20 for StatTrak. For example, testedPrice 50 with StatTrak
        // gives 50 × 20 = 1000.
        price *= 10 * (stattrak ? 2 : 1);


        return price;
    }

    public int getClickBonus() {
        // The division by 100 is integer division and happens before pow. A price of 10000 gives
        // 100^0.55 ≈ 12.59, which rounds to 13. Any price under 100 gives 0.
        int minBonus = (int) Math.round(Math.pow(getPrice() / 100, 0.55));
        // Keeps the bonus at least 1, so cheap items still add something per click.
        return minBonus == 0 ? 1 : minBonus;
    }

    public boolean isSticker() {
        return item.isSticker();
    }

    /**
     * Counts the non-null slots of the item passed in, not of this instance.
     */
    public int getStickerCount(InventoryItem inventoryItem) {
        return (inventoryItem.sticker1 != null ? 1 : 0)
                + (inventoryItem.sticker2 != null ? 1 : 0)
                + (inventoryItem.sticker3 != null ? 1 : 0)
                + (inventoryItem.sticker4 != null ? 1 : 0);
    }

    public List<Item> getStickers() {
        List<Item> items = new ArrayList<>();
        if (sticker1 != null) {
            items.add(sticker1);
        }
        if (sticker2 != null) {
            items.add(sticker2);
        }
        if (sticker3 != null) {
            items.add(sticker3);
        }
        if (sticker4 != null) {
            items.add(sticker4);
        }
        return items;
    }

    /**
     * Fills the lowest empty slot. When all four are taken, the sticker is dropped without any
     * signal.
     */
    public void addSticker(Item item1) {
        if (sticker1 == null) {
            sticker1 = item1;
        } else if (sticker2 == null) {
            sticker2 = item1;
        } else if (sticker3 == null) {
            sticker3 = item1;
        } else if (sticker4 == null) {
            sticker4 = item1;
        }
    }

    public boolean hasQuality() {
        return item.hasQuality();
    }

    /**
     * The base name comes from this instance's item, but the tag comes from the item passed in. "
     * (tag)" is appended only when that tag is non-null and non-empty.
     */
    public String getNameWithTag(InventoryItem inventoryItem, Activity activity) {
        return item.getFullName(activity)
                + ((inventoryItem.tagName != null && !inventoryItem.tagName.isEmpty()) ?
                " (" + inventoryItem.tagName + ")" : "");
    }

    /**
     * Returns null rather than an id when the slot is empty, so callers can store a missing
     * sticker as null.
     */
    public Integer getSticker1Id() {
        if (sticker1 != null) {
            return sticker1.getItemId();
        }

        return null;
    }

    public Integer getSticker2Id() {
        if (sticker2 != null) {
            return sticker2.getItemId();
        }

        return null;
    }

    public Integer getSticker3Id() {
        if (sticker3 != null) {
            return sticker3.getItemId();
        }

        return null;
    }

    public Integer getSticker4Id() {
        if (sticker4 != null) {
            return sticker4.getItemId();
        }

        return null;
    }
}
