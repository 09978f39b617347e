/*
 * Host callbacks: supply colors and atlas path, allow spins, and receive events.
 */
package com.solvenix.rpg.spin;

public interface LuckyWheelIterface {
    void onSelected(int index);
    boolean canSpin();
    void log(String message);
    void showText(String text);
    String[] getColors();
    String getAltasFile();
    void onSpin();
}
