/*
 * Picks the inventory items that are neither favorite nor on sale and whose price is strictly
 * below a threshold. getStats totals them for display. removeCards hands each one to a callback
 * that performs the sale and can stop the loop. Both methods read the inventory afresh through
 * InventoryService.
 */
package com.solvenix.jackpotclicker.inventory;

public class MultiSellService {
    private InventoryService cardService;

    public MultiSellService(InventoryService cardService) {
        this.cardService = cardService;
    }

    public void removeCards(int multiSellPrice, MultiSellCallBack multiSellCallBack) {
        for (InventoryItem inventoryItem : cardService.getInventoryList()) {
            if (!inventoryItem.favorite) {
                if (!inventoryItem.onSale) {
                    // Strictly less: an item priced exactly at the threshold is kept.
                    if (multiSellPrice > inventoryItem.getPrice()) {
                        // Stops at once when the callback reports a cancel, so the remaining items
                        // are not offered.
                        if (multiSellCallBack.sellCard(inventoryItem)) {
                            return;
                        }
                    }
                }
            }
        }
    }

    public MultiSellStats getStats(int multiSellPrice) {
        MultiSellStats multiSellStats = new MultiSellStats();

        for (InventoryItem inventoryItem : cardService.getInventoryList()) {
            if (!inventoryItem.favorite) {
                if (!inventoryItem.onSale) {
                    int price = inventoryItem.getPrice();
                    if (multiSellPrice > price) {
                        addStat(multiSellStats, inventoryItem, price);
                    }
                }
            }
        }

        return multiSellStats;
    }

    private void addStat(MultiSellStats stats, InventoryItem item, int price) {
        stats.howManyCards++;
        stats.howManySc += price;

        // On equal prices, the first item found stays as the best item.
        if (stats.bestCard == null || stats.bestCard.getPrice() < price) {
            stats.bestCard = item;
        }
    }

    public static class MultiSellStats {
        public int howManyCards;
        /**
         * Held as a long, so the sum of many int prices has more room than a single int.
         */
        public long howManySc;
        public InventoryItem bestCard;

        @Override
        public String toString() {
            return howManyCards + "," + howManySc + "," + getBestCardInfo();
        }

        private String getBestCardInfo() {
            return bestCard != null ? (bestCard.item.name + "(" + bestCard.getPrice() + " SC)") : null;
        }
    }

    public interface MultiSellCallBack {
        /**
         *
         * @param cardItem the item to sell
         * @return info if it was cancelled or not
         */
        boolean sellCard(InventoryItem cardItem);
    }
}
