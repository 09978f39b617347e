/*
 * Attaches click listeners to buttons that open PopupMenus for filtering by weapon type, quality
 * or rarity. Labels come from the InventoryCountsInfo passed in. Each menu encodes its choice in
 * the menu item id, and the click handler decodes that id back into an ItemTypeInfo or an index
 * for the caller's listener. The weapon menu uses fixed negative ids for "all weapons", pins,
 * cases and stickers, the list index for other types, and ids from MENU_ITEM_SHIFT upwards for
 * entries inside a type submenu. Menus are rebuilt on every button click from the same
 * itemTypeInfos list, so ids stay valid only while that list is unchanged.
 */
package com.solvenix.jackpotclicker.filters;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.inventory.ItemTypeInfo;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.List;

public class PopupFilterCreator {

    public interface OnClickWeaponFilterListener {
        public void onClick(PopupMenu popupMenu, ItemTypeInfo weapon);
    }
    /**
     * getMenuItemName gets null for the "all" entry and 0..4 for the levels, and onClick receives
     * the same values.
     */
    public interface OnClickQualityFilterListener {
        public String getMenuItemName(Integer qualityIndex);
        public void onClick(PopupMenu popupMenu, Integer qualityIndex);
    }
    /**
     * Same convention as the quality listener: null means all rarities, 0..4 are positions in
     * Item.getRarities().
     */
    public interface OnClickRarityFilterListener {
        public String getRarityMenuItemName(Integer rarityIndex);

        void onClick(Integer rarityIndex);
    }
    public interface OnClickStattrakFilterListener {
        public void onClick(int stattrakIndex);
    }

    private Activity activity;

    private FilterValuesCalculator.InventoryCountsInfo inventoryCountsInfo;
    /**
     * Ids at or above this value mark entries inside a type submenu. Type ids are list indices, so
     * they stay below it only while there are fewer than 10000 types.
     */
    private static int MENU_ITEM_SHIFT = 10000;
    public PopupFilterCreator(Activity activity, FilterValuesCalculator.InventoryCountsInfo inventoryCountsInfo) {
        this.activity = activity;
        this.inventoryCountsInfo = inventoryCountsInfo;
    }

    public void createWeaponTypePopup(final Button chooseButtonItem, final OnClickWeaponFilterListener onClickWeaponFilterListener) {
        createWeaponTypePopup(chooseButtonItem, onClickWeaponFilterListener, false);
    }

    /**
     * With withoutCount set, labels omit the "(n)" counts, and clicking a type header reports that
     * type directly.
     */
    public void createWeaponTypePopup(final Button chooseButtonItem, final OnClickWeaponFilterListener onClickWeaponFilterListener, boolean withoutCount) {
        if (chooseButtonItem == null) {
            return ;
        }

        final List<ItemTypeInfo> itemTypeInfos = inventoryCountsInfo.itemTypeInfos;

        chooseButtonItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(activity, chooseButtonItem);
                Menu menu = popup.getMenu();

                // Negative ids keep "all weapons" (-4) and the three special types apart from the
                // type indices (0 and up) and from the shifted sub-item ids.
                int allWeaponsGroupId = -4;
                menu.addSubMenu(0, allWeaponsGroupId, 0, R.string.all_weapons);

                for(int f=0; f< itemTypeInfos.size(); f++) {
                    ItemTypeInfo weaponTypeInfo = itemTypeInfos.get(f);

                    ActivityUtils activityUtils = new ActivityUtils(activity);
                    // The label is looked up as a string resource named after the type, with "/"
                    // replaced by "_", so "a/b" looks up "a_b".
                    String name = activityUtils.getStringResourceByName(weaponTypeInfo.name.replace("/", "_")) + " " + (withoutCount ? "" : "("+weaponTypeInfo.have+")");

                    // Pins, cases and stickers get plain entries with no submenu of names.
                    if ("pins".equals(weaponTypeInfo.name)) {
                        int pinsId = -2;
                        menu.addSubMenu(0, pinsId, 0, name);
                    } else if ("cases".equals(weaponTypeInfo.name)) {
                        int caseId = -3;
                        menu.addSubMenu(0, caseId, 0, name);
                    } else if ("stickers".equals(weaponTypeInfo.name)) {
                        int stickerId = -1;
                        menu.addSubMenu(0, stickerId, 0, name);
                    } else {
                        // The id is the list index f, and order f + 1 places the entry after "all
                        // weapons" at order 0.
                        SubMenu subMenu = menu.addSubMenu(0, f, f + 1, name);
                        List<ItemTypeInfo> itemInfos = weaponTypeInfo.weapons;

                        if (itemInfos != null) {
                            // Sub-items use the type index as group id and ids from MENU_ITEM_SHIFT upwards
                            subMenu.addSubMenu(f, MENU_ITEM_SHIFT, 0, activity.getString(R.string.all_weapons) + " " +name);
                            for(int i=0; i<itemInfos.size();i++) {
                                ItemTypeInfo weaponInfo = itemInfos.get(i);
                                String weaponSubTypeName = weaponInfo.name + " " + (withoutCount ? "" : "("+weaponInfo.have+")");
                                subMenu.addSubMenu(f, MENU_ITEM_SHIFT + i +1, i + 1, weaponSubTypeName);
                            }
                        }
                    }
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        boolean isGrouping = false;
                        ItemTypeInfo weaponInfo = null;

                        // Decodes the id back into a selection; the branches mirror the ids
                        // assigned while building the menu.
                        if (item.getItemId() == allWeaponsGroupId) {
                            isGrouping = true;

                        } else if (item.getItemId() == -2) {
                            // Special types are reported through a freshly built ItemTypeInfo
                            // rather than the entry in itemTypeInfos.
                            weaponInfo = new ItemTypeInfo();
                            weaponInfo.isGrouping = false;
                            weaponInfo.have = 10;
                            weaponInfo.name = "pins";
                        } else if (item.getItemId() == -3) {
                            weaponInfo = new ItemTypeInfo();
                            weaponInfo.isGrouping = false;
                            weaponInfo.have = 10;
                            weaponInfo.name = "cases";
                        } else if (item.getItemId() == -1) {
                            weaponInfo = new ItemTypeInfo();
                            weaponInfo.isGrouping = false;
                            weaponInfo.have = 10;
                            weaponInfo.name = "stickers";
                        } else {
                            // A type header was clicked. weaponInfo is set only when withoutCount
                            // is true; otherwise nothing is reported and false is returned.
                            if (item.getItemId() < MENU_ITEM_SHIFT) {
                                isGrouping = false;
                                if (withoutCount) {
                                    weaponInfo = itemTypeInfos.get(item.getItemId());
                                }
                            } else if (item.getItemId() == MENU_ITEM_SHIFT) {
                                // The "all of type" entry carries the type's list index as its
                                // group id, so the whole group entry is reported, and the button
                                // text is reset.
                                weaponInfo = itemTypeInfos.get(item.getGroupId());
                                chooseButtonItem.setText(R.string.choose_type);
                            } else if (item.getItemId() > MENU_ITEM_SHIFT) {
                                // Example: the third name (i = 2) in type f = 3 has id 10003 and
                                // group 3, so 10003 - 10000 - 1 = 2 selects
                                // itemTypeInfos.get(3).weapons.get(2).
                                weaponInfo = itemTypeInfos.get(item.getGroupId()).weapons.get(item.getItemId() - MENU_ITEM_SHIFT - 1);
                            }
                        }

                        // "All weapons" reaches the listener with a null weaponInfo; with
                        // withoutCount the listener is called even when nothing was resolved.
                        if (isGrouping || weaponInfo != null || withoutCount) {
                            onClickWeaponFilterListener.onClick(popup, weaponInfo);
                            return true;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });
    }

