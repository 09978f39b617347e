/*
 * Binds AbstractDao to Case and hands the given case list to its constructor.
 */
package com.solvenix.jackpotclicker.cases;

import com.solvenix.jackpotclicker.utils.AbstractDao;

import java.util.List;

public class CaseDao extends AbstractDao<Case> {

    public CaseDao(List<Case> caseList) {
        super(caseList);
    }
}
