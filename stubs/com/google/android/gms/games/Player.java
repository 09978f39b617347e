// Stand-in for com.google.android.gms.games.Player (play-services-games), which is not served here.
// The stand-in player is the install's local sign-in account (see StandInGamesServer).
package com.google.android.gms.games;

public interface Player {

    String getPlayerId();

    String getDisplayName();

    String getIconImageUrl();
}
