// Stand-in for com.google.android.gms.games.AchievementsClient (play-services-games), which is not
// served here. Unlocked achievements are kept in this process (StandInGamesServer); the
// achievements screen is StandInGamesActivity.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class AchievementsClient {

    private final StandInGamesServer server;
    private final Activity activity;
    private final GoogleSignInAccount account;

    AchievementsClient(Activity activity, GoogleSignInAccount account) {
        this.server = StandInGamesServer.get(activity);
        this.activity = activity;
        this.account = account;
    }

    public Task<Intent> getAchievementsIntent() {
        return server.later(StandInGamesActivity
                .newIntent(activity, StandInGamesActivity.SCREEN_ACHIEVEMENTS)
                .putExtra(StandInGamesActivity.EXTRA_PLAYER_ID, account.getId()));
    }

    public void unlock(String achievementId) {
        server.unlock(account, achievementId);
    }
}
