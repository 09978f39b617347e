/*
 * Feeds a grid with one image per sticker from the given list. Each cell is an ImageView that is
 * created once and then reused, and it gets the item's small picture from assets through
 * ActivityUtils.
 */
package com.solvenix.jackpotclicker.stickers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.List;

/**
 * The stickers a player can glue on, one picture per cell. Positions are indexes into the given
 * list; the grid sets the cell size.
 */
public class StickersAdapter extends BaseAdapter {

    private List<InventoryItem> items;
    private Activity activity;
    private ActivityUtils activityUtils;

    public StickersAdapter(List<InventoryItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
        this.activityUtils = new ActivityUtils(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the inventory item itself, not from its position, so it follows the
        // sticker when the list changes.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A new ImageView is made only when the grid has none to recycle.
        if (convertView == null) {
            imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView = (ImageView) convertView;
        }
        // The picture is set on every call, because a recycled view still shows the sticker it
        // last held.
        imageView.setImageDrawable(items.get(position).item.getItemSmallImageFromAsset(activityUtils));
        return imageView;
    }
}
