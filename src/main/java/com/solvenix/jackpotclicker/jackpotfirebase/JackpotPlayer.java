/*
 * Holds one jackpot participant: uid, display name, optional photo and the skins they bet. The uid
 * doubles as the participant id. getSkins returns the live list, so items added through addSkin or
 * through that list both count in getPriceSum and getSkinsCount.
 */
package com.solvenix.jackpotclicker.jackpotfirebase;

import android.graphics.Bitmap;
import android.net.Uri;

import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.jackpot.SimpleParticipant;

import java.util.ArrayList;
import java.util.List;

public class JackpotPlayer implements SimpleParticipant {


    private String uid;
    private String displayName;
    private Bitmap photo;
    /**
     * Starts empty, so a player with no skins has a price sum and a count of 0.
     */
    private List<InventoryItem> skins = new ArrayList<>();

    public JackpotPlayer() {
    }

    public JackpotPlayer(String uid, String displayName, Bitmap photo) {
        this.uid = uid;
        this.photo = photo;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getParticipantId() {
        return getUid();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Uri getIconImageUri() {
        return null;
    }

    @Override
    public int getStatus() {
        return 2;
    }

    public List<InventoryItem> getSkins() {
        return skins;
    }

    public void addSkin(InventoryItem inventoryItem) {
        skins.add(inventoryItem);
    }

    /**
     * Adds the prices as an int; for example, skins priced 120 and 80 give 200.
     */
    public int getPriceSum() {
        int sum = 0;
        for (InventoryItem skin : skins) {
            sum+=skin.getPrice();
        }
        return sum;
    }

    public int getSkinsCount() {
        return skins.size();
    }
}
