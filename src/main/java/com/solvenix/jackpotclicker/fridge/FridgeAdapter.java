/*
 * Feeds a grid with one row per booster item, showing its image, its localized name and its effect
 * as either a multiplier or an addition per duration. Each row's button returns to the main screen
 * and hands that item to the activity's useBooster. The adapter keeps the list object it is given,
 * so rows follow that list's contents.
 */
package com.solvenix.jackpotclicker.fridge;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.List;

public class FridgeAdapter extends BaseAdapter {

    private List<FridgeItem> items;
    private MainActivity activity;
    
    public FridgeAdapter(List<FridgeItem> items, MainActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, final ViewGroup parent) {
        ViewGroup rowView;
        // The inflater is built from the activity's base context on every call, but it is used
        // only when no recycled row is passed in.
        LayoutInflater inflater = LayoutInflater.from(activity.getBaseContext());
        // Android may pass back a row returned earlier for reuse. The image, name, effect text and
        // click listener are all rewritten below, so nothing from the previous item stays on it.
        if (view == null) {
            rowView = (ViewGroup) inflater.inflate(R.layout.item_elem_fridge, parent, false);
        } else {
            rowView = (ViewGroup) view;
        }

        final FridgeItem fridgeItem = items.get(i);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.elem_image);
        ActivityUtils activityUtils = new ActivityUtils(activity);
        // The image and the name text both come from the item's name. The name resource key is the
        // lowercased name with hyphens turned into underscores, e.g. "Ice-Tea" becomes "ice_tea".
        Drawable d = activityUtils.getPngImageFromAsset(fridgeItem.catalogue, fridgeItem.name);
        imageView.setImageDrawable(d);

        ((TextView)rowView.findViewById(R.id.upgrade_name)).setText(activityUtils.getStringResourceByName(fridgeItem.name.toLowerCase().replace("-", "_")));
        TextView prop = (TextView) rowView.findViewById(R.id.upgrade_prop);
        // A nonzero multiplier takes precedence over addition. With multiplier 2 and duration 30
        // the text is "x2/30" plus the seconds label; with multiplier 0, addition 5 and duration
        // 30 it is "+5/30" plus that label.
        if (fridgeItem.multiplier != 0){
            prop.setText("x" + fridgeItem.multiplier + "/" + fridgeItem.duration + " " + activity.getString(R.string.sec));
        }
        else{
            prop.setText("+" + fridgeItem.addition + "/" + fridgeItem.duration + " " + activity.getString(R.string.sec));
        }

        Button b = rowView.findViewById(R.id.button_choose_booster);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The main screen is requested first and then the item is passed to useBooster.
                // The adapter's list is not changed here.
                activity.switchToScreen(R.id.screen_main);
                activity.useBooster(fridgeItem);
            }
        });

        return rowView;
    }



}
