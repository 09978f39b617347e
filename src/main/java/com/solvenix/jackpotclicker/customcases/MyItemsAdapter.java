/*
 * Supplies the rows of an item selection list: each row is inflated from item_selection_elem or
 * reused from a recycled view, tinted by whether its item is selected, then filled by
 * DrawFragment.initItemViews. The selection lives in the fragment's chosenItems, and the adapter
 * only reads it when a row is drawn, so a row shows a selection change only after it is redrawn.
 */
package com.solvenix.jackpotclicker.customcases;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.draw.DrawFragment;
import com.solvenix.jackpotclicker.items.Item;

import java.util.List;

/**
 * The row count always matches the size of the list passed to the constructor.
 */
public class MyItemsAdapter extends BaseAdapter {


    private List<Item> items;
    private LayoutInflater inflater;
    private Activity activity;
    private CustomCaseSelectionFragment fragment;

    public MyItemsAdapter(List<Item> items, Activity activity, LayoutInflater inflater, CustomCaseSelectionFragment fragment) {
        this.items = items;
        this.activity = activity;
        this.inflater = inflater;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup layout;

        if (convertView == null) {
            layout = (ViewGroup) inflater.inflate(R.layout.item_selection_elem, parent, false);
        } else {
            layout = (ViewGroup) convertView;
        }

        Item item = items.get(position);

        setSelectionBackground(layout, item);

        ImageView itemImage = (ImageView) layout.findViewById(R.id.item_image);

        // Clears any background resource left on the image, for example by a recycled row, before
        // the item's views are filled in.
        itemImage.setBackgroundResource(0);

        DrawFragment.initItemViews(layout, item, activity);

        return layout;
    }

    /**
     * Both branches set a colour, so a recycled row that was blue for a selected item goes back to
     * transparent when it is reused for an unselected one.
     */
    public void setSelectionBackground(ViewGroup layout, Item item) {
        if(fragment.chosenItems.contains(item)) {
            layout.setBackgroundColor(activity.getResources().getColor(R.color.blue));
        } else {
            layout.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
