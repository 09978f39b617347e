/*
 * Looks up rank data by index and advances the player's rank mission counters, which StateService
 * keeps.
 */
package com.solvenix.jackpotclicker.ranks;

import com.solvenix.jackpotclicker.app.StateService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RankService {
    public RankDao rankDao;
    public StateService stateService;

    public RankService(RankDao rankDao, StateService stateService) {
        this.rankDao = rankDao;
        this.stateService = stateService;
    }

    /**
     * rankId indexes the rank list directly, so it must lie between 0 and getRankCount() - 1.
     */
    public LinkedHashMap<Rank.MissionItem, Integer> getMissionItems(int rankId) {
        return rankDao.getList().get(rankId).missionItems;
    }

    public String getRankName(int rankId) {
        return rankDao.getList().get(rankId).name;

    }

    /**
     * Adds one and passes saveInfo as true.
     */
    public void increaseCount(Rank.MissionItem missionItem) {
        increaseCount(missionItem, 1, true);
    }

    public void increaseCount(Rank.MissionItem missionItem, int cnt, boolean saveInfo) {
        int rankId = stateService.getRank();
        // No counter changes once the player is on the last rank.
        if(rankId == getRankCount()-1) {
            return;
        }
        LinkedHashMap<Rank.MissionItem, Integer> missionItemList = getMissionItems(rankId);

        // The position of the item within the rank's missions selects the counter
        List<Rank.MissionItem> keys = new ArrayList<>(missionItemList.keySet());
        // indexOf gives -1 for an item this rank doesn't list, and the switch has no case for -1
        // or positions past 2, so such items change nothing; for example, an item at position 1
        // adds cnt to counter 2.
        int keyId = keys.indexOf(missionItem);

        switch (keyId) {
            case 0:
                stateService.setRankCnt1(stateService.getRankCnt1()+cnt, saveInfo);
                break;
            case 1:
                stateService.setRankCnt2(stateService.getRankCnt2()+cnt, saveInfo);
                break;
            case 2:
                stateService.setRankCnt3(stateService.getRankCnt3()+cnt, saveInfo);
                break;
        }
    }

    public int getRankCount() {
        return rankDao.getCount();
    }

    /**
     * The index is looked up as a string key through findByKey.
     */
    public Rank getRankInfo(int rankIndex) {
        return rankDao.findByKey(String.valueOf(rankIndex));
    }

    /**
     * Uses the player's current rank from StateService.
     */
    public int getRewardVideoValue() {
        return getRankInfo(stateService.getRank()).rewardVideo;
    }
}
