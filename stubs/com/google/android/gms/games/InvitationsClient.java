// Stand-in for com.google.android.gms.games.InvitationsClient (play-services-games), which is not
// served here. Invitations to the in-process rooms (StandInGamesServer); the inbox is
// StandInGamesActivity.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.tasks.Task;

public class InvitationsClient {

    private final StandInGamesServer server;
    private final Activity activity;
    private final int session;
    private final GoogleSignInAccount account;

    InvitationsClient(Activity activity, GoogleSignInAccount account) {
        this.server = StandInGamesServer.get(activity);
        this.activity = activity;
        this.session = server.session(activity);
        this.account = account;
    }

    public Task<Intent> getInvitationInboxIntent() {
        return server.later(StandInGamesActivity
                .newIntent(activity, StandInGamesActivity.SCREEN_INVITATION_INBOX)
                .putExtra(StandInGamesActivity.EXTRA_SESSION, session)
                .putExtra(StandInGamesActivity.EXTRA_PLAYER_ID, account.getId()));
    }

    public Task<Void> registerInvitationCallback(InvitationCallback callback) {
        server.register(session, account.getId(), callback);
        return server.later(null);
    }

    public Task<Boolean> unregisterInvitationCallback(InvitationCallback callback) {
        return server.later(server.unregister(session, callback));
    }
}
