/*
 * Plain holder for one offer's item, price, quality, DogeTrak flag, guid and up to four stickers,
 * read by the sale grid.
 */
package com.solvenix.jackpotclicker.market;

import com.solvenix.jackpotclicker.items.Item;

public class MyItemOnSale {
    public Item item;
    public Integer inventoryId;
    public boolean sold;
    public int price;
    public boolean stattrak;
    public int weaponQuality;
    public String guid;
    public Item sticker1;
    public Item sticker2;
    public Item sticker3;
    public Item sticker4;
}
