/*
 * Groups DrakeItem records by caseName once, at construction, keeping input order within each
 * group, then answers reads from that map.
 */
package com.solvenix.jackpotclicker.cases;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DrakeCaseDao {
    private Map<String, List<DrakeItem>> drakeItemMap = new HashMap<>();

    public DrakeCaseDao(List<DrakeItem> drakeItemList) {
        for (DrakeItem drakeItem : drakeItemList) {
            List<DrakeItem> list = drakeItemMap.get(drakeItem.caseName);
            if (list == null) {
                list = new ArrayList<>();
                drakeItemMap.put(drakeItem.caseName, list);
            }
            list.add(drakeItem);
        }
    }

    /**
     * Returns null rather than an empty list for an unknown case name.
     */
    public List<DrakeItem> getDrakeItems(String caseName) {
        return drakeItemMap.get(caseName);
    }

    /**
     * A live view of the map's keys: removing one drops that case's items.
     */
    public Set<String> getDrakeCases() {
        return drakeItemMap.keySet();
    }
}
