/*
 * Binds MissionDetail entries to recycled grid cells on the mission details screen. getView first
 * fills the shared item views from the entry's Item. It then either draws the owned inventory
 * copy's quality, StatTrak, stickers and price, or blanks all of those when the entry has no
 * inventory copy.
 */
package com.solvenix.jackpotclicker.missions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.draw.DrawFragment;
import com.solvenix.jackpotclicker.stickers.StickersEditor;

import java.util.List;

public class MissionDetailsAdapter extends BaseAdapter {

    private Activity activity;
    private List<MissionDetail> skins;

    public MissionDetailsAdapter(Activity activity, List<MissionDetail> skins) {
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

        ViewGroup viewGroup;
        // A cell is inflated only when no recycled cell is offered; a reused convertView may still
        // show the previous entry's quality, stickers and price.
        if (convertView == null) {
            LayoutInflater vi = LayoutInflater.from(activity);
            viewGroup = (ViewGroup) vi.inflate(R.layout.jackpot_winning_item_elem_layout, parent, false);
        } else {
            viewGroup = (ViewGroup) convertView;
        }

        MissionDetail item = skins.get(position);

        DrawFragment.initItemViews(viewGroup, item.item, activity);

        // Both branches set the same views, so a recycled cell never keeps another entry's values.
        // An entry with a null inventoryItem is an uncollected skin and gets no image, no quality,
        // no StatTrak, no stickers and empty price text.
        if (item.inventoryItem != null){
            DrawFragment.initQuality(viewGroup, item.inventoryItem.quality, false);
            DrawFragment.initStattrak(viewGroup, item.inventoryItem.stattrak);
            StickersEditor.initStickers(viewGroup, item.inventoryItem, activity);
            DrawFragment.initPrice(viewGroup, item.inventoryItem.getPrice());
        } else {
            ((ImageView)viewGroup.findViewById(R.id.item_image)).setImageDrawable(null);
            DrawFragment.initQuality(viewGroup, 0, true);
            DrawFragment.initStattrak(viewGroup, false);
            StickersEditor.clearStickers(viewGroup);
            ((TextView) viewGroup.findViewById(R.id.price_info)).setText("");
        }

        return viewGroup;
    }

}
