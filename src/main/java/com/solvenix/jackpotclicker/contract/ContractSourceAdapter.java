/*
 * Adapter for the source grid, showing the fragment's eligible item list; it holds that list
 * object, so the fragment's add and remove calls appear after notifyDataSetChanged. The
 * constructor sets the grid to two rows and derives a square cell size from the grid's current
 * height, so it needs the grid already laid out.
 */
package com.solvenix.jackpotclicker.contract;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.draw.DrawFragment;
import com.solvenix.jackpotclicker.gridview.TwoWayAbsListView;
import com.solvenix.jackpotclicker.gridview.TwoWayGridView;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.stickers.StickersEditor;

import java.util.List;

public class ContractSourceAdapter extends BaseAdapter {
    private Context mContext;
    private List<InventoryItem> items;
    private Activity activity;
    private LayoutInflater inflater;
    private int elemWidth;

    public ContractSourceAdapter(Context c, List<InventoryItem> items, Activity activity, LayoutInflater inflater, TwoWayGridView gridview) {
        mContext = c;
        this.items = items;
        this.activity = activity;
        this.inflater = inflater;

        // Example: a grid height of 400 with spacing 10 gives (400 - 10) / 2 = 195, used as both
        // row height and cell width.
        int spacing = (int) activity.getResources().getDimension(R.dimen.cases_spacing);
        int numRows = 2;
        gridview.setNumRows(numRows);
        elemWidth = (gridview.getHeight() - (spacing * (numRows - 1))) / numRows;
        gridview.setRowHeight(elemWidth);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Both return constants; the fragment's click handlers read the shared list by position
     * instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup viewGroup;
        // Only a newly inflated cell gets its square elemWidth size; a recycled cell already has
        // it.
        if (convertView == null) {
            viewGroup = (ViewGroup) inflater.inflate(
                    R.layout.item_elem_layout_inventory, parent, false);

            viewGroup.setLayoutParams(new TwoWayAbsListView.LayoutParams(elemWidth, elemWidth));
        } else {
            viewGroup = (ViewGroup) convertView;
        }

        // Every part of the cell is set again, because a recycled view still shows its previous
        // item.
        InventoryItem invItem = items.get(position);

        DrawFragment.initItemViews(viewGroup, invItem.item, activity);
        DrawFragment.initSkinName(viewGroup, invItem, activity);
        DrawFragment.initQuality(viewGroup, invItem.quality, !invItem.hasQuality());
        DrawFragment.initStattrak(viewGroup, invItem.stattrak);
        StickersEditor.initStickers(viewGroup, invItem, activity);

        return viewGroup;
    }
}
