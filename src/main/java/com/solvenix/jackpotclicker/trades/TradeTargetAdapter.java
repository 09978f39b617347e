/*
 * Binds a fixed row of ten square trade slots in a single-row TwoWayGridView to a list of
 * InventoryItem entries. A filled slot shows the item's image, name, quality, stattrak mark,
 * stickers and price; an empty slot is blanked.
 */
package com.solvenix.jackpotclicker.trades;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.draw.DrawFragment;
import com.solvenix.jackpotclicker.gridview.TwoWayAbsListView;
import com.solvenix.jackpotclicker.gridview.TwoWayGridView;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.stickers.StickersEditor;

import java.util.List;

public class TradeTargetAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private Activity activity;

    private int elemWidth;
    private List<InventoryItem> items;

    public TradeTargetAdapter(Context c, List<InventoryItem> items, Activity activity, LayoutInflater mInflater, TwoWayGridView absListView) {
        mContext = c;
        this.items = items;
        this.activity = activity;
        this.inflater = mInflater;
        // With one row the spacing term is zero, so each slot's side equals the grid's height at
        // construction time; a 120 px tall grid gives 120 by 120 slots.
        float spacing = activity.getResources().getDimension(R.dimen.cases_spacing);
        int rowsNumber = 1;
        absListView.setNumRows(rowsNumber);

        float totalSpacing = absListView.getHeight() - (spacing * (rowsNumber - 1));
        elemWidth = (int) (totalSpacing / rowsNumber);
        absListView.setRowHeight(elemWidth);

    }

    /**
     * The slot count is fixed at 10 whatever the list size, and getView reads items.get(position)
     * for each slot. The list must therefore hold at least ten entries, with null marking an empty
     * slot.
     */
    public int getCount() {
        return 10;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return items.size();
    }

    // inflate or reuse the view for each trade slot
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup view;
        // New views get square layout params; recycled views keep theirs and are fully redrawn or
        // cleared below, so no earlier item stays visible.
        if (convertView == null) {
            view = (ViewGroup) inflater.inflate(R.layout.trade_target_item_layout, parent, false);
            view.setLayoutParams(new TwoWayAbsListView.LayoutParams(elemWidth, elemWidth));
        } else {
            view = (ViewGroup) convertView;
        }

        if (items.get(position) != null) {
            InventoryItem inventoryItem = items.get(position);
            DrawFragment.initItemViews(view, inventoryItem.item, activity);
            DrawFragment.initSkinName(view, inventoryItem, activity);
            DrawFragment.initQuality(view, inventoryItem.quality, ! inventoryItem.hasQuality());
            DrawFragment.initStattrak(view, inventoryItem.stattrak);
            StickersEditor.initStickers(view, inventoryItem, activity);
            DrawFragment.initPrice(view, inventoryItem.getPrice());
        } else {
            clearItemViews(view);
        }

        return view;
    }

    /**
     * Resets a slot view to empty: no image, blank texts, hidden stattrak icon, no backgrounds and
     * no stickers. Background resource 0 removes the background.
     */
    public static void clearItemViews(ViewGroup view) {
        ImageView itemImageView = (ImageView) view.findViewById(R.id.item_image);
        itemImageView.setImageDrawable(null);

        TextView skinName = (TextView) view.findViewById(R.id.name);
        TextView shortQuality = (TextView) view.findViewById(R.id.quality_short);

        TextView priceInfo = (TextView) view.findViewById(R.id.price_info);

        View stattrakIcon = view.findViewById(R.id.stattrakIcon);
        stattrakIcon.setVisibility(View.GONE);

        View mainBackLayout = view.findViewById(R.id.item_back_layout);

        priceInfo.setText("");
        shortQuality.setText("");
        skinName.setText("");
        skinName.setBackgroundResource(0);
        mainBackLayout.setBackgroundResource(0);

        StickersEditor.clearStickers(view);
    }
}
