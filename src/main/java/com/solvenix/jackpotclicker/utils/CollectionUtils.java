package com.solvenix.jackpotclicker.utils;

import java.util.List;
import java.util.Random;

public class CollectionUtils {

    /**
     * Picks a uniformly random element. The list must not be empty.
     */
    public static <T> T randomListItem(List<T> list, Random random) {
        return list.get(random.nextInt(list.size()));
    }
}
