/*
 * Holds one catalog item with its per-quality prices, names, rarity and asset location. Static
 * tables map rarity codes to drawables, string resources and upgrade steps, and each switch falls
 * back to a mil-spec or industrial choice for codes it does not list. The
 * getItemRarityByRandomValue family turns a roll into a rarity through fixed thresholds, with one
 * table per container kind. Kind checks are string tests on name and skinName, and several flags
 * build on them; for example, gloves count as souvenirs and are therefore excluded from contracts.
 */
package com.solvenix.jackpotclicker.items;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.utils.AbstractBean;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.Arrays;
import java.util.List;

public class Item extends AbstractBean {

    /**
     * This is the number of quality indices, 0 to 4, that getAvgPrice walks and getQualityName
     * maps.
     */
    public static final int QUALITY_COUNT = 5;
    /**
     * ItemDao sorts by these numeric values, so lower codes come first, from rare at 10 through
     * consumer at 950.
     */
    public static final int RARITY_RARE = 10;
    public static final int RARITY_COVERT = 20;
    public static final int RARITY_CLASSIFIED = 35;
    public static final int RARITY_RESTRICTED = 162;
    public static final int RARITY_MIL_SPEC = 773;
    public static final int RARITY_EXOTIC = 50;
    public static final int RARITY_HIGH_GRADE = 500;
    public static final int RARITY_REMARKABLE = 200;
    public static final int RARITY_INDUSTRIAL = 900;
    public static final int RARITY_CONSUMER = 950;

    public static final String RARE_ITEM_SKIN = "rare_item";
    public static final String RARE_ITEM_SKIN_GLOVES = "rare_item_gloves";

    public int minimalPrice;
    public int factoryPrice;
    public int testedPrice;
    public int wornPrice;
    public int sacredPrice;

    public String name;
    public String skinName;
    public String fileName;
    public int rarity;
    public String containerName;
    public boolean horizontal;
    public boolean owned;
    public String scratchNames;
    public String skinDir;

    public int getTextBackgroundResource() {
        return getTextBackgroundResource(this.rarity);
    }

    /**
     * Uses the same grouping as getTextBackgroundResource but with the details gradients.
     * Remarkable shares the restricted drawable and exotic shares the classified one, while high
     * grade and any unlisted code get the mil-spec one.
     */
    public int getDetailsResourceId() {
            switch(rarity) {
                case RARITY_MIL_SPEC:
                    return R.drawable.mil_spec_gradient_details;
                case RARITY_RESTRICTED:
                case RARITY_REMARKABLE:
                    return R.drawable.restricted_gradient_details;
                case RARITY_CLASSIFIED:
                case RARITY_EXOTIC:
                    return R.drawable.classified_gradient_details;
                case RARITY_COVERT:
                    return R.drawable.covert_gradient_details;
                case RARITY_INDUSTRIAL:
                    return R.drawable.industrial_gradient_details;
                case RARITY_RARE:
                    return R.drawable.rare_gradient_details;
                case RARITY_CONSUMER:
                    return R.drawable.consumer_gradient_details;
            }

        return R.drawable.mil_spec_gradient_details;
    }

    /**
     * Arrays.asList gives a fixed-size list in this constant order, so callers can read it but
     * cannot add or remove entries.
     */
    public static List<Integer> getRarities(){
        return Arrays.asList(RARITY_RARE, RARITY_COVERT, RARITY_CLASSIFIED, RARITY_RESTRICTED, RARITY_MIL_SPEC, RARITY_EXOTIC, RARITY_HIGH_GRADE, RARITY_REMARKABLE, RARITY_INDUSTRIAL, RARITY_CONSUMER);
    }

    /**
     * Special items show only their translated base name. Other items read as the name, a bar,
     * then the translated skin, for example "name | skin" when no resources exist.
     */
    public String getFullName(Activity activity) {
        if(isSpecialItem()) {
            return getSkinName(activity, name);
        }
        return name  + " | " + getSkinName(activity, skinName);
    }

    public boolean isSpecialItem(){
        // The checks short-circuit, so getItemId parses code only when neither marker skin name
        // matched. A non-numeric code then throws NumberFormatException.
        return RARE_ITEM_SKIN.equals(skinName) || RARE_ITEM_SKIN_GLOVES.equals(skinName) || getItemId() == 281234;
    }

    private static String toResourceName(String prefix, String name){
        // Builds a resource key in which spaces and hyphens become underscores and the text is
        // lower-cased; for example, prefix skin with Hand Wraps gives skin_hand_wraps.
        return prefix + "_" + name.replace(" ", "_").replace("-","_").toLowerCase();
    }

    private static String getStringResourceText(Activity activity, String newName, String name){
        ActivityUtils activityUtils = new ActivityUtils(activity);
        // An empty lookup means no resource exists under that key, and the raw name is returned
        // instead, so untranslated names still render.
        String resourceByName = activityUtils.getStringResourceByNameOrEmpty(newName);

        if(resourceByName.isEmpty()) {
            return name;
        }
        return resourceByName;
    }

    public static String getCaseName(Activity activity, String name) {
        return getStringResourceText(activity, toResourceName("case", name), name);
    }

