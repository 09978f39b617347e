// Stand-in for com.google.android.gms.games.LeaderboardsClient (play-services-games), which is not
// served here. Scores are kept in this process (StandInGamesServer), the best one per player; the
// leaderboard screens are StandInGamesActivity.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {

    private final StandInGamesServer server;
    private final Activity activity;
    private final GoogleSignInAccount account;

    LeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        this.server = StandInGamesServer.get(activity);
        this.activity = activity;
        this.account = account;
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return server.later(StandInGamesActivity
                .newIntent(activity, StandInGamesActivity.SCREEN_LEADERBOARD)
                .putExtra(StandInGamesActivity.EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return server.later(StandInGamesActivity
                .newIntent(activity, StandInGamesActivity.SCREEN_LEADERBOARD));
    }

    public void submitScore(String leaderboardId, long score) {
        server.submitScore(leaderboardId, account, score);
    }
}
