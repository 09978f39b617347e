package com.solvenix.jackpotclicker.upgrades;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;

import java.util.List;

/**
 * Rows of the upgrades shop. The button of a row buys the upgrade (state 0), equips it (1) or
 * unequips it (2). The two price-0 wings cannot be bought: they come from Flappy Doge.
 */
public class UpgradesAdapter extends BaseAdapter {

    private static final int BAT_WINGS_FLAPPY_SCORE = 20;
    private static final int DRAGON_WINGS_FLAPPY_SCORE = 50;

    private List<UpgradeItem> items;
    private MainActivity activity;

    public UpgradesAdapter(List<UpgradeItem> items, MainActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    /**
     * The Flappy Doge score that has to be exceeded to unlock the given wings. Any other code
     * never unlocks this way.
     */
    public static int getFlappyScore(String upgradeCode) {
        if ("bat_wings".equals(upgradeCode)) {
            return BAT_WINGS_FLAPPY_SCORE;
        }
        if ("dragon_wings".equals(upgradeCode)) {
            return DRAGON_WINGS_FLAPPY_SCORE;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewGroup rowView;
        if (view == null) {
            rowView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.upgrade_item_layout, parent, false);
        } else {
            rowView = (ViewGroup) view;
        }

        // A recycled row still holds the previous item, so every view is set again.
        final UpgradeItem upgradeItem = items.get(i);
        ((ImageView) rowView.findViewById(R.id.upgrade_image)).setImageResource(upgradeItem.resId);
        ((TextView) rowView.findViewById(R.id.upgrade_name)).setText(upgradeItem.stringResId);
        ((TextView) rowView.findViewById(R.id.upgrade_prop)).setText(upgradeItem.propertyResId);

        TextView priceView = (TextView) rowView.findViewById(R.id.upgrade_price);
        if (upgradeItem.price == 0) {
            // The threshold must be exceeded, so the first score that unlocks is one more.
            priceView.setText(activity.getString(R.string.upgrade_flappy_score, getFlappyScore(upgradeItem.code) + 1));
        } else {
            priceView.setText(upgradeItem.price + " SC");
        }

        Button button = (Button) rowView.findViewById(R.id.upgrade_button);
        final int state = activity.getUpgradeState(upgradeItem.code);
        if (state == 0) {
            button.setText(R.string.buy);
            button.setVisibility(upgradeItem.price == 0 ? View.INVISIBLE : View.VISIBLE);
        } else {
            button.setText(state == 2 ? R.string.unequip : R.string.equip);
            button.setVisibility(View.VISIBLE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state == 0) {
                    buy(upgradeItem);
                } else if (state == 1) {
                    activity.equipUpgrade(upgradeItem);
                } else {
                    activity.unequipUpgrade(upgradeItem);
                }
                // Equipping can unequip another upgrade of the same kind, so all rows refresh.
                notifyDataSetChanged();
            }
        });

        return rowView;
    }

    private void buy(UpgradeItem upgradeItem) {
        if (activity.getStateService().getCoins() < upgradeItem.price) {
            Toast.makeText(activity.getApplicationContext(), R.string.not_enough_coins, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.addCoins(-upgradeItem.price);
        activity.updateCoinsMenuItem();
        activity.addUpgradeToInventory(upgradeItem.code);
    }
}
