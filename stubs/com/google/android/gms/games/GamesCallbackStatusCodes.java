// Stand-in for com.google.android.gms.games.GamesCallbackStatusCodes (play-services-games), which
// is not served here.
package com.google.android.gms.games;

public final class GamesCallbackStatusCodes {

    public static final int OK = 0;

    private GamesCallbackStatusCodes() {
    }
}
