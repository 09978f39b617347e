/*
 * Adapts a Play Games Participant to SimpleParticipant by forwarding each getter to the wrapped
 * object. Status values therefore compare directly against Participant.STATUS_JOINED in
 * MultiplayerGame.
 */
package com.solvenix.jackpotclicker.jackpot;

import android.net.Uri;

import com.google.android.gms.games.multiplayer.Participant;

public class SimpleParticipantGoogle implements SimpleParticipant{

    private Participant participant;

    public SimpleParticipantGoogle(Participant participant) {
        this.participant = participant;
    }

    @Override
    public int getStatus() {
        return participant.getStatus();
    }

    @Override
    public String getParticipantId() {
        return participant.getParticipantId();
    }

    @Override
    public String getDisplayName() {
        return participant.getDisplayName();
    }

    @Override
    public Uri getIconImageUri() {
        return participant.getIconImageUri();
    }
}
