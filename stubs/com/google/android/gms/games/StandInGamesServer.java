// Stand-in for the Play Games services behind play-services-games (rooms, invitations,
// leaderboards, achievements), which are not served here. Not an SDK class: the state of one
// application process, which the stand-in clients and StandInGamesActivity share. Every callback
// comes later on the main thread.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.games.multiplayer.InvitationEntity;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

final class StandInGamesServer {

    // what the waiting room sees of a room
    static final int ROOM_WAITING = 0;
    static final int ROOM_CONNECTED = 1;
    static final int ROOM_GONE = 2;

    // Play Games' Participant.STATUS_LEFT
    private static final int STATUS_LEFT = 4;
    // Play Games' GamesCallbackStatusCodes.REAL_TIME_MESSAGE_SEND_FAILED
    private static final int REAL_TIME_MESSAGE_SEND_FAILED = 7001;
    // Play Games' GamesCallbackStatusCodes.INVALID_REAL_TIME_ROOM_ID
    private static final int INVALID_REAL_TIME_ROOM_ID = 7002;

    private static Context sApplication;
    private static StandInGamesServer sServer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    // each activity that uses the clients is one "device" (a session)
    private final Map<Activity, Integer> sessions = new HashMap<>();
    private final Map<String, RoomState> rooms = new LinkedHashMap<>();
    private final Map<String, PendingInvitation> invitations = new LinkedHashMap<>();
    private final List<InvitationListener> invitationListeners = new ArrayList<>();
    // leaderboard id -> player id -> best score
    private final Map<String, Map<String, Long>> leaderboards = new TreeMap<>();
    // player id -> unlocked achievement ids
    private final Map<String, TreeSet<String>> achievements = new HashMap<>();
    private final Map<String, String> playerNames = new HashMap<>();
    private int nextId = 1;

    private StandInGamesServer() {
    }

    /**
     * One server per application, so a new application (a new process, or a new Robolectric test)
     * starts empty.
     */
    static synchronized StandInGamesServer get(Context context) {
        Context application = context.getApplicationContext();
        if (application != sApplication) {
            sApplication = application;
            sServer = new StandInGamesServer();
        }
        return sServer;
    }

    int session(Activity activity) {
        Integer session = sessions.get(activity);
        if (session == null) {
            session = nextId++;
            sessions.put(activity, session);
        }
        return session;
    }

    <T> Task<T> later(final T value) {
        // Tasks from later always succeed with the given value on a following turn of the main
        // loop; Play Games tasks can instead fail with an ApiException.
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        handler.post(new Runnable() {
            @Override
            public void run() {
                source.setResult(value);
            }
        });
        return source.getTask();
    }

    static Player player(final GoogleSignInAccount account) {
        return new Player() {
            @Override
            public String getPlayerId() {
                return account.getId();
            }

            @Override
            public String getDisplayName() {
                return account.getDisplayName();
            }

            @Override
            public String getIconImageUrl() {
                return null;
            }
        };
    }

    // ---- real-time rooms

