/*
 * Plain data holder for one custom case: its skin weights keyed by skin id, case number, like and
 * open counts, creation date and color.
 */
package com.solvenix.jackpotclicker.customcases;

import java.util.Date;
import java.util.Map;

public class CustomCase {
    public Map<Integer, Integer> skins;
    public int caseNumber;
    public int likes;
    public int opens;
    public Date crDate;
    public int color;
}
