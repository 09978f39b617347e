/*
 * Shows each inventory item as a grid cell and paints it blue when an item with the same id is in
 * the trade list, or transparent otherwise. All drawing of image, name, quality, StatTrak flag,
 * price and stickers is done by static helpers in DrawFragment and StickersEditor. The adapter
 * keeps the trade list reference it was given, so later changes to that same list object show up
 * on the next redraw.
 */
package com.solvenix.jackpotclicker.trades;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.draw.DrawFragment;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.stickers.StickersEditor;

import java.util.List;

public class ItemSelectionAdapter extends BaseAdapter {

    private List<InventoryItem> items;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Items currently picked for the trade. Cells are matched against it by id only, not by object
     * identity.
     */
    private List<InventoryItem> tradeItems;

    public ItemSelectionAdapter(List<InventoryItem> tradeItems, List<InventoryItem> items, Activity activity, LayoutInflater inflater) {
        this.items = items;
        this.activity = activity;
        this.inflater = inflater;
        this.tradeItems = tradeItems;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup elemView;
        // A recycled convertView still carries the previous item's state, so every visual property
        // below is set again on both paths.
        if (convertView == null) {
            elemView = (ViewGroup) inflater.inflate(R.layout.item_selection_elem, parent, false);
        } else {
            elemView = (ViewGroup) convertView;
        }

        InventoryItem inventoryItem = items.get(position);

        setSelectionBackground(elemView, inventoryItem);

        ImageView itemImageView = elemView.findViewById(R.id.item_image);

        Item item = inventoryItem.item;
        // Clears any background resource left on a recycled image view before the helpers draw
        // this item.
        itemImageView.setBackgroundResource(0);
        DrawFragment.initItemViews(elemView, item, activity);
        DrawFragment.initSkinName(elemView, inventoryItem, activity);
        DrawFragment.initQuality(elemView, inventoryItem.quality, !inventoryItem.hasQuality());
        DrawFragment.initStattrak(elemView, inventoryItem.stattrak);
        DrawFragment.initPrice(elemView, inventoryItem.getPrice());
        StickersEditor.initStickers(elemView, inventoryItem, activity);
        return elemView;
    }

    /**
     * Scans the whole trade list for each cell, so the cost grows with the number of selected
     * items. The explicit TRANSPARENT branch removes the highlight left on a recycled cell.
     */
    public void setSelectionBackground(ViewGroup viewGroup, InventoryItem inventoryItem) {
        boolean selected = false;
        for(InventoryItem item : tradeItems) {
            if(item.id == inventoryItem.id) {
                selected = true;
                break;
            }
        }
        if(selected) {
            viewGroup.setBackgroundColor(activity.getResources().getColor(R.color.blue));
        } else {
            viewGroup.setBackgroundColor(Color.TRANSPARENT);
        }

    }

}
