/*
 * Runs one two-player online match over the Google Play Games real-time multiplayer API and
 * exchanges squads with the opponent. Room callbacks record the room id and which participant is
 * the opponent. Once a room id is known, startGame sends this player's seed and skin ids, and an
 * incoming message of the same layout is checked against CardDao and turned into the opponent's
 * MatchSquad. Both devices add their own seed to the one they receive, so each calls
 * OnMatchStartedListener.startMatch with the same combined seed. A malformed message or an unknown
 * skin leaves the room and returns to the squad builder.
 */
package com.solvenix.jackpotclicker.match;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.missions.Card;
import com.solvenix.jackpotclicker.missions.CardDao;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MatchSimulationManager implements RoomUpdateListener, OnRealTimeMessageReceivedListener, RoomStatusUpdateListener {

    private MainActivity activity;
    private MatchSquad matchSquad;

    /**
     * Set by onRoomCreated or onConnectedToRoom and cleared on leave or disconnect; while it is
     * null, startGame and the delayed resend do nothing.
     */
    private String roomId = null;
    private String myId = null;
    /**
     * Participant id of the other player, set in onConnectedToRoom and used as the message
     * recipient.
     */
    private String secondTraderId = null;
    private Participant secondParticipant;
    private Participant currentParticipant;
    private RoomConfig roomConfig;
    private OnMatchStartedListener onMatchStartedListener;
    /**
     * This device's share of the match seed; the combined value is this plus the seed received
     * from the opponent.
     */
    private int seed;

    static final String TAG = "smok";
    public static final int VARIANT_SB_MATCH = 200;

    public MatchSimulationManager(MainActivity activity, MatchSquad matchSquad, OnMatchStartedListener onMatchStartedListener){
        this.activity = activity;
        this.matchSquad = matchSquad;
        this.onMatchStartedListener = onMatchStartedListener;
        // Drawn before any message can arrive, so a squad received ahead of our own send adds the
        // same seed that the send carries.
        this.seed = activity.rand.nextInt();
    }

    /**
     * Stored only for the leave() call in leaveGameRoom.
     */
    public void setRoomConfig(RoomConfig roomConfig) {
        this.roomConfig = roomConfig;
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
        Log.i(TAG, "onRealTimeMessageReceived");
        // The expected layout is big-endian ints: the sender's seed, then one skin id per player,
        // so 11 players make 48 bytes.
        ByteBuffer byteBuffer = ByteBuffer.wrap(realTimeMessage.getMessageData());



        List<Integer> skinsIds = new ArrayList<>();

        MainActivity a = activity;

        // message layout: opponent's seed followed by the skin ids
        if(byteBuffer.remaining() < 4 || byteBuffer.remaining() % 4 != 0){
            // Anything shorter than one int, or not a whole number of ints, is handled the same
            // way as an unknown skin.
            handleCardNotFound(a);
            return;
        }
        int seedPlusOffset = byteBuffer.getInt();

        while(byteBuffer.hasRemaining()) {
            int skinId = byteBuffer.getInt();
            // Each id must resolve in CardDao; the first unknown one aborts the whole squad, so no
            // partial opponent is built.
            Card card = CardDao.findById(skinId);
            if(card == null){
                handleCardNotFound(a);
                return;
            } else {
                Log.i(TAG, "Skin " + skinId);
                skinsIds.add(card.id);
            }
        }

        MatchSquad opponentSquad = new MatchSquad();
        // secondParticipant is null until onConnectedToRoom runs, so a fallback avatar and name
        // are used in that case.
        opponentSquad.avatarUrl = secondParticipant == null? "" : secondParticipant.getIconImageUrl();
        opponentSquad.players = skinsIds;
        opponentSquad.teamName = secondParticipant == null? "Opponent" : secondParticipant.getDisplayName();

        a.matchSquad = matchSquad; // setup my squad

        // Addition is commutative and int overflow wraps the same way on both devices, so seed 5
        // here and 7 from the peer give 12 on each side.
        onMatchStartedListener.startMatch(matchSquad, opponentSquad, seed+seedPlusOffset);
    }

    /**
     * Shows the unknown-skin toast, leaves any room and sends the activity to the squad builder;
     * the wrong-length message path uses it too.
     */
    public void handleCardNotFound(MainActivity a){
        Toast.makeText(activity.getApplicationContext(), R.string.unknown_skin, Toast.LENGTH_SHORT).show();

        leaveGameRoom();
        a.gotoSquadBuilder();
    }

    public void sendSquad(){
        // The receiver adds this seed to its own.
        Log.i(TAG, "send skins");
        Log.i(TAG, "secondTraderId: " + secondTraderId);

        // Four bytes per skin id plus four for the seed, so an 11-player squad gives 48 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(matchSquad.players.size()*4 + 4);
        byteBuffer.putInt(seed);
        for(Integer skinId: matchSquad.players){
            byteBuffer.putInt(skinId);
        }

        Log.i(TAG, "Send to:" + secondTraderId);
        activity.mRealTimeMultiplayerClient.sendReliableMessage(byteBuffer.array(), roomId, secondTraderId,
                new RealTimeMultiplayerClient.ReliableMessageSentCallback() {
                    @Override
                    public void onRealTimeMessageSent(int statusCode, int i1, String s) {
                        Log.i(TAG, "Status code: "  + statusCode);
                        // Any nonzero status triggers a single resend after 1000 ms, skipped if
                        // the room was left in the meantime. The resend passes a null callback, so
                        // its own failure is not retried.
                        if(statusCode != 0){
                            // retry once after a second
                            new Handler().postDelayed(new Runnable() {
                                @Override public void run() {
                                    if(roomId != null) {
                                        activity.mRealTimeMultiplayerClient.sendReliableMessage(byteBuffer.array(), roomId, secondTraderId, null);
                                    }
                                }
                            }, 1000);
                        }
                    }
                });
    }

    @Override
    public void onConnectedToRoom(Room room) {
        Log.d(TAG, "onConnectedToRoom.");

        List<Participant> participants = room.getParticipants();

        // Participant ids are specific to the room, so the player id is mapped to this room's id
        // before comparing.
        myId = room.getParticipantId(activity.getPlayer().getPlayerId());

        // Only indexes 0 and 1 are read, so the room is expected to hold exactly two participants;
        // whichever one is not this player becomes the opponent.
        if(myId.equals(participants.get(0).getParticipantId())){
            this.secondParticipant = participants.get(1);
            this.currentParticipant = participants.get(0);
        } else {
            this.secondParticipant = participants.get(0);
            this.currentParticipant = participants.get(1);
        }

        secondTraderId = secondParticipant.getParticipantId();

        // Keeps an id already stored by onRoomCreated; a player who joined gets it here, because
        // onJoinedRoom does not store it.
        if (roomId==null)
            roomId = room.getRoomId();

        Log.d(TAG, "Room ID: " + roomId);
        Log.d(TAG, "My ID " + myId);
        Log.d(TAG, "<< CONNECTED TO ROOM>>");
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {

        Log.d(TAG, "Disconnected.");

        // roomId is cleared before leaveGameRoom, so that call only stops keeping the screen on
        // and skips leave() and the id resets.
        roomId = null;
        leaveGameRoom();
        activity.secondTraderDisconnectedFromRoom();
    }

    // Leave the room.
    public void leaveGameRoom() {
        Log.d(TAG, "Leaving room.");
        activity.stopKeepingScreenOn();
        // With no room id there is nothing to leave, but the screen-on flag above is still
        // released.
        if (roomId != null) {
            activity.mRealTimeMultiplayerClient.leave(roomConfig, roomId);
            roomId = null;
            myId = null;
            secondTraderId = null;
        }
    }

    @Override
    public void
    onRoomCreated(int statusCode, Room room) {
        Log.d(TAG, "trade onRoomCreated("+statusCode+", "+room+")");
        // Any status other than OK shows the error and returns, leaving roomId unset.
        if (statusCode != GamesCallbackStatusCodes.OK) {
            Log.e(TAG, "*** Error: onRoomCreated, status " + statusCode);
            activity.showGameError();
            return;
        }

        // save room ID so we can leave cleanly before the game starts.
        roomId = room.getRoomId();

        // show the waiting room UI
        showWaitingRoom(room);
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        Log.d(TAG, "trade onJoinedRoom("+statusCode+", "+room+")");
        if (statusCode != GamesCallbackStatusCodes.OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            activity.showGameError();
            return;
        }

        // show the waiting room UI
        showWaitingRoom(room);
    }

    // Show the waiting room UI to track the progress of other players as they enter the
    // room and get connected.
    void showWaitingRoom(Room room) {
        // Everyone has to join before the game starts (signaled by Integer.MAX_VALUE).
        Task<Intent> waitingRoomIntentTask = activity.mRealTimeMultiplayerClient.
                getWaitingRoomIntent(room, Integer.MAX_VALUE);

        // The waiting room activity is started for a result; if the intent cannot be obtained, the
        // given message goes through the activity's failure listener.
        waitingRoomIntentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                activity.startActivityForResult(intent, 20004);
            }
        }).addOnFailureListener(activity.createFailureListener(
                "There was a problem getting the waiting room!"));
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {

    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        Log.d(TAG, "trade onRoomConnected("+statusCode+", "+room+")");
        if (statusCode != GamesCallbackStatusCodes.OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            activity.showGameError();
            return;
        }

        // The screen stays on from connection until leaveGameRoom runs.
        activity.keepScreenOn();
    }

    /**
     * Sends the squad only while a room id is known; otherwise it does nothing.
     */
    public void startGame(){
        if(roomId != null){
            sendSquad();
        }
    }

    @Override
    public void onRoomConnecting(Room room) {

    }

    @Override
    public void onRoomAutoMatching(Room room) {

    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> list) {

    }

    @Override
    public void onPeerDeclined(Room room, List<String> list) {

    }

    @Override
    public void onPeerJoined(Room room, List<String> list) {

    }

    @Override
    public void onPeerLeft(Room room, List<String> list) {

    }

    @Override
    public void onPeersConnected(Room room, List<String> list) {

    }

    @Override
    public void onPeersDisconnected(Room room, List<String> list) {

    }

    @Override
    public void onP2PConnected(String s) {

    }

    @Override
    public void onP2PDisconnected(String s) {

    }

    /**
     * Receives both squads and the combined seed once the opponent's squad has been read.
     */
    public interface OnMatchStartedListener{
        public void startMatch(MatchSquad mySquad, MatchSquad opponentSquad, int seed);
    }

}
