/*
 * Picks the item a contract yields for a given total price. makeContract draws a random target
 * price, scans every non-special, non-case item over ten quality and StatTrak combinations, keeps
 * all variants whose price is nearest the target and no higher than twice the input, and returns
 * one of those ties at random.
 */
package com.solvenix.jackpotclicker.contract;

import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.items.ItemDao;
import com.solvenix.jackpotclicker.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DrakeContractOracle {

    private ItemDao itemDao;
    private Random random;

    public DrakeContractOracle(Random rand, ItemDao itemDao) {
        this.itemDao = itemDao;
        this.random = rand;
    }

    public InventoryItem makeContract(int price) {
        List<InventoryItem> possibleContractItems = new ArrayList<>();

        int m = price * 2;
        int r;
        // With rn below 4 (a 40% chance) the target lies in price+1..2*price; otherwise in
        // price/3+1..price/3+m/3. For price 300: 301..600, or 101..300. Random.nextInt rejects a
        // zero bound, so price must be at least 2.
        int rn = random.nextInt(10);

        if (rn < 4) {
            r = price + random.nextInt(price) + 1;
        } else {
            r = price / 3 + random.nextInt(m / 3) + 1;
        }

        int priceDifMin = Integer.MAX_VALUE;
        for (Item item : itemDao.getList()) {
            if (item.isSpecialItem()) continue;
            // j runs 0..9, so quality j/2 covers 0..4, each tried with StatTrak (even j) and
            // without (odd j).
            for (int j = 0; j < 10; j++) {
                int quality = (j / 2);
                boolean stattrak = j % 2 == 0;

                // StatTrak variants are considered only for items that allow StatTrak.
                if (!item.isCase()  && ((!stattrak || item.isStattrakable()))) {
                    int pp = InventoryItem.getPrice(quality, item, stattrak);
                    // Variants priced 0 or above twice the input price are skipped.
                    if (pp == 0 || pp > m) continue;
                    int priceDif = Math.abs(pp - r);
                    // Ties are kept; a strictly closer price clears the earlier candidates before
                    // being added.
                    if (priceDif <= priceDifMin) {
                        InventoryItem i = new InventoryItem();
                        i.item = item;
                        i.quality = quality;
                        i.stattrak = stattrak;

                        if (priceDif < priceDifMin) {
                            possibleContractItems.clear();
                        }

                        possibleContractItems.add(i);
                        priceDifMin = priceDif;
                    }
                }
            }
        }
        InventoryItem inventoryItem = CollectionUtils.randomListItem(possibleContractItems, random);
        return inventoryItem;
    }
}
