/*
 * Starts the libGDX game `PlaneGame` inside an Android activity and gives it a callback object
 * that turns game scores into app-side effects. Each running score is checked against the
 * thresholds from `UpgradesAdapter.getFlappyScore`, which can unlock the "bat_wings" and
 * "dragon_wings" upgrades in the shared `StateService`. The final score goes to a leaderboard
 * through `OpenPackApplication`.
 */
package com.solvenix.jackpotclicker.app;

import android.os.Bundle;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.upgrades.UpgradesAdapter;
import com.solvenix.rpg.AndroidInterface;
import com.solvenix.rpg.PlaneGame;

public class AndroidLauncher extends AndroidApplication {
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        // The cast needs the manifest's application class to be `OpenPackApplication`;
        // `getAppManager` builds the manager on its first call, so asset loading can happen here.
        OpenPackApplication application = (OpenPackApplication) getApplication();
        AppManager appManager = application.getAppManager();
        StateService stateService = appManager.getStateService();

        AndroidInterface androidInterface = new AndroidInterface() {
            // These flags live in the callback object created in this `onCreate`, so each
            // threshold is acted on at most once for as long as this activity instance runs.
            boolean hasDragonWings = false;
            boolean hasBatWings = false;

            public void sendCurrentScore(int s) {
                // The comparison is strict: with a threshold of 10, a score of 10 does nothing and
                // 11 unlocks. The flag is set even when the upgrade is already owned, so later
                // scores skip the state lookup.
                if (s > UpgradesAdapter.getFlappyScore("bat_wings") && !hasBatWings) {
                    hasBatWings = true;

                    // The upgrade is added and announced only when its stored state is 0, so an
                    // upgrade the player already owns is neither added again nor toasted.
                    if (stateService.getUpgradeState("bat_wings") == 0) {
                        stateService.addUpgrade("bat_wings");

                        AndroidLauncher.this.showText(AndroidLauncher.this.getString(R.string.bat_wings_added));
                    }
                }

                if (s > UpgradesAdapter.getFlappyScore("dragon_wings") && !hasDragonWings) {
                    hasDragonWings = true;

                    if (stateService.getUpgradeState("dragon_wings") == 0) {
                        stateService.addUpgrade("dragon_wings");

                        AndroidLauncher.this.showText(AndroidLauncher.this.getString(R.string.dragon_wings_added));
                    }
                }
            }

            public void sendFinalScore(int s) {
                // The leaderboard id comes from a string resource; `submitScore` does nothing
                // unless the games client is connected.
                application.submitScore(AndroidLauncher.this.getString(R.string.leaderboard_flappy_doge), s);
            }

        };
        initialize(new PlaneGame(androidInterface), config);
    }

    /**
     * `Toast` must be shown from the UI thread, so the message is posted there whichever thread
     * the game calls from.
     */
    private void showText(final String t) {
        runOnUiThread(new Runnable() {

            public void run() {
                Toast.makeText(AndroidLauncher.this, t, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
