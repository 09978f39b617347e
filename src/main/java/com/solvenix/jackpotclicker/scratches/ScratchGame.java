package com.solvenix.jackpotclicker.scratches;

import com.solvenix.jackpotclicker.cases.Case;
import com.solvenix.jackpotclicker.draw.DrawGenerator;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.items.ItemDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ScratchGame {
    private List<Item> items;
    private ItemDao itemDao;

    private InventoryItem guarenteeItem;

    public ScratchGame(ItemDao itemDao, Case aCase) {
        this.itemDao = itemDao;
        this.aCase = aCase;
        items = itemDao.getContainerItems(aCase.fileName);
    }

    private Case aCase;

    public InventoryItem getGuarenteeItem() {
        return guarenteeItem;
    }

    /**
     * Returns nine fields and, as a side effect, replaces guarenteeItem for this round.
     */
    public List<InventoryItem> draw(Random random) {
        DrawGenerator drawGenerator = new DrawGenerator(items, random);
        Map<Integer, InventoryItem> itemMap = new HashMap<>();

        // Draw until three distinct items are found
        do {
            InventoryItem item = drawGenerator.getRandItemForScratch();
            // Keyed by item id, so redrawing an item overwrites it. resultList order follows
            // HashMap iteration, not draw order.
            itemMap.put(item.item.getItemId(), item);

        } while (itemMap.size() != 3);

        // Build a 9-field board: each item three times, inserted at random positions
        List<InventoryItem> resultList = new ArrayList<>(itemMap.values());
        List<InventoryItem> items = new ArrayList<>();
        items.add(resultList.get(0));
        items.add(resultList.get(0));
        items.add(resultList.get(0));

        // Each insert index may equal the current size, so any item can end up
        // in any field, including the ninth.
        items.add(random.nextInt(4) , resultList.get(1));
        items.add(random.nextInt(5) , resultList.get(1));
        items.add(random.nextInt(6) , resultList.get(1));

        items.add(random.nextInt(7) , resultList.get(2));
        items.add(random.nextInt(8) , resultList.get(2));
        items.add(random.nextInt(9) , resultList.get(2));

        // The guaranteed item must be cheaper than the case
        do {
            // Needs at least one drawable item priced strictly below aCase.price.
            guarenteeItem = drawGenerator.getRandItemForScratch();
        } while (guarenteeItem.getPrice() >= aCase.price);


        return items;
    }
}
