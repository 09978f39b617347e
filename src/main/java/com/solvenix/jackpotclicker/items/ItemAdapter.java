/*
 * Binds a list of items to grid cells through DrawFragment.initItemViews. Once setOdds has been
 * called, it also overlays each item's share of the total odds as a percentage. setOdds stores the
 * map and caches its sum, and initOdds divides by that sum on every bind.
 */
package com.solvenix.jackpotclicker.items;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.draw.DrawFragment;

import java.util.List;
import java.util.Map;

public class ItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<Item> items;

    private Activity activity;
    private LayoutInflater inflater;

    private Map<Item, Integer> odds;

    private Integer oddsSum;

    public ItemAdapter(Context c, List<Item> items, Activity activity, LayoutInflater inflater) {
        mContext = c;
        this.items = items;
        this.activity = activity;
        this.inflater = inflater;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }


    public View getView(int position, View convertView, ViewGroup parent) {

        ViewGroup view;
        // New cells are inflated unattached for the grid to add, and recycled cells are reused and
        // rebound by initItemViews.
        if (convertView == null) {
            view = (ViewGroup) inflater.inflate(R.layout.item_elem_layout_inventory, parent, false);
        } else {
            view = (ViewGroup) convertView;
        }

        Item item = items.get(position);

        DrawFragment.initItemViews(view, item, this.activity);

        initOdds(view, item);

        return view;
    }

    private void initOdds(ViewGroup view, Item item) {
        if(odds != null) {
            // Every item shown must have an entry in the map, because the Integer is unboxed into
            // an int.
            int odd = odds.get(item);

            // Scales the share to hundredths of a percent with integer math; for example, odd 3 of
            // sum 400 gives 30000 / 400 = 75, shown as 0.75%.
            int val = (odd * 10_000) / oddsSum;

            int subVal = val % 100;
            int intVal = val / 100;

            // Pads the fraction to two digits so 205 reads 2.05% rather than 2.5%, and a share
            // that rounds down to 0 shows as <0.01%.
            String subValString = subVal < 10 ? "0" + subVal : "" + subVal;
            String oddsVal = val == 0 ? "<0.01%" : intVal + "." + subValString + "%";

            TextView oddsView = (TextView) view.findViewById(R.id.odds_view);
            oddsView.setVisibility(View.VISIBLE);
            oddsView.setText(oddsVal);
        }
    }

    public void setOdds(Map<Item, Integer> odds) {
        this.odds = odds;

        oddsSum = 0;

        for(Integer i : odds.values()) {
            oddsSum += i;
        }
    }
}
