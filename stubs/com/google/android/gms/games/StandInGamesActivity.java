// Stand-in for the screens of Google Play Games and Google Sign-In (sign-in, opponent picker,
// waiting room, invitation inbox, leaderboards, achievements), which are not served here. Not an
// SDK class: one activity for every intent the stand-in clients give out. It needs a
// translucent theme in the manifest, so the caller is only paused, as it is under the real,
// translucent Play Games screens.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;

public class StandInGamesActivity extends Activity {

    public static final String SCREEN_SIGN_IN = "sign_in";
    static final String SCREEN_SELECT_OPPONENTS = "select_opponents";
    static final String SCREEN_WAITING_ROOM = "waiting_room";
    static final String SCREEN_INVITATION_INBOX = "invitation_inbox";
    static final String SCREEN_LEADERBOARD = "leaderboard";
    static final String SCREEN_ACHIEVEMENTS = "achievements";

    static final String EXTRA_SCREEN = "com.google.android.gms.games.SCREEN";
    static final String EXTRA_SESSION = "com.google.android.gms.games.SESSION";
    static final String EXTRA_MIN_PLAYERS = "com.google.android.gms.games.MIN_PLAYERS";
    static final String EXTRA_MAX_PLAYERS = "com.google.android.gms.games.MAX_PLAYERS";
    static final String EXTRA_ROOM_ID = "com.google.android.gms.games.ROOM_ID";
    static final String EXTRA_PLAYER_ID = "com.google.android.gms.games.PLAYER_ID";
    static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    private StandInGamesServer server;
    private int session;
    private String roomId;
    private TextView textView;

    private final Runnable roomWatcher = new Runnable() {
        @Override
        public void run() {
            showRoom();
        }
    };

    public static Intent newIntent(Context context, String screen) {
        return new Intent(context, StandInGamesActivity.class).putExtra(EXTRA_SCREEN, screen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        server = StandInGamesServer.get(this);
        Intent intent = getIntent();
        String screen = intent.getStringExtra(EXTRA_SCREEN);
        session = intent.getIntExtra(EXTRA_SESSION, 0);

        if (SCREEN_SIGN_IN.equals(screen)) {
            // the account the sign-in client put in goes back to getSignedInAccountFromIntent
            setResult(RESULT_OK, new Intent().putExtras(intent));
            finish();
        } else if (SCREEN_SELECT_OPPONENTS.equals(screen)) {
            selectOpponents(intent.getIntExtra(EXTRA_MIN_PLAYERS, 1),
                    intent.getIntExtra(EXTRA_MAX_PLAYERS, 1));
        } else if (SCREEN_INVITATION_INBOX.equals(screen)) {
            Invitation invitation = server.invitationFor(session,
                    intent.getStringExtra(EXTRA_PLAYER_ID));
            // an empty inbox ends as if backed out of: RESULT_CANCELED
            if (invitation != null) {
                setResult(RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, invitation));
            }
            finish();
        } else if (SCREEN_WAITING_ROOM.equals(screen)) {
            roomId = intent.getStringExtra(EXTRA_ROOM_ID);
            showText("");
            server.watchRoom(roomId, roomWatcher);
            new Handler(Looper.getMainLooper()).post(roomWatcher);
        } else if (SCREEN_LEADERBOARD.equals(screen)) {
            showText(server.leaderboardText(intent.getStringExtra(EXTRA_LEADERBOARD_ID)));
        } else if (SCREEN_ACHIEVEMENTS.equals(screen)) {
            showText(server.achievementsText(intent.getStringExtra(EXTRA_PLAYER_ID)));
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (roomId != null) {
            server.unwatchRoom(roomId, roomWatcher);
        }
        super.onDestroy();
    }

    /**
     * Invites the players signed in on the other sessions of this process; with nobody to
     * invite, the places are left to auto-matching.
     */
    private void selectOpponents(int minPlayers, int maxPlayers) {
        ArrayList<String> players = server.invitablePlayers(session, maxPlayers);
        Intent data = new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, players);
        if (players.isEmpty()) {
            data.putExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minPlayers);
            data.putExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxPlayers);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Returns RESULT_OK once the room has connected, RESULT_LEFT_ROOM if the caller is no longer
     * in it; until then it lists who is in.
     */
    private void showRoom() {
        if (isFinishing()) {
            return;
        }
        int state = server.roomState(roomId, session);
        if (state == StandInGamesServer.ROOM_CONNECTED) {
            setResult(RESULT_OK);
            finish();
        } else if (state == StandInGamesServer.ROOM_GONE) {
            setResult(GamesActivityResultCodes.RESULT_LEFT_ROOM);
            finish();
        } else {
            textView.setText("Waiting for players\n\n" + server.roomText(roomId));
        }
    }

    private void showText(String text) {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        textView = new TextView(this);
        textView.setTextColor(Color.BLACK);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        setContentView(textView);
    }
}
