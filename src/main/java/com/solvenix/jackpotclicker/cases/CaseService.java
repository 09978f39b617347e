/*
 * Serves case lookups from one CaseDao: the whole list, by code through findByKey, or by file
 * name.
 */
package com.solvenix.jackpotclicker.cases;

import java.util.List;

public class CaseService {

    private CaseDao caseDao;

    public CaseService(CaseDao caseDao) {
        this.caseDao = caseDao;
    }

    public List<Case> getCases() {
        return caseDao.getList();
    }

    public Case getCaseByCode(String caseCode) {
        return caseDao.findByKey(caseCode);
    }

    /**
     * Linear scan returning the first case whose fileName equals key, else null; a null key
     * throws.
     */
    public Case getCaseByFileName(String key) {
        for (Case c : caseDao.getList()) {
            if (key.equals(c.fileName)) {
                return c;
            }
        }
        return null;
    }
}
