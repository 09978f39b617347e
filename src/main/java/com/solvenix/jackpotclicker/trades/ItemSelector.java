/*
 * Runs a grid for picking inventory items for a trade. showItemSelection loads the eligible
 * inventory once into allItems, builds the type and quality popups, and then calls refreshGrid.
 * refreshGrid filters that list by the connector's current type and quality, sorts it and installs
 * a fresh ItemSelectionAdapter. The connector owns the filter state and the trade list. Popup
 * clicks write back into it and rebuild the grid, while grid clicks toggle items in the trade list
 * up to maxTradeItems. showItemSelection must run before refreshGrid, getItems,
 * notifyDataSetChanged or getItemsAtPosition, because it sets allItems and gridSelectionView.
 */
package com.solvenix.jackpotclicker.trades;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.filters.FilterValuesCalculator;
import com.solvenix.jackpotclicker.filters.PopupFilterCreator;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.inventory.ItemTypeInfo;
import com.solvenix.jackpotclicker.inventory.RarityInfo;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.items.ItemDao;
import com.solvenix.jackpotclicker.jackpotfirebase.JackpotRoomAdapter;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class ItemSelector {

    private GridView gridSelectionView;
    private InventoryService inventoryService;
    private Activity activity;
    private ViewGroup container;
    private LayoutInflater inflater;
    private List<InventoryItem> items;
    /**
     * minSc and maxSc are handed to the inventory query as given. The interval label appears only
     * when both are non-null.
     */
    private Integer minSc;
    private Integer maxSc;
    private AppManager appManager;
    private List<InventoryItem> allItems;
    /**
     * Passed unchanged to getInventoryListProperGuid when the inventory is loaded.
     */
    private Set<Integer> excludedItems;
    private int maxTradeItems;
    private ItemSelectorConnector itemSelectorConnector;

    public ItemSelector(ItemSelectorConnector itemSelectorConnector, Activity activity, ViewGroup container, LayoutInflater inflater, int maxTradeItems, Set<Integer> excludedItems, Integer minSc, Integer maxSc) {
        this.minSc = minSc;
        this.maxSc = maxSc;
        this.excludedItems = excludedItems;
        this.maxTradeItems = maxTradeItems;
        this.itemSelectorConnector = itemSelectorConnector;
        this.activity = activity;
        this.container = container;
        this.inflater = inflater;
        // The container's application context must be an OpenPackApplication, or this cast throws
        // ClassCastException.
        appManager = ((OpenPackApplication)container.getContext().getApplicationContext()).getAppManager();
        this.inventoryService = appManager.getInventoryService();
    }

    /**
     * With clickable false no listener is set here. A listener attached by an earlier call with
     * true stays on the GridView.
     */
    public void showItemSelection(boolean clickable) {

        TextView intervalTextView = container.findViewById(R.id.selection_info);
        if(minSc != null && maxSc != null) {
            intervalTextView.setVisibility(View.VISIBLE);
            intervalTextView.setText(JackpotRoomAdapter.getInterval(activity, minSc, maxSc));
        } else {
            intervalTextView.setVisibility(View.GONE);
        }

        // The popup counts are built from this unfiltered list, so they describe the whole
        // eligible inventory rather than the current filter.
        allItems = inventoryService.getInventoryListProperGuid(excludedItems, minSc, maxSc);
        refreshPopups(allItems);

        gridSelectionView = (GridView) container.findViewById(R.id.gridview_selection);

        ItemTypeInfo itemTypeInfo = itemSelectorConnector.getItemTypeInfo();
        Integer quality = itemSelectorConnector.getQuality();

        // The filter button labels are taken from the connector's stored type and quality, so
        // reopening the selector keeps and shows the earlier filter.
        refreshGrid();
        refreshPackInfo();
        refreshItemTypeInfo(itemTypeInfo);
        refreshQuality(quality);

        // Visibility depends on allItems, not on the filtered list. A filter that matches nothing
        // therefore shows an empty grid rather than the no-skins message.
        gridSelectionView.setVisibility(allItems.size() != 0 ? View.VISIBLE : View.GONE);
        container.findViewById(R.id.no_skins_info).setVisibility(allItems.size() != 0 ? View.GONE : View.VISIBLE);

        if(clickable) {
            gridSelectionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    boolean itemFound = false;
                    // position indexes the filtered, sorted items list that the current adapter
                    // was built from, so both must come from the same refreshGrid call.
                    InventoryItem arrivingItem = items.get(position);

                    // Tapping an item that is already selected removes it. The break right after
                    // remove stops the loop from continuing over the modified list, which would
                    // otherwise throw ConcurrentModificationException.
                    for (InventoryItem item : itemSelectorConnector.getTradeItems()) {
                        if (item.id == arrivingItem.id) {
                            itemSelectorConnector.getTradeItems().remove(item);
                            itemFound = true;

                            refreshPackInfo();
                            notifyDataSetChanged();
                            break;
                        }
                    }
                    if (!itemFound) {
                        // Adding is checked only after the removal attempt, so deselecting always
                        // works. For example, with maxTradeItems 10 and 10 items selected, tapping
                        // a new item only shows the toast.
                        if (itemSelectorConnector.getTradeItems().size() >= maxTradeItems) {
                            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.max_10_items, maxTradeItems),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            itemSelectorConnector.getTradeItems().add(arrivingItem);

                            refreshPackInfo();
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Only redraws the existing adapter. After a filter change, refreshGrid must be called
     * instead, because the items list itself changes.
     */
    public void notifyDataSetChanged() {
        ((BaseAdapter)gridSelectionView.getAdapter()).notifyDataSetChanged();
    }

    private void refreshPackInfo() {
        TextView skinToAdd = (TextView) container.findViewById(R.id.add_skins);
        skinToAdd.setText(activity.getString(R.string.add_selected_item, itemSelectorConnector.getTradeItems().size()));
    }

    /**
     * Both popups share one counts snapshot computed from the given list and the full item list
     * from ItemDao.
     */
    private void refreshPopups(List<InventoryItem> inventorList) {
        FilterValuesCalculator filterValuesCalculator = new FilterValuesCalculator();
        FilterValuesCalculator.InventoryCountsInfo inventoryCountsInfo = filterValuesCalculator.getItemTypesInfo(inventorList, appManager.getItemDao().getList());
        PopupFilterCreator popupFilterCreator = new PopupFilterCreator(activity, inventoryCountsInfo);

        Button buttonWeapons = (Button) container.findViewById(R.id.choose_type);
        Button buttonQuality = (Button) container.findViewById(R.id.choose_quality);

        popupFilterCreator.createQualityPopup(buttonQuality, new PopupFilterCreator.OnClickQualityFilterListener() {
            @Override
            public void onClick(PopupMenu popupMenu, Integer quality) {
                itemSelectorConnector.setQuality(quality);

                refreshGrid();
                refreshQuality(quality);
            }

            @Override
            public String getMenuItemName(Integer quality) {
                // A null quality is the menu's "all qualities" entry, while the button label for
                // null uses the generic quality string.
                if(quality == null) return activity.getString(R.string.all_qualities);
                return getQualityFilterName(quality);
            }
        });

        popupFilterCreator.createWeaponTypePopup(buttonWeapons, new PopupFilterCreator.OnClickWeaponFilterListener() {
            @Override
            public void onClick(PopupMenu popupMenu, ItemTypeInfo itemTypeInfo1) {
                itemSelectorConnector.setItemTypeInfo(itemTypeInfo1);

                refreshGrid();
                refreshItemTypeInfo(itemTypeInfo1);
            }
        });

    }

    private String getQualityFilterName(Integer quality) {
        ActivityUtils activityUtils = new ActivityUtils(activity);

        if (quality == null) {
            return activity.getString(R.string.quality);
        } else {
            return activity.getString(Item.getQualityName(quality));
        }
    }

    private String getShortQualityFilterName(Integer quality) {
        ActivityUtils activityUtils = new ActivityUtils(activity);

        if (quality == null) {
            return activity.getString(R.string.quality);
        } else {
            return activity.getString(Item.getQualityNameShort(quality));
        }
    }

    private void refreshQuality(Integer quality) {
        Button buttonQuality = (Button) container.findViewById(R.id.choose_quality);
        if(buttonQuality != null) {
            buttonQuality.setText(getShortQualityFilterName(quality));
        }
    }

    /**
     * Builds a new adapter on every call. The rarity criterion is always null here, so rarity
     * never filters the grid.
     */
    public void refreshGrid() {
        items = getItems(itemSelectorConnector.getItemTypeInfo(), null, itemSelectorConnector.getQuality());
        gridSelectionView.setAdapter(new ItemSelectionAdapter(itemSelectorConnector.getTradeItems(), items, activity, inflater));
    }

    public void refreshItemTypeInfo(ItemTypeInfo itemTypeInfo) {
        refreshItemTypeInfo(activity, container, itemTypeInfo);
    }

    /**
     * Static, so the type button can be relabelled without an ItemSelector instance. For a
     * grouping type the name becomes a string resource name by replacing "/" with "_", so "a/b"
     * looks up "a_b", and a trailing space is appended. A non-grouping name is shown as-is, and
     * null falls back to the weapons label.
     */
    public static void refreshItemTypeInfo(Activity activity, View container, ItemTypeInfo itemTypeInfo) {
        ActivityUtils activityUtils = new ActivityUtils(activity);

        Button buttonWeapons = (Button) container.findViewById(R.id.choose_type);
        if(buttonWeapons != null) {
            if(itemTypeInfo != null) {
                if(itemTypeInfo.isGrouping) {
                    buttonWeapons.setText(activityUtils.getStringResourceByName(itemTypeInfo.name.replace("/", "_")) + " ");
                } else {
                    buttonWeapons.setText(itemTypeInfo.name);
                }
            } else {
                buttonWeapons.setText(R.string.weapons);
            }
        }
    }

    /**
     * Holds the selection state, which outlives each grid rebuild. The adapter and the click
     * handler both read the trade list through getTradeItems.
     */
    public interface ItemSelectorConnector {
        ItemTypeInfo getItemTypeInfo();
        Integer getQuality();

        void setItemTypeInfo(ItemTypeInfo itemTypeInfo);
        void setQuality(Integer quality);

        List<InventoryItem> getTradeItems();
    }

    /**
     * Items on sale are always skipped. Each null argument turns its criterion off. A type matches
     * on either the item's skinDir or its name, so one type can match a whole group or a single
     * item.
     */
    public List<InventoryItem> getItems(ItemTypeInfo itemTypeInfo, RarityInfo rarityInfo, Integer quality) {
        List<InventoryItem> filteredList = new ArrayList<>();
        for(InventoryItem inventoryItem : allItems) {

            if(inventoryItem.onSale) continue;

            if((itemTypeInfo == null || itemTypeInfo.name.equals(inventoryItem.item.skinDir) || itemTypeInfo.name.equals(inventoryItem.item.name)) &&
                    (rarityInfo == null || rarityInfo.rarity == inventoryItem.item.rarity) &&
                    (quality == null || quality == inventoryItem.quality)) {
                filteredList.add(inventoryItem);
            }
        }

        // The order comes from ItemDao.compareItems. Click positions rely on this order because
        // they index the returned list.
        Collections.sort(filteredList, new Comparator<InventoryItem>() {
            @Override
            public int compare(InventoryItem inventoryItem, InventoryItem t1) {
                return ItemDao.compareItems(inventoryItem, t1);
            }
        });

        return filteredList;
    }

    /**
     * Valid only after refreshGrid has set items, and position must be within the list currently
     * shown.
     */
    public InventoryItem getItemsAtPosition(int position) {
        return items.get(position);
    }
}
