package com.solvenix.jackpotclicker.jackpotfirebase;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

/**
 * One entry of a room's pot as stored in the database, where the getters below give the keys.
 * Players write their bets with JackpotSkin(uid, itemId); the server copies them into the pot and
 * ends each round with an entry where victor is true, uid is the winner and seed drives the draw.
 * Sticker ids are Integer so that an empty slot stays null.
 */
public class JackpotSkin {
    private String uid;
    private int itemId;
    private int id;
    private String photo;
    private String name;
    private boolean st;
    private int q;
    private Integer s1;
    private Integer s2;
    private Integer s3;
    private Integer s4;
    private boolean victor;
    private long seed;

    /**
     * ServerValue.TIMESTAMP when written; the server's milliseconds when read back.
     */
    private Object creationDate;

    /**
     * Needed to read entries back from the database.
     */
    public JackpotSkin() {
    }

    public JackpotSkin(String uid, int itemId) {
        this.uid = uid;
        this.itemId = itemId;
        this.creationDate = ServerValue.TIMESTAMP;
    }

    public String getUid() {
        return uid;
    }

    public int getItemId() {
        return itemId;
    }

    /**
     * The inventory id of the bet item on its owner's device.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Null when the player has no photo.
     */
    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSt() {
        return st;
    }

    public void setSt(boolean st) {
        this.st = st;
    }

    public int getQ() {
        return q;
    }

    public void setQ(int q) {
        this.q = q;
    }

    public Integer getS1() {
        return s1;
    }

    public void setS1(int s1) {
        this.s1 = s1;
    }

    public Integer getS2() {
        return s2;
    }

    public void setS2(int s2) {
        this.s2 = s2;
    }

    public Integer getS3() {
        return s3;
    }

    public void setS3(int s3) {
        this.s3 = s3;
    }

    public Integer getS4() {
        return s4;
    }

    public void setS4(int s4) {
        this.s4 = s4;
    }

    public boolean isVictor() {
        return victor;
    }

    public long getSeed() {
        return seed;
    }

    public Object getCreationDate() {
        return creationDate;
    }

    @Exclude
    public long getCreationDateLong() {
        return (Long) creationDate;
    }
}
