// Stand-in for the skins jackpot's game server, which is not served here (it is not rebuilt; this
// plain room keeper only lets the app's side run). It lives in this process next to the database
// tree, is started by FirebaseDatabase, and talks to the tree only through the public API, on the
// main thread. Paths and the lobby protocol are the ones FirebaseActivity uses:
// - r30: the room list, one JackpotRoom per room, with players kept up to date;
// - p30/<uid>: a player writes a room name and gets "ok-<room>" back, or "ko-<room>" when full;
// - <room>/c30: a number while a round is open (the round's number);
// - <room>/t30: players' bets; each is moved to <room>/s30 with the server time, except the
//   item-0 entry that ends each batch;
// - <room>/s30: the pot. countDownSec after the round's first bet a victor entry (victor, uid,
//   seed) is added, then the pot is cleared and the next round opened.
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.jackpot.Jackpot;
import com.solvenix.jackpotclicker.jackpotfirebase.FirebaseActivity;
import com.solvenix.jackpotclicker.jackpotfirebase.JackpotPlayer;
import com.solvenix.jackpotclicker.jackpotfirebase.JackpotRoom;
import com.solvenix.jackpotclicker.jackpotfirebase.JackpotSkin;
import com.solvenix.jackpotclicker.jackpotfirebase.JackpotSkinBag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class RoomKeeper {
    /**
     * JackpotOnlineGame draws this many slots from the seed.
     */
    private static final int DRAW_SIZE = 34;

    private final FirebaseDatabase database;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    /**
     * uid to the value of that player's lobby entry.
     */
    private final Map<String, String> lobby = new HashMap<>();

    private static final class Room {
        final JackpotRoom info;
        long round = 1;
        boolean timerRunning = false;
        List<JackpotSkin> pot = new ArrayList<>();

        Room(JackpotRoom info) {
            this.info = info;
        }
    }

    RoomKeeper(FirebaseDatabase database, Context context) {
        this.database = database;
        this.context = context;

        // Low-priced skins, expensive skins (6000000 shows as "1000+ SC") and knives (0 and 0).
        addRoom("1", 1, 1000);
        addRoom("2", 1000, 6000000);
        addRoom("3", 0, 0);
    }

    private void addRoom(String name, int minSc, int maxSc) {
        JackpotRoom info = new JackpotRoom();
        info.name = name;
        info.minSc = minSc;
        info.maxSc = maxSc;
        info.maxPlayers = 10;
        info.players = 0;
        info.maxSkins = 50;
        info.maxSkinsPerUser = 10;
        info.countDownSec = 60;
        rooms.put(name, new Room(info));
    }

    void start() {
        for (final Room room : rooms.values()) {
            database.getReference(FirebaseActivity.ROOMS_REF).child(room.info.name).setValue(room.info);
            collection(room).setValue(room.round);
            bets(room).addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                    onBet(room, dataSnapshot);
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }

        database.getReference(FirebaseActivity.LOBBY).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                onLobbyEntry(dataSnapshot.getKey(), dataSnapshot.getValue(String.class));
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                onLobbyEntry(dataSnapshot.getKey(), dataSnapshot.getValue(String.class));
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                lobby.remove(dataSnapshot.getKey());
                updatePlayerCounts();
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private DatabaseReference collection(Room room) {
        return database.getReference(room.info.name + "/" + FirebaseActivity.COLLECTION);
    }

    private DatabaseReference bets(Room room) {
        return database.getReference(room.info.name + "/" + FirebaseActivity.SKINS_TRANSACTION_CHILD);
    }

    private DatabaseReference pot(Room room) {
        return database.getReference(room.info.name + "/" + FirebaseActivity.SKINS_CHILD);
    }

    /**
     * A bare room name is a request to enter; "ok-" and "ko-" entries are this keeper's answers.
     */
    private void onLobbyEntry(String uid, String value) {
        lobby.put(uid, value);
        Room room = rooms.get(value);
        if (room != null) {
            boolean full = countPlayers(room) >= room.info.maxPlayers;
            database.getReference(FirebaseActivity.LOBBY).child(uid).setValue((full ? "ko-" : "ok-") + value);
        } else {
            updatePlayerCounts();
        }
    }

    private int countPlayers(Room room) {
        int count = 0;
        for (String value : lobby.values()) {
            if (("ok-" + room.info.name).equals(value)) {
                count++;
            }
        }
        return count;
    }

    private void updatePlayerCounts() {
        for (Room room : rooms.values()) {
            int players = countPlayers(room);
            if (players != room.info.players) {
                room.info.players = players;
                database.getReference(FirebaseActivity.ROOMS_REF).child(room.info.name).child("players").setValue(players);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void onBet(final Room room, DataSnapshot bet) {
        bets(room).child(bet.getKey()).removeValue();

        JackpotSkin skin = bet.getValue(JackpotSkin.class);
        if (skin.getItemId() == 0) {
            return;
        }
        Map<String, Object> entry = (Map<String, Object>) bet.getValue();
        entry.put("creationDate", ServerValue.TIMESTAMP);
        pot(room).push().setValue(entry);
        room.pot.add(skin);

        if (!room.timerRunning) {
            room.timerRunning = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    endRound(room);
                }
            }, room.info.countDownSec * 1000L);
        }
    }

    /**
     * The winner is the one JackpotOnlineGame gets from the seed: the pot is put in a
     * JackpotSkinBag as the clients do, giving the same players in the same order with the same
     * bets, and Jackpot picks the win index from them.
     */
    private void endRound(Room room) {
        JackpotSkinBag bag = new JackpotSkinBag(((OpenPackApplication) context).getAppManager().getItemDao(), "");
        for (JackpotSkin skin : room.pot) {
            bag.add(skin);
        }
        List<JackpotPlayer> players = bag.getJackpotPlayers();
        Map<String, Integer> bets = bag.getParticipantBets();
        List<Integer> betList = new ArrayList<>();
        int sum = 0;
        for (JackpotPlayer player : players) {
            betList.add(bets.get(player.getUid()));
            sum += bets.get(player.getUid());
        }

        long seed = random.nextLong();
        int winIndex = sum > 0 ? new Jackpot(new Random(seed), betList, DRAW_SIZE).getWinIndex() : 0;

        Map<String, Object> victor = new HashMap<>();
        victor.put("victor", true);
        victor.put("uid", players.get(winIndex).getUid());
        victor.put("seed", seed);
        victor.put("creationDate", ServerValue.TIMESTAMP);
        pot(room).push().setValue(victor);

        // Cleared before the next round opens, so no client reads this victor in the next round.
        pot(room).removeValue();
        room.pot = new ArrayList<>();
        room.timerRunning = false;
        room.round++;
        collection(room).setValue(room.round);
    }
}
