// Stand-in for com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener
// (play-services-games), which is not served here.
package com.google.android.gms.games.multiplayer.realtime;

public interface OnRealTimeMessageReceivedListener {

    void onRealTimeMessageReceived(RealTimeMessage message);
}
