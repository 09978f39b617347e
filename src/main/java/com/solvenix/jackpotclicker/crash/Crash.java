/*
 * Turns draws from the supplied Random into crash points in hundredths, where 100 means 1.00x.
 */
package com.solvenix.jackpotclicker.crash;

import java.util.Random;

public class Crash {

    Random rand;

    public Crash(Random rand) {
        this.rand = rand;
    }

    // Draws crash points until one falls between 1.00x and 10000.00x
    public int nextCrash() {
        int res = 0;

        do {
            double val = rand.nextDouble();

            if (val < 0.0001f) {
                res = 0;
            } else {
                // val 0.5 gives 200 (2.00x); smaller draws give higher points.
                res = (int) ((double) (1.0f / val) * 100);
            }
        } while (res < 100 || res > 1000000);

        return res;
    }
}
