package com.solvenix.jackpotclicker.missions.view;

/**
 * Position and size of a view in pixels.
 */
public class ViewBounds {

    public int x;
    public int y;
    public int width;
    public int height;

    public ViewBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Multiplies all four values by ratio, rounding like BoundsResizer.scale, and returns this.
     */
    public ViewBounds scale(float ratio) {
        x = Math.round(x * ratio);
        y = Math.round(y * ratio);
        width = Math.round(width * ratio);
        height = Math.round(height * ratio);
        return this;
    }
}
