// Stand-in for com.google.android.gms.games.multiplayer.InvitationEntity (play-services-games),
// which is not served here: an invitation to a stand-in room, as a plain value that survives
// being parcelled into an activity result or a Bundle.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;
import android.os.Parcel;

public final class InvitationEntity implements Invitation {

    private final String invitationId;
    private final int variant;
    private final String inviterId;
    private final String inviterName;

    public InvitationEntity(String invitationId, int variant, String inviterId, String inviterName) {
        this.invitationId = invitationId;
        this.variant = variant;
        this.inviterId = inviterId;
        this.inviterName = inviterName;
    }

    @Override
    public int getVariant() {
        return variant;
    }

    @Override
    public String getInvitationId() {
        return invitationId;
    }

    /**
     * The inviter is in the room it invites to.
     */
    @Override
    public Participant getInviter() {
        // Here the inviter always reports the joined status and has no icon, while the real
        // inviter reports its own stored status and image.
        return new Participant() {
            @Override
            public int getStatus() {
                return STATUS_JOINED;
            }

            @Override
            public String getParticipantId() {
                return inviterId;
            }

            @Override
            public String getDisplayName() {
                return inviterName;
            }

            @Override
            public Uri getIconImageUri() {
                return null;
            }

            @Override
            public String getIconImageUrl() {
                return null;
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only these four values are parcelled; the real entity also carries the game, the creation
     * time and the participant list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invitationId);
        dest.writeInt(variant);
        dest.writeString(inviterId);
        dest.writeString(inviterName);
    }

    public static final Creator<InvitationEntity> CREATOR = new Creator<InvitationEntity>() {
        @Override
        public InvitationEntity createFromParcel(Parcel source) {
            return new InvitationEntity(source.readString(), source.readInt(), source.readString(),
                    source.readString());
        }

        @Override
        public InvitationEntity[] newArray(int size) {
            return new InvitationEntity[size];
        }
    };
}
