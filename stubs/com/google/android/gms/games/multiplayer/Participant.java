// Stand-in for com.google.android.gms.games.multiplayer.Participant (play-services-games), which is
// not served here. The stand-in participants carry no picture, so both icon getters give null.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

public interface Participant {

    int STATUS_JOINED = 2;

    int getStatus();

    String getParticipantId();

    String getDisplayName();

    Uri getIconImageUri();

    String getIconImageUrl();
}
