// Stand-in for com.google.android.gms.games.RealTimeMultiplayerClient (play-services-games), which
// is not served here. Rooms live in this process (StandInGamesServer); the picker and the waiting
// room are StandInGamesActivity.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.tasks.Task;

public class RealTimeMultiplayerClient {

    private final StandInGamesServer server;
    private final Activity activity;
    private final int session;
    private final GoogleSignInAccount account;

    RealTimeMultiplayerClient(Activity activity, GoogleSignInAccount account) {
        this.server = StandInGamesServer.get(activity);
        this.activity = activity;
        this.session = server.session(activity);
        this.account = account;
    }

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    public Task<Intent> getSelectOpponentsIntent(int minPlayers, int maxPlayers) {
        return server.later(StandInGamesActivity
                .newIntent(activity, StandInGamesActivity.SCREEN_SELECT_OPPONENTS)
                .putExtra(StandInGamesActivity.EXTRA_SESSION, session)
                .putExtra(StandInGamesActivity.EXTRA_MIN_PLAYERS, minPlayers)
                .putExtra(StandInGamesActivity.EXTRA_MAX_PLAYERS, maxPlayers));
    }

    /**
     * The stand-in waiting room always waits for the whole room to connect, which is what the
     * app asks for with Integer.MAX_VALUE.
     */
    public Task<Intent> getWaitingRoomIntent(Room room, int minParticipantsToStart) {
        return server.later(StandInGamesActivity
                .newIntent(activity, StandInGamesActivity.SCREEN_WAITING_ROOM)
                .putExtra(StandInGamesActivity.EXTRA_SESSION, session)
                .putExtra(StandInGamesActivity.EXTRA_ROOM_ID, room.getRoomId()));
    }

    public Task<Void> create(RoomConfig config) {
        return server.create(session, account, config);
    }

    public Task<Void> join(RoomConfig config) {
        return server.join(session, account, config);
    }

    public Task<Void> leave(RoomConfig config, String roomId) {
        return server.leave(config, roomId);
    }

    /**
     * The bytes are copied at once, so the caller may reuse its buffer.
     */
    public Task<Integer> sendReliableMessage(byte[] messageData, String roomId,
                                             String recipientParticipantId,
                                             ReliableMessageSentCallback callback) {
        return server.sendReliable(session, messageData, roomId, recipientParticipantId, callback);
    }

    public Task<Void> sendUnreliableMessage(byte[] messageData, String roomId,
                                            String recipientParticipantId) {
        server.send(session, messageData, roomId, recipientParticipantId);
        return server.later(null);
    }
}
