/*
 * Indexes a fixed list of booster items by position, by name and by level, all built once in the
 * constructor. Name and position lookups return the stored objects. The level groups feed a picker
 * that draws up to two items with different names from one level at random.
 */
package com.solvenix.jackpotclicker.fridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FridgeDao {

    private List<FridgeItem> list;
    /**
     * Name index. The constructor rejects any repeated name, and the random picker depends on
     * that.
     */
    private Map<String, FridgeItem> map = new HashMap<>();
    /**
     * Items grouped by level in list order. A level with no items has no key at all.
     */
    private Map<Integer, List<FridgeItem>> levelMap = new HashMap<>();

    public FridgeDao(List<FridgeItem> list) {
        this.list = list;
        for (FridgeItem fridgeItem : list) {
            // put returns the earlier value for the key, so a non-null result means the name was
            // already seen and construction fails with a RuntimeException.
            if (map.put(fridgeItem.name, fridgeItem) != null) {
                throw new RuntimeException("Duplicate fridge item:" + fridgeItem.name);
            }
            List<FridgeItem> fridgeItems = levelMap.get(fridgeItem.level);
            if (fridgeItems == null) {
                fridgeItems = new ArrayList<>();
                levelMap.put(fridgeItem.level, fridgeItems);
            }
            fridgeItems.add(fridgeItem);
        }
    }

    public FridgeItem findByName(String name) {
        // Unknown names give null.
        return map.get(name);
    }

    public FridgeItem findByIndex(int index) {
        return list.get(index);
    }

    public List<FridgeItem> getList() {
        return list;
    }

    public int getCount() {
        return list.size();
    }

    public List<FridgeItem> getTwoRandomFridgeItem(int level){
        List<FridgeItem> result = new ArrayList<>();

        List<FridgeItem> fridgeItems = levelMap.get(level);

        Random randomGenerator = new Random();

        // No items at this level gives an empty list.
        if (fridgeItems==null || fridgeItems.size() == 0) return result;

        // With a single candidate there is no second distinct item, so that one-item list is
        // returned.
        if (fridgeItems.size()==1){
            return fridgeItems;
        }

        int randomIndex = randomGenerator.nextInt(fridgeItems.size());
        FridgeItem fridgeItem = fridgeItems.get(randomIndex);
        result.add(fridgeItem);

        // Redraws until the name differs from the first pick. Names are unique, so with two or
        // more candidates this ends; e.g. with 2 items each draw succeeds with probability 1/2.
        while(true){

            int nextRandomIndex = randomGenerator.nextInt(fridgeItems.size());
            FridgeItem nextFridgeItem = fridgeItems.get(nextRandomIndex);
            if (!nextFridgeItem.name.equals(fridgeItem.name)){
                result.add(nextFridgeItem);
                break;
            }
        }

        return result;
    }
}
