/*
 * Feeds the one-row grid of five contract slots. The constructor makes the row as tall as the
 * grid, so it must run after layout. The adapter reads the fragment's slot list by reference: each
 * filled slot shows its card, and each null slot has its views blanked through clearItemViews, so
 * a recycled view never keeps a card that has left the slot.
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
import com.solvenix.jackpotclicker.gridview.TwoWayAbsListView;
import com.solvenix.jackpotclicker.gridview.TwoWayGridView;
import com.solvenix.jackpotclicker.missions.Card;
import com.solvenix.jackpotclicker.missions.CardAdapter;
import com.solvenix.jackpotclicker.missions.InventoryCard;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.List;

public class CardContractTargetAdapter extends BaseAdapter {
    private Context mContext;

    private List<InventoryCard> items;
    private int spacing;
    private int elemWidth;
    private Activity activity;
    private LayoutInflater inflater;

    public CardContractTargetAdapter(Context c, List<InventoryCard> items, Activity activity, LayoutInflater inflater, TwoWayGridView gridview) {
        mContext = c;
        this.items = items;

        this.activity = activity;
        this.inflater = inflater;
        spacing = (int) activity.getResources().getDimension(R.dimen.cases_spacing);
        gridview.setNumRows(1);
        // With one row and no gap, the row height is the full grid height. For example, a height
        // of 300 gives a 300 px row and a cell width of round(232.5) = 233 px.
        elemWidth = (int) ((gridview.getHeight() - spacing * 0) / (float) (1));

        gridview.setRowHeight(elemWidth);
    }

    public int getCount() {
        // A fixed count that matches the fragment's five-entry slot list, so get(position) stays
        // in range.
        return 5;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return items.size();
    }

    // inflate or reuse a card view for each slot; empty slots are cleared
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewGroup itemView;

        if (convertView == null) {

            itemView = (ViewGroup) inflater.inflate(R.layout.grid_view_card_elem_percent, parent, false);
            itemView.setLayoutParams(new TwoWayAbsListView.LayoutParams(
                    (int) Math.round(elemWidth*93.0/120.0), elemWidth));
        } else {
            itemView = (ViewGroup) convertView;
        }

        // Empty slots are null entries in the list, not missing ones.
        if(items.get(position) != null) {
            Card card = items.get(position).card;
            CardAdapter.initCardViews(itemView, new ActivityUtils(activity), card);
        } else {
            clearItemViews(itemView);
        }

        return itemView;
    }

    /**
     * Blanks the images and text of one card cell. It is static, so any caller can reset a cell
     * that uses the same layout ids.
     */
    public static void clearItemViews(ViewGroup itemView) {

        ImageView backgroundView = (ImageView) itemView.findViewById(R.id.half_card);
        backgroundView.setImageDrawable(null);
        ImageView photoView = (ImageView) itemView.findViewById(R.id.photo);
        photoView.setImageDrawable(null);
        ImageView flagView = (ImageView) itemView.findViewById(R.id.flag);
        flagView.setImageDrawable(null);
        ImageView clubView = (ImageView) itemView.findViewById(R.id.club_logo);
        clubView.setImageDrawable(null);

        TextView nameView = (TextView) itemView.findViewById(R.id.player_name);
        nameView.setText("");
        TextView overallView = (TextView) itemView.findViewById(R.id.overall);
        overallView.setText("");

        ImageView positionView = (ImageView) itemView.findViewById(R.id.position);
        positionView.setImageDrawable(null);
    }
}
