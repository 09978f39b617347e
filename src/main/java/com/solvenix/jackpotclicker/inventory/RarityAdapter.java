/*
 * Feeds a grid with one cell per RarityInfo, showing the rarity as a colored background from
 * Item.getTextBackgroundResource and the held count as text. The grid calls getCount and getView,
 * while getItem and getItemId return placeholders, so callers read entries from their own list by
 * position.
 */
package com.solvenix.jackpotclicker.inventory;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.items.Item;

import java.util.List;

public class RarityAdapter extends BaseAdapter {
    private Context mContext;
    private List<RarityInfo> rarityInfos;

    private Activity activity;
    private LayoutInflater inflater;


    public RarityAdapter(Context c, List<RarityInfo> rarityInfos, Activity activity, LayoutInflater inflater) {
        mContext = c;
        this.rarityInfos = rarityInfos;
        this.activity = activity;
        this.inflater = inflater;
    }

    public int getCount() {
        return rarityInfos.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }


    /**
     * Reuses the recycled cell when the grid supplies one and otherwise inflates a new one
     * unattached for the grid to add. Both branches then rebind the background and the count, so a
     * reused cell never keeps values from another position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewGroup view;
        if (convertView == null) {
            view = (ViewGroup) inflater.inflate(R.layout.grid_view_item_rarity_elem, parent, false);
        } else {
            view = (ViewGroup) convertView;
        }

        RarityInfo rarityInfo = rarityInfos.get(position);

        TextView itemType = (TextView) view.findViewById(R.id.item_type);
        itemType.setBackgroundResource(Item.getTextBackgroundResource(rarityInfo.rarity));

        ((TextView) view.findViewById(R.id.result)).setText(String.valueOf(rarityInfo.have));

        return view;
    }

}
