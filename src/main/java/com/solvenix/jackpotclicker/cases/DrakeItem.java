/*
 * Plain record tying an itemId and its odds to a drake case through caseName.
 */
package com.solvenix.jackpotclicker.cases;

public class DrakeItem {
    public String caseName;
    public int itemId;
    public int odds;
}
