// Stand-in for com.google.android.gms.games.PlayersClient (play-services-games), which is not
// served here. The current player is the signed-in local account.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class PlayersClient {

    private final StandInGamesServer server;
    private final GoogleSignInAccount account;

    PlayersClient(Activity activity, GoogleSignInAccount account) {
        this.server = StandInGamesServer.get(activity);
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        return server.later(StandInGamesServer.player(account));
    }
}