    public void createQualityPopup(final Button chooseSpecialButton, final OnClickQualityFilterListener onClickQualityFilterListener) {
        createQualityPopup(chooseSpecialButton, onClickQualityFilterListener, false, false);
    }

    /**
     * withoutAllItem drops the id-0 "all" entry; withoutCount drops the counts from the labels.
     */
    public void createQualityPopup(final Button chooseSpecialButton, final OnClickQualityFilterListener onClickQualityFilterListener, boolean withoutAllItem, boolean withoutCount) {
        if (chooseSpecialButton == null) {
            return;
        }

        chooseSpecialButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(activity, chooseSpecialButton);
                Menu menu = popup.getMenu();

                if (!withoutAllItem) {
                    menu.addSubMenu(0, 0, 0, onClickQualityFilterListener.getMenuItemName(null));
                }

                // Id 0 stands for all items, quality i has id i + 1
                for(int i=0; i< 5; i++) {
                    menu.addSubMenu(0, i + 1, i + 1, onClickQualityFilterListener.getMenuItemName(i) + (withoutCount ? "" : (" ("+ inventoryCountsInfo.qualityCountInfo.get(i)+")")));
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Id 0 becomes null (all), and any other id maps to its quality; for
                        // example id 3 gives quality 2.
                        Integer qualityIndex = item.getItemId() == 0 ? null : item.getItemId() - 1;
                        onClickQualityFilterListener.onClick(popup, qualityIndex);
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Unlike the other two builders, this one has no withoutAllItem or withoutCount options: the
     * "all" entry and the counts are always shown.
     */
    public void createRarityPopup(final Button chooseSpecialButton, final OnClickRarityFilterListener onClickRarityFilterListener) {
        chooseSpecialButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(activity, chooseSpecialButton);
                Menu menu = popup.getMenu();

                menu.addSubMenu(0, 0, 0, onClickRarityFilterListener.getRarityMenuItemName(null));

                // Id 0 stands for all items, rarity i (Item.getRarities() order) has id i + 1
                for(int i=0; i< 5; i++) {
                    // Counts come from rarityCountInfo at keys 0..4, matching the keys
                    // FilterValuesCalculator seeds.
                    menu.addSubMenu(0, i + 1, i + 1, onClickRarityFilterListener.getRarityMenuItemName(i) + " ("+ inventoryCountsInfo.rarityCountInfo.get(i)+")");
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Decoded like the quality menu: id 0 gives null, and id n gives rarity
                        // index n - 1.
                        Integer rarityIndex = item.getItemId() == 0 ? null : item.getItemId() - 1;
                        onClickRarityFilterListener.onClick(rarityIndex);
                        return true;
                    }
                });
                popup.show();
            }
        });

    }
}
