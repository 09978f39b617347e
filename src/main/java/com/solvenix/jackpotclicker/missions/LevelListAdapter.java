/*
 * Adapts a list of MissionsLevel entries to list rows. A locked level shows how many more missions
 * unlock it. An open level shows done/all with a progress bar and a completed background when it
 * is full. Every row also shows the level name numbered from 1.
 */
package com.solvenix.jackpotclicker.missions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvenix.jackpotclicker.R;

import java.util.List;

public class LevelListAdapter extends BaseAdapter {

    private List<MissionsLevel> levels;
    private Activity activity;

    public LevelListAdapter(Activity activity, List<MissionsLevel> levels) {
        this.activity = activity;
        this.levels = levels;
    }

    @Override
    public int getCount() {
        return levels.size();
    }

    @Override
    public Object getItem(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return levels.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MissionsLevel missionsLevel = levels.get(position);
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup viewGroup;

        // Locked and open levels use different layouts, so the row type is chosen per position
        // from the level's state.
        if (missionsLevel.isLocked()) {
            viewGroup = (ViewGroup) inflater.inflate(R.layout.item_level_locked, parent, false);

            TextView levelProgressText = (TextView) viewGroup.findViewById(R.id.level_progress_text);

            // remainingMissions serves both as the plural quantity and as the number inserted into
            // the text.
            levelProgressText.setText(activity.getResources().getQuantityString(R.plurals.level_locked_text,
                    missionsLevel.remainingMissions, missionsLevel.remainingMissions));

        } else {
            viewGroup = (ViewGroup) inflater.inflate(R.layout.item_level, parent, false);
            if (missionsLevel.isFullyCompleted()) {
                viewGroup.findViewById(R.id.level_shape)
                        .setBackgroundResource(R.drawable.shape_level_completed);
            }

            TextView levelProgress = (TextView) viewGroup.findViewById(R.id.level_progress);
            levelProgress.setText(missionsLevel.done + "/" + missionsLevel.all);

            ProgressBar levelProgressBar = (ProgressBar) viewGroup.findViewById(R.id.level_progress_bar);
            // Integer percent, rounded down: 7 of 11 gives 700 / 11 = 63.
            int percent = missionsLevel.done * 100 / missionsLevel.all;
            levelProgressBar.setProgress(percent);
        }

        TextView levelName = (TextView) viewGroup.findViewById(R.id.level_name);

        // num is zero-based, so level 0 is displayed as number 1.
        levelName.setText(activity.getString(R.string.level_num, missionsLevel.num + 1));

        return viewGroup;
    }

}
