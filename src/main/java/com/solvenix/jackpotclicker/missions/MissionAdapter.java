/*
 * Fills mission grid cells. Each one shows the asset image named by the mission's weaponFileName,
 * its name on a background tinted by its color, and a tick when its id is in the finished set
 * passed to the constructor. Cells are reused through convertView, so every call resets the image,
 * background, label color and tick for the current position.
 */
package com.solvenix.jackpotclicker.missions;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.List;
import java.util.Set;

public class MissionAdapter extends BaseAdapter {
    private List<Mission> items;
    private LayoutInflater inflater;
    private Activity activity;
    private Set<Integer> finishedMissions;

    public MissionAdapter(List<Mission> items, Set<Integer> finishedMissions, Activity activity, LayoutInflater inflater) {
        this.items = items;
        this.activity = activity;
        this.inflater = inflater;
        this.finishedMissions = finishedMissions;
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
        ViewGroup viewGroup;
        // A recycled cell is reused as is, so everything below must overwrite any state left from
        // the mission it showed before.
        if (convertView == null) {
            viewGroup = (ViewGroup) inflater.inflate(R.layout.mission_elem_layout, parent, false);
        } else {
            viewGroup = (ViewGroup) convertView;
        }

        ImageView itemImage = (ImageView) viewGroup.findViewById(R.id.item_image);
        Mission mission = items.get(position);

        View backgroudView = viewGroup.findViewById(R.id.case_backgroud);

        // Loads the image from the missions asset folder on every bind, creating a new
        // ActivityUtils each time.
        itemImage.setImageDrawable(new ActivityUtils(activity).getPngImageFromAsset(
                "missions", mission.weaponFileName));

        backgroudView.setBackgroundResource(R.drawable.case_background);

        TextView macamName = (TextView) viewGroup.findViewById(R.id.name);
        macamName.setText(mission.weaponName);

        // The initial value stays in place for GOLD, the one color the switch below does not
        // handle.
        String c = "#ffd700";

        switch (mission.missionColor) {
            case BRONZE:
                c = "#5b391e";
                break;
            case SILVER:
                c = "#c0c0c0";
                break;
            case PRO:
                c = "#5db7ae";
                break;
        }

        ((TextView) viewGroup.findViewById(R.id.name)).setBackgroundColor(Color.parseColor(c));

        // The else branch clears a tick that a recycled cell may still show from a finished
        // mission.
        if (finishedMissions.contains(mission.missionId)) {
            viewGroup.findViewById(R.id.tick_image).setBackgroundResource(R.drawable.tick);
        } else {
            viewGroup.findViewById(R.id.tick_image).setBackgroundResource(0);
        }

        return viewGroup;
    }
}
