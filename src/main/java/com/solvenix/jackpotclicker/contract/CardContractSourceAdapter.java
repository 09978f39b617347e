/*
 * Feeds the source grid of inventory cards. The constructor sets the grid to two rows and derives
 * the cell size from the grid's current height, so it must be built after layout. It reads the
 * fragment's items list by reference, so getCount and getView follow moves as soon as the grid is
 * notified.
 */
package com.solvenix.jackpotclicker.contract;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.gridview.TwoWayAbsListView;
import com.solvenix.jackpotclicker.gridview.TwoWayGridView;
import com.solvenix.jackpotclicker.missions.Card;
import com.solvenix.jackpotclicker.missions.CardAdapter;
import com.solvenix.jackpotclicker.missions.InventoryCard;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.List;

public class CardContractSourceAdapter extends BaseAdapter {
    private Context mContext;

    private List<InventoryCard> items;
    private int spacing;
    private int elemWidth;
    private Activity activity;
    private LayoutInflater inflater;

    public CardContractSourceAdapter(Context c, List<InventoryCard> items, Activity activity, LayoutInflater inflater, TwoWayGridView gridview) {
        mContext = c;
        this.items = items;

        this.activity = activity;
        this.inflater = inflater;
        spacing = (int) activity.getResources().getDimension(R.dimen.cases_spacing);
        gridview.setNumRows(2);
        // Two rows share the height minus one spacing gap. For example, a height of 500 and
        // spacing of 20 give a row of 240 px.
        elemWidth = (int) ((gridview.getHeight() - spacing * 1) / (float) (2));

        gridview.setRowHeight(elemWidth);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Callers work by position rather than through getItem or getItemId.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // inflate or reuse a card view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewGroup itemView;

        if (convertView == null) {
            // Cells keep the card aspect of 93:120. For example, a 240 px row gives a cell width
            // of 186 px.
            itemView = (ViewGroup) inflater.inflate(R.layout.grid_view_card_elem_percent, parent, false);
            itemView.setLayoutParams(new TwoWayAbsListView.LayoutParams(
                    (int) Math.round(elemWidth*93.0/120.0), elemWidth));
        } else {
            // A recycled view is rebound below, so its old card content is replaced.
            itemView = (ViewGroup) convertView;
        }


        Card card = items.get(position).card;
        CardAdapter.initCardViews(itemView, new ActivityUtils(activity), card);

        return itemView;
    }
}
