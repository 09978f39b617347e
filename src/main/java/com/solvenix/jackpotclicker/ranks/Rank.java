/*
 * Holds one rank's settings: a skin range, a display name, a reward video value and an ordered map
 * from mission items to integers.
 */
package com.solvenix.jackpotclicker.ranks;

import com.solvenix.jackpotclicker.utils.AbstractBean;

import java.util.LinkedHashMap;

public class Rank extends AbstractBean {
    public int skinMin;
    public int skinMax;
    public String name;
    public int rewardVideo;

    /**
     * Insertion order matters, because RankService maps the first three keys to the three rank
     * counters.
     */
    public LinkedHashMap<Rank.MissionItem, Integer> missionItems;

    /**
     * Each item carries a lowercase code name.
     */
    public enum MissionItem {
        SC("sc"),
        OPEN("open"),
        CRASH("crash"),
        JACKPOTSC("jackpotsc"),
        JACKPOT("jackpot"),
        ROULETTE("roulette"),
        COIN("coin"),
        KNIFE("knife"),
        CONTRACT("contract"),
        STICKERS("stickers"),
        TRADE("trade"),
        WIN_JACKPOT("win_jackpot"),
        WIN_JACKPOT_SC_ONLINE("win_jackpot_sc_online"),
        WIN_JACKPOT_SC_ONLINE_30("win_jackpot_sc_online_30");

        private String codeName;

        MissionItem(String codeName) {
            this.codeName = codeName;
        }

        public String getCodeName() {
            return codeName;
        }
    }
}
