// Stand-in for com.google.android.gms.games.multiplayer.realtime.RoomConfig (play-services-games),
// which is not served here: what a room is asked for, read by the stand-in room server.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;

public final class RoomConfig {

    private final RoomUpdateCallback roomUpdateCallback;
    private final RoomStatusUpdateCallback roomStatusUpdateCallback;
    private final OnRealTimeMessageReceivedListener onMessageReceivedListener;
    private final ArrayList<String> invitedPlayerIds;
    private final Bundle autoMatchCriteria;
    private final String invitationId;
    private final int variant;

    private RoomConfig(Builder builder) {
        roomUpdateCallback = builder.roomUpdateCallback;
        roomStatusUpdateCallback = builder.roomStatusUpdateCallback;
        onMessageReceivedListener = builder.onMessageReceivedListener;
        invitedPlayerIds = new ArrayList<>(builder.invitedPlayerIds);
        autoMatchCriteria = builder.autoMatchCriteria;
        invitationId = builder.invitationId;
        variant = builder.variant;
    }

    public static Builder builder(RoomUpdateCallback roomUpdateCallback) {
        return new Builder(roomUpdateCallback);
    }

    /**
     * exclusiveBitMask is kept for the real signature; every caller passes 0, and the stand-in
     * matches on variant and player counts only.
     */
    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers,
                                                 long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        // The real method also stores exclusiveBitMask under its own key; this bundle holds only
        // the two counts.
        criteria.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        return criteria;
    }

    public RoomUpdateCallback getRoomUpdateCallback() {
        return roomUpdateCallback;
    }

    public RoomStatusUpdateCallback getRoomStatusUpdateCallback() {
        return roomStatusUpdateCallback;
    }

    public OnRealTimeMessageReceivedListener getOnMessageReceivedListener() {
        return onMessageReceivedListener;
    }

    public ArrayList<String> getInvitedPlayerIds() {
        return invitedPlayerIds;
    }

    /**
     * Null when no auto-matched players were asked for.
     */
    public Bundle getAutoMatchCriteria() {
        return autoMatchCriteria;
    }

    public String getInvitationId() {
        return invitationId;
    }

    /**
     * 0 when none was set.
     */
    public int getVariant() {
        return variant;
    }

    public static final class Builder {

        private final RoomUpdateCallback roomUpdateCallback;
        private RoomStatusUpdateCallback roomStatusUpdateCallback;
        private OnRealTimeMessageReceivedListener onMessageReceivedListener;
        private final ArrayList<String> invitedPlayerIds = new ArrayList<>();
        private Bundle autoMatchCriteria;
        private String invitationId;
        private int variant;

        private Builder(RoomUpdateCallback roomUpdateCallback) {
            this.roomUpdateCallback = roomUpdateCallback;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setOnMessageReceivedListener(OnRealTimeMessageReceivedListener listener) {
            onMessageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateCallback(RoomStatusUpdateCallback callback) {
            roomStatusUpdateCallback = callback;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            autoMatchCriteria = criteria;
            return this;
        }

        /**
         * The real builder starts at -1 (any variant) and rejects any value that is not -1 or
         * positive; here the default is 0 and any int is kept.
         */
        public Builder setVariant(int variant) {
            this.variant = variant;
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
