/*
 * Lets the player pick a mission level from a list, then a mission from that level's grid.
 * onCreateView builds the LevelEngine that answers unlock and completion queries. showDraw wires
 * both click listeners, fills the level list and opens the grid directly if MainActivity already
 * holds a level. Tapping an unfinished mission stores its id and color on MainActivity and opens
 * the details screen. showLevels and showMissionLevels swap which view is visible and record that
 * in inLevelList.
 */
package com.solvenix.jackpotclicker.missions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.missions.dao.MissionDao;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class MissionFragment extends Fragment {

    private AppManager appManager;

    private MainActivity mainActivity;

    private GridView gridView;
    private ListView listView;
    private LevelEngine levelEngine;

    private ViewGroup container;
    private LayoutInflater inflater;
    private List<Mission> items;
    private ViewGroup mainView;
    /**
     * True while the level list is showing; callers read it through isInLevelList.
     */
    private boolean inLevelList = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.mission_layout, container, false);
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();

        // The second argument is whether the state service records that code as used; what it
        // changes is decided inside LevelEngine.
        levelEngine = LevelEngine.createLevelEngine(new MissionDao(mainActivity), appManager.getStateService().wasCodeUsed("KIFI"));

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw() {
        gridView = (GridView) container.findViewById(R.id.gridview);
        listView = (ListView) container.findViewById(R.id.listview);

        gridView.setOnItemClickListener(this.itemClickListener);
        listView.setOnItemClickListener(this.levelClickListener);

        refreshLevels();
        // level is a nullable Integer on MainActivity; null means no level is chosen yet, so only
        // the level list is filled.
        if (mainActivity.level != null) {
            refreshGrid(mainActivity.level);
            showMissionLevels();
        }
    }

    private AdapterView.OnItemClickListener levelClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View v,
                                int position, long id) {
            // A list position equals the level index, and taps on locked levels do nothing.
            if (levelEngine.isLevelUnlocked(position)) {
                mainActivity.level = position;
                refreshGrid(mainActivity.level);
                showMissionLevels();
            }
        }
    };

    private void refreshLevels() {
        List<MissionsLevel> missionsLevels = new ArrayList<>();
        // Builds one row per level from 0 to getLevelsCnt()-1; the counts are a snapshot and
        // change only when refreshLevels runs again.
        for (int i=0; i<levelEngine.getLevelsCnt(); i++) {
            MissionsLevel level = new MissionsLevel();
            level.num = i;
            level.all = levelEngine.getMissionsInLevel(i);
            level.done = levelEngine.getCompletedMissionCountInLevel(i);
            level.remainingMissions = levelEngine.getRemainingMissions(i);
            missionsLevels.add(level);
        }
        listView.setAdapter(new LevelListAdapter(getActivity(), missionsLevels));
    }

    public void refreshGrid(int level) {
        items = getItems(level);
        // Completion data is read for mainActivity.level, so callers pass that same value as
        // level.
        gridView.setAdapter(new MissionAdapter(items, levelEngine.getCompletedMissionInLevel(mainActivity.level), getActivity(), inflater));
    }

    public List<Mission> getItems(int level) {
        // getMissions fills a LinkedHashMap in id order, so grid positions line up with mission
        // ids 0, 1, 2 and onward.
        return new ArrayList<>(MissionManager.getMissions(level).values());
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View v,
                                int position, long id) {

            Mission mission = items.get(position);
            // A completed mission can't be reopened, so the tap is ignored.
            if (levelEngine.isMissionCompleted(mainActivity.level, mission.missionId)) {
                return;
            }

            mainActivity.missionId = mission.missionId;
            mainActivity.missionColor = mission.missionColor;
            inLevelList = false;
            mainActivity.gotoMissionDetails();
        }
    };

    public boolean isInLevelList() {
        return inLevelList;
    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    public void showLevels() {
        inLevelList = true;
        listView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    private void showMissionLevels() {
        inLevelList = false;
        listView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }
}
