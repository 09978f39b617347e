/*
 * Sits between callers and InventoryDao. It reads and filters the stored inventory, adds items
 * under a checksummed guid, and keeps the sticker slots of in-memory InventoryItem objects in step
 * with the database. A guid is the first 28 characters of a random UUID followed by an 8-character
 * suffix derived from the hash of that prefix, the item code and the quality. isGuidOK can
 * therefore recompute the suffix and check it. Rarity counts are rebuilt from a full inventory
 * read on every call.
 */
package com.solvenix.jackpotclicker.inventory;

import android.content.Context;
import android.util.Log;

import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.items.ItemDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class InventoryService {
    private InventoryDao inventoryDao;
    private ItemDao itemDao;

    public InventoryService(Context context, ItemDao itemDao) {
        inventoryDao = new InventoryDao(context, itemDao);
        this.itemDao = itemDao;
    }

    public List<InventoryItem> getInventoryList() {
        return inventoryDao.getInventoryList();
    }

    /**
     * Pass both bounds or neither, because one null bound throws when unboxed. With both bounds at
     * 0, every knife is included whatever its price. Items whose inventory id is in
     * setWithOkWeapons (those already handed on, e.g. in the jackpot pot) are left out.
     */
    public List<InventoryItem> getInventoryListProperGuid(Set<Integer> setWithOkWeapons, Integer minPrice, Integer maxPrice) {
        List<InventoryItem> inventoryList = new ArrayList<>();

        for (InventoryItem inventoryItem : getInventoryList()) {
            if (setWithOkWeapons.contains(inventoryItem.id)) {
                continue;
            }
            if (minPrice != null && maxPrice != null && minPrice == 0 && maxPrice == 0 && inventoryItem.item.isKnife()) {
                inventoryList.add(inventoryItem);
                continue;
            }

            // && binds tighter than ||, so an item passes when both bounds are null, or when its
            // full price with stickers lies within the inclusive range.
            if (minPrice == null && maxPrice == null
                    || inventoryItem.getPrice() >= minPrice && inventoryItem.getPrice() <= maxPrice) {
                inventoryList.add(inventoryItem);
            }
        }
        return inventoryList;
    }

    /**
     * Runs 100000 round trips of generateGuid and isGuidOK with random codes 0–999 and qualities
     * 0–9. It only logs, with an error line for each guid that fails its check.
     */
    public void testGuid() {
        Random random = new Random();

        for (int i = 0; i < 100000; i++) {
            int code = random.nextInt(1000);
            int quality = random.nextInt(10);
            String guid = generateGuid(code, quality);

            boolean guidOK = isGuidOK(code, quality, guid);
            if (!guidOK) {
                Log.e("smok", "Guid not ok!");
            }
        }

        Log.i("smok", "Test Guid ok");
    }

    public int addToInventory(Item item, boolean stattrak, int quality) {
        return addToInventory(item, stattrak, quality, generateGuid(Integer.valueOf(item.code), quality));
    }

    private String generateGuid(int code, int quality) {
        // Keeps the first 28 characters of the 36-character UUID string, dashes included. isGuidOK
        // cuts the same 28 characters back off.
        String filling = UUID.randomUUID().toString().substring(0, 8 + 4 + 4 + 4 + 8);

        return hashGuid(filling, code, quality);
    }

    private String hashGuid(String fillingGuid, int code, int quality) {
        int hash = (fillingGuid + String.valueOf(code) + String.valueOf(quality)).hashCode();

        String hexString = Integer.toHexString(hash);
        int hashLength = 8;

        // The padded string has length 9 plus the hex length, so the substring always yields
        // exactly 8 characters. The guid is therefore 36 characters long.
        String guid = fillingGuid + ("000000000" + hexString).substring(hexString.length(), hexString.length() + hashLength);
        return guid;
    }

    public boolean isGuidOK(int code, int quality, String guid) {
        // Recomputes the suffix from the stored prefix, so the guid matches only with the same
        // code and quality it was made with. A guid shorter than 28 characters makes substring
        // throw.
        return hashGuid(guid.substring(0, 8 + 4 + 4 + 4 + 8), code, quality).equals(guid);
    }

    public int addToInventory(Item item, boolean stattrak, int quality, String guid) {
        int code = Integer.valueOf(item.code);

        // Sets the owned flag on the shared Item before the row is written.
        item.owned = true;
        // The DAO's result is used as the new entry's inventory id by
        // addToInventory(InventoryItem).
        return inventoryDao.addToInventory(stattrak, code, quality, guid);
    }

    public void removeFromInventoryByWeaponGuid(String weaponGuid) {
        inventoryDao.removeFromInventoryByWeaponGuid(weaponGuid);
    }

    public boolean removeFromInventory(int id) {
        return inventoryDao.removeItem(id);
    }

    public InventoryItem loadItem(int id) {
        List<InventoryItem> inventoryList = inventoryDao.getInventoryList(id);
        // Returns null unless the id query yields exactly one row.
        if (inventoryList.size() == 1) {
            return inventoryList.get(0);
        }

        return null;
    }

    public List<RarityInfo> getRarityInfo() {
        Map<Integer, Integer> inventoryItemsByRarityMap = getInventoryItemsByRarity();

        List<RarityInfo> rarityInfo = new ArrayList<>();
        // Builds one RarityInfo per rarity, in the order Item.getRarities gives. Rarities the
        // player holds none of get have = 0.
        for (int rarity : Item.getRarities()) {
            RarityInfo info = new RarityInfo();
            info.rarity = rarity;
            Integer valueInt = inventoryItemsByRarityMap.get(rarity);
            info.have = valueInt == null ? 0 : valueInt;

            rarityInfo.add(info);
        }

        return rarityInfo;
    }

    private Map<Integer, Integer> getInventoryItemsByRarity() {
        Map<Integer, Integer> inventoryItemsByRarityMap = new HashMap<>();
        // Counts entries per item rarity. For example, three items of rarity 2 produce {2=3}.
        for (InventoryItem item : inventoryDao.getInventoryList()) {
            int name = item.item.rarity;
            Integer value = inventoryItemsByRarityMap.get(name);
            if (value == null) {
                value = 0;
            }
            value++;
            inventoryItemsByRarityMap.put(name, value);
        }
        return inventoryItemsByRarityMap;
    }

    public RarityInfo getRarityInfoByName(int rarity) {
        Map<Integer, Integer> inventoryItemsByRarityMap = getInventoryItemsByRarity();
        RarityInfo info = new RarityInfo();
        info.rarity = rarity;
        Integer have = inventoryItemsByRarityMap.get(rarity);
        info.have = have == null ? 0 : have;
        return info;
    }

    public void removeSticker(InventoryItem inventoryItem, int stickerPosition) {
        // Clears the slot in the database first, then in memory. Positions 0, 1 and 2 map to slots
        // 1 to 3, and any other value clears the fourth slot.
        inventoryDao.removeSticker(inventoryItem.id, stickerPosition);

        switch (stickerPosition) {
            case 0:
                inventoryItem.sticker1 = null;
                break;
            case 1:
                inventoryItem.sticker2 = null;
                break;
            case 2:
                inventoryItem.sticker3 = null;
                break;
            default:
                inventoryItem.sticker4 = null;
                break;

        }
    }

    public void glueSticker(InventoryItem inventoryItem, InventoryItem sticker) {
        // The sticker's own inventory entry is removed only if a free slot took it. With four
        // slots full, it stays in the inventory.
        if(addSticker(inventoryItem, sticker.item)) {
            inventoryDao.removeItem(sticker.id);
        }
    }

    /**
     * Positions 0–3 match sticker1–sticker4. With every slot full, it returns false and writes
     * nothing to the database.
     */
    public boolean addSticker(InventoryItem inventoryItem, Item item) {
        int position;
        if(inventoryItem.sticker1 == null) {
            position = 0;
            inventoryItem.sticker1 = item;
        } else if(inventoryItem.sticker2 == null) {
            position = 1;
            inventoryItem.sticker2 = item;
        } else if(inventoryItem.sticker3 == null) {
            position = 2;
            inventoryItem.sticker3 = item;
        }  else if(inventoryItem.sticker4 == null) {
            position = 3;
            inventoryItem.sticker4 = item;
        } else {
            return false;
        }

        inventoryDao.glueSticker(inventoryItem.id, item.getItemId(), position);
        return true;
    }

    public void addSticker(int inventoryId, Item item, int position) {
        // Writes the database only. No in-memory InventoryItem is updated here.
        inventoryDao.glueSticker(inventoryId, item.getItemId(), position);
    }

    public List<InventoryItem> getStickerList() {
        List<InventoryItem> stickerList = new ArrayList<>();
        for(InventoryItem item : getInventoryList()) {
            if(item.isSticker()) {
                stickerList.add(item);
            }
        }

        // Negating the comparison sorts the stickers from most to least expensive.
        Collections.sort(stickerList, new Comparator<InventoryItem>() {
            @Override
            public int compare(InventoryItem stickerItem1, InventoryItem stickerItem2) {
                return -ItemDao.compareInts(stickerItem1.getPrice(), stickerItem2.getPrice());
            }
        });

        return stickerList;
    }

    /**
     * Copies an item into a new row with a fresh guid. Tag, favorite and sale flags are not
     * carried over.
     */
    public int addToInventory(InventoryItem inventoryItem) {
        InventoryItem newItem = new InventoryItem();
        newItem.id = addToInventory(inventoryItem.item, inventoryItem.stattrak, inventoryItem.quality);
        newItem.item = inventoryItem.item;
        newItem.stattrak = inventoryItem.stattrak;
        newItem.quality = inventoryItem.quality;

        // getStickers skips empty slots, so the stickers are re-glued into consecutive positions.
        // Stickers in slots 2 and 4 end up in slots 1 and 2.
        for(Item sticker : inventoryItem.getStickers()) {
            addSticker(newItem, sticker);
        }

        return newItem.id;
    }

    public void updateFavorities(int id, boolean favorite) {
        inventoryDao.updateFavorite(id, favorite);
    }

    public void setTagName(int id, String tagName) {
        inventoryDao.setTagName(id, tagName);
    }

    public ItemDao getItemDao() {
        return itemDao;
    }

    public Set<Long> getUniqueItemIds() {
        return inventoryDao.getUniqueItemIds();
    }

    public void updateOnSale(InventoryItem item, boolean onSale) {
        // Updates the in-memory flag and the stored one, so the caller's object matches the
        // database.
        item.onSale = onSale;
        updateOnSale(item.id, onSale);
    }

    public void updateOnSale(int id, boolean onSale) {
        inventoryDao.updateOnSale(id, onSale);
    }
}
