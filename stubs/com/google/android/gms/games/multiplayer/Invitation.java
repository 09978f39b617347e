// Stand-in for com.google.android.gms.games.multiplayer.Invitation (play-services-games), which is
// not served here. Parcelable, because it travels in Intent and Bundle extras.
package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

public interface Invitation extends Parcelable {

    int getVariant();

    String getInvitationId();

    Participant getInviter();
}
