/*
 * Holds one case's data in public fields and classifies it through predicates on caseType, so
 * callers ask about a kind instead of comparing enum values.
 */
package com.solvenix.jackpotclicker.cases;

import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.utils.AbstractBean;

import java.util.Map;

public class Case extends AbstractBean {


    public String page;
    public String name;
    public String fileName;

    public String keyFileName;
    public int price;
    public int rank;

    public boolean withoutDogetrak;
    public boolean hasKey;
    public Map<Item, Integer> customSkins;

    public CaseType caseType;

    public boolean custom = false;
    public boolean trackable = false;
    public long customCaseNum = 0;

    /**
     * True when the custom flag is set or when the type is DRAKE_CASE, so a drake case reports
     * custom even with the flag left false.
     */
    public boolean isCustom() {
        return custom || caseType == CaseType.DRAKE_CASE;
    }

    public boolean isScratch() {
        return caseType == CaseType.SCRATCH;
    }

    public boolean isCase() {
        return caseType == CaseType.CASE;
    }

    /**
     * PIN types also pass here, so a pin is both a capsule and a pin.
     */
    public boolean isCapsule() {
        return caseType == CaseType.CAPSULE || caseType == CaseType.PIN;
    }

    public boolean isDrakeCase() {
        return caseType == CaseType.DRAKE_CASE;
    }

    public boolean isPin() {
        return caseType == CaseType.PIN;
    }

    /**
     * Tests the name, not caseType, so only a case named exactly Stattrak, case-sensitive, passes.
     */
    public boolean isStattrakCase() {
        return "Stattrak".equals(name);
    }

    public static enum CaseType {
        CASE, CAPSULE, SCRATCH, SOUVENIRS, PIN, CUSTOM, DRAKE_CASE
    }
}
