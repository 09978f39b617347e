/*
 * Builds upgrade offers for an inventory item. For each of five tiers, getUpgradeProposal collects
 * every non-special item variant whose price lies in a percentage band of the item's price and
 * picks one at random. createUpgradeProposal tries a narrow band first and then a wider fallback
 * band. upgrade rolls the same Random against the chosen multiplier.
 */
package com.solvenix.jackpotclicker.upgrader;

import android.util.Log;

import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.items.ItemDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UpgradeProposalCreator {

    private ItemDao itemDao;
    private Random random;

    public UpgradeProposalCreator(Random random, ItemDao itemDao) {
        this.itemDao = itemDao;
        this.random = random;
    }

    /**
     * Keys 0 to 4 match the draw screen's tier buttons; a tier with no candidate in either band is
     * left out, so the map can have gaps or be empty.
     */
    public Map<Integer, UpgradeProposal> getProposals(InventoryItem inventoryItem) {

        Map<Integer, UpgradeProposal> map = new HashMap<>();

        int basePrice = inventoryItem.getPrice();

        // Price ranges are percentages of the base price: a preferred range, then a wider fallback range
        createUpgradeProposal(0, map, basePrice, 140, 160, 125, 175);
        // Each primary band sits inside its fallback band, and the fallback bands meet without
        // overlapping (175/176, 300/301, 450/451, 600/601).
        createUpgradeProposal(1, map, basePrice, 190, 210, 176, 300);
        createUpgradeProposal(2, map, basePrice, 380, 420, 301, 450);
        createUpgradeProposal(3, map, basePrice, 480, 520, 451, 600);
        createUpgradeProposal(4, map, basePrice, 680, 720, 601, 800);

        return map;
    }

    /**
     * The fallback band is searched only when the primary band yields nothing.
     */
    private void createUpgradeProposal(int index, Map<Integer, UpgradeProposal> map, int basePrice, int primaryMin, int primaryMax, int secondaryMin, int secondaryMax) {
        UpgradeProposal upgradeProposal = getUpgradeProposal(basePrice, primaryMin, primaryMax);
        if (upgradeProposal == null) {
            upgradeProposal = getUpgradeProposal(basePrice, secondaryMin, secondaryMax);
        }
        if (upgradeProposal !=null) {
            map.put(index, upgradeProposal);
        }
    }


    /**
     * percent uses truncating integer math: a base of 200 and a candidate price of 301 give 150,
     * which is inside 140 to 160. A basePrice of zero makes the division throw
     * ArithmeticException.
     */
    private UpgradeProposal getUpgradeProposal( int basePrice, int intervalFrom, int intervalTo) {
        List<InventoryItem> items = new ArrayList<>();
        for (Item item: itemDao.getList()) {
            if (item.isSpecialItem()) {
                continue;
            }
            // The ten passes cover qualities 0 to 4, each once with StatTrak (even i) and once
            // without (odd i).
            for (int i=0; i<10; i++) {
                int quality = i/2;
                boolean isStattrak = i%2 ==0;
                if (isStattrak) {
                    if (!item.isStattrakable()) {
                        continue;
                    }
                }
                int percent =  InventoryItem.getPrice(quality, item, isStattrak) * 100/basePrice;

                if (percent >= intervalFrom && percent <= intervalTo) {
                    InventoryItem inventoryItem = new InventoryItem();
                    inventoryItem.item = item;
                    inventoryItem.quality = quality;
                    inventoryItem.stattrak = isStattrak;
                    items.add(inventoryItem);
                }

            }
        }

        if (items.size() > 0) {
            // The multiplier is the picked variant's real price ratio in percent, e.g. 150 for one
            // and a half times the base.
            InventoryItem inventoryItem = items.get(random.nextInt(items.size()));
            int multiplier =  InventoryItem.getPrice(inventoryItem.quality, inventoryItem.item, inventoryItem.stattrak) * 100/basePrice;

            UpgradeProposal upgradeProposal = new UpgradeProposal();
            upgradeProposal.proposalItem = inventoryItem;
            upgradeProposal.multiplier = multiplier;
            return upgradeProposal;
        } else {
            return null;
        }
    }

    public boolean upgrade(int multiplier) {
        // The odds are the inverse of the multiplier. For example, 150 gives 100/150 ≈ 0.667
        // against nextFloat in [0, 1), so about two rolls in three succeed; a multiplier of 100 or
        // less always succeeds.
        float chance = 100.0f / multiplier;

        Log.i("smok", "chance: " + chance);

        return chance >= random.nextFloat();
    }

    public static class UpgradeProposal {
        public InventoryItem proposalItem;
        public int multiplier;
    }

}
