/*
 * Fills an adapter view with one row per inventory item, in list order. Each row reuses a recycled
 * view when one is given, otherwise it inflates the winning-item layout. Then the shared
 * DrawFragment and StickersEditor helpers fill the row's item views, quality, stattrak mark,
 * stickers and price from that item. The list is held by reference, so it is read again on every
 * getCount and getView call.
 */
package com.solvenix.jackpotclicker.jackpotfirebase;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.draw.DrawFragment;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.stickers.StickersEditor;

import java.util.List;

public class WinningSkinsAdapter extends BaseAdapter {
    private Activity activity;
    private List<InventoryItem> skins;

    public WinningSkinsAdapter(Activity activity, List<InventoryItem> skins ) {
        this.activity = activity;
        this.skins = skins;
    }

    @Override
    public int getCount() {
        return skins.size();
    }

    @Override
    public Object getItem(int position) {
        return skins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return skins.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps whatever its previous position set, so the helper calls below must
        // set every field from the current item.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.jackpot_winning_item_elem_layout, parent, false);
        }

        InventoryItem inventoryItem = skins.get(position);
        ViewGroup mainView = (ViewGroup) convertView;
        DrawFragment.initItemViews(mainView, inventoryItem.item, activity);
        // The quality value goes in together with the negation of hasQuality, so the helper can
        // also handle items that carry no quality.
        DrawFragment.initQuality(mainView, inventoryItem.quality, !inventoryItem.hasQuality());
        DrawFragment.initStattrak(mainView, inventoryItem.stattrak);
        StickersEditor.initStickers(mainView, inventoryItem, activity);
        DrawFragment.initPrice(mainView, inventoryItem.getPrice());

        return mainView;
    }
}
