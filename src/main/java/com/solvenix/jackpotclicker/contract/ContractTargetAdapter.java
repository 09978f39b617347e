/*
 * Adapter for the ten-slot target grid, reading the fragment's targetContractItems in place, where
 * null marks an empty slot. It lays the grid out in one row whose height is the grid's full
 * height, and each cell either shows an item the same way as the source adapter or is blanked by
 * clearItemViews.
 */
package com.solvenix.jackpotclicker.contract;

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

public class ContractTargetAdapter extends BaseAdapter {
    private Context mContext;
    private List<InventoryItem> items;
    private LayoutInflater inflater;
    private int elemWidth;
    private Activity activity;

    public ContractTargetAdapter(Context c, List<InventoryItem> items, Activity activity, LayoutInflater inflater, TwoWayGridView gridView) {
        mContext = c;
        this.items = items;
        this.activity = activity;
        this.inflater = inflater;

        int spacing = (int) activity.getResources().getDimension(R.dimen.cases_spacing);

        // With one row the spacing term is zero, so elemWidth equals the grid height; e.g. a
        // height of 180 gives 180 by 180 cells.
        int numRows = 1;
        gridView.setNumRows(numRows);
        elemWidth = (gridView.getHeight() - (spacing * (numRows - 1))) / numRows;
        gridView.setRowHeight(elemWidth);
    }

    public int getCount() {
        // Fixed at ten to match the fragment's slot count; the list must hold at least ten entries
        // for getView to read each position.
        return 10;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return items.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewGroup viewGroup;
        if (convertView == null) {
            viewGroup = (ViewGroup) inflater.inflate(
                    R.layout.contract_target_item_layout, parent, false);

            viewGroup.setLayoutParams(new TwoWayAbsListView.LayoutParams(elemWidth, elemWidth));
        } else {
            viewGroup = (ViewGroup) convertView;
        }


        ImageView stattrakView = (ImageView) viewGroup.findViewById(R.id.stattrakIcon);

        // A recycled cell may still show an earlier item, so an empty slot is blanked explicitly,
        // including hiding the stattrak icon.
        if (items.get(position) != null) {
            InventoryItem invItem = items.get(position);

            DrawFragment.initItemViews(viewGroup, invItem.item, activity);
            DrawFragment.initSkinName(viewGroup, invItem, activity);
            DrawFragment.initQuality(viewGroup, invItem.quality, !invItem.hasQuality());
            DrawFragment.initStattrak(viewGroup, invItem.stattrak);
            StickersEditor.initStickers(viewGroup, invItem, activity);

        } else {
            clearItemViews(viewGroup);
            stattrakView.setVisibility(View.GONE);
        }

        return viewGroup;
    }

    /**
     * Blanks the image, name, quality, backgrounds and stickers of one cell;
     * setBackgroundResource(0) removes the background.
     */
    public static void clearItemViews(ViewGroup viewGroup) {
        ImageView imageView = (ImageView) viewGroup.findViewById(R.id.item_image);
        imageView.setImageDrawable(null);
        TextView nameView = (TextView) viewGroup.findViewById(R.id.name);
        TextView qualityView = (TextView) viewGroup.findViewById(R.id.quality_short);
        qualityView.setText("");
        nameView.setText("");
        nameView.setBackgroundResource(0);
        viewGroup.findViewById(R.id.item_back_layout).setBackgroundResource(0);

        StickersEditor.clearStickers(viewGroup);
    }

}
