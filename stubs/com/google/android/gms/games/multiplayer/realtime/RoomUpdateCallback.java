// Stand-in for com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback
// (play-services-games), which is not served here.
package com.google.android.gms.games.multiplayer.realtime;

public abstract class RoomUpdateCallback {

    public RoomUpdateCallback() {
    }

    public abstract void onRoomCreated(int statusCode, Room room);

    public abstract void onJoinedRoom(int statusCode, Room room);

    public abstract void onLeftRoom(int statusCode, String roomId);

    public abstract void onRoomConnected(int statusCode, Room room);
}
