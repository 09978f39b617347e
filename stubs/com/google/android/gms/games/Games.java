// Stand-in for com.google.android.gms.games.Games (play-services-games), which is not served here.
// The clients work on the in-process Play Games stand-in (StandInGamesServer).
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

    public static final String EXTRA_PLAYER_IDS = "players";

    public static final Api<Void> API = new Api<>("Games.API");

    /**
     * The old way to submit a score: the score goes to the account signed in on the client's
     * context, as LeaderboardsClient.submitScore does.
     */
    public static final com.google.android.gms.games.leaderboard.Leaderboards Leaderboards =
            new com.google.android.gms.games.leaderboard.Leaderboards() {
                @Override
                public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
                    Context context = client.getContext();
                    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
                    if (account != null) {
                        StandInGamesServer.get(context).submitScore(leaderboardId, account, score);
                    }
                }
            };

    private Games() {
    }

    public static RealTimeMultiplayerClient getRealTimeMultiplayerClient(Activity activity,
                                                                         GoogleSignInAccount account) {
        return new RealTimeMultiplayerClient(activity, account);
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(activity, account);
    }

    public static InvitationsClient getInvitationsClient(Activity activity,
                                                         GoogleSignInAccount account) {
        return new InvitationsClient(activity, account);
    }

    /**
     * The account argument is dropped in this stub, unlike Play Games, whose getGamesClient ties
     * the client to that account. The client returned here only hands back a null activation hint.
     */
    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return new GamesClient(activity);
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity,
                                                           GoogleSignInAccount account) {
        return new LeaderboardsClient(activity, account);
    }

    public static AchievementsClient getAchievementsClient(Activity activity,
                                                           GoogleSignInAccount account) {
        return new AchievementsClient(activity, account);
    }
}
