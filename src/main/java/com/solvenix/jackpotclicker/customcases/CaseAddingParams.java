/*
 * Holds the skin-to-weight map and player id for one case upload.
 */
package com.solvenix.jackpotclicker.customcases;

import java.util.Map;

public class CaseAddingParams {
    public Map<Integer, Integer> skins;
    public String caseUser;
}
