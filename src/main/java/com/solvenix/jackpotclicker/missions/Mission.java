/*
 * Data for one mission: its id, asset file name, display name, color and an optional quality.
 */
package com.solvenix.jackpotclicker.missions;

public class Mission {
    public int missionId;
    public Integer quality;

    public String weaponFileName;
    public String weaponName;

    public MissionColor missionColor;

    public Mission(int missionId, String weaponFileName, String weaponName, MissionColor missionColor) {
        this.missionId = missionId;
        this.weaponFileName = weaponFileName;
        this.weaponName = weaponName;
        this.missionColor = missionColor;
    }

    /**
     * drawRandomCard uses the color to choose the card pool, and MissionAdapter uses it for the
     * name label's background.
     */
    public enum MissionColor {
        BRONZE,
        SILVER,
        GOLD,
        PRO
    }
}
