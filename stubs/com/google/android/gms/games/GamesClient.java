// Stand-in for com.google.android.gms.games.GamesClient (play-services-games), which is not served
// here. The stand-in sends no notifications, so the app is never started from an invitation and
// the activation hint is always null.
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

public class GamesClient {

    private final StandInGamesServer server;

    GamesClient(Activity activity) {
        this.server = StandInGamesServer.get(activity);
    }

    public Task<Bundle> getActivationHint() {
        return server.later(null);
    }
}
