/*
 * Fills a grid with exactly MAX_CONTRACT_ITEMS slots: positions covered by the shared skins list
 * show that item's picture, name, quality, StatTrak mark, stickers and price, and the rest show an
 * empty-slot background.
 */
package com.solvenix.jackpotclicker.contract;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.draw.DrawFragment;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.items.ItemDao;
import com.solvenix.jackpotclicker.stickers.StickersEditor;

import java.util.List;

public class DrakeContractSkinAdapter extends BaseAdapter {
    private Activity activity;
    private List<InventoryItem> skins;
    private ItemDao itemDao;

    public DrakeContractSkinAdapter(Activity activity, List<InventoryItem> skins) {
        this.activity = activity;
        this.skins = skins;
        // Assumes the application context is an OpenPackApplication, as the fragment does.
        itemDao = ((OpenPackApplication) activity.getApplicationContext()).getAppManager().getItemDao();
    }

    @Override
    public Object getItem(int position) {
        // Only valid for filled positions; getCount reports more slots than the list may hold.
        return skins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return skins.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup itemView = null;
        // A new view is inflated when none is recycled or the slot is empty; otherwise the
        // recycled view is refilled.
        if (convertView == null || skins.size() <= position) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            itemView = (ViewGroup) inflater.inflate(R.layout.jackpot_winning_item_elem_layout, parent, false);
        } else {
            itemView = (ViewGroup) convertView;
        }

        if (skins.size() <= position) {
            itemView.setBackgroundResource(R.drawable.trade_contract_empty_item);

        } else {
            InventoryItem item = skins.get(position);
            // Clears the empty-slot background a recycled view may still carry.
            itemView.setBackgroundResource(0);
            DrawFragment.initItemViews(itemView, item.item, activity);
            DrawFragment.initSkinName(itemView, item, activity);
            DrawFragment.initQuality(itemView, item.quality, !item.hasQuality());
            DrawFragment.initStattrak(itemView, item.stattrak);
            StickersEditor.initStickers(itemView, item, activity);
            DrawFragment.initPrice(itemView, item.getPrice());
        }
        return itemView;
    }

    @Override
    public int getCount() {
        // Fixed at ten, so the grid always shows every slot and empty ones appear as placeholders.
        return DrakeContractFragment.MAX_CONTRACT_ITEMS;
    }
}
