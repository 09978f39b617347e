/*
 * Builds the fixed mission set for a level, one Mission per weapon, keyed by mission id in a
 * LinkedHashMap so that iteration follows id order. Levels share weapons in pairs: 0 with 3, 1
 * with 4 and 2 with 5. Each pair gives 11 missions with ids 0 to 10, and the lower level of the
 * pair gets the lower colors. Any other level value, including 6, gets a single mission with id 0
 * and the PRO color. A new map is built on every call.
 */
package com.solvenix.jackpotclicker.missions;

import java.util.LinkedHashMap;
import java.util.Map;

public class MissionManager {

    public static Map<Integer, Mission> getMissions(int level) {
        Map<Integer, Mission> descriptionForCaseDraw = new LinkedHashMap<>();
        // Level 0 is all bronze; level 3 uses silver for ids 0 to 5 and gold for ids 6 to 10.
        if (level == 0 || level == 3) {
            addMission(descriptionForCaseDraw, 0, "m249", "M249", level==0? Mission.MissionColor.BRONZE: Mission.MissionColor.SILVER);
            addMission(descriptionForCaseDraw, 1, "r8_revolver", "R8 Revolver", level==0? Mission.MissionColor.BRONZE: Mission.MissionColor.SILVER);
            addMission(descriptionForCaseDraw, 2, "sg_553", "SG 553", level==0? Mission.MissionColor.BRONZE: Mission.MissionColor.SILVER);
            addMission(descriptionForCaseDraw, 3, "mag7", "MAG-7", level==0? Mission.MissionColor.BRONZE: Mission.MissionColor.SILVER);
            addMission(descriptionForCaseDraw, 4, "dual_berettas", "Dual Berettas", level==0? Mission.MissionColor.BRONZE: Mission.MissionColor.SILVER);
            addMission(descriptionForCaseDraw, 5, "mp7", "MP7", level==0? Mission.MissionColor.BRONZE: Mission.MissionColor.SILVER);
            addMission(descriptionForCaseDraw, 6, "g3sg1", "G3SG1", level==0? Mission.MissionColor.BRONZE: Mission.MissionColor.GOLD);
            addMission(descriptionForCaseDraw, 7, "xm1014", "XM1014", level==0? Mission.MissionColor.BRONZE: Mission.MissionColor.GOLD);
            addMission(descriptionForCaseDraw, 8, "bizon", "PP-Bizon", level==0? Mission.MissionColor.BRONZE: Mission.MissionColor.GOLD);
            addMission(descriptionForCaseDraw, 9, "scar_20", "SCAR-20", level==0? Mission.MissionColor.BRONZE: Mission.MissionColor.GOLD);
            addMission(descriptionForCaseDraw, 10, "p2000", "P2000", level==0? Mission.MissionColor.BRONZE: Mission.MissionColor.GOLD);

        } else if (level == 1 || level == 4) {
            // Level 1 uses bronze for ids 0 to 7 and silver for 8 to 10; level 4 uses silver for 0
            // to 4 and gold for 5 to 10.
            addMission(descriptionForCaseDraw, 0, "nova", "Nova", level==1? Mission.MissionColor.BRONZE: Mission.MissionColor.SILVER);
            addMission(descriptionForCaseDraw, 1, "sawedoff", "Sawed-Off", level==1? Mission.MissionColor.BRONZE: Mission.MissionColor.SILVER);
            addMission(descriptionForCaseDraw, 2, "mac", "MAC-10", level==1? Mission.MissionColor.BRONZE: Mission.MissionColor.SILVER);
            addMission(descriptionForCaseDraw, 3, "galli_ar", "Galil AR", level==1? Mission.MissionColor.BRONZE: Mission.MissionColor.SILVER);
            addMission(descriptionForCaseDraw, 4, "mp9", "MP9", level==1? Mission.MissionColor.BRONZE: Mission.MissionColor.SILVER);
            addMission(descriptionForCaseDraw, 5, "tec9", "Tec-9", level==1? Mission.MissionColor.BRONZE: Mission.MissionColor.GOLD);
            addMission(descriptionForCaseDraw, 6, "cz75", "CZ75-Auto", level==1? Mission.MissionColor.BRONZE: Mission.MissionColor.GOLD);
            addMission(descriptionForCaseDraw, 7, "p250", "P250", level==1? Mission.MissionColor.BRONZE: Mission.MissionColor.GOLD);
            addMission(descriptionForCaseDraw, 8, "negev", "Negev", level==1? Mission.MissionColor.SILVER: Mission.MissionColor.GOLD);
            addMission(descriptionForCaseDraw, 9, "p90", "P90", level==1? Mission.MissionColor.SILVER: Mission.MissionColor.GOLD);
            addMission(descriptionForCaseDraw, 10, "usp", "USP-S", level==1? Mission.MissionColor.SILVER: Mission.MissionColor.GOLD);
        } else if (level == 2 || level == 5) {
            // Level 2 uses bronze for ids 0 and 1, silver for 2 to 7 and gold for 8 to 10. Level 5
            // uses silver for 0 to 3 and gold for 4 to 10. Ids 2, 3, 8, 9 and 10 have the same
            // color on both levels.
            addMission(descriptionForCaseDraw, 0, "ump45", "UMP-45", level==2? Mission.MissionColor.BRONZE: Mission.MissionColor.SILVER);
            addMission(descriptionForCaseDraw, 1, "five_seven", "Five-SeveN", level==2? Mission.MissionColor.BRONZE: Mission.MissionColor.SILVER);
            addMission(descriptionForCaseDraw, 2, "famas", "FAMAS", Mission.MissionColor.SILVER);
            addMission(descriptionForCaseDraw, 3, "ssg_08", "SSG 08", Mission.MissionColor.SILVER);
            addMission(descriptionForCaseDraw, 4, "aug", "AUG", level==2? Mission.MissionColor.SILVER: Mission.MissionColor.GOLD);
            addMission(descriptionForCaseDraw, 5, "deagle", "Desert Eagle", level==2? Mission.MissionColor.SILVER: Mission.MissionColor.GOLD);
            addMission(descriptionForCaseDraw, 6, "m4a1s", "M4A1-S", level==2? Mission.MissionColor.SILVER: Mission.MissionColor.GOLD);
            addMission(descriptionForCaseDraw, 7, "glock18", "Glock-18", level==2? Mission.MissionColor.SILVER: Mission.MissionColor.GOLD);
            addMission(descriptionForCaseDraw, 8, "awp", "AWP", Mission.MissionColor.GOLD );
            addMission(descriptionForCaseDraw, 9, "ak", "AK-47", Mission.MissionColor.GOLD );
            addMission(descriptionForCaseDraw, 10, "m4a4", "M4A4", Mission.MissionColor.GOLD );
        } else {
            // Reached for level 6 and for every other unmatched value, negative ones included.
            addMission(descriptionForCaseDraw, 0, "pin", "Misja Kifi :)", Mission.MissionColor.PRO);
        }

        return descriptionForCaseDraw;
    }


    /**
     * put replaces any earlier mission with the same id, so ids must be unique within a level.
     */
    private static void addMission(Map<Integer, Mission> descriptionForCaseDraw, int missionId, String weaponName, String weaponDescription, Mission.MissionColor missionColor) {
        descriptionForCaseDraw.put(missionId, new Mission(missionId, weaponName, weaponDescription, missionColor));
    }

}
