/*
 * Declares callbacks for passing a current and a final integer score.
 */
package com.solvenix.rpg;

public interface AndroidInterface {
    public void sendCurrentScore(int score);
    public void sendFinalScore(int score);
}
