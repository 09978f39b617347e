/*
 * A JUnit test that starts the lucky wheel (Begin) on a HeadlessHost with a LuckyWheelIterface
 * that records every selected field and counts onSpin calls. The test taps the screen centre twice
 * and waits after each tap until one more selection has arrived. It then stops the host and checks
 * that there were two spins and that each reported field lies within 0..11.
 */
package com.solvenix.rpg.Test;

import com.solvenix.rpg.HeadlessHost;
import com.solvenix.rpg.spin.LuckyWheelIterface;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The lucky wheel on its host, LibGDX (headless backend): Begin with a host that implements
 * LuckyWheelIterface. A tap on the spin button in the middle of the screen spins the wheel; when
 * it has stopped, the selected field (0..11) is printed.
 */
public class LuckyWheelTest {

    /**
     * Twelve colour strings, handed to the wheel through getColors.
     */
    private static final String[] COLORS = {
            "e6194bff", "3cb44bff", "ffe119ff", "4363d8ff", "f58231ff", "911eb4ff",
            "46f0f0ff", "f032e6ff", "bcf60cff", "008080ff", "9a6324ff", "800000ff"};

    /**
     * Written by the wheel's callbacks and read by the await conditions and the final loop, so it
     * uses a thread-safe list.
     */
    private final List<Integer> selected = new CopyOnWriteArrayList<>();
    private int spins;

    private final LuckyWheelIterface host = new LuckyWheelIterface() {
        @Override
        public void onSelected(int index) {
            selected.add(index);
            System.out.println("Lucky wheel: selected field " + index);
        }

        @Override
        public boolean canSpin() {
            // Always true, so no tap is refused for lack of spins.
            return true;
        }

        @Override
        public void log(String message) {
            System.out.println(message);
        }

        @Override
        public void showText(String text) {
            System.out.println(text);
        }

        @Override
        public String[] getColors() {
            return COLORS;
        }

        @Override
        public String getAltasFile() {
            return "spin/spin_wheel.atlas";
        }

        @Override
        public void onSpin() {
            spins++;
        }
    };

    @Test
    public void eachSpinStopsOnAFieldAndReportsIt() throws Exception {
        HeadlessHost gdx = HeadlessHost.start(new Begin(host));
        gdx.tap(HeadlessHost.WIDTH / 2, HeadlessHost.HEIGHT / 2);
        // Waiting for the first selection before the second tap keeps the two spins apart, so each
        // tap yields its own selection.
        gdx.await(() -> selected.size() == 1);
        gdx.tap(HeadlessHost.WIDTH / 2, HeadlessHost.HEIGHT / 2);
        gdx.await(() -> selected.size() == 2);
        gdx.stop();

        // Two taps must give exactly two onSpin calls.
        assertEquals(2, spins);
        for (int field : selected) {
            assertTrue(field >= 0 && field <= 11);
        }
    }
}