    /**
     * Invitees make a new room. Asking only for auto-matched players joins an open room of the
     * same variant and counts that another session of this process made; failing that, a new
     * room waits for them.
     */
    Task<Void> create(int session, GoogleSignInAccount account, RoomConfig config) {
        Bundle criteria = config.getAutoMatchCriteria();
        int min = criteria == null ? 0 : criteria.getInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS);
        int max = criteria == null ? 0 : criteria.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS);
        List<String> invitees = config.getInvitedPlayerIds();

        RoomState room = null;
        if (invitees.isEmpty() && max > 0) {
            room = findAutoMatchRoom(session, config.getVariant(), min, max);
        }
        boolean newRoom = room == null;
        if (newRoom) {
            room = new RoomState("room_" + nextId++, config.getVariant(), min, max);
            rooms.put(room.roomId, room);
        }
        final Member member = addMember(room, session, account, config, !newRoom);
        final RoomUpdateCallback callback = config.getRoomUpdateCallback();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Creation cannot fail in this stub, so the status is always OK; Play Games can
                // pass an error status code to onRoomCreated.
                callback.onRoomCreated(GamesCallbackStatusCodes.OK, member.view);
            }
        });
        if (newRoom) {
            for (String playerId : invitees) {
                invite(room, member, playerId);
            }
            if (max > 0) {
                final RoomStatusUpdateCallback statusCallback = config.getRoomStatusUpdateCallback();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusCallback.onRoomAutoMatching(member.view);
                    }
                });
            }
        } else {
            peerJoined(room, member);
        }
        maybeConnect(room);
        return later(null);
    }

    /**
     * Accepts an invitation: the player takes the place it was made for.
     */
    Task<Void> join(int session, GoogleSignInAccount account, RoomConfig config) {
        final RoomUpdateCallback callback = config.getRoomUpdateCallback();
        PendingInvitation pending = invitations.remove(config.getInvitationId());
        if (pending == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onJoinedRoom(INVALID_REAL_TIME_ROOM_ID, null);
                }
            });
            return later(null);
        }
        RoomState room = pending.room;
        room.pendingInvitations.remove(pending.invitation.getInvitationId());
        invitationRemoved(pending);
        final Member member = addMember(room, session, account, config, false);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onJoinedRoom(GamesCallbackStatusCodes.OK, member.view);
            }
        });
        peerJoined(room, member);
        maybeConnect(room);
        return later(null);
    }

    /**
     * Before the room connects a leaver simply goes; afterwards it stays listed with the left
     * status. A connected room with one player left is over: that player is disconnected from it.
     */
    Task<Void> leave(RoomConfig config, final String roomId) {
        RoomState room = rooms.get(roomId);
        Member member = null;
        if (room != null) {
            for (Member m : room.joined()) {
                if (m.config == config) {
                    member = m;
                }
            }
        }
        final int statusCode;
        if (member != null) {
            removeMember(room, member);
            statusCode = GamesCallbackStatusCodes.OK;
        } else {
            statusCode = INVALID_REAL_TIME_ROOM_ID;
        }
        final RoomUpdateCallback callback = config.getRoomUpdateCallback();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLeftRoom(statusCode, roomId);
            }
        });
        return later(null);
    }

    /**
     * Returns whether the message went out; it arrives later, if the recipient is still in the
     * room then.
     */
    boolean send(int session, byte[] data, String roomId, String recipientParticipantId) {
        RoomState room = rooms.get(roomId);
        if (room == null || !room.connected) {
            return false;
        }
        Member from = room.joinedMember(session);
        final Member to = room.joinedParticipant(recipientParticipantId);
        if (from == null || to == null || from == to) {
            return false;
        }
        final RealTimeMessage message = new RealTimeMessage(from.participantId, data.clone());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (to.status == Participant.STATUS_JOINED) {
                    to.config.getOnMessageReceivedListener().onRealTimeMessageReceived(message);
                }
            }
        });
        return true;
    }

    Task<Integer> sendReliable(int session, byte[] data, String roomId,
                               final String recipientParticipantId,
                               final RealTimeMultiplayerClient.ReliableMessageSentCallback callback) {
        final int tokenId = nextId++;
        // The status only says whether send queued the message, so OK comes back at once even if
        // the recipient leaves before delivery and never gets it; Play Games sends this callback
        // only after the reliable message has been delivered or has failed.
        final int statusCode = send(session, data, roomId, recipientParticipantId)
                ? GamesCallbackStatusCodes.OK : REAL_TIME_MESSAGE_SEND_FAILED;
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRealTimeMessageSent(statusCode, tokenId, recipientParticipantId);
                }
            });
        }
        return later(tokenId);
    }

    // ---- what the waiting room shows

    int roomState(String roomId, int session) {
        RoomState room = rooms.get(roomId);
        if (room == null || room.joinedMember(session) == null) {
            return ROOM_GONE;
        }
        return room.connected ? ROOM_CONNECTED : ROOM_WAITING;
    }

    String roomText(String roomId) {
        StringBuilder text = new StringBuilder();
        RoomState room = rooms.get(roomId);
        if (room != null) {
            for (Member m : room.joined()) {
                text.append(m.displayName).append('\n');
            }
        }
        return text.toString();
    }

    void watchRoom(String roomId, Runnable watcher) {
        RoomState room = rooms.get(roomId);
        if (room != null) {
            room.watchers.add(watcher);
        }
    }

    void unwatchRoom(String roomId, Runnable watcher) {
        RoomState room = rooms.get(roomId);
        if (room != null) {
            room.watchers.remove(watcher);
        }
    }

    // ---- invitations

    boolean register(int session, String playerId, InvitationCallback callback) {
        for (InvitationListener l : invitationListeners) {
            if (l.session == session && l.callback == callback) {
                return false;
            }
        }
        invitationListeners.add(new InvitationListener(session, playerId, callback));
        return true;
    }

    boolean unregister(int session, InvitationCallback callback) {
        for (InvitationListener l : invitationListeners) {
            if (l.session == session && l.callback == callback) {
                invitationListeners.remove(l);
                return true;
            }
        }
        return false;
    }

    /**
     * The players that can be invited: those signed in on the other sessions that listen for
     * invitations.
     */
    ArrayList<String> invitablePlayers(int session, int max) {
        ArrayList<String> players = new ArrayList<>();
        for (InvitationListener l : invitationListeners) {
            if (l.session != session && !players.contains(l.playerId) && players.size() < max) {
                players.add(l.playerId);
            }
        }
        return players;
    }

    /**
     * The newest open invitation for the player that another session sent, or null.
     */
    Invitation invitationFor(int session, String playerId) {
        Invitation found = null;
        for (PendingInvitation p : invitations.values()) {
            if (p.playerId.equals(playerId) && p.inviterSession != session) {
                found = p.invitation;
            }
        }
        return found;
    }

    // ---- leaderboards and achievements

    void submitScore(String leaderboardId, GoogleSignInAccount account, long score) {
        // Each board keeps one all-time best score per player; Play Games leaderboards also keep
        // daily and weekly time spans.
        Map<String, Long> scores = leaderboards.get(leaderboardId);
        if (scores == null) {
            scores = new HashMap<>();
            leaderboards.put(leaderboardId, scores);
        }
        Long best = scores.get(account.getId());
        // A higher score always wins here; a Play Games leaderboard can also be set so that
        // smaller scores rank first.
        if (best == null || score > best) {
            scores.put(account.getId(), score);
        }
        playerNames.put(account.getId(), account.getDisplayName());
    }

    /**
     * All leaderboards when leaderboardId is null; best score first.
     */
    String leaderboardText(String leaderboardId) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Map<String, Long>> board : leaderboards.entrySet()) {
            if (leaderboardId != null && !leaderboardId.equals(board.getKey())) {
                continue;
            }
            text.append(board.getKey()).append('\n');
            List<Map.Entry<String, Long>> scores = new ArrayList<>(board.getValue().entrySet());
            Collections.sort(scores, Collections.reverseOrder(Map.Entry.<String, Long>comparingByValue()));
            for (Map.Entry<String, Long> score : scores) {
                text.append(playerNames.get(score.getKey())).append("  ")
                        .append(score.getValue()).append('\n');
            }
            text.append('\n');
        }
        return text.length() == 0 ? "No scores yet" : text.toString();
    }

    void unlock(GoogleSignInAccount account, String achievementId) {
        TreeSet<String> unlocked = achievements.get(account.getId());
        if (unlocked == null) {
            unlocked = new TreeSet<>();
            achievements.put(account.getId(), unlocked);
        }
        unlocked.add(achievementId);
    }

    String achievementsText(String playerId) {
        TreeSet<String> unlocked = achievements.get(playerId);
        // Only the unlocked achievement ids are listed, sorted by id; the Play Games achievements
        // screen also shows locked achievements, with their names and descriptions.
        if (unlocked == null) {
            return "No achievements unlocked yet";
        }
        StringBuilder text = new StringBuilder();
        for (String achievementId : unlocked) {
            text.append(achievementId).append('\n');
        }
        return text.toString();
    }

    // ---- inside

    private RoomState findAutoMatchRoom(int session, int variant, int min, int max) {
        for (RoomState room : rooms.values()) {
            if (!room.connected && room.variant == variant && room.minAutoMatch == min
                    && room.maxAutoMatch == max && room.autoMatched() < max
                    && room.joinedMember(session) == null) {
                return room;
            }
        }
        return null;
    }

    private Member addMember(RoomState room, int session, GoogleSignInAccount account,
                             RoomConfig config, boolean autoMatched) {
        Member member = new Member("p_" + nextId++, account, session, config, autoMatched);
        member.view = new RoomView(room, member);
        room.members.add(member);
        return member;
    }

    private void invite(RoomState room, Member inviter, String playerId) {
        final InvitationEntity invitation = new InvitationEntity("inv_" + nextId++, room.variant,
                inviter.participantId, inviter.displayName);
        PendingInvitation pending = new PendingInvitation(invitation, room, playerId, inviter.session);
        invitations.put(invitation.getInvitationId(), pending);
        room.pendingInvitations.add(invitation.getInvitationId());
        for (final InvitationListener l : listenersFor(pending)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (invitationListeners.contains(l)) {
                        l.callback.onInvitationReceived(invitation);
                    }
                }
            });
        }
    }

    private void invitationRemoved(PendingInvitation pending) {
        final String invitationId = pending.invitation.getInvitationId();
        for (final InvitationListener l : listenersFor(pending)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (invitationListeners.contains(l)) {
                        l.callback.onInvitationRemoved(invitationId);
                    }
                }
            });
        }
    }

    private List<InvitationListener> listenersFor(PendingInvitation pending) {
        List<InvitationListener> listeners = new ArrayList<>();
        for (InvitationListener l : invitationListeners) {
            if (l.playerId.equals(pending.playerId) && l.session != pending.inviterSession) {
                listeners.add(l);
            }
        }
        return listeners;
    }

    private void peerJoined(RoomState room, Member member) {
        final List<String> joined = Collections.singletonList(member.participantId);
        for (final Member other : room.joined()) {
            if (other != member) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        other.config.getRoomStatusUpdateCallback().onPeerJoined(other.view, joined);
                    }
                });
            }
        }
        notifyWatchers(room);
    }

    private boolean readyToConnect(RoomState room) {
        return !room.connected && rooms.get(room.roomId) == room
                && room.pendingInvitations.isEmpty()
                && room.autoMatched() >= room.minAutoMatch && room.joined().size() >= 2;
    }

    /**
     * Connects a little later, so that players asking for a match in the same turn of the main
     * loop end up in the same room.
     */
    private void maybeConnect(final RoomState room) {
        if (room.connectPosted || !readyToConnect(room)) {
            return;
        }
        room.connectPosted = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                room.connectPosted = false;
                if (readyToConnect(room)) {
                    connect(room);
                }
            }
        });
    }

    /**
     * Every player gets the events in the order Play Games gives them, the waiting rooms after.
     */
    private void connect(RoomState room) {
        room.connected = true;
        final List<Member> players = room.joined();
        for (final Member member : players) {
            final List<String> peers = new ArrayList<>();
            for (Member other : players) {
                if (other != member) {
                    peers.add(other.participantId);
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RoomStatusUpdateCallback status = member.config.getRoomStatusUpdateCallback();
                    status.onRoomConnecting(member.view);
                    status.onConnectedToRoom(member.view);
                    status.onPeersConnected(member.view, peers);
                    for (String peer : peers) {
                        status.onP2PConnected(peer);
                    }
                    member.config.getRoomUpdateCallback()
                            .onRoomConnected(GamesCallbackStatusCodes.OK, member.view);
                }
            });
        }
        notifyWatchers(room);
    }

    private void removeMember(RoomState room, final Member member) {
        final boolean connected = room.connected;
        if (connected) {
            member.status = STATUS_LEFT;
        } else {
            room.members.remove(member);
        }
        final List<String> gone = Collections.singletonList(member.participantId);
        final List<Member> others = room.joined();
        for (final Member other : others) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RoomStatusUpdateCallback status = other.config.getRoomStatusUpdateCallback();
                    status.onPeerLeft(other.view, gone);
                    if (connected) {
                        status.onPeersDisconnected(other.view, gone);
                        status.onP2PDisconnected(member.participantId);
                    }
                }
            });
        }
        if (others.isEmpty() || (connected && others.size() == 1)) {
            close(room);
            for (final Member other : others) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        other.config.getRoomStatusUpdateCallback().onDisconnectedFromRoom(other.view);
                    }
                });
            }
        }
        notifyWatchers(room);
    }

    private void close(RoomState room) {
        rooms.remove(room.roomId);
        for (String invitationId : room.pendingInvitations) {
            invitationRemoved(invitations.remove(invitationId));
        }
        room.pendingInvitations.clear();
    }

    private void notifyWatchers(RoomState room) {
        for (Runnable watcher : new ArrayList<>(room.watchers)) {
            handler.post(watcher);
        }
    }

    private static final class RoomState {
        final String roomId;
        final int variant;
        final int minAutoMatch;
        final int maxAutoMatch;
        // in joining order, which is the participant order every player sees
        final List<Member> members = new ArrayList<>();
        final List<String> pendingInvitations = new ArrayList<>();
        final List<Runnable> watchers = new ArrayList<>();
        boolean connected;
        boolean connectPosted;

        RoomState(String roomId, int variant, int minAutoMatch, int maxAutoMatch) {
            this.roomId = roomId;
            this.variant = variant;
            this.minAutoMatch = minAutoMatch;
            this.maxAutoMatch = maxAutoMatch;
        }

        List<Member> joined() {
            List<Member> joined = new ArrayList<>();
            for (Member m : members) {
                if (m.status == Participant.STATUS_JOINED) {
                    joined.add(m);
                }
            }
            return joined;
        }

        int autoMatched() {
            int count = 0;
            for (Member m : joined()) {
                if (m.autoMatched) {
                    count++;
                }
            }
            return count;
        }

        Member joinedMember(int session) {
            for (Member m : joined()) {
                if (m.session == session) {
                    return m;
                }
            }
            return null;
        }

        Member joinedParticipant(String participantId) {
            for (Member m : joined()) {
                if (m.participantId.equals(participantId)) {
                    return m;
                }
            }
            return null;
        }
    }

    private static final class Member implements Participant {
        final String participantId;
        final String playerId;
        final String displayName;
        final int session;
        final RoomConfig config;
        final boolean autoMatched;
        int status = STATUS_JOINED;
        Room view;

        Member(String participantId, GoogleSignInAccount account, int session, RoomConfig config,
               boolean autoMatched) {
            this.participantId = participantId;
            this.playerId = account.getId();
            this.displayName = account.getDisplayName();
            this.session = session;
            this.config = config;
            this.autoMatched = autoMatched;
        }

        Member(Member other) {
            this.participantId = other.participantId;
            this.playerId = other.playerId;
            this.displayName = other.displayName;
            this.session = other.session;
            this.config = other.config;
            this.autoMatched = other.autoMatched;
            this.status = other.status;
        }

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

        /**
         * Participants have no icon in this stub, so both icon getters return null, whereas Play
         * Games gives the player's icon image when there is one.
         */
        @Override
        public Uri getIconImageUri() {
            return null;
        }

        @Override
        public String getIconImageUrl() {
            return null;
        }
    }

    /**
     * The room as one player sees it. One install has one account, so two sessions of this
     * process can share a player id; the viewer's own id always resolves to its own participant.
     */
    private static final class RoomView implements Room {
        private final RoomState room;
        private final Member viewer;

        RoomView(RoomState room, Member viewer) {
            this.room = room;
            this.viewer = viewer;
        }

        @Override
        public String getRoomId() {
            return room.roomId;
        }

        @Override
        public String getParticipantId(String playerId) {
            if (viewer.playerId.equals(playerId)) {
                return viewer.participantId;
            }
            for (Member m : room.members) {
                if (m.playerId.equals(playerId)) {
                    return m.participantId;
                }
            }
            return null;
        }

        @Override
        public ArrayList<String> getParticipantIds() {
            ArrayList<String> ids = new ArrayList<>();
            for (Member m : room.members) {
                ids.add(m.participantId);
            }
            return ids;
        }

        /**
         * Copies, as Play Games hands out frozen participants: each keeps the status it had when
         * the room was asked for them.
         */
        @Override
        public ArrayList<Participant> getParticipants() {
            ArrayList<Participant> participants = new ArrayList<>();
            for (Member m : room.members) {
                participants.add(new Member(m));
            }
            return participants;
        }

        @Override
        public int getVariant() {
            return room.variant;
        }
    }

    private static final class PendingInvitation {
        final InvitationEntity invitation;
        final RoomState room;
        final String playerId;
        final int inviterSession;

        PendingInvitation(InvitationEntity invitation, RoomState room, String playerId,
                          int inviterSession) {
            this.invitation = invitation;
            this.room = room;
            this.playerId = playerId;
            this.inviterSession = inviterSession;
        }
    }

    private static final class InvitationListener {
        final int session;
        final String playerId;
        final InvitationCallback callback;

        InvitationListener(int session, String playerId, InvitationCallback callback) {
            this.session = session;
            this.playerId = playerId;
            this.callback = callback;
        }
    }
}
