// Stand-in for com.google.android.gms.games.multiplayer.OnInvitationReceivedListener
// (play-services-games), which is not served here.
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {

    void onInvitationReceived(Invitation invitation);

    void onInvitationRemoved(String invitationId);
}
