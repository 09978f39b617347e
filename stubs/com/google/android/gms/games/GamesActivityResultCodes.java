// Stand-in for com.google.android.gms.games.GamesActivityResultCodes (play-services-games), which
// is not served here. The waiting room returns this code when the player is no longer in the room.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {

    public static final int RESULT_LEFT_ROOM = 10005;

    private GamesActivityResultCodes() {
    }
}
