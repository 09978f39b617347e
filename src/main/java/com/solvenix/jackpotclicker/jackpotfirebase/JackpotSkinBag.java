/*
 * Collects the skins bet in one jackpot round and groups them by player uid, creating each player
 * on that player's first skin. Players keep the order in which their first skin arrived. The list,
 * index, chance and bet views are all recomputed on each call from that order and from the current
 * prices. myUid separates this device's own items from everyone else's, which JackpotOnlineGame
 * uses as what it loses or wins.
 */
package com.solvenix.jackpotclicker.jackpotfirebase;

import android.graphics.Bitmap;

import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.items.ItemDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JackpotSkinBag {

    /**
     * Insertion-ordered, so getPlayerAtIndex and getJackpotPlayers give the same order across
     * calls.
     */
    private LinkedHashMap<String, JackpotPlayer> players = new LinkedHashMap<>();
    private ItemDao itemDao;
    private String myUid;

    public JackpotSkinBag(ItemDao itemDao, String myUid) {
        this.myUid = myUid;
        this.itemDao = itemDao;
    }

    /**
     * Copies all players into a new list on each call, so each lookup takes time proportional to
     * the number of players.
     */
    public JackpotPlayer getPlayerAtIndex(int index) {
        ArrayList<JackpotPlayer> list = new ArrayList<>(players.values());
        return list.get(index);
    }

    public int getPlayersCount() {
        return players.size();
    }

    /**
     * Ignored for a uid that has not been added yet, so a photo that arrives before the player's
     * first skin is dropped.
     */
    public void setBitmap(String uid, Bitmap bitmap) {
        JackpotPlayer jackpotPlayer = players.get(uid);
        if(jackpotPlayer != null) {
            players.get(uid).setPhoto(bitmap);
        }
    }


    /**
     * Returns true only when this skin creates its player. The display name comes from that first
     * skin and later skins do not change it.
     */
    public boolean add(JackpotSkin jackpotSkin) {

        JackpotPlayer player = players.get(jackpotSkin.getUid());
        boolean newPlayer = player == null;
        if (newPlayer) {
            player = new JackpotPlayer();
            player.setDisplayName(jackpotSkin.getName());
            player.setUid(jackpotSkin.getUid());

            players.put(jackpotSkin.getUid(), player);

        }

        InventoryItem inventoryItem = new InventoryItem();

        // The item id is looked up as a string, and the result is stored without the null check
        // applied to stickers.
        Item item = itemDao.findByKey(String.valueOf(jackpotSkin.getItemId()));
        inventoryItem.id = jackpotSkin.getId();
        inventoryItem.item = item;
        inventoryItem.stattrak = jackpotSkin.isSt();
        inventoryItem.quality = jackpotSkin.getQ();

        Integer[] stickerIds = new Integer[] {jackpotSkin.getS1(), jackpotSkin.getS2(),
                jackpotSkin.getS3(), jackpotSkin.getS4()};

        // Handles up to four stickers, skipping null ids and ids with no matching item.
        for (Integer stickerId : stickerIds) {
            if(stickerId != null) {
                Item stickerItem = itemDao.findByKey(String.valueOf(stickerId));
                if(stickerItem != null) {
                    inventoryItem.addSticker(stickerItem);
                }
            }
        }

        player.addSkin(inventoryItem);
        return newPlayer;
    }

    public int getSkinsCount() {
        int sum = 0;
        for (JackpotPlayer jackpotPlayer : getJackpotPlayers()) {
            sum+=jackpotPlayer.getSkinsCount();
        }
        return sum;
    }

    public long getTotalSC() {
        long sum = 0;
        for (JackpotPlayer jackpotPlayer : getJackpotPlayers()) {
            sum+=jackpotPlayer.getPriceSum();
        }
        return sum;
    }

    public int getMyItemsPrices() {
        return getPlayerItemsPrices(myUid);
    }

    public int getPlayerItemsPrices(String playerUid) {
        JackpotPlayer player = players.get(playerUid);
        if(player != null) {
            return player.getPriceSum();
        }
        return 0;
    }

    public double getMyChance() {
        return getPlayerChance(myUid);
    }

    public double getPlayerChance(String playerUid) {
        long totalSum = getTotalSC();
        // A total of 0 returns 0 instead of NaN. Otherwise the result is a percentage; for
        // example, 300 out of 1200 gives 25.0.
        if(totalSum == 0) {
            return 0;
        } else {
            return getPlayerItemsPrices(playerUid) * 100d / totalSum;
        }
    }

    public int getMyItemsCount() {
        return getPlayerItemsCount(myUid);
    }

    public int getPlayerItemsCount(String playerUid) {
        JackpotPlayer player = players.get(playerUid);
        if(player != null) {
            return player.getSkinsCount();
        }
        return 0;
    }

    public List<JackpotPlayer> getJackpotPlayers() {
        return new ArrayList<>(players.values());
    }

    /**
     * Maps each uid to its price sum; JackpotOnlineGame reads it by participant id, which is the
     * same uid.
     */
    public Map<String, Integer> getParticipantBets() {
        Map<String, Integer> bets = new HashMap<>();
        for (JackpotPlayer jackpotPlayer : players.values()) {
            bets.put(jackpotPlayer.getUid(), jackpotPlayer.getPriceSum());
        }
        return bets;
    }

    /**
     * Collects every player's skins except this device's own, in player order.
     */
    public List<InventoryItem> getWinningJackpotSkins() {
        List<InventoryItem> skins = new ArrayList<>();

        for (JackpotPlayer jackpotPlayer : players.values()) {
            if(!myUid.equals(jackpotPlayer.getUid())) {
                skins.addAll(jackpotPlayer.getSkins());
            }
        }
        return skins;
    }

    /**
     * Returns this player's live skin list, or a new empty list when this device has placed no
     * bet.
     */
    public List<InventoryItem> getMyItems() {

        JackpotPlayer jackpotPlayer = players.get(myUid);
        if(jackpotPlayer != null) {
            return jackpotPlayer.getSkins();
        }
        return new ArrayList<>();

    }
}
