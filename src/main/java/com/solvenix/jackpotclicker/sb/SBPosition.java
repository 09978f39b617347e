/*
 * Slot number, 1-based, with the slot numbers it links to for chemistry.
 */
package com.solvenix.jackpotclicker.sb;

import java.util.List;

public class SBPosition {

    public int positionNum;
    public List<Integer> links;

}
