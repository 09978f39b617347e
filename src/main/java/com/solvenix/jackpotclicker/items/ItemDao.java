/*
 * Indexes the item catalog by container name for the draw screens and supplies comparators shared
 * with inventory sorting. The constructor files each item under its containerName and under every
 * #-separated name in scratchNames, all in one map, then sorts each list by rarity code and price.
 * getContainerItems answers a few knife and glove keys by scanning the whole list instead of the
 * map, and takes all other keys from the map.
 */
package com.solvenix.jackpotclicker.items;

import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.utils.AbstractDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemDao extends AbstractDao<Item> {
    private Map<String, List<Item>> containerItems = new HashMap<>();
    private Map<String, List<Item>> scratchesItems = new HashMap<>();

    public ItemDao(List<Item> items) {
        super(items);

        for(Item i : items) {
            String containerName = i.containerName;

            // Items with no container name are skipped here, but they can still enter the map
            // through their scratch names.
            if(containerName != null && !containerName.isEmpty()) {
                List<Item> list = containerItems.get(containerName);

                if(list == null) {
                    list = new ArrayList<>();
                    containerItems.put(containerName, list);
                }

                list.add(i);
            }
        }

        for(Item i : items) {
            String scratchNames = i.scratchNames;

            if(scratchNames != null && !scratchNames.isEmpty()) {
                // An item naming several scratches, for example a#b, is added to both lists and
                // also stays in the list for its own container.
                String[] names = scratchNames.split("#");
                for(String name : names) {
                    List<Item> list = containerItems.get(name);

                    if (list == null) {
                        list = new ArrayList<>();
                        containerItems.put(name, list);
                    }

                    list.add(i);
                }
            }
        }


        // Sorting happens once here, so lists returned from the map come back already ordered and
        // are the stored lists themselves.
        for(List<Item> list : containerItems.values()) {
            Collections.sort(list, new Comparator<Item>() {
                @Override
                public int compare(Item item1, Item item2) {
                    int result = ItemDao.compareItems(item1, item2);

                    return result;
                }
            });
        }
    }

    public List<Item> getContainerItems(String key) {
        // These keys are answered by a fresh scan of the full list, so the results are new lists
        // in catalog order, unsorted, whatever the map holds for the key.
        if(key.equals("falchion_knives_case") || key.equals("Falchion_knives_scratch")) {
            return getItemsWithName("Falchion Knife");
        }
        if(key.equals("butterfly_knives_case") || key.equals("butterfly_knives_scratch")) {
            return getItemsWithName("Butterfly Knife");
        }
        if(key.equals("huntsdoge_knives_case") || key.equals("Huntsdoge_knives_scratch")) {
            return getItemsWithName("Huntsman Knife");
        }
        if(key.equals("shadow_daggers_case") || key.equals("shadow_daggers_scratch")) {
            return getItemsWithName("Shadow Daggers");
        }
        if(key.equals("gut_knives_case") || key.equals("gut_knives_scratch")) {
            return getItemsWithName("Gut Knife");
        }
        if(key.equals("flip_knives_case") || key.equals("flip_knives_scratch")) {
            return getItemsWithName("Flip Knife");
        }
        if(key.equals("bowie_knives_case") || key.equals("bowie_knives_scratch")) {
            return getItemsWithName("Bowie Knife");
        }

        if(key.equals("gloves_scratch")) {
            return getGlovesItems();
        }

        // Returns null for any key that no item lists as its container or scratch name.
        return containerItems.get(key);
    }

    private List<Item> getItemsWithName(String name) {
        List<Item> list = new ArrayList<>();

        List<Item> containerItems = getList();

        for(Item i : containerItems) {
            if(name.equals(i.name)) {
                list.add(i);
            }
        }

        return list;
    }

    private List<Item> getGlovesItems() {
        List<Item> list = new ArrayList<>();

        List<Item> containerItems = getList();

        for(Item i : containerItems) {
            if(i.isGlove()) {
                list.add(i);
            }
        }

        return list;
    }

    public static int compareItems(InventoryItem o1, InventoryItem o2) {
        // Orders inventory entries by ascending rarity code, then ascending quality, then
        // descending price, so among entries with equal rarity and quality the dearer one comes
        // first.
        int result = compareInts(o1.item.rarity, o2.item.rarity);

        if(result == 0) {
            result = compareInts(o1.quality, o2.quality);

            if(result == 0) {
                return -compareInts(o1.getPrice(), o2.getPrice());
            }
        }

        return result;
    }

    public static int compareItemsByPrice(InventoryItem o1, InventoryItem o2) {
        // The result is negated so the highest price sorts first, and rarity and quality only
        // break price ties.
        int result = -compareInts(o1.getPrice(), o2.getPrice());

        if(result == 0) {
            result = compareInts(o1.item.rarity, o2.item.rarity);


            if(result == 0) {
                return compareInts(o1.quality, o2.quality);
            }
        }

        return result;
    }

    public static int compareItems(Item o1, Item o2) {
        int result = compareInts(o1.rarity, o2.rarity);

        if(result == 0) {
            // Catalog items break ties on the price at quality index 2, with the highest first.
            return -compareInts(InventoryItem.getPrice(2, o1, false), InventoryItem.getPrice(2, o2, false));
        }

        return result;
    }

    public static int compareBooleans(boolean b1, boolean b2) {
        // Puts false before true.
        return b1 == b2 ? 0 : b1 ? 1 : -1;
    }

    public static int compareInts(int i1, int i2) {
        // Returns -1, 0 or 1 by comparison instead of subtracting, so large or negative ints
        // cannot overflow the result.
        return i1 < i2 ? -1 : i1 == i2 ? 0 : 1;
    }

}