    public static String getKeyName(Activity activity, String name) {
        return getStringResourceText(activity, toResourceName("key", name), name);
    }

    public static String getSkinName(Activity activity, String name) {
        return getStringResourceText(activity, toResourceName("skin", name), name);
    }

    public Drawable getItemImageFromAsset(ActivityUtils activityUtils) {
        // The full-size image lives in a folder named after the container under inventory, and the
        // small variant below adds a mini subfolder with the same file name.
        return activityUtils.getPngImageFromAsset("inventory/" + this.containerName, this.fileName);
    }

    public Drawable getItemSmallImageFromAsset(ActivityUtils activityUtils) {
        return activityUtils.getPngImageFromAsset("inventory/" + this.containerName + "/mini", this.fileName);
    }

    public boolean isKnife() {
        // Knives are rare-rarity items that are not special, so the marker skins and the one
        // special id in the rare tier are excluded.
        return RARITY_RARE == rarity && !isSpecialItem();
    }

    public int getItemId() {
        return Integer.valueOf(code);
    }

    public boolean isSticker() {
        return name.equals("Sticker");
    }

    public boolean isSouvenir() {
        // Gloves also count as souvenirs, which excludes them from contracts and StatTrak through
        // isContractItem.
        return name.startsWith("Souvenir") || isGlove();
    }

    public boolean isPin() {
        return name.equals("Pin");
    }

    public boolean isCase() {
        return name.equals("Case");
    }

    public int getStickerPrice() {
        return InventoryItem.getPrice(0, this, false);
    }


    public boolean isGlove() {

        return name.startsWith("Hand Wraps")
                || name.startsWith("Driver Gloves")
                || name.startsWith("Bloodhound Gloves")
                || name.startsWith("Specialist Gloves")
                || name.startsWith("Sport Gloves")
                || name.startsWith("Moto Gloves");
    }

    public int getAvgPrice() {

        // Averages only the non-zero prices across the five quality indices; for example, prices
        // 300, 0, 200, 0, 100 give 600 / 3 = 200, and integer division drops any remainder.
        int val = 0;
        int count = 0;

        for(int i=0; i< Item.QUALITY_COUNT;i++) {
            int p = InventoryItem.getPrice(i, this, false);

            if(p != 0) {
                val += p;
                ++count;
            }
        }

        // When no quality has a price, 100_000 is returned instead of dividing by zero.
        return count == 0 ? 100_000 : val / count;
    }

    public boolean isContractItem() {
        return !isSouvenir() && !isPin() && !isSticker() && !isCase();
    }

    public boolean isStattrakable() {
        return isContractItem();
    }

    public boolean isStickerable() {
        return !isPin() && !isSticker() && !isKnife() && !isCase();
    }

    public boolean hasQuality() {
        return !isSticker() && !isPin() && !isCase();
    }

    /**
     * The thresholds are cumulative: 0 to 6 gives rare, 7 to 22 covert, 23 to 52 classified, 53 to
     * 222 restricted and anything higher mil-spec, so 30 gives classified. Negative values land in
     * the first band.
     */
    public static int getItemRarityByRandomValue(int value) {
        if(value < 7) {
            return Item.RARITY_RARE;

        } else if (value < 23) {
            return Item.RARITY_COVERT;

        }
        else if (value < 53) {
            return Item.RARITY_CLASSIFIED;

        } else if (value < 223) {
            return Item.RARITY_RESTRICTED;

        }

        return Item.RARITY_MIL_SPEC;
    }

    /**
     * The bands are under 10 covert, 10 to 59 exotic, 60 to 159 remarkable and anything else high
     * grade.
     */
    public static int getItemRarityByRandomValuePin1(int value) {
        if(value < 10) {
            return Item.RARITY_COVERT;
        } else if (value < 60) {
            return Item.RARITY_EXOTIC;
        }
        else if (value < 160) {
            return Item.RARITY_REMARKABLE;
        }

        return Item.RARITY_HIGH_GRADE;
    }

    /**
     * Under 20 gives exotic, 20 to 99 remarkable and anything else high grade. The variant below
     * drops remarkable, so everything from 20 up is high grade.
     */
    public static int getItemRarityByRandomValueCapsule(int value) {
        if(value < 20) {
            return Item.RARITY_EXOTIC;
        } else if (value < 100) {
            return Item.RARITY_REMARKABLE;
        } else {
            return Item.RARITY_HIGH_GRADE;
        }
    }

    public static int getItemRarityByRandomValueCapsuleWithoutRemarkable(int value) {
        if(value < 20) {
            return Item.RARITY_EXOTIC;
        } else {
            return Item.RARITY_HIGH_GRADE;
        }
    }

    /**
     * Six bands end at 7, 23, 53, 153 and 453, so 200 falls in 153 to 452 and gives industrial,
     * and 453 or more gives consumer.
     */
    public static int getItemRarityByRandomValueCobbledoge(int value) {

        if(value < 7) {
            return Item.RARITY_COVERT;

        } else if (value < 23) {
            return Item.RARITY_CLASSIFIED;

        } else if (value < 53) {
            return Item.RARITY_RESTRICTED;

        } else if (value < 153) {
            return Item.RARITY_MIL_SPEC;

        } else if (value < 453) {
            return RARITY_INDUSTRIAL;

        }

        return RARITY_CONSUMER;
    }

