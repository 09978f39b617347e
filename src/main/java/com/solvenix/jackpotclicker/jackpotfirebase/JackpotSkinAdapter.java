/*
 * Binds a list of inventory items to grid cells. Each cell shows the item, its quality, its
 * stattrak flag, its stickers and its price through the DrawFragment and StickersEditor helpers.
 * The list is kept as given, so later changes to it appear when the grid redraws.
 */
package com.solvenix.jackpotclicker.jackpotfirebase;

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

public class JackpotSkinAdapter extends BaseAdapter {

    private Activity activity;
    private List<InventoryItem> skins;
    private ItemDao itemDao;

    public JackpotSkinAdapter(Activity activity, List<InventoryItem> skins) {
        this.activity = activity;
        this.skins = skins;
        this.itemDao = ((OpenPackApplication) activity.getApplicationContext()).getAppManager().getItemDao();
    }

    @Override
    public int getCount() {
        return skins.size();
    }

    @Override
    public Object getItem(int i) {
        return skins.get(i);
    }

    @Override
    public long getItemId(int i) {
        return skins.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Inflates a cell only when no recycled view is passed in.
        ViewGroup skinLayout;
        if(view == null) {
            skinLayout = (ViewGroup) LayoutInflater.from(activity).
                    inflate(R.layout.jackpot_item_elem_layout, viewGroup, false);
        } else {
            skinLayout = (ViewGroup) view;
        }

        InventoryItem entry = skins.get(position);

        DrawFragment.initItemViews(skinLayout, entry.item, activity);
        // The last argument is true when the item has no quality.
        DrawFragment.initQuality(skinLayout, entry.quality, !entry.hasQuality());

        DrawFragment.initStattrak(skinLayout, entry.stattrak);
        // Stickers are drawn from the whole InventoryItem, not from a single field.
        StickersEditor.initStickers(skinLayout, entry, activity);

        DrawFragment.initPrice(skinLayout, entry.getPrice());

        return skinLayout;
    }
}
