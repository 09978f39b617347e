/*
 * Tracks levels of missions and which missions are done, and decides whether a level is unlocked
 * from completions in earlier levels. createLevelEngine builds six levels of 11 missions, plus an
 * optional one-mission level. It then replays each completed global id from MissionDao, and
 * addCompletedMission maps every id to a level and an index within it. Levels must be added before
 * completions, since ids are mapped against the current level list.
 */
package com.solvenix.jackpotclicker.missions;

import com.solvenix.jackpotclicker.missions.dao.MissionDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LevelEngine {

    /**
     * missionsToUnlock counts completions needed across all earlier levels combined, not within
     * this level.
     */
    class Level {
        int missionsCnt;
        int missionsToUnlock;
        Set<Integer> missionCompleted;
    }

    List<Level> levels = new ArrayList<>();
    private int nextLevel = 0;

    public void addLevel(int missionsCnt, int missionsToUnlock) {
        Level level = new Level();
        level.missionsCnt = missionsCnt;
        level.missionsToUnlock = missionsToUnlock;
        level.missionCompleted = new HashSet<>();

        levels.add(level);

        nextLevel++;
    }

    public int getLevelsCnt() {
        return levels.size();
    }

    /**
     * Walks the levels, subtracting each one's size. Example: 25 becomes 14 after level 0 and 3
     * after level 1, so it is mission 3 of level 2. An id at or beyond the total mission count
     * matches no level and is ignored.
     */
    public void addCompletedMission(int missionId) {
        for (int i = 0; i < levels.size(); i++) {
            int missionsInLevel = levels.get(i).missionsCnt;
            if (missionId < missionsInLevel) {
                addCompletedMission(i, missionId);
                return;
            } else {
                missionId -= missionsInLevel;
            }
        }
    }

    public void addCompletedMission(int level, int mission) {
        levels.get(level).missionCompleted.add(mission);
    }

    /**
     * Returns the level's own set, so a caller that changes it changes the engine's state.
     */
    public Set<Integer> getCompletedMissionInLevel(int level) {
        return levels.get(level).missionCompleted;
    }

    public int getCompletedMissionCountInLevel(int level) {
        return levels.get(level).missionCompleted.size();
    }

    public int getMissionsInLevel(int level) {
        return levels.get(level).missionsCnt;
    }

    /**
     * In engines from createLevelEngine, level 0 needs 0 completions, so it is always unlocked.
     */
    public boolean isLevelUnlocked(int level) {
        return getRemainingMissions(level) <= 0;
    }

    public boolean isLevelFullCompleted(int level) {
        return levels.get(level).missionsCnt == levels.get(level).missionCompleted.size();
    }

    /**
     * Example: level 2 needs 17. With 11 done in level 0 and 6 in level 1, the result is 0, so the
     * level is unlocked. Excess completions make the result negative.
     */
    public int getRemainingMissions(int level) {
        int remainingMissions = levels.get(level).missionsToUnlock;

        for (int i = 0; i < level; i++) {
            remainingMissions -= levels.get(i).missionCompleted.size();
        }

        return remainingMissions;
    }

    public boolean isMissionCompleted(Integer levelNum, Integer missionNum) {
        return levels.get(levelNum).missionCompleted.contains(missionNum);
    }


    public static LevelEngine createLevelEngine(MissionDao missionDao, boolean hideGreenColor) {
        LevelEngine levelEngine = new LevelEngine();

        // Each later level needs 8 more completions in total than the one before it.
        levelEngine.addLevel(11, 0);
        levelEngine.addLevel(11, 9);
        levelEngine.addLevel(11, 17);
        levelEngine.addLevel(11, 25);
        levelEngine.addLevel(11, 33);
        levelEngine.addLevel(11, 41);

        // When the flag is set, a seventh level of one mission is added that needs 66 earlier
        // completions.
        if (hideGreenColor) {
            levelEngine.addLevel(1, 66);
        }

        Set<Integer> completedMissions = missionDao.getMissions();

        for (Integer missionId : completedMissions) {
            levelEngine.addCompletedMission(missionId);
        }
        return levelEngine;
    }
}