    /**
     * Under 100 gives restricted, 100 to 299 mil-spec, 300 to 599 industrial and anything else
     * consumer.
     */
    public static int getItemRarityByRandomValueAssault(int value) {
        if(value < 100) {
            return Item.RARITY_RESTRICTED;

        } else if (value < 300) {
            return Item.RARITY_MIL_SPEC;

        }
        else if (value < 600) {
            return Item.RARITY_INDUSTRIAL;

        }

        return Item.RARITY_CONSUMER;
    }

    public static int getItemRarityByRandomValueInferno(int value) {
        if(value < 100) {
            return Item.RARITY_MIL_SPEC;

        } else if (value < 400) {
            return Item.RARITY_INDUSTRIAL;

        }

        return Item.RARITY_CONSUMER;
    }

    /**
     * The band edges are 15, 60, 160, 320 and 600, so 159 gives restricted and 160 gives mil-spec.
     */
    public static int getItemRarityByRandomRisingSun(int value) {
        if(value < 15) {
            return Item.RARITY_COVERT;

        } else if (value < 60) {
            return Item.RARITY_CLASSIFIED;

        }
        else if (value < 160) {
            return Item.RARITY_RESTRICTED;

        }
        else if (value < 320) {
            return Item.RARITY_MIL_SPEC;

        }
        else if (value < 600) {
            return Item.RARITY_INDUSTRIAL;

        }

        return Item.RARITY_CONSUMER;
    }

    /**
     * Adapters that have only a rarity code use this static form. High grade and any unlisted code
     * fall back to the mil-spec gradient.
     */
    public static int getTextBackgroundResource(int rarity) {
        switch(rarity) {
            case RARITY_MIL_SPEC:
                return R.drawable.mil_spec_gradient;
            case RARITY_RESTRICTED:
            case RARITY_REMARKABLE:
                return R.drawable.restricted_gradient;
            case RARITY_CLASSIFIED:
            case RARITY_EXOTIC:
                return R.drawable.classified_gradient;
            case RARITY_COVERT:
                return R.drawable.covert_gradient;
            case RARITY_INDUSTRIAL:
                return R.drawable.industrial_gradient;
            case RARITY_RARE:
                return R.drawable.rare_gradient;
            case RARITY_CONSUMER:
                return R.drawable.consumer_gradient;
        }

        return R.drawable.mil_spec_gradient;
    }

    /**
     * Steps one tier up: industrial to mil-spec, mil-spec to restricted, restricted to classified,
     * classified to covert, and covert or rare to rare, which is the ceiling. Consumer and every
     * other unlisted code, including exotic, remarkable and high grade, map to industrial.
     */
    public static int getNextRarity(int rarity) {
        switch(rarity) {

            case RARITY_RARE:
            case RARITY_COVERT:
                return RARITY_RARE;
            case RARITY_CLASSIFIED:
                return RARITY_COVERT;
            case RARITY_RESTRICTED:
                return RARITY_CLASSIFIED;
            case RARITY_MIL_SPEC:
                return RARITY_RESTRICTED;
            case RARITY_INDUSTRIAL:
                return RARITY_MIL_SPEC;
        }
        return RARITY_INDUSTRIAL;
    }

    /**
     * Returns a string resource id. Mil-spec has no case of its own and uses the fallback, so
     * unlisted codes also read as mil-spec.
     */
    public static int getRarityName(int rarity) {
        switch(rarity) {

            case RARITY_RARE:
                return R.string.rare;
            case RARITY_COVERT:
                return R.string.covert;
            case RARITY_CLASSIFIED:
                return R.string.classified;
            case RARITY_RESTRICTED:
                return R.string.restricted;
            case RARITY_CONSUMER:
                return R.string.consumer;
            case RARITY_EXOTIC:
                return R.string.exotic;
            case RARITY_HIGH_GRADE:
                return R.string.high_grade;
            case RARITY_REMARKABLE:
                return R.string.remarkable;
            case RARITY_INDUSTRIAL:
                return R.string.industrial;
        }

        return R.string.mil_spec;
    }

    /**
     * Quality indices 0 to 3 map to their own names. Index 4, the last one below QUALITY_COUNT,
     * and any other value fall to battle scarred. The short form below follows the same mapping.
     */
    public static int getQualityName(int value) {
        switch(value) {
            case 0:
                return R.string.factory_new;
            case 1:
                return R.string.minimal_wear;
            case 2:
                return R.string.field_tested;
            case 3:
                return R.string.well_worn;
        }

        return R.string.battle_scarred;
    }

    public static int getQualityNameShort(int value) {
        switch(value) {
            case 0:
                return R.string.factory_new_short;
            case 1:
                return R.string.minimal_wear_short;
            case 2:
                return R.string.field_tested_short;
            case 3:
                return R.string.well_worn_short;
        }

        return R.string.battle_scarred_short;
    }

}
