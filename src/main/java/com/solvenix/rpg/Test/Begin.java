/*
 * Game entry point that opens one TestScreen given the host's LuckyWheelIterface, and disposes
 * whichever screen is current when the game itself is disposed.
 */
package com.solvenix.rpg.Test;

import com.badlogic.gdx.Game;
import com.solvenix.rpg.spin.LuckyWheelIterface;

public class Begin extends Game {

    private LuckyWheelIterface luckyWheelIterface;

    public Begin(LuckyWheelIterface luckyWheelIterface){
        this.luckyWheelIterface = luckyWheelIterface;
    }

    @Override
    public void create() {
        setScreen(new TestScreen(luckyWheelIterface));
    }

    @Override
    public void dispose() {
        getScreen().dispose();
    }
}
