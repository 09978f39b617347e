package com.solvenix.jackpotclicker.upgrades;

/**
 * One doge cosmetic. UpgradeDao fills every field; sizes and margins are in pixels.
 */
public class UpgradeItem {

    /**
     * Persisted state keys are "upgrade_" + code, so a code must never change once shipped.
     * UpgradeDao takes index 0 to 44; AndroidLauncher relies on 42 and 43 being the two wings
     * unlocked in Flappy Doge.
     */
    public static final String[] itemCodes = {
            "cylinder", "deal_with_it", "like_a_sir", "beard", "ushanka",
            "crown", "monocle", "smoke", "student", "viking",
            "sunglasses", "copglasses", "bowtie", "pipe", "worker",
            "cap", "cigar", "mask", "baseballcap", "vuvuzella",
            "eyepatch", "maskdoge", "teardoge", "fedora", "glasses",
            "glasses3d", "helmet", "sombrero", "bone", "santa",
            "dogaleon", "electrocig", "chain", "dogeximus", "birthdaydoge",
            "scumbag", "illuminati", "wings", "gandalf", "smerf",
            "makedoge", "golden_hair", "bat_wings", "dragon_wings", "trumpet"
    };

    public int resId;
    public int stringResId;
    public int propertyResId;
    public int price;
    public int chance;
    public int width;
    public int height;
    public int marginLeft;
    public int marginTop;
    public String code;
    public UpgradeItemKind kind;

    /**
     * The doge view an upgrade is drawn on; one upgrade per kind can be equipped.
     */
    public enum UpgradeItemKind {
        HEAD, EYES, BEARD, MOUTH, WINGS
    }
}
