/*
 * Backs an autocomplete dropdown of items: the constructor stores the full item list and a set of
 * reduced ids from the inventory service, the inner filter ranks and caps matches on a worker
 * thread, and publishResults swaps the list that getCount, getItem and getView read. Matching runs
 * against skin name plus item name, both as typed and de-accented, with prefix matches ranked
 * before substring matches and each group ordered by descending average price. The same list
 * object starts as both the shown and the source list, and the filter only ever replaces the shown
 * one.
 */
package com.solvenix.jackpotclicker.market;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.utils.ActivityUtils;
import com.solvenix.jackpotclicker.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ItemsAutoCompleteAdapter extends ArrayAdapter<Item> implements Filterable {
    /**
     * Cap on how many matches one filter pass publishes, applied after ranking so the cheapest
     * matches are the ones dropped.
     */
    private static final int MAX_LIST_SIZE = 30;
    /**
     * Currently displayed items; replaced on each filter publish and read by getCount, getItem,
     * getView and getItemByName.
     */
    private List<Item> fullList;
    /**
     * Source list every filter pass searches; never reassigned after construction.
     */
    private List<Item> originalValues;
    private ArrayFilter filter;
    private ActivityUtils activityUtils;
    /**
     * Remainders of inventory ids modulo 1,000,000,000, compared with Item.getItemId() to colour
     * rows the player already owns.
     */
    private Set<Long> uniqueIds;
    private MainActivity mainActivity;

    public ItemsAutoCompleteAdapter(MainActivity mainActivity, List<Item> array) {
        super(mainActivity, android.R.layout.simple_list_item_1, array);
        fullList = array;
        originalValues = array;
        this.mainActivity = mainActivity;
        activityUtils = new ActivityUtils(mainActivity);
        uniqueIds = new HashSet<>();
        // The modulo keeps only the part below 1,000,000,000, e.g. 12000000345 becomes 345,
        // dropping the upper part that packItemId builds from iteration and special flag.
        for (long packedId : mainActivity.getAppManager().getInventoryService().getUniqueItemIds()) {
            uniqueIds.add(packedId % 1000000000L);
        }
    }

    /**
     * Overridden so the count follows the filtered list rather than the array passed to the
     * superclass.
     */
    @Override
    public int getCount() {
        return fullList.size();
    }

    @Override
    public Item getItem(int position) {
        Log.i("smok", "pos: " + position);
        return fullList.get(position);

    }

    /**
     * Created lazily once and reused, so every filter request on this adapter goes through the
     * same ArrayFilter.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ArrayFilter();
        }
        return filter;
    }

    /**
     * Searches only the currently displayed list, so it returns null for a name that the last
     * filter pass left out, and the first match for duplicate names.
     */
    public Item getItemByName(String name) {
        for (Item item : fullList) {
            if (item.name.equals(name)) {
                return item;
            }
        }

        return null;
    }

    private class ArrayFilter extends Filter {
        private Object lock;

        /**
         * Runs off the UI thread and never touches fullList; it only builds a new capped list for
         * publishResults.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            ArrayList<Item> values = new ArrayList<Item>();
            // Null or empty input skips matching and takes the first MAX_LIST_SIZE source items in
            // their original order.
            if (prefix != null && prefix.length() != 0) {
                String stringPrefix = prefix.toString().toLowerCase();

                ArrayList<Item> startWithList = new ArrayList<Item>();
                ArrayList<Item> containList = new ArrayList<Item>();

                // Matching passes when either the raw lowercased prefix fits the raw text or the
                // de-accented prefix fits the de-accented text, so accented and plain input find
                // the same items.
                String deAccentedPrefix = StringUtils.deAccent(stringPrefix).toLowerCase();

                for (Item value : originalValues) {
                    // Example: prefix "re" puts skin "Redline" into the prefix group, while "line"
                    // puts it in the contains group; an item is added to at most one group.
                    String compareValue = value.skinName.toLowerCase() + " " + value.name.toLowerCase();
                    String deAccentedValue = StringUtils.deAccent(compareValue).toLowerCase();

                    if (startsWithWithoutAccent(stringPrefix, deAccentedPrefix, compareValue, deAccentedValue)) {
                        startWithList.add(value);
                    }
                    else if (containsWithoutAccent(stringPrefix, deAccentedPrefix, compareValue, deAccentedValue)) {
                        containList.add(value);
                    }
                }

                // Most expensive items first
                Comparator<Item> comparator = new Comparator<Item>() {
                    @Override
                    public int compare(Item item, Item t1) {
                        // Subtracting the first item's price from the second's yields a positive
                        // value when the second is dearer, which sorts prices from high to low.
                        return t1.getAvgPrice() - item.getAvgPrice();
                    }
                };

                Collections.sort(startWithList, comparator);
                Collections.sort(containList, comparator);

                values.addAll(startWithList);
                values.addAll(containList);

            } else {
                values = new ArrayList<Item>(originalValues);
            }


            ArrayList<Item> limitedValues = new ArrayList<Item>();
            // Math.min guards against lists shorter than the cap, e.g. 12 matches copies all 12,
            // 80 matches copies the first 30.
            int maxListSize = Math.min(MAX_LIST_SIZE, values.size());
            for(int i = 0; i < maxListSize; i++) {
                limitedValues.add(values.get(i));
            }

            results.values = limitedValues;
            results.count = limitedValues.size();

            return results;
        }

        /**
         * Runs on the UI thread, so replacing fullList here cannot race with getView.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            if (results.values != null) {
                fullList = (List<Item>) results.values;
            } else {
                fullList = new ArrayList<Item>();
            }

            // An empty result invalidates the data set so the dropdown closes instead of showing
            // stale rows.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * v2 may be null, in which case only the raw comparison decides.
     */
    private boolean containsWithoutAccent(String stringPrefix, String deAccentedPrefix, String v1, String v2) {

        return v1.contains(stringPrefix) || v2 != null && v2.contains(deAccentedPrefix);

    }

    private boolean startsWithWithoutAccent(String stringPrefix, String deAccentedPrefix, String v1, String v2) {

        return v1.startsWith(stringPrefix) || v2 != null && v2.startsWith(deAccentedPrefix);

    }

    /**
     * Binds a row from the filtered list; views are looked up with null checks so a layout lacking
     * any of the three ids still renders.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item modal = getItem(position);

        // Reuses the recycled row when given, so every attribute set below must be set on both
        // branches to avoid stale colours.
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.autocomplete_item, parent, false);
        }

        convertView.setBackgroundResource(modal.getTextBackgroundResource());

        TextView textView = (TextView) convertView.findViewById(R.id.text1);
        TextView text2 = (TextView) convertView.findViewById(R.id.text2);
        ImageView cardImageView = (ImageView) convertView.findViewById(R.id.card);

        if(textView != null){

            // Green marks items whose id is in uniqueIds; otherwise white, reset explicitly
            // because rows are recycled.
            if(uniqueIds.contains((long) modal.getItemId())){
                textView.setTextColor(Color.GREEN);
            } else {
                textView.setTextColor(Color.WHITE);
            }

            textView.setText(modal.name);
        }

        if(cardImageView != null) {

            Drawable drawable = modal.getItemImageFromAsset(activityUtils);

            cardImageView.setImageDrawable(drawable);

        }

        if(text2 != null){

            text2.setText(modal.skinName);
            text2.setTextColor(Color.WHITE);
        }

        return convertView;
    }
}
