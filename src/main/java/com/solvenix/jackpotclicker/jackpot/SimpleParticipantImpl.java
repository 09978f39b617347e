/*
 * Mutable SimpleParticipant filled through setters, for players not backed by a Play Games room.
 * Until the setters run, getStatus returns 0 and the other getters return null.
 */
package com.solvenix.jackpotclicker.jackpot;

import android.net.Uri;

public class SimpleParticipantImpl implements SimpleParticipant {

    /**
     * MultiplayerGame counts an opponent's score only when this equals Participant.STATUS_JOINED.
     */
    private int status;

    private String displayName;
    private String participantId;
    private Uri uri;

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getParticipantId() {
        return participantId;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Uri getIconImageUri() {
        return uri;
    }

    public void setIconImageUri(Uri uri) {
        this.uri = uri;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
