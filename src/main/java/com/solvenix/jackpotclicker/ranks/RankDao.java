/*
 * Exposes a fixed list of ranks through the generic AbstractDao lookups.
 */
package com.solvenix.jackpotclicker.ranks;

import com.solvenix.jackpotclicker.utils.AbstractDao;

import java.util.List;

public class RankDao extends AbstractDao<Rank> {

    public RankDao(List<Rank> list) {
        super(list);
    }
}
