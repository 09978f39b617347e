/*
 * Plain mutable holder for two coordinate pairs and a color integer.
 */
package com.solvenix.jackpotclicker.sb;

public class CardLine {

        public int x1;
        public int y1;
        public int x2;
        public int y2;
        public int color;

}
