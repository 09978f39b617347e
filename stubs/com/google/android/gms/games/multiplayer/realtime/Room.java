// Stand-in for com.google.android.gms.games.multiplayer.realtime.Room (play-services-games), which
// is not served here. The rooms themselves live in StandInGamesServer.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public interface Room {

    String getRoomId();

    String getParticipantId(String playerId);

    ArrayList<String> getParticipantIds();

    ArrayList<Participant> getParticipants();

    int getVariant();
}
