/*
 * Opens Flappy doge from the Extra menu and plays the PlaneGame that the launched AndroidLauncher
 * built until a run ends at score 21. It then checks the reward toast and the wing upgrades. Last,
 * it opens the leaderboards tile and looks for that score under the signed-in player's name. The
 * headless host is stopped and the main looper is run before the checks, so work the game queued
 * for the main thread has run.
 */
package com.solvenix.jackpotclicker.app;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.rpg.HeadlessHost;
import com.solvenix.rpg.PlaneGame;
import com.solvenix.rpg.PlanePilot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extra menu → Flappy doge: AndroidLauncher hosts PlaneGame. The Android GL surface does not draw
 * here, so the PlaneGame that AndroidLauncher made is played in LibGDX's headless backend; its
 * scores still go to AndroidLauncher's own AndroidInterface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlappyDogeTest.ShadowAndroidGraphics.class)
public class FlappyDogeTest {

    /**
     * Positions in the grid that onClickSpecial shows: tile 4 opens Flappy doge and tile 8 the
     * leaderboards.
     */
    private static final int FLAPPY_DOGE_TILE = 4;
    private static final int LEADERBOARDS_TILE = 8;

    @Test
    public void aScoreAboveTwentyAddsBatWingsAndTheFinalScoreGoesToTheLeaderboard() throws Exception {
        MainActivity main = ProgramStarter.startMain();
        // Runs work that falls due in the first second after start before any menu is opened.
        ProgramStarter.advance(1000);
        StateService stateService = main.getStateService();

        PlaneGame game = (PlaneGame) openFlappyDoge(main).getApplicationListener();
        HeadlessHost host = HeadlessHost.start(game);
        // A target of 21 is one above twenty, the score the test name gives for bat wings.
        PlanePilot pilot = PlanePilot.fly(game, host, 21);
        host.await(pilot::isOver);
        host.stop();
        ProgramStarter.idle();

        assertEquals(main.getString(R.string.bat_wings_added), ShadowToast.getTextOfLatestToast());
        assertEquals(1, stateService.getUpgradeState("bat_wings"));
        // At 21 only bat wings are granted; dragon wings stay at 0.
        assertEquals(0, stateService.getUpgradeState("dragon_wings"));

        ProgramStarter.openMenuTile(main, main::onClickSpecial, LEADERBOARDS_TILE, 1000);
        // Robolectric only records the started activity, so it is built and set up here to show
        // the leaderboards screen.
        String leaderboards = screenText(ProgramStarter.build(shadowOf(main).getNextStartedActivity()).setup().get());
        String player = GoogleSignIn.getLastSignedInAccount(main).getDisplayName();
        // Expected block: the Flappy doge leaderboard name on one line, then the player name, two
        // spaces and 21.
        assertTrue(leaderboards, leaderboards.contains(main.getString(R.string.leaderboard_flappy_doge) + "\n" + player + "  21\n"));
    }

    private static AndroidLauncher openFlappyDoge(MainActivity main) {
        ProgramStarter.openMenuTile(main, main::onClickSpecial, FLAPPY_DOGE_TILE, 1000);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Building and setting up the recorded intent runs AndroidLauncher's start-up, which is
        // where its PlaneGame comes from.
        return (AndroidLauncher) ProgramStarter.build(intent).setup().get();
    }

    private static String screenText(Activity activity) {
        // Assumes the screen's text sits in one TextView, the first child of the content view.
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    /**
     * Robolectric has no EGL (EGLContext.getEGL fails to load its native part), so libGDX's check
     * for an OpenGL ES 2.0 config cannot run here; this says the phone has one.
     */
    @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
    public static class ShadowAndroidGraphics {

        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }
}
