/*
 * Lists the players of a JackpotSkinBag, one row each with avatar, win chance, name and a grid of
 * that player's skins. Rows are read by position from the bag's insertion order, so the count and
 * order follow whatever the bag holds when the list redraws.
 */
package com.solvenix.jackpotclicker.jackpotfirebase;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.gridview.TwoWayGridView;

public class JackpotPlayerAdapter extends BaseAdapter {

    private FirebaseActivity activity;
    private JackpotSkinBag jackpotSkinBag;

    public JackpotPlayerAdapter(FirebaseActivity activity, JackpotSkinBag jackpotSkinBag) {
        this.activity = activity;
        this.jackpotSkinBag = jackpotSkinBag;
    }

    @Override
    public int getCount() {
        return jackpotSkinBag.getPlayersCount();
    }

    /**
     * Returns null here and id 0 from getItemId for every row; rows are looked up by position
     * through the bag instead.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        JackpotPlayer entry = jackpotSkinBag.getPlayerAtIndex(position);

        ViewGroup elementLayout;
        // Reuses a recycled row when one is given and inflates a new one only when there is none.
        if(view == null) {
            elementLayout = (ViewGroup) LayoutInflater.from(activity).
                    inflate(R.layout.jackpot_view_element_item, viewGroup, false);
        } else {
            elementLayout = (ViewGroup) view;
        }


        ((ImageView)elementLayout.findViewById(R.id.avatar)).setImageDrawable(new BitmapDrawable(activity.getResources(),
                entry.getPhoto()));

        ((TextView)elementLayout.findViewById(R.id.chance)).setText(FirebaseActivity.formatPercent(jackpotSkinBag.getPlayerChance(entry.getUid())));
        ((TextView)elementLayout.findViewById(R.id.name)).setText(entry.getDisplayName());

        TwoWayGridView gridView = (TwoWayGridView) elementLayout.findViewById(R.id.gridview);

        Log.i("Jck", "position : " + position);

        // A new skin adapter is set on every bind, since a recycled row may still show another
        // player's skins.
        gridView.setAdapter(new JackpotSkinAdapter(activity, entry.getSkins()));
        return elementLayout;
    }
}
