// Stand-in for com.google.android.gms.games.multiplayer.InvitationCallback (play-services-games),
// which is not served here.
package com.google.android.gms.games.multiplayer;

public abstract class InvitationCallback implements OnInvitationReceivedListener {

    public InvitationCallback() {
    }

    @Override
    public abstract void onInvitationReceived(Invitation invitation);

    @Override
    public abstract void onInvitationRemoved(String invitationId);
}
