package com.solvenix.rpg;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/**
 * Flappy Doge in LibGDX's headless backend, with its art from the assets, played by taps.
 */
public class PlaneGameTest {

    private final List<Integer> currentScores = new CopyOnWriteArrayList<>();
    private final List<Integer> finalScores = new CopyOnWriteArrayList<>();

    private final PlaneGame game = new PlaneGame(new AndroidInterface() {
        @Override
        public void sendCurrentScore(int score) {
            currentScores.add(score);
        }

        @Override
        public void sendFinalScore(int score) {
            finalScores.add(score);
        }
    });

    @Test
    public void aRunScoresEachPassedGapAndEndsOnAHitAndATapStartsTheNextFromNothing() throws Exception {
        HeadlessHost host = HeadlessHost.start(game);
        PlanePilot.fly(game, host, 2);
        host.await(() -> finalScores.size() == 1);

        // nobody lifts the doge of the next run: it falls to the ground before the first gap
        host.tap(HeadlessHost.WIDTH / 2, HeadlessHost.HEIGHT / 2);
        host.await(() -> finalScores.size() == 2);
        host.stop();

        assertEquals("[1, 2]", currentScores.toString());
        assertEquals("[2, 0]", finalScores.toString());
    }
}
