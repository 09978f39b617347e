// Stand-in for com.google.android.gms.games.leaderboard.Leaderboards (play-services-games), which
// is not served here: the old GoogleApiClient way to submit a score (Games.Leaderboards).
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Leaderboards {

    void submitScore(GoogleApiClient client, String leaderboardId, long score);
}
