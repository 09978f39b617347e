/*
 * Turns a catalog of Items and a list of owned InventoryItems into the counts shown in the filter
 * popups. getItemTypesInfo takes its type list from the catalog, grouped by skinDir, and fills
 * each type with inventory counts from one pass that also tallies names within a type, quality
 * levels, rarities, stattrak items and the total. getEmptyWeaponQualityInfo builds the same type
 * list with no inventory, plus an all-zero quality map. Type order follows HashMap iteration, and
 * PopupFilterCreator turns list positions into menu ids, so that list must stay as built.
 */
package com.solvenix.jackpotclicker.filters;

import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.ItemTypeInfo;
import com.solvenix.jackpotclicker.items.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilterValuesCalculator {

    /**
     * Result of the single inventory pass in getInventoryItemsByType; getItemTypesInfo copies its
     * fields into an InventoryCountsInfo.
     */
    public static class WeaponTypesInfo {

        public Map<String, WeaponInfo> weaponsTypes;
        public Map<Integer,Integer> qualityCountInfo;
        public Map<Integer,Integer> rarityCountInfo;
        public int stattrakCount;
        public int allItemCount;

    }

    /**
     * Counts for one skinDir: count is the number of owned items of that type, and weaponsSubTypes
     * maps each item name to how many of that name are owned.
     */
    public static class WeaponInfo {
        public int count;
        public Map<String,Integer> weaponsSubTypes = new HashMap<String, Integer>();
    }

    /**
     * What PopupFilterCreator reads: itemTypeInfos builds the type menu, and the quality and
     * rarity maps are read at keys 0..4. Being a non-static inner class, it can only be created
     * through a FilterValuesCalculator instance.
     */
    public class InventoryCountsInfo {
        public Map<Integer, Integer> qualityCountInfo;
        public Map<Integer,Integer> rarityCountInfo;
        public int stattrakCount;
        public int allItemCount;
        public List<ItemTypeInfo> itemTypeInfos;
    }

    public InventoryCountsInfo getItemTypesInfo(List<InventoryItem> inventoryItems, List<Item> itemList) {
        InventoryCountsInfo inventoryCountsInfo = new InventoryCountsInfo();

        WeaponTypesInfo weaponTypesInfo = getInventoryItemsByType(inventoryItems);
        inventoryCountsInfo.qualityCountInfo = weaponTypesInfo.qualityCountInfo;
        inventoryCountsInfo.rarityCountInfo = weaponTypesInfo.rarityCountInfo;

        // Only the keys of this catalog map are used, so every catalog type gets a group even when
        // none are owned.
        Map<String, Integer> weaponsByType = getItemsByType(itemList);

        List<ItemTypeInfo> itemTypeInfos = new ArrayList<ItemTypeInfo>();
        for(Map.Entry<String,Integer> entry : weaponsByType.entrySet()) {
            ItemTypeInfo itemTypeInfo = new ItemTypeInfo();
            itemTypeInfo.name = entry.getKey();
            itemTypeInfo.isGrouping = true;
            // An owned type whose skinDir is not in the catalog never reaches the output; a
            // catalog type with nothing owned gets have 0 and an empty weapons list.
            WeaponInfo weaponInfo =  weaponTypesInfo.weaponsTypes.get(entry.getKey());
            itemTypeInfo.have = weaponInfo == null ? 0 : weaponInfo.count;
            itemTypeInfo.weapons = new ArrayList<>();

            if (weaponInfo != null) {
                // Children follow HashMap order; the weapon popup maps sub-item ids back to
                // positions in this list.
                for (Map.Entry<String,Integer> weaponSubType : weaponInfo.weaponsSubTypes.entrySet()) {
                    ItemTypeInfo childItemTypeInfo = new ItemTypeInfo();
                    childItemTypeInfo.name = weaponSubType.getKey();
                    childItemTypeInfo.have = weaponSubType.getValue();
                    childItemTypeInfo.isGrouping = false;
                    itemTypeInfo.weapons.add(childItemTypeInfo);
                }
            }

            itemTypeInfos.add(itemTypeInfo);
        }
        inventoryCountsInfo.itemTypeInfos = itemTypeInfos;


        inventoryCountsInfo.allItemCount = weaponTypesInfo.allItemCount;
        inventoryCountsInfo.stattrakCount = weaponTypesInfo.stattrakCount;
        return inventoryCountsInfo;
    }

    public InventoryCountsInfo getEmptyWeaponQualityInfo(List<Item> itemList) {
        InventoryCountsInfo inventoryCountsInfo = new InventoryCountsInfo();

        getWeaponTypes(itemList);
        Map<String,Integer> itemsByType = getItemsByType(itemList);
        List<ItemTypeInfo> itemTypeInfos = new ArrayList<ItemTypeInfo>();
        // Only the name and the grouping flag are set on each group; no counts or children are
        // attached.
        for(Map.Entry<String,Integer> entry : itemsByType.entrySet()) {
            ItemTypeInfo itemTypeInfo = new ItemTypeInfo();
            itemTypeInfo.name = entry.getKey();
            itemTypeInfo.isGrouping = true;
            itemTypeInfos.add(itemTypeInfo);
        }
        inventoryCountsInfo.itemTypeInfos = itemTypeInfos;

        // Only the quality map is filled here, with levels 0..4 all at zero.
        Map<Integer,Integer> qualityCountInfo = new LinkedHashMap<>();
        for(int i =0; i< 5; i++) {
            qualityCountInfo.put(i, 0);
        }
        inventoryCountsInfo.qualityCountInfo = qualityCountInfo;

        return inventoryCountsInfo;
    }

    /**
     * Counts catalog items per skinDir; for example, two items with skinDir "pins" and one with
     * "cases" give {pins=2, cases=1}.
     */
    private Map<String,Integer> getItemsByType(List<Item> itemList) {
        Map<String, Integer> weaponsTypes = new HashMap<String, Integer>();
        for(Item item : itemList) {
            String weaponType = item.skinDir;
            Integer count = weaponsTypes.get(weaponType);
            if (count == null) {
                count = 0;
            }
            weaponsTypes.put(weaponType, ++count);
        }
        return weaponsTypes;
    }

    /**
     * Makes one pass over the inventory, collecting per-type and per-name counts, quality and
     * rarity totals, the stattrak count and the total.
     */
    private WeaponTypesInfo getInventoryItemsByType(List<InventoryItem> inventoryItems) {
        WeaponTypesInfo weaponTypesInfo = new WeaponTypesInfo();

        Map<String, WeaponInfo> weaponsTypes = new HashMap<String, WeaponInfo>();
        Map<Integer, Integer> qualityCountInfo = new LinkedHashMap<>();
        // Keyed by the index in Item.getRarities(); 0..4 are seeded like the quality levels.
        Map<Integer, Integer> rarityCountInfo = new LinkedHashMap<>();
        List<Integer> rarities = Item.getRarities();
        int stattrakCount = 0;
        int allItemCount = 0;

        // Seeding keys 0..4 makes every level show up with 0 in the popups and gives the quality
        // get below a value to unbox.
        for(int i =0; i< 5; i++) {
            qualityCountInfo.put(i, 0);
            rarityCountInfo.put(i, 0);
        }

        for(InventoryItem inventoryItem : inventoryItems) {
            String weaponType = inventoryItem.item.skinDir;
            WeaponInfo weaponInfo = weaponsTypes.get(weaponType);
            if (weaponInfo == null) {
                weaponInfo = new WeaponInfo();
                weaponsTypes.put(weaponType, weaponInfo);
            }
            String subType = inventoryItem.item.name;
            Integer subTypeCount = weaponInfo.weaponsSubTypes.get(subType);
            if (subTypeCount == null) {
                weaponInfo.weaponsSubTypes.put(subType, 1);
            } else {
                weaponInfo.weaponsSubTypes.put(subType, ++subTypeCount);
            }

            weaponInfo.count++;

            allItemCount++;

            if (inventoryItem.stattrak) {
                stattrakCount++;
            }

            // A quality outside 0..4 has no seeded entry, so get returns null and unboxing throws.
            // Rarity uses merge instead: a rarity missing from Item.getRarities() gets index -1
            // and is counted under key -1, which the popups never read.
            qualityCountInfo.put(inventoryItem.quality, qualityCountInfo.get(inventoryItem.quality)+1);
            rarityCountInfo.merge(rarities.indexOf(inventoryItem.item.rarity), 1, Integer::sum);
        }


        weaponTypesInfo.qualityCountInfo = qualityCountInfo;
        weaponTypesInfo.rarityCountInfo = rarityCountInfo;
        weaponTypesInfo.stattrakCount = stattrakCount;
        weaponTypesInfo.allItemCount = allItemCount;
        weaponTypesInfo.weaponsTypes = weaponsTypes;
        return weaponTypesInfo;
    }

    /**
     * Builds a map from type to names with every count at 0, taken from the catalog alone.
     */
    private Map<String, WeaponInfo> getWeaponTypes(List<Item> itemList) {
        Map<String, WeaponInfo> weaponsTypes = new HashMap<String, WeaponInfo>();

        for(Item item : itemList) {
            String weaponType = item.skinDir;
            WeaponInfo weaponInfo = weaponsTypes.get(weaponType);
            if (weaponInfo == null) {
                weaponInfo = new WeaponInfo();
                weaponsTypes.put(weaponType, weaponInfo);
            }
            String subType = item.name;
            Integer subTypeCount = weaponInfo.weaponsSubTypes.get(subType);
            if (subTypeCount == null) {
                weaponInfo.weaponsSubTypes.put(subType, 0);
            }
        }

        return weaponsTypes;
    }
}
