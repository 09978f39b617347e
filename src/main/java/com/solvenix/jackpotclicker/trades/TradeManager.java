/*
 * Runs a two-player skin trade over a Google Play Games real-time room. It creates a room from the
 * player picker result or joins one from an invitation, and tracks the room and the other
 * participant through the room callbacks. Trade offers travel as reliable binary messages:
 * sendSkins encodes the activity's tradeItems, and onRealTimeMessageReceived decodes them and
 * passes them to the current TradeFragment by message type. roomId and secondTraderId must be set
 * by the room callbacks before any send, leaveTradeRoom clears them, and any malformed message
 * ends the trade through handleSkinNotFound.
 */
package com.solvenix.jackpotclicker.trades;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.jackpot.MultiplayerGameActivity;
import com.google.android.gms.games.GamesCallbackStatusCodes;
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

public class TradeManager implements
        RoomUpdateListener, OnRealTimeMessageReceivedListener, RoomStatusUpdateListener {

    final static String TAG = "smok";

    /**
     * Room variant for trade rooms; Play Games only auto-matches players who asked for the same
     * variant.
     */
    public static final int VARIANT_TRADE = 100;

    /**
     * Also cast to MainActivity in several methods, so at runtime it must be a MainActivity.
     */
    private MultiplayerGameActivity activity;

    /**
     * Kept after create or join because leaveTradeRoom passes it back to the client's leave call.
     */
    private RoomConfig roomConfig;

    // My participant ID in the currently active game
    private String myId = null;

    // Room ID where the currently active game is taking place; null if we're
    // not playing.
    private String roomId = null;

    /**
     * Set in onConnectedToRoom together with secondParticipant; getMyName and getSecondTraderName
     * read them, so those getters only work once the room is connected.
     */
    Participant currentParticipant;

    Participant secondParticipant;

    /**
     * Participant id of the other trader; sendSkins addresses every message to it, so
     * onConnectedToRoom must have run before any send.
     */
    private String secondTraderId = null;

    public TradeManager(MultiplayerGameActivity activity) {
        this.activity = activity;
    }

    /**
     * Handles the result of the select-players screen; on cancel it goes back to the inventory
     * instead of creating a room.
     */
    public void handleSelectPlayerTradeResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** select players UI cancelled, " + response);
            ((MainActivity) activity).gotoInventorySkins();
            return;
        }

        Log.d(TAG, "Select players UI succeeded.");

        // get the invitee list
        final ArrayList<String> invitees = data.getStringArrayListExtra("players");
        Log.d(TAG, "Invitee count: " + invitees.size());

        // get automatch criteria
        Bundle autoMatchCriteria = null;
        // Both counts default to 0 when the extras are absent, and auto-matching is only requested
        // when either is positive, e.g. min 1 and max 1 asks for one random opponent.
        int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
        int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);

        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                    minAutoMatchPlayers, maxAutoMatchPlayers, 0);
            Log.d(TAG, "Automatch criteria: " + autoMatchCriteria);
        }

        Log.d(TAG, "Creating room...");
        // This object is the room update, room status and message listener, so every callback for
        // this room lands in this class.
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(MultiplayerGameActivity.createRoomUpdateCallback(this));
        rtmConfigBuilder.addPlayersToInvite(invitees);
        rtmConfigBuilder.setOnMessageReceivedListener(this);
        rtmConfigBuilder.setRoomStatusUpdateCallback(MultiplayerGameActivity.createRoomStatusUpdateCallback(this));
        rtmConfigBuilder.setVariant(VARIANT_TRADE);
        if (autoMatchCriteria != null) {
            rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }
        // The wait screen is shown before the create call; the room callbacks move the UI on from
        // there.
        activity.switchToScreen(R.id.screen_wait);
        activity.keepScreenOn();
        roomConfig = rtmConfigBuilder.build();
        activity.mRealTimeMultiplayerClient.create(roomConfig);
        Log.d(TAG, "Room created, waiting for it to be ready...");
    }

    // Handle a message from a peer.
    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
        // Message layout: one type byte; then per item a 4-byte skin id, a quality byte and a
        // stattrak byte; then a 4-byte zero id ending the item list; then per sticker a 4-byte
        // sticker id and one byte giving the index of its item. ByteBuffer is big-endian by
        // default on both the sending and receiving side.
        byte[] message = realTimeMessage.getMessageData();
        ByteBuffer bb = ByteBuffer.wrap(message);
        List<InventoryItem> items = new ArrayList<>();
        MainActivity mainActivity = (MainActivity) activity;
        // An empty message has no type byte and ends the trade like an unknown skin.
        if (!bb.hasRemaining()) {
            handleSkinNotFound(mainActivity);
            return;
        }
        char messageType = (char) bb.get();
        Log.i(TAG, "received message:" + messageType);

        while (bb.hasRemaining()) {
            InventoryItem inventoryItem = new InventoryItem();

            // Checking the remaining bytes before each read makes a truncated message end the
            // trade instead of throwing BufferUnderflowException.
            if (bb.remaining() < 4) {
                handleSkinNotFound(mainActivity);
                return;
            }
            int skinId = bb.getInt();
            // A zero id ends the item list and the sticker section follows; if the buffer runs out
            // first, the loop just ends and no stickers are read.
            if (skinId == 0) {
                break;
            }
            if (bb.remaining() < 2) {
                handleSkinNotFound(mainActivity);
                return;
            }
            inventoryItem.quality = bb.get();
            // Any stattrak byte other than 1 means false.
            inventoryItem.stattrak = bb.get() == 1;

            inventoryItem.item = mainActivity.getAppManager().getItemDao().findByKey(String.valueOf(skinId));
            if (inventoryItem.item == null) {
                handleSkinNotFound(mainActivity);
                return;
            }

            Log.i(TAG, "Skin " + skinId + ", quality:" + inventoryItem.quality + ", stattrak" + inventoryItem.stattrak);
            items.add(inventoryItem);
        }

        // Sticker entries are 5 bytes each, and the index must point at an item parsed above; with
        // two items, only 0 and 1 are accepted.
        while (bb.hasRemaining()) {

            if (bb.remaining() < 5) {
                handleSkinNotFound(mainActivity);
                return;
            }
            int skinId = bb.getInt();
            byte itemNumber = bb.get();
            if (itemNumber < 0 || itemNumber >= items.size()) {
                handleSkinNotFound(mainActivity);
                return;
            }

            Item item = mainActivity.getAppManager().getItemDao().findByKey(String.valueOf(skinId));
            if (item == null) {
                handleSkinNotFound(mainActivity);
                return;
            }

            Log.i(TAG, "Sticker " + skinId + ", position:" + itemNumber);
            items.get(itemNumber).addSticker(item);
        }
        // The current fragment must be the trade screen when a message arrives.
        TradeFragment tradeFragment = (TradeFragment) mainActivity.currentFragment;

        switch (messageType) {
            case 'P':
                tradeFragment.secondTraderProposalReceived(items);
                break;

            case 'A':
                tradeFragment.acceptReceived(items);
                break;

            case 'R':
                tradeFragment.rejectReceived(items);
                break;

            // Any type byte other than P, A or R falls through to the C branch and is handled as
            // an accept confirmation.
            default:
            case 'C':
                tradeFragment.acceptConfirmationReceived(items);
                break;
        }
    }


    /**
     * Used for every decoding failure: shows a toast, leaves the room and returns to the
     * inventory.
     */
    public void handleSkinNotFound(MainActivity mainActivity) {
        Toast.makeText(activity.getApplicationContext(), R.string.unknown_skin, Toast.LENGTH_SHORT).show();
        leaveTradeRoom();
        mainActivity.gotoInventorySkins();
    }

    public void sendProposal() {
        Log.i(TAG, "sendProposal");
        sendSkins('P');
    }

    /**
     * Encodes the activity's tradeItems in the layout read by onRealTimeMessageReceived and sends
     * it reliably to the other trader only. Size example: two items carrying three stickers in
     * total need 1 + 2*6 + 4 + 3*5 = 32 bytes.
     */
    public void sendSkins(char messageType) {
        List<InventoryItem> tradeItems = ((MainActivity) activity).tradeItems;
        int stickersCount = 0;
        for (InventoryItem tradeItem : tradeItems) {
            stickersCount += tradeItem.getStickerCount(tradeItem);
        }
        ByteBuffer bb = ByteBuffer.allocate(1 + tradeItems.size() * 6 + 4 + stickersCount * 5);
        bb.put((byte) messageType);

        for (InventoryItem tradeItem : tradeItems) {
            // The receiver looks each id up with findByKey on its decimal string.
            bb.putInt(tradeItem.item.getItemId());
            bb.put((byte) tradeItem.quality);
            bb.put((byte) (tradeItem.stattrak ? 1 : 0));
        }
        bb.putInt(0);
        // counter is the item's position in tradeItems. It is written after each of that item's
        // stickers as one byte, so the receiver can attach the sticker to the right item.
        int counter = 0;
        for (InventoryItem tradeItem : tradeItems) {
            for (Item sticker : tradeItem.getStickers()) {
                bb.putInt(sticker.getItemId());
                bb.put((byte) counter);
            }
            counter++;
        }

        activity.mRealTimeMultiplayerClient.sendReliableMessage(bb.array(),
                roomId, secondTraderId, null);
    }

    public void sendAcceptTrade() {
        Log.i(TAG, "sendAcceptTrade");
        sendSkins('A');
    }

    public void sendRejectTrade() {
        Log.i(TAG, "sendRejectTrade");
        sendSkins('R');
    }

    @Override
    public void onConnectedToRoom(Room room) {
        Log.d(TAG, "onConnectedToRoom.");

        //get participants and my ID:
        List<Participant> participants = room.getParticipants();
        // Maps the signed-in player to their participant id in this room.
        myId = room.getParticipantId(activity.getPlayer().getPlayerId());

        // Only the first two participants are read; whichever of them is not the local player
        // becomes the other trader.
        if (myId.equals(participants.get(0).getParticipantId())) {
            secondParticipant = participants.get(1);
            currentParticipant = participants.get(0);
        } else {
            secondParticipant = participants.get(0);
            currentParticipant = participants.get(1);
        }


        this.secondTraderId = this.secondParticipant.getParticipantId();

        // save room ID if its not initialized in onRoomCreated() so we can leave cleanly before the game starts.
        if (roomId == null) {
            roomId = room.getRoomId();
        }

        // log room details (for debug purposes)
        Log.d(TAG, "Room ID: " + roomId);
        Log.d(TAG, "My ID " + myId);
        Log.d(TAG, "<< CONNECTED TO ROOM>>");
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        // roomId is cleared first, so leaveTradeRoom below only stops keeping the screen on and
        // makes no leave call for this room.
        roomId = null;
        leaveTradeRoom();
        ((MainActivity) activity).secondTraderDisconnectedFromRoom();
    }

    /**
     * Can be called repeatedly: after the first call roomId is null, and later calls only reset
     * the screen-on flag.
     */
    public void leaveTradeRoom() {
        Log.d(TAG, "Leaving room.");
        activity.stopKeepingScreenOn();
        if (roomId != null) {
            activity.mRealTimeMultiplayerClient.leave(roomConfig, roomId);
            roomId = null;
            myId = null;
            this.secondTraderId = null;

        }
    }

    /**
     * onJoinedRoom does not record roomId, so for a player joining by invitation it is first set
     * in onConnectedToRoom.
     */
    public void acceptInviteToTradeRoom(String inviteId) {
        Log.d(TAG, "Accepting trade invitation: " + inviteId);
        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(MultiplayerGameActivity.createRoomUpdateCallback(this));
        roomConfigBuilder.setInvitationIdToAccept(inviteId)
                .setOnMessageReceivedListener(this)
                .setRoomStatusUpdateCallback(MultiplayerGameActivity.createRoomStatusUpdateCallback(this));

        activity.switchToScreen(R.id.screen_wait);
        activity.keepScreenOn();
        roomConfig = roomConfigBuilder.build();
        activity.mRealTimeMultiplayerClient.join(roomConfig);

    }

    /**
     * These status callbacks are left empty; the trade reacts only to the whole room connecting or
     * disconnecting.
     */
    @Override
    public void onRoomConnecting(Room room) {
    }

    @Override
    public void onRoomAutoMatching(Room room) {
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> strings) {
    }

    @Override
    public void onPeerDeclined(Room room, List<String> strings) {
    }

    @Override
    public void onPeerJoined(Room room, List<String> strings) {
    }

    @Override
    public void onPeerLeft(Room room, List<String> strings) {
    }

    @Override
    public void onPeersConnected(Room room, List<String> strings) {
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> strings) {
    }

    @Override
    public void onP2PConnected(String s) {
    }

    @Override
    public void onP2PDisconnected(String s) {
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        Log.d(TAG, "trade onRoomCreated(" + statusCode + ", " + room + ")");
        // On failure the activity's error screen is shown and roomId stays unset.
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
        Log.d(TAG, "trade onJoinedRoom(" + statusCode + ", " + room + ")");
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
        // minimum number of players required for our game
        // For simplicity, we require everyone to join the game before we start it
        // (this is signaled by Integer.MAX_VALUE).
        final int MIN_PLAYERS = Integer.MAX_VALUE;
        Task<Intent> intentTask = activity.mRealTimeMultiplayerClient.getWaitingRoomIntent(room, MIN_PLAYERS);

        // The waiting room's result returns to the activity's onActivityResult under request code
        // 20002.
        intentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                // show waiting room UI
                activity.startActivityForResult(intent, 20002);
            }
        })
                .addOnFailureListener(activity.createFailureListener(
                        "There was a problem getting the waiting room!"));
    }

    /**
     * Fires once the room is fully connected; only then does the trade screen open, with no preset
     * data.
     */
    @Override
    public void onRoomConnected(int statusCode, Room room) {
        Log.d(TAG, "trade onRoomConnected(" + statusCode + ", " + room + ")");
        if (statusCode != GamesCallbackStatusCodes.OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            activity.showGameError();
            return;
        }
        // update UI and start game
        activity.keepScreenOn();
        ((MainActivity) activity).startTrade(null);
    }

    public void sendTradeConfirmation() {
        Log.i(TAG, "sendTradeConfirmation");
        sendSkins('C');
    }

    /**
     * Valid only after onConnectedToRoom has set the participants.
     */
    public String getMyName() {
        return currentParticipant.getDisplayName();
    }

    public String getSecondTraderName() {
        return secondParticipant.getDisplayName();
    }

    @Override
    public void onLeftRoom(int i, String s) {
    }

}
