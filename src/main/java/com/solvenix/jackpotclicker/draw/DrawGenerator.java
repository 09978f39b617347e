/*
 * Generates the results of opening a case and other random item rewards. drawCase fills one row of
 * 34 indexes into the given items per result, picking each by a rarity roll or by custom weights.
 * It collects every index used and reads slot 31 of each row as the won item, swapping special
 * items for a knife from the container that matches the case. It then assigns a priced quality and
 * a stattrak flag. drawItems, imageIndexes and usedIndexes are set only by drawCase, so their
 * getters and setStattrakForAllItems need it to run first.
 */
package com.solvenix.jackpotclicker.draw;

import com.solvenix.jackpotclicker.cases.Case;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.items.ItemDao;
import com.solvenix.jackpotclicker.ranks.Rank;
import com.solvenix.jackpotclicker.utils.CollectionUtils;
import com.solvenix.jackpotclicker.utils.RandomCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class DrawGenerator {

    /**
     * Number of indexes generated per row; drawCase reads slot 31 of each row as that row's
     * result.
     */
    private static final int MAX_IMAGE = 34;
    private List<DrawItem> drawItems;
    private List<Item> allItems;
    /**
     * One row of item indexes per drawn result, replaced on every drawCase call.
     */
    private int[][] imageIndexes;
    /**
     * Distinct item indexes appearing in any row of the last draw.
     */
    private Set<Integer> usedIndexes;

    private Random random;
    private ItemDao itemDao;
    /**
     * Used as random.nextInt(STATTRAK_CHANCE) == 0, so an item that can be stattrak gets it with a
     * 1 in 12 chance.
     */
    public static final int STATTRAK_CHANCE = 12;

    /**
     * The ItemDao wraps the same full list and serves the knife and contract lookups, while
     * allItems serves the fully random picks.
     */
    public DrawGenerator(List<Item> items, Random random) {
        this.random = random;
        this.allItems = items;
        itemDao = new ItemDao(items);
    }

    /**
     * Builds length rows of indexes into items, then one DrawItem per row from its slot 31. For
     * custom cases the indexes follow caseType.customSkins' iteration order, so items must be in
     * that order.
     */
    public void drawCase(List<Item> items, Case caseType, int length, boolean stattrak, boolean firstAlwaysWinner) {
        imageIndexes = new int[length][];
        for (int i = 0; i < length; i++) {
            imageIndexes[i] = generateImageIndexes(items, MAX_IMAGE, random, caseType);
        }

        if (firstAlwaysWinner) {
            // Overwrites the first row's winning slot with index 0 of items, before usedIndexes is
            // built so that index is included.
            imageIndexes[0][31] = 0;
        }

        usedIndexes = new HashSet<>();
        for (int i = 0; i < length; i++) {
            for (int j = 0; j < imageIndexes[i].length; j++) {
                usedIndexes.add(imageIndexes[i][j]);
            }
        }

        drawItems = new ArrayList<>();
        for (int i = 0; i < imageIndexes.length; i++) {
            DrawItem item = new DrawItem();
            // Slot 31 is the winning position shared with the scrolling view.
            item.item = items.get(imageIndexes[i][31]);

            // A special item is never kept as the result; it becomes a knife chosen from the
            // container that isCaseOk pairs with this case.
            if (item.item.isSpecialItem()) {
                item.item = getRandomKnife(caseType, random);
            }

            // The stattrak flag is forced only for row 0 when stattrak is true; every other row
            // uses the 1 in 12 roll.
            item.quality = generateRandomQuality(item.item);

            //for first item in case
            item.stattrak = drawStattrak(item.item, (i == 0) && stattrak);
            drawItems.add(item);
        }
    }

    /**
     * Returns false for items that cannot be stattrak; otherwise the flag forces true or falls
     * back to the 1 in 12 roll.
     */
    private boolean drawStattrak(Item item,
            boolean firstAlwaysWinner) {
        return item.isStattrakable() && (firstAlwaysWinner || random.nextInt(STATTRAK_CHANCE) == 0);
    }

    public List<DrawItem> getDrawItems() {
        return drawItems;
    }

    /**
     * Gathers every knife from the full list whose container matches the case and picks one
     * uniformly with the supplied Random.
     */
    public Item getRandomKnife(Case caseType, Random random) {
        List<Item> list = new ArrayList<>();
        for (Item inventoryItem : itemDao.getList()) {
            if (inventoryItem.isKnife() && isCaseOk(caseType, inventoryItem)) {
                list.add(inventoryItem);
            }
        }
        return CollectionUtils.randomListItem(list, random);
    }

    /**
     * Maps a case file name to the single container its knives or gloves come from. For example,
     * both "Horizon_Case" and "Danger_Zone_Case" accept only "horizon_knives".
     */
    private boolean isCaseOk(Case caseType, Item inventoryItem) {
        if ("web".equals(caseType.fileName)) {
            return "shattered_web_knives".equals(inventoryItem.containerName);
        } else if ("cs20".equals(caseType.fileName)) {
            return "classic_knives".equals(inventoryItem.containerName);
        } else if ("Prisma_Case".equals(caseType.fileName)) {
            return "prisma_knives".equals(inventoryItem.containerName);
        } else if ("Horizon_Case".equals(caseType.fileName) ||
                "Danger_Zone_Case".equals(caseType.fileName)){
            return "horizon_knives".equals(inventoryItem.containerName);
        } else if ("Spectrum_2_Case".equals(caseType.fileName)) {
            return "spectrum_knives".equals(inventoryItem.containerName);
        } else if ("Doge_Spectrum_Case".equals(caseType.fileName)) {
            return "spectrum_knives".equals(inventoryItem.containerName);
        } else if ("Doge_Gloves_Case".equals(caseType.fileName) ||
                "Hydra_Case".equals(caseType.fileName)) {
            return "gloves".equals(inventoryItem.containerName);
        } else if ("Clutch_Case".equals(caseType.fileName)) {
            return "gloves2".equals(inventoryItem.containerName);
        } else if ("Operation_Wild_Doge".equals(caseType.fileName)) {
            return "bowie_knives".equals(inventoryItem.containerName);
        } else if ("Doge_Falchion_Case".equals(caseType.fileName)) {
            return "falchion_knives".equals(inventoryItem.containerName);
        } else if ("Dogamma_Case".equals(caseType.fileName) ||
                "Dogamma_2_Case".equals(caseType.fileName)) {
            return "gamma_knives".equals(inventoryItem.containerName);
        } else if ("Doge_Breakout_Case".equals(caseType.fileName)) {
            return "butterfly_knives".equals(inventoryItem.containerName);
        } else if ("Shadow_Doge_Case".equals(caseType.fileName)) {
            return "shadow_daggers".equals(inventoryItem.containerName);
        } else if ("Huntsdoge_Case".equals(caseType.fileName)) {
            return "huntsman_knives".equals(inventoryItem.containerName);
        } else {
            return "knives".equals(inventoryItem.containerName);
        }
    }

    public Set<Integer> getUsedIndexes() {
        return usedIndexes;
    }

    /**
     * Returns size indexes into the list of candidates. Standard cases roll a rarity for each slot
     * and then pick uniformly among the items of that rarity; custom cases pick by weight.
     */
    public int[] generateImageIndexes(List<Item> items, int size, Random random, Case caseType) {
        int[] result = new int[size];

        if (!caseType.isCustom()) {
            // Built once per call and reused for all size slots of the row.
            Map<Integer, List<Integer>> weaponsMap = generateWeaponKindMap(items);
            for (int i = 0; i < size; i++) {
                List<Integer> list = getWeaponsOfKind(random, caseType, weaponsMap);
                int n = list.get(random.nextInt(list.size()));
                result[i] = n;
            }
        } else {
            // Each custom skin is added with its map value as weight, and the same keys go into
            // list in the same order so a drawn skin can be turned back into a position.
            RandomCollection<Item> collection = new RandomCollection<>(random);

            List<Item> list = new ArrayList<>();
            for (Map.Entry<Item, Integer> entry : caseType.customSkins.entrySet()) {
                collection.add(entry.getValue(), entry.getKey());
                list.add(entry.getKey());
            }

            for (int i = 0; i < size; i++) {
                Item skin = collection.next();
                // The stored value is the skin's position in customSkins' iteration order, not its
                // position in the items argument.
                result[i] = list.indexOf(skin);
            }
        }

        return result;
    }

    /**
     * Groups item positions by rarity, e.g. rarities [3, 5, 3] give {3: [0, 2], 5: [1]}.
     */
    private Map<Integer, List<Integer>> generateWeaponKindMap(List<Item> items) {
        Map<Integer, List<Integer>> result = new HashMap<>();
        for (int n = 0; n < items.size(); n++) {
            Item item = items.get(n);
            List<Integer> list = result.get(item.rarity);
            if (list == null) {
                list = new ArrayList<>();
                result.put(item.rarity, list);
            }
            list.add(n);
        }
        return result;
    }

    /**
     * Rolls 0 to 999 into a rarity through the table chosen by case kind: pin, capsule with or
     * without key, or named collection groups, else the default table. It rerolls until the map
     * has items of that rarity.
     */
    private List<Integer> getWeaponsOfKind(Random random, Case caseType,
            Map<Integer, List<Integer>> weaponsByKind) {
        List<Integer> list;
        do {
            int n;
            if (caseType.isPin()) {
                Integer itemRarityByRandomValue = Item.getItemRarityByRandomValuePin1(random.nextInt(1000));
                n = itemRarityByRandomValue;
            } else if (caseType.isCapsule()) {
                if (caseType.hasKey) {
                    Integer itemRarityByRandomValue = Item.getItemRarityByRandomValueCapsule(random.nextInt(1000));
                    n = itemRarityByRandomValue;
                } else {
                    Integer itemRarityByRandomValue = Item.getItemRarityByRandomValueCapsuleWithoutRemarkable(random.nextInt(1000));
                    n = itemRarityByRandomValue;
                }
            } else if ("Doge_Assault_Collection".equals(caseType.fileName) ||
                    "Vertigo_Collection".equals(caseType.fileName)) {
                Integer itemRarityByRandomValue = Item.getItemRarityByRandomValueAssault(random.nextInt(1000));
                n = itemRarityByRandomValue;
            } else if ("rising_sun".equals(caseType.fileName) ||
                    "Cache_Collection".equals(caseType.fileName) ||
                    "Baggage_Collection".equals(caseType.fileName) ||
                    "Office_Collection".equals(caseType.fileName) ||
                    "Dust_Collection".equals(caseType.fileName) ||
                    "Mirage_Collection".equals(caseType.fileName) ||
                    "Militia_Collection".equals(caseType.fileName) ||
                    "Nuke_Collection".equals(caseType.fileName) ||
                    "Monsters_Collection".equals(caseType.fileName)) {
                Integer itemRarityByRandomValue = Item.getItemRarityByRandomRisingSun(random.nextInt(1000));
                n = itemRarityByRandomValue;
            } else if ("Inferno_Case".equals(caseType.fileName)) {
                Integer itemRarityByRandomValue = Item.getItemRarityByRandomValueInferno(random.nextInt(1000));
                n = itemRarityByRandomValue;
            } else if ("Cobbledoge_Case".equals(caseType.fileName) ||
                    "Bank_Collection".equals(caseType.fileName) ||
                    "Chop_Shop".equals(caseType.fileName)) {
                Integer itemRarityByRandomValue = Item.getItemRarityByRandomValueCobbledoge(random.nextInt(1000));
                n = itemRarityByRandomValue;
            } else {
                Integer itemRarityByRandomValue = Item.getItemRarityByRandomValue(random.nextInt(1000));
                n = itemRarityByRandomValue;
            }

            // A rarity with no items in this case yields null and forces another roll. The map
            // therefore must hold at least one rarity the chosen table can return, or the loop
            // does not end.
            list = weaponsByKind.get(n);
        } while (list == null);

        return list;
    }

    public int[][] getImageIndexes() {
        return imageIndexes;
    }

    /**
     * Rolls a quality from 0 to 4 and rerolls until the non-stattrak price for that quality is
     * nonzero, so the item needs at least one priced quality.
     */
    public int generateRandomQuality(Item item) {
        int quality;
        do {
            quality = random.nextInt(5);
        } while (InventoryItem.getPrice(quality, item, false) == 0);
        return quality;
    }

    /**
     * Samples random non-special items from the full list, each with its own stattrak roll and
     * quality. It returns the first whose price, stattrak included, lies within rank.skinMin to
     * rank.skinMax, both inclusive, and keeps looping until one does.
     */
    public DrawItem randomItemInRange(Rank rank) {
        while (true) {
            Item item = allItems.get(random.nextInt(allItems.size()));

            if (!item.isSpecialItem()) {
                boolean stattrak = drawStattrak(item, false);
                int quality = generateRandomQuality(item);

                int price = InventoryItem.getPrice(quality, item, stattrak);

                if (price <= rank.skinMax && price >= rank.skinMin) {
                    DrawItem inventoryItem = new DrawItem();
                    inventoryItem.item = item;
                    inventoryItem.stattrak = stattrak;
                    inventoryItem.quality = quality;
                    return inventoryItem;
                }
            }
        }

    }

    /**
     * Marks every result of the last drawCase as stattrak, whether or not the item can be
     * stattrak.
     */
    public void setStattrakForAllItems() {
        for (DrawItem drawItem : drawItems) {
            drawItem.stattrak = true;
        }
    }

    /**
     * Unlike randomItemInRange, any item of the full list can come out here, special ones
     * included, with no price limit.
     */
    public InventoryItem getRandItemForScratch() {
        InventoryItem inventoryItem = new InventoryItem();
        inventoryItem.item = allItems.get(random.nextInt(allItems.size()));
        inventoryItem.stattrak = drawStattrak(inventoryItem.item, false);
        inventoryItem.quality = generateRandomQuality(inventoryItem.item);
        return inventoryItem;
    }

    /**
     * Builds a contract result: the quality is copied from a random input item and the item comes
     * from getRandomContractItemInner. Both are redrawn together until the non-stattrak price is
     * nonzero, and the given stattrak flag is applied as is.
     */
    public DrawItem getRandomContractItem(int requiredRarity, List<InventoryItem> items,boolean stattrak) {
        int quality;
        int price;
        Item item;

        do {
            quality = CollectionUtils.randomListItem(items, random).quality;
            item = getRandomContractItemInner(requiredRarity, items);
            price = InventoryItem.getPrice(quality, item, false);
        } while (price == 0);

        DrawItem drawItem = new DrawItem();
        drawItem.quality = quality;
        drawItem.item = item;
        drawItem.stattrak = stattrak;

        return drawItem;
    }

    /**
     * Picks the container of a random input item and chooses uniformly among its contract items of
     * the required rarity.
     */
    private Item getRandomContractItemInner(int requiredRarity, List<InventoryItem> items) {
        String caseName = CollectionUtils.randomListItem(items, random).item.containerName;
        List<Item> list01 = new ArrayList<>();
        for (Item item : itemDao.getContainerItems(caseName)) {
            if (item.rarity == requiredRarity && item.isContractItem()) {
                list01.add(item);
            }
        }

        // If that container has no such item, the search widens to every contract item of that
        // rarity in the full list.
        if (list01.size() == 0) {
            for (Item item : itemDao.getList()) {
                if (item.rarity == requiredRarity && item.isContractItem()) {
                    list01.add(item);
                }
            }
        }

        return CollectionUtils.randomListItem(list01, random);
    }
}
