package com.solvenix.rpg;

import java.util.HashSet;
import java.util.Set;

/**
 * Plays Flappy Doge on a HeadlessHost as a player does, by tapping the screen, until the run has
 * scored the given number of gaps; then it stops tapping for good and the doge falls.
 * Before each frame it looks ahead on copies of the game, stepped by the game's own rules: it taps
 * only when without a tap now no later taps would keep the doge flying for the next LOOK_AHEAD
 * decisions.
 */
public final class PlanePilot implements Runnable {

    /** Frames between two taps the look-ahead tries. */
    private static final int STEP = 4;
    /** 18 x 4 frames: 1.2 s, longer than the way from one gap to the next. */
    private static final int LOOK_AHEAD = 18;

    private final PlaneGame game;
    private final HeadlessHost host;
    private final int gaps;
    private final Set<String> failed = new HashSet<>();
    private boolean flying = true;

    private PlanePilot(PlaneGame game, HeadlessHost host, int gaps) {
        this.game = game;
        this.host = host;
        this.gaps = gaps;
    }

    /** Takes off from the ready screen and flies through the given number of gaps. */
    public static PlanePilot fly(PlaneGame game, HeadlessHost host, int gaps) {
        PlanePilot pilot = new PlanePilot(game, host, gaps);
        host.everyFrame(pilot);
        return pilot;
    }

    /** The run has ended on a hit. */
    public boolean isOver() {
        return game.state == PlaneGame.State.OVER;
    }

    @Override
    public void run() {
        if (game.score >= gaps || game.state == PlaneGame.State.OVER) {
            flying = false;
        }
        if (!flying) {
            return;
        }
        failed.clear();
        if (game.state == PlaneGame.State.READY || !survives(game, false, LOOK_AHEAD)) {
            host.tap(HeadlessHost.WIDTH / 2, HeadlessHost.HEIGHT / 2);
        }
    }

    private boolean survives(PlaneGame from, boolean tap, int decisions) {
        PlaneGame next = copy(from);
        if (tap) {
            next.tap();
        }
        for (int i = 0; i < STEP; i++) {
            next.update(HeadlessHost.FRAME);
        }
        if (next.state == PlaneGame.State.OVER) {
            return false;
        }
        if (decisions == 0) {
            return true;
        }
        // a state met before in this look-ahead has already been found to end in a hit
        if (!failed.add(decisions + " " + Math.round(next.dogeY) + " " + Math.round(next.dogeVelocity))) {
            return false;
        }
        return survives(next, false, decisions - 1) || survives(next, true, decisions - 1);
    }

    private static PlaneGame copy(PlaneGame game) {
        PlaneGame copy = new PlaneGame(new AndroidInterface() {
            @Override
            public void sendCurrentScore(int score) {
            }

            @Override
            public void sendFinalScore(int score) {
            }
        });
        copy.state = game.state;
        copy.score = game.score;
        copy.dogeY = game.dogeY;
        copy.dogeVelocity = game.dogeVelocity;
        System.arraycopy(game.obstacleX, 0, copy.obstacleX, 0, PlaneGame.OBSTACLES);
        System.arraycopy(game.gapY, 0, copy.gapY, 0, PlaneGame.OBSTACLES);
        System.arraycopy(game.passed, 0, copy.passed, 0, PlaneGame.OBSTACLES);
        return copy;
    }
}
