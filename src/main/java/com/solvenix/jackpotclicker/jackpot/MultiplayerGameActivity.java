/*
 * Runs the real-time jackpot clicking contest over Google Play Games. It signs the player in, then
 * creates or joins rooms from invitations, the opponent picker or auto-matching, and hands each
 * connected room to a MultiplayerGame that counts down 15 seconds. Peers exchange scores as 9-byte
 * messages built in broadcastScore and parsed in onRealTimeMessageReceived; bot games reuse
 * MultiplayerGame with three delayed random final scores. Room calls need sign-in first, because
 * mRealTimeMultiplayerClient and mInvitationsClient exist only between onConnected and
 * onDisconnected. Invitations with variant 100 go to TradeManager; leaveRoom and finishBooster
 * reset the shared room, handler and booster state, and screen changes go through MainActivity,
 * which this activity is cast to.
 */
package com.solvenix.jackpotclicker.jackpot;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AdvertisementActivity;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.draw.GameView;
import com.solvenix.jackpotclicker.fridge.FridgeItem;
import com.solvenix.jackpotclicker.match.MatchSimulationManager;
import com.solvenix.jackpotclicker.trades.TradeManager;
import com.solvenix.jackpotclicker.utils.BytesUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.GamesClientStatusCodes;
import com.google.android.gms.games.InvitationsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Receives the room, status, message and invitation callbacks itself; the static adapter factories
 * below wrap it into the callback objects that RoomConfig.Builder and InvitationsClient take.
 */
public class MultiplayerGameActivity extends AdvertisementActivity
        implements OnRealTimeMessageReceivedListener, RoomStatusUpdateListener,
        RoomUpdateListener, OnInvitationReceivedListener {
    static final String TAG = "smok";
    // Request codes for the UIs that we show with startActivityForResult:
    final static int RC_SELECT_PLAYERS = 10000;
    /**
     * Request code for the invitation inbox opened by seeInvitation; onActivityResult hands its
     * result to handleInvitationInboxResult.
     */
    final static int RC_INVITATION_INBOX = 10001;
    /**
     * Holds the same value as RC_INVITATION_INBOX, so any result started with it reaches the same
     * case in onActivityResult.
     */
    final static int RC_JACKPOT_INVITATION_INBOX = 10001;
    /**
     * Used by showWaitingRoom; its case in onActivityResult falls through into the trade case
     * after handling the game room.
     */
    final static int RC_WAITING_ROOM = 10002;
    /**
     * Result goes straight to TradeManager.handleSelectPlayerTradeResult instead of creating a
     * room here.
     */
    final static int RC_SELECT_PLAYERS_TRADE = 20000;
    /**
     * Public so other classes can start trade waiting rooms whose results reach the trade case of
     * onActivityResult.
     */
    public final static int RC_WAITING_ROOM_TRADE = 20002;
    /**
     * On OK the result starts matchManager's game; on leave or cancel it leaves that room and
     * returns to the squad builder.
     */
    public final static int RC_WAITING_ROOM_MATCH = 20004;

    // Request code used to invoke sign in user interactions.
    private static final int RC_SIGN_IN = 9001;

    // Request codes for achievements and leaderboards
    private static final int REQUEST_ACHIEVEMENTS = 1;
    /**
     * Neither leaderboard code has a case in onActivityResult, so results from those screens are
     * not acted on.
     */
    private static final int REQUEST_LEADERBOARD = 2;
    /**
     * Holds the same value as REQUEST_LEADERBOARD.
     */
    private static final int REQUEST_ALL_LEADERBOARD = 2;


    // Are we currently resolving a connection failure?
    private boolean mResolvingConnectionFailure = false;

    // Has the user clicked the sign-in button?
    private boolean mSignInClicked = false;

    // Set to true to automatically start the sign in flow when the Activity starts.
    // Set to false to require the user to click the button in order to sign in.
    private boolean mAutoStartSignInFlow = true;

    // Room ID where the currently active game is taking place; null if we're
    // not playing.
    String mRoomId = null;

    // Holds the configuration of the current room.
    private RoomConfig configRoom;

    /**
     * Filled asynchronously by the getCurrentPlayer request in onConnected; stays null until that
     * request succeeds.
     */
    private Player mPlayer;

    // My participant ID in the currently active game
    String mMyId = null;

    // Message buffer for sending messages
    byte[] mMsgBuf = new byte[9];
    /**
     * The running contest, created in onRoomConnected for online rooms or in startBootGame for
     * bots; room callbacks and handlers check it for null before use.
     */
    private MultiplayerGame multiplayerGame;

    /**
     * Set to GAME_DURATION by startGame, counted down by gameTick, and forced to 0 by leaveRoom,
     * which stops the repeating tick runnable.
     */
    int mSecondsLeft = -1; // how long until the game ends (seconds)
    /**
     * With one immediate tick and one per second, gameTick gets 14, 13, …, 0, which is 15 calls
     * over about 14 seconds.
     */
    final static int GAME_DURATION = 15; // game duration, seconds.

    /**
     * Built eagerly with this activity, so trade calls in onStop and onActivityResult never see a
     * null manager.
     */
    private TradeManager tradeManager = new TradeManager(this);
    /**
     * Null until something outside this class assigns it; the waiting-room-match case checks it
     * before every call.
     */
    public MatchSimulationManager matchManager = null;

    /**
     * Starts at -1; onBackPressed and showInvitationIfNeeded compare it with screen ids.
     */
    protected int mCurScreen = -1;

    /**
     * The invitation shown in the popup; set by onInvitationReceived and cleared on accept,
     * dismiss, removal and successful inbox selection.
     */
    protected Invitation mIncomingInvitation = null;

    /**
     * Chooses where a cancelled inbox returns: the jackpot menu when true, the skins inventory
     * when false.
     */
    boolean invitationFromJackpotScreen;

    /**
     * Created in onCreate and never cleared, so isSignInToGoogleGame hinges on mSignedInAccount.
     */
    public GoogleSignInClient mGoogleSignInClient = null;
    /**
     * Created in onConnected and nulled in onDisconnected; room creation, joining, leaving and
     * messaging all go through it.
     */
    public RealTimeMultiplayerClient mRealTimeMultiplayerClient = null;
    private InvitationsClient mInvitationsClient = null;
    /**
     * Compared by reference in onConnected, so new clients are built only when a different account
     * object arrives.
     */
    private GoogleSignInAccount mSignedInAccount = null;
    /**
     * Forwards both invitation events to this activity's own listener methods; registered in
     * onConnected and unregistered in onPause.
     */
    private InvitationCallback mInvitationCallback = new InvitationCallback() {

        // Called when we get an invitation to play a game. We react by showing that to the user.
        @Override
        public void onInvitationReceived(@NonNull Invitation invitation) {
            // We got an invitation to play a game! So, store it in
            // mIncomingInvitation
            // and show the popup on the screen.
            MultiplayerGameActivity.this.onInvitationReceived(invitation);
        }

        @Override
        public void onInvitationRemoved(@NonNull String invitationId) {
            MultiplayerGameActivity.this.onInvitationRemoved(invitationId);
        }
    };

    /**
     * Builds the Google sign-in client with the games sign-in options; the game clients that
     * depend on an account are created later in onConnected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multiplayer);

        mGoogleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
    }

    // Start the sign-in flow
    public void signIn() {
        Log.d(TAG, "Sign-in button clicked");

        // The account chosen in this interactive flow comes back through onActivityResult as
        // RC_SIGN_IN and is finished in handleSingIn.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    // Create a RoomUpdateCallback
    public static RoomUpdateCallback createRoomUpdateCallback(final RoomUpdateListener roomUpdateListener) {
        // Adapts a RoomUpdateListener to the RoomUpdateCallback type RoomConfig.builder requires,
        // forwarding each of the four events unchanged.
        return new RoomUpdateCallback() {
            @Override
            public void onRoomCreated(int code, @Nullable Room room) {
                roomUpdateListener.onRoomCreated(code, room);
            }

            @Override
            public void onJoinedRoom(int code, @Nullable Room room) {
                roomUpdateListener.onJoinedRoom(code, room);
            }

            @Override
            public void onLeftRoom(int code, @NonNull String s) {
                roomUpdateListener.onLeftRoom(code, s);
            }

            @Override
            public void onRoomConnected(int code, @Nullable Room room) {
                roomUpdateListener.onRoomConnected(code, room);
            }
        };
    }

    /**
     * Sign-in is checked first because mRealTimeMultiplayerClient is null until onConnected. The
     * picker allows 1 to minAutoMatchedPlayers opponents, so the jackpot button (3) allows 1–3 and
     * the trade button (1) exactly one; request picks which onActivityResult case handles the
     * selection.
     */
    public void invitePlayersToMultiplayerGame(int minAutoMatchedPlayers, int request) {
        if (!isSignInToGoogleGame()) {
            showGooglePlayConnectDialog();
        } else {
            // launch the player selection screen
            // minimum: 1 other player; maximum: the given number of other players

            mRealTimeMultiplayerClient.getSelectOpponentsIntent(1, minAutoMatchedPlayers)
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, request);
                        }
                    })
                    .addOnFailureListener(createFailureListener(
                            "There was a problem selecting opponents."));
        }
    }

    /**
     * Opens the invitations inbox, whose result arrives as RC_INVITATION_INBOX; without sign-in
     * the connect dialog appears instead.
     */
    private void seeInvitation(int code) {
        if (!isSignInToGoogleGame()) {
            showGooglePlayConnectDialog();
        } else {
            // launch the intent to show the invitation inbox screen
            mInvitationsClient.getInvitationInboxIntent()
                    .addOnSuccessListener(
                            new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess(Intent intent) {
                                    startActivityForResult(intent, RC_INVITATION_INBOX);
                                }
                            })
                    .addOnFailureListener(createFailureListener(
                            "There was a problem getting the inbox."));
        }
    }

    /**
     * Accepts the popup invitation and clears it so a second tap does nothing.
     */
    public void onClickAcceptInvitation(View view){
        Log.i(TAG, "accept");
        if (mIncomingInvitation != null) {
            // accept invitation
            Log.i(TAG, "accept2");
            acceptInviteToRoom(mIncomingInvitation);
            mIncomingInvitation = null;
        }
    }

    /**
     * Swaps the popup for the full inbox, letting the player choose among all pending invitations.
     */
    public void onClickDismissInvitation(View view){
        if (mIncomingInvitation != null) {
            // hide the popup and show the invitation inbox instead
            findViewById(R.id.invitation_popup).setVisibility(View.GONE);
            onClickSeeInvitation(view);
            mIncomingInvitation = null;
        }
    }

    /**
     * Dispatches every activity result by request code; sign-in, inbox, picker and waiting-room
     * screens all return here.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        // RC_WAITING_ROOM has no break, so its statements run and then the trade checks run as
        // well.
        switch (requestCode) {
            case RC_SIGN_IN:
                handleSingIn(intent);
                break;
            case RC_INVITATION_INBOX:
                handleInvitationInboxResult(responseCode, intent);
                break;
            case RC_SELECT_PLAYERS:
                handleSelectPlayersResult(responseCode, intent);
                break;
            case RC_SELECT_PLAYERS_TRADE:
                tradeManager.handleSelectPlayerTradeResult(responseCode, intent);
                break;
            case RC_WAITING_ROOM_MATCH:
                // Both leaving and cancelling the match waiting room leave matchManager's room and
                // return to the squad builder; OK starts the match.
                if (responseCode == Activity.RESULT_OK) {
                    // Start the game!
                    Log.d(TAG, "Starting game (waiting room returned OK).");
                    if(matchManager != null){
                        matchManager.startGame();
                    }
                } else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    if(matchManager != null){
                        matchManager.leaveGameRoom();
                    }
                    ((MainActivity) this).gotoSquadBuilder();
                } else if (responseCode == Activity.RESULT_CANCELED) {
                    // Waiting room was dismissed with the back button: leave the room.
                    if(matchManager != null){
                        matchManager.leaveGameRoom();
                    }
                    ((MainActivity) this).gotoSquadBuilder();
                }
                break;
            // A cancelled or left game waiting room calls leaveRoom, and by falling through also
            // calls tradeManager.leaveTradeRoom.
            case RC_WAITING_ROOM:
                if (responseCode == Activity.RESULT_OK) {
                    // Start the game!
                    Log.d(TAG, "Starting game (waiting room returned OK).");
                } else if (responseCode == Activity.RESULT_CANCELED) {
                    // Waiting room was dismissed with the back button: leave the room.
                    leaveRoom();
                } else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    // player wants to leave the room.
                    leaveRoom();
                }
                // falls through to the trade room handling
            case RC_WAITING_ROOM_TRADE:
                // For the trade room only leaving or cancelling act; OK just logs, as the trade
                // itself is driven by TradeManager.
                if (responseCode == Activity.RESULT_OK) {
                    // Start the game!
                    Log.d(TAG, "Starting game (waiting room returned OK).");
                } else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    if(tradeManager != null){
                        tradeManager.leaveTradeRoom();
                    }
                } else if (responseCode == Activity.RESULT_CANCELED) {
                    // Waiting room was dismissed with the back button: leave the trade room.
                    if(tradeManager != null){
                        tradeManager.leaveTradeRoom();
                    }
                }
                break;
        }

    }

    /**
     * Builds a room config from the opponent picker's result: the selected player ids become
     * invitees, auto-match criteria are added only when a minimum or maximum auto-match count is
     * above zero, and the room variant comes from setVariant. A cancelled picker returns to the
     * jackpot menu. The created room reports back through onRoomCreated.
     */
    private void handleSelectPlayersResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** select players UI cancelled, " + response);
            switchToScreen(R.id.screen_jackpot_menu);
            return;
        }

        Log.d(TAG, "Select players UI succeeded.");

        // get the invitee list
        final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
        Log.d(TAG, "Invitee count: " + invitees.size());

        // get automatch criteria
        Bundle autoMatchCriteria = null;
        int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
        // Example: picking one friend plus one auto-match slot returns min = max = 1, giving
        // criteria for one more player; picking only friends returns 0 and 0, so no criteria are
        // set.
        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers,
                    maxAutoMatchPlayers, 0);
            Log.d(TAG, "Automatch criteria: " + autoMatchCriteria);
        }

        // create the room
        Log.d(TAG, "Creating room...");
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(createRoomUpdateCallback(this));
        rtmConfigBuilder.addPlayersToInvite(invitees);
        rtmConfigBuilder.setOnMessageReceivedListener(this);
        rtmConfigBuilder.setRoomStatusUpdateCallback(createRoomStatusUpdateCallback(this));
        if (autoMatchCriteria != null) {
            rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }
        // Tags the room with the stake level so onRoomConnected can apply the matching coin limit
        // to every player.
        setVariant(rtmConfigBuilder);
        switchToScreen(R.id.screen_wait);
        keepScreenOn();

        // The built config is kept in configRoom because leaveRoom passes it back to leave().
        configRoom = rtmConfigBuilder.build();
        mRealTimeMultiplayerClient.create(configRoom);
        Log.d(TAG, "Room created, waiting for it to be ready...");
    }

    // Handle the result of the invitation inbox UI, where the player can pick an invitation
    // to accept. We react by accepting the selected invitation, if any.
    private void handleInvitationInboxResult(int response, Intent data) {
        // A cancelled inbox returns to whichever screen opened it, as recorded in
        // invitationFromJackpotScreen.
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** invitation inbox UI cancelled, " + response);
            if(invitationFromJackpotScreen){
                switchToScreen(R.id.screen_jackpot_menu);
            } else {
                ((MainActivity) this).gotoInventorySkins();
            }
            return;
        }

        Log.d(TAG, "Invitation inbox UI succeeded.");
        // The picked invitation is taken from the result extras; the popup is hidden since the
        // choice supersedes it.
        Invitation inv = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);
        mIncomingInvitation = null;

        findViewById(R.id.invitation_popup).setVisibility(View.GONE);

        // variant 100 marks a trade invitation
        if(inv.getVariant() == 100){
            // Trade invitations only need the invitation id, which TradeManager uses to join its
            // own room.
            tradeManager.acceptInviteToTradeRoom(inv.getInvitationId());
        } else {
            // accept invitation
            acceptInviteToRoom(inv);
        }
    }

    // Accept the given invitation.
    void acceptInviteToRoom(Invitation invitation) {
        // Also reached from the popup and from the activation hint, so the trade check is repeated
        // here rather than relying on the inbox handler.
        if(invitation.getVariant() == 100){
            tradeManager.acceptInviteToTradeRoom(invitation.getInvitationId());
        } else {
            // accept the invitation
            Log.d(TAG, "Accepting invitation: " + invitation.getInvitationId());
            // Joining reuses this activity for room updates, messages and status callbacks, the
            // same wiring used when creating a room, so both paths end in
            // onJoinedRoom/onRoomConnected.
            RoomConfig.Builder roomConfigBuilder =
                    RoomConfig.builder(createRoomUpdateCallback(this));
            roomConfigBuilder.setInvitationIdToAccept(invitation.getInvitationId())
                    .setOnMessageReceivedListener(this)
                    .setRoomStatusUpdateCallback(createRoomStatusUpdateCallback(this));
            // get ready to start the game
            switchToScreen(R.id.screen_wait);
            keepScreenOn();

            configRoom = roomConfigBuilder.build();
            mRealTimeMultiplayerClient.join(configRoom);
        }
    }

    /**
     * Ends any booster, leaves the game and trade rooms and drops the keep-screen-on flag, so
     * nothing keeps running while the activity is not visible.
     */
    @Override
    public void onStop() {
        Log.d(TAG, "**** got onStop");

        // Runs before leaveRoom, which clears the booster handler again; finishBooster also resets
        // the multiplier and addition.
        finishBooster();
        // if we're in a room, leave it.
        leaveRoom();
        tradeManager.leaveTradeRoom();

        // stop trying to keep the screen on
        stopKeepingScreenOn();

        // Overrides the wait screen that leaveRoom shows when a room id was still set.
        switchToScreen(R.id.screen_main);

        super.onStop();
    }

    @Override
    public void onStart() {
        // Every start shows the main screen; the sign-in that refreshes the clients happens later
        // in onResume.
        switchToScreen(R.id.screen_main);

        Log.w(TAG,
                "GameHelper: client was already connected on onStart()");
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // From the game screen a bot game returns to the bot level list and any other game to the
        // jackpot menu; those targets apply only when no room id is set, otherwise leaveRoom shows
        // the wait screen.
        if (mCurScreen == R.id.screen_game) {
            leaveRoom( (multiplayerGame == null || !multiplayerGame.isBotGame()) ? R.id.screen_jackpot_menu: R.id.screen_bot_levels);
            ((MainActivity) this).updateCoinsMenuItem();
        } else if (mCurScreen == R.id.screen_wait) {
            leaveRoom();
            ((MainActivity) this).updateCoinsMenuItem();
        } else if(mCurScreen == R.id.screen_jackpot_menu ||
                mCurScreen == R.id.screen_roulette ||
                mCurScreen == R.id.screen_bot_levels){
            leaveRoom();
            ((MainActivity) this).updateCoinsMenuItem();
            ((MainActivity) this).gotoCasino();
        } else {
            super.onBackPressed();
        }
    }

    // Leave the room.
    void leaveRoom() {
        // Convenience overload that ends on the main screen.
        leaveRoom(R.id.screen_main);
    }

    // Leave the room.
    void leaveRoom(int gotoId) {
        // Zeroing the countdown makes the tick runnable return on its next run even if its
        // callback was already dispatched.
        mSecondsLeft = 0;
        Log.d(TAG, "Leaving room.");

        ((MainActivity) this).stopPlaying();

        // Both render views may be absent from the current layout, so each is null-checked before
        // stopping.
        GameView moveBox = (GameView) findViewById(R.id.move_box);
        if(moveBox!=null) {
            moveBox.stopRendering();
            moveBox.setVisibility(View.GONE);
        }
        GameView rouletteBox = (GameView) findViewById(R.id.move_box_roulette);
        if(rouletteBox!=null) {
            rouletteBox.stopRendering();
            rouletteBox.setVisibility(View.GONE);
        }

         ((MainActivity)this).rouletteViewer.releaseHandler();


        // Clears the booster, tick and three bot handlers so no delayed score or tick reaches a
        // game that has ended.
        if(handlerBooster != null) {
            handlerBooster.removeCallbacksAndMessages(null);
        }
        if(handlerTick != null) {
            handlerTick.removeCallbacksAndMessages(null);
        }
        if(handlerCat1 != null) {
            handlerCat1.removeCallbacksAndMessages(null);
        }
        if(handlerCat2 != null) {
            handlerCat2.removeCallbacksAndMessages(null);
        }
        if(handlerCat3 != null) {
            handlerCat3.removeCallbacksAndMessages(null);
        }

        // Lets the game release its own resources before the room is left.
        if(multiplayerGame != null) {
            multiplayerGame.leaveRoom();
        }

        // stop trying to keep the screen on
        stopKeepingScreenOn();

        // With a live room the leave is asynchronous: the wait screen shows until onLeftRoom
        // switches to the main screen, and gotoId is not used in that path.
        if (mRoomId != null) {
            mRealTimeMultiplayerClient.leave(configRoom, mRoomId);
            mRoomId = null;

            switchToScreen(R.id.screen_wait);
        } else {
            switchToScreen(gotoId);
        }
    }

    // Show the waiting room UI to track the progress of other players as they enter the
    // room and get connected.
    void showWaitingRoom(Room room) {
        // For simplicity, we require everyone to join the game before we start it
        // (this is signaled by Integer.MAX_VALUE).

        mRealTimeMultiplayerClient.getWaitingRoomIntent(room, Integer.MAX_VALUE)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_WAITING_ROOM);
                    }
                })
                .addOnFailureListener(createFailureListener(
                        "There was a problem getting the waiting room!"));
    }

    @Override
    public void onInvitationReceived(Invitation invitation) {
        mIncomingInvitation = invitation;
        // Variant 100 marks a trade invitation and chooses the trade text; other variants use the
        // game invitation text.
        String msg = (invitation.getVariant() == 100) ? getString(R.string.wants_to_trade): getString(R.string.is_inviting_you);
        TextView viewText = (TextView) findViewById(R.id.incoming_invitation_text);
        // The text view exists only in some layouts; without it the invitation is stored but no
        // popup is shown.
        if(viewText!=null) {
            viewText.setText(
                    invitation.getInviter().getDisplayName() + " " +
                            msg
            );
            showInvitationIfNeeded();
        }
    }

    public void showInvitationIfNeeded(){
        // The popup shows only while an invitation is pending and the player is not on the game
        // screen.
        boolean showed = (mIncomingInvitation != null && mCurScreen!=R.id.screen_game);
        View view = findViewById(R.id.invitation_popup);
        if(view!=null) {
            view.setVisibility(showed ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onInvitationRemoved(String invitationId) {
        // Clears the popup only when the removed id matches the invitation it shows; other
        // removals are ignored.
        if (mIncomingInvitation != null && invitationId != null
                && invitationId.equals(mIncomingInvitation.getInvitationId())) {
            mIncomingInvitation = null;
            findViewById(R.id.invitation_popup).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // Refreshes sign-in on each resume, which also re-registers the invitation callback that
        // onPause removed.
        signInSilently();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Null when sign-in never succeeded, in which case no callback was registered.
        if (mInvitationsClient != null) {
            mInvitationsClient.unregisterInvitationCallback(mInvitationCallback);
        }
    }

    /**
     * Loads only the main avatar view.
     */
    public void glideAvatar(SimpleParticipant participant, final ImageView playerImageView){
        glideAvatar(participant, playerImageView, null);
    }

    public void glideAvatar(SimpleParticipant participant, final ImageView playerImageView, final ImageView bottomAvatarImageView){
        // Loads the participant's icon as a bitmap and wraps it in a circular drawable; the same
        // drawable is set on the optional bottom avatar so both views match.
        Glide.with(getApplicationContext())
                .load(participant.getIconImageUri())
                .asBitmap()
                .fitCenter()
                .into(new BitmapImageViewTarget(playerImageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Use RoundedBitmapDrawable here!!!
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        playerImageView.setImageDrawable(circularBitmapDrawable);
                        if(bottomAvatarImageView!=null) {
                            bottomAvatarImageView.setImageDrawable(circularBitmapDrawable);
                        }
                    }
                });
    }

    public void signInSilently() {
        Log.d(TAG, "signInSilently()");

        // Tied to this activity, so the completion callback is not delivered after it is
        // destroyed; success leads to onConnected and failure to onDisconnected.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            Log.d(TAG, "signInSilently(): failure", task.getException());
                            onDisconnected();
                        }
                    }
                });
    }


    /**
     * Builds the account-bound game clients, requests the current player, registers the invitation
     * callback and checks the activation hint for an invitation to accept.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): connected to Google APIs");
        // Reference comparison: repeated resumes with the same account object keep the existing
        // clients and skip the player request.
        if (mSignedInAccount != googleSignInAccount) {

            mSignedInAccount = googleSignInAccount;

            // update the clients
            mRealTimeMultiplayerClient = Games.getRealTimeMultiplayerClient(this, googleSignInAccount);

            // get the playerId from the PlayersClient
            PlayersClient playersClient = Games.getPlayersClient(this, googleSignInAccount);

            mInvitationsClient = Games.getInvitationsClient(this, googleSignInAccount);

            // Flappy Doge submits its score through the application's client.
            application.setGoogleApiClient(new GoogleApiClient.Builder(this).addApi(Games.API).build());

            playersClient.getCurrentPlayer()
                    .addOnSuccessListener(
                            new OnSuccessListener<Player>() {
                                @Override
                                public void onSuccess(Player player) {
                                    mPlayer = player;
                                    application.getAppManager().getStateService().setPlayer(mPlayer);
                                }
                            })
                    .addOnFailureListener(createFailureListener("There was a problem getting the player id!"));
        }


        // Runs on every connect, pairing with the unregister in onPause.
        mInvitationsClient.registerInvitationCallback(mInvitationCallback);


        // get the invitation from the connection hint
        GamesClient gamesClient = Games.getGamesClient(MultiplayerGameActivity.this, googleSignInAccount);
        // A game started by tapping an invitation carries it in the activation hint; such an
        // invitation is accepted at once without showing the popup.
        gamesClient.getActivationHint()
                .addOnSuccessListener(new OnSuccessListener<Bundle>() {
                    @Override
                    public void onSuccess(Bundle hint) {
                        if (hint != null) {
                            Invitation invitation =
                                    hint.getParcelable(Multiplayer.EXTRA_INVITATION);

                            // The hint may hold no invitation or one without an id; both cases are
                            // skipped.
                            if (invitation != null && invitation.getInvitationId() != null) {
                                // accept the invitation from the hint
                                Log.d(TAG, "onConnected: connection hint has a room invite!");
                                acceptInviteToRoom(invitation);
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Do nothing.
                    }
                });


    }

    /**
     * True only between a successful onConnected and the next onDisconnected.
     */
    public boolean isSignInToGoogleGame(){
        return (mGoogleSignInClient != null && mSignedInAccount != null);
    }

    /**
     * Set while waiting for or playing a room so the display does not sleep mid-game; cleared by
     * stopKeepingScreenOn in leaveRoom and onStop.
     */
    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The connect button runs the interactive sign-in; cancel just closes the dialog.
     */
    public void showGooglePlayConnectDialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.sign_in_title);
        alert.setMessage(R.string.sign_in);
        alert.setPositiveButton(R.string.connect, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                signIn();
            }
        });
        alert.setNegativeButton(R.string.cancel, null);
        alert.create().show();
    }

    /**
     * Skipped while the activity is finishing, since a dialog cannot be shown then; otherwise it
     * chooses a no-network or generic message and returns to the main screen.
     */
    public void showGameError(){
        if(!isFinishing()) {

            if (!activityUtils.isNetworkAvailable()) {
                makeSimpleDialog(this, getString(R.string.turn_on_internet_to_play)).show();
            } else {
                makeSimpleDialog(this, getString(R.string.game_problem)).show();
            }

            switchToMainScreen();
        }
    }

    /**
     * Builds a dialog with just a message and an OK button that closes it.
     */
    public static Dialog makeSimpleDialog(Activity activity, String text) {
        return (new AlertDialog.Builder(activity)).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
    }

    /**
     * The id is a string resource holding the leaderboard id, resolved with getString before the
     * request.
     */
    public void showLeaderboards(int leaderboardId){
        if(isSignInToGoogleGame()) {
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .getLeaderboardIntent(getString(leaderboardId))
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, REQUEST_LEADERBOARD);
                        }
                    });
        } else {
            showGooglePlayConnectDialog();
        }
    }

    /**
     * Unlike showLeaderboards, this does nothing when signed out: no dialog, no queued score.
     */
    public void submitScore(String leaderboardId, long score){
        if(isSignInToGoogleGame())
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .submitScore(leaderboardId, score);
    }

    /**
     * Null until the current player request from onConnected succeeds.
     */
    public Player getPlayer(){
        return mPlayer;
    }

    /**
     * Signed-out players get the connect dialog instead of the achievements screen.
     */
    public void showAchievements(){
        if(isSignInToGoogleGame()) {
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
                        }
                    });
        } else {
            showGooglePlayConnectDialog();
        }
    }

    /**
     * The id is a string resource holding the achievement id; signed-out calls are dropped.
     */
    public void unlockAchievements(int achievementId){
        if(isSignInToGoogleGame()) {
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .unlock(getString(achievementId));
        }
    }

    /**
     * Forgets the pending invitation without touching the popup's visibility.
     */
    public void clearInvitation(){
        mIncomingInvitation = null;
    }

    public Invitation getInvitation(){
        return mIncomingInvitation;
    }

    /**
     * Needs mPlayer, set by onConnected's player request, to find this player's participant id;
     * mRoomId is taken from the room only if onRoomCreated did not set it.
     */
    @Override
    public void onConnectedToRoom(Room room) {
        Log.d(TAG, "onConnectedToRoom.");

        // get our participant id in this room
        mMyId = room.getParticipantId(getPlayer().getPlayerId());

        // keep the room id if onRoomCreated() has not set it
        if (mRoomId == null) {
            mRoomId = room.getRoomId();
        }

        Log.d(TAG, "Room ID: " + mRoomId);
        Log.d(TAG, "My ID " + mMyId);
        Log.d(TAG, "<< CONNECTED TO ROOM>>");
    }

    /**
     * Completes the asynchronous leave started in leaveRoom by returning to the main screen.
     */
    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        Log.d(TAG, "onLeftRoom, code " + statusCode);
        switchToMainScreen();
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        // Clearing the id first keeps broadcastScore and leaveRoom from using a room this client
        // no longer belongs to.
        mRoomId = null;
        Log.i(TAG, "Participants: " + room.getParticipantIds());
        // everyone who is no longer joined has left the game
        for (Participant participant : room.getParticipants()) {
            // Every participant whose status is not joined is reported to the game as having left,
            // including ones that had left earlier.
            if (participant.getStatus() != Participant.STATUS_JOINED) {
                if (multiplayerGame != null) {
                    multiplayerGame.onPlayerLeftRoom(participant.getParticipantId());
                }
            }
        }
    }

    /**
     * The creator records the room id so a leave before the game starts can reach the service.
     */
    @Override
    public void onRoomCreated(int statusCode, Room room) {
        Log.d(TAG, "onRoomCreated(" + statusCode + ", " + room + ")");
        // Any status other than OK shows the error dialog and returns to the main screen.
        if (statusCode != GamesCallbackStatusCodes.OK) {
            Log.e(TAG, "*** Error: onRoomCreated, status " + statusCode);
            showGameError();
            return;
        }

        // save room ID so we can leave cleanly before the game starts.
        mRoomId = room.getRoomId();

        // show the waiting room UI
        showWaitingRoom(room);
    }

    // Called when room is fully connected.
    @Override
    public void onRoomConnected(int statusCode, Room room) {
        // Runs once everyone has joined: wraps the participants, builds the game with callbacks,
        // sets the coin limit for the variant and starts the countdown.
        Log.d(TAG, "onRoomConnected(" + statusCode + ", " + room + ")");
        if (statusCode != GamesCallbackStatusCodes.OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            showGameError();
            return;
        }

        // Wrapping each Participant lets MultiplayerGame handle online and bot players through the
        // same SimpleParticipant type.
        List<SimpleParticipant> participants = new ArrayList<>();
        for( Participant participant : room.getParticipants()){
            participants.add(new SimpleParticipantGoogle(participant));
        }

        // Without the player3 panel in the current layout the game cannot be shown, so the room is
        // left instead.
        if(findViewById(R.id.player3_panel) == null){
            //to avoid android problems, player3_panel does not always exist
            leaveRoom();
            return;
        }

        // The game calls back to send scores to peers and, when it ends, to leave the room.
        multiplayerGame = new MultiplayerGame(participants, this, new MultiplayerGame.MultiplayerGameCallBack() {
            @Override
            public void broadcastScore(int receivedScore, int seed, boolean isFinal) {
                MultiplayerGameActivity.this.broadcastScore(receivedScore, seed, isFinal);
            }

            @Override
            public void onGameEnd() {
                leaveRoom();
            }
        }, mMyId, getCoins(), false);
        // Variants 1, 2 and 3 come from setVariant and cap coins at 10000, 50000 and 200000; for
        // any other variant no setCoinsLimit call is made.
        int variant = room.getVariant();
        if(variant == 1){
            multiplayerGame.setCoinsLimit(10000);
        } else if(variant == 2){
            multiplayerGame.setCoinsLimit(50000);
        } else if(variant == 3){
            multiplayerGame.setCoinsLimit(200000);
        }


        // Counted once per started game, the same counter that startBootGame increments.
        application.getAppManager().getStateService().increasePlayedJackpots();
        keepScreenOn();
        startGame();
    }

    /**
     * A joining player sees the same waiting room as the creator; both continue in
     * onRoomConnected.
     */
    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        Log.d(TAG, "onJoinedRoom(" + statusCode + ", " + room + ")");
        if (statusCode != GamesCallbackStatusCodes.OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            showGameError();
            return;
        }

        // show the waiting room UI
        showWaitingRoom(room);
    }

    // All of these room status changes are passed to updateRoom().
    @Override
    public void onPeerDeclined(Room room, List<String> arg1) {
        // Every peer and room status event below is routed to updateRoom.
        updateRoom(room);
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> arg1) {
        updateRoom(room);
    }

    @Override
    public void onPeerJoined(Room room, List<String> arg1) {
        updateRoom(room);
    }

    @Override
    public void onPeerLeft(Room room, List<String> peersWhoLeft) {
        updateRoom(room);
    }

    @Override
    public void onRoomAutoMatching(Room room) {
        updateRoom(room);
    }

    @Override
    public void onRoomConnecting(Room room) {
        updateRoom(room);
    }

    @Override
    public void onPeersConnected(Room room, List<String> peers) {
        updateRoom(room);
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> peers) {
        updateRoom(room);
    }

    /**
     * Shows the game screen, starts the game, sets the countdown and ticks once at once, then each
     * second until the countdown is not positive.
     */
    void startGame() {
        switchToScreen(R.id.screen_game);

        // run the gameTick() method every second to update the game.
        multiplayerGame.startGame();
        mSecondsLeft = GAME_DURATION;
        handlerTick = new Handler();
        gameTick();
        // The runnable reposts itself only while mSecondsLeft is positive; leaveRoom also removes
        // it through handlerTick.
        handlerTick.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSecondsLeft <= 0) {
                    return;
                }
                gameTick();
                handlerTick.postDelayed(this, 1000);
            }
        }, 1000);


    }

    // Game tick -- update countdown, check if game ended.
    void gameTick() {
        // Stops at 0, so the game's last tick gets 0 rather than a negative value.
        if (mSecondsLeft > 0) {
            --mSecondsLeft;
        }
        multiplayerGame.gameTick(mSecondsLeft);


    }

    /**
     * Adds points to the local player's score in the running game; the buttons below pass fixed
     * amounts.
     */
    void scorePoints(int points) {
        multiplayerGame.scorePoints(points);
    }

    /**
     * Parses peer messages: byte 0 is the type ('F' final, 'U' update), bytes 1–4 the score, and
     * for 'F' bytes 5–8 the seed. Messages shorter than five bytes, or final ones shorter than
     * nine, are dropped, as are all scores arriving before a game exists. Other types are ignored.
     */
    @Override
    public void onRealTimeMessageReceived(@NonNull RealTimeMessage rtm) {
        byte[] buf = rtm.getMessageData();
        String sender = rtm.getSenderParticipantId();

        // Five bytes is the smallest message holding a type and a complete score.
        if (buf == null || buf.length < 5) {
            Log.w(TAG, "Message ignored: too short");
            return;
        }

        Log.d(TAG, "Message received: " + (char)buf[0] + "/" + buf[1]);

        // 'F' = final score with seed, 'U' = score update
        if (buf[0] == 'F' || buf[0] == 'U') {
            if (multiplayerGame == null) {
                return;
            }
            // Decodes bytes 1–4; broadcastScore writes them most significant byte first.
            int val = BytesUtils.fromByteArray(Arrays.copyOfRange(buf, 1, 5));

            // Update messages also carry a seed in bytes 5–8 because the sender always sends the
            // full 9-byte buffer, but only final messages read it.
            boolean isFinalScore = (char) buf[0] == 'F';
            if(isFinalScore){
                if (buf.length < 9) {
                    Log.w(TAG, "Final score message ignored: too short");
                    return;
                }
                int val1 = BytesUtils.fromByteArray(Arrays.copyOfRange(buf, 5, 9));
                Log.i(TAG, "Received seed" + val1);
                multiplayerGame.finalScore(sender,  val, val1);
            } else {
                Log.i(TAG, "Received score" + val);
                multiplayerGame.updateScore(sender, val);
            }
        }

    }

    /**
     * Shorthand used by error and disconnect paths to return to the main screen.
     */
    public void switchToMainScreen() {
        switchToScreen(R.id.screen_main);
    }

    /**
     * Needs at least 10 coins; then opens the picker for 1 to 3 opponents.
     */
    public void onClickInvatePlayers(View view){
        if(notEnoughMoney()){
            showNotEnoughMoneyToast();
        } else {
            invitePlayersToMultiplayerGame(3, RC_SELECT_PLAYERS);
        }
    }

    /**
     * Opens the picker for exactly one trade partner; no coin check applies.
     */
    public void onClickInvatePlayerToTrade(View view){
        invitePlayersToMultiplayerGame(1, RC_SELECT_PLAYERS_TRADE);
    }

    /**
     * Cast to MainActivity, so this activity must be a MainActivity instance for screen changes to
     * work.
     */
    public void switchToScreen(int screenId) {
        ((MainActivity)this).switchToScreen(screenId);
    }

    public void onClickSeeInvitation(View view){
        seeInvitation(RC_INVITATION_INBOX);
    }

    /**
     * Checks coins before sign-in, so a signed-out player without coins sees only the toast.
     */
    public void onClickQuickGame(View view){
        if(notEnoughMoney()){
            showNotEnoughMoneyToast();
        } else {
            if (!isSignInToGoogleGame()) {
                showGooglePlayConnectDialog();
            } else {
                startQuickGame();
            }
        }
    }

    /**
     * Each bot level passes the range for the bots' final scores; level 1 gives 10 to 240 in steps
     * of 10.
     */
    public void botLevel1(View view){
        startBootGame(10,250  );
    }

    public void botLevel2(View view){
        startBootGame(100,500  );
    }

    public void botLevel3(View view){
        startBootGame(250,1500);
    }

    public void botLevel4(View view){
        startBootGame(1000,5000);
    }

    public void botLevel5(View view){
        startBootGame(2500, 10000);
    }

    public void botLevel6(View view){
        startBootGame(10000, 50000);
    }



    /**
     * Starts an offline game against three bots with fixed ids; after the local game starts, each
     * bot posts one final score in the range after a random delay. Ends through the same onGameEnd
     * path as online games.
     */
    private void startBootGame(final int start, final int end) {

        if(notEnoughMoney()){
            showNotEnoughMoneyToast();
        } else {
            List<SimpleParticipant> participants = new ArrayList<>();
            // A fixed local id matching the first participant, used by MultiplayerGame to find the
            // local player.
            mMyId = "AAA";
            SimpleParticipantImpl p = new SimpleParticipantImpl();
            p.setDisplayName("Doge");
            p.setIconImageUri(null);
            p.setStatus(Participant.STATUS_JOINED);
            p.setParticipantId(mMyId);
            participants.add(p);

            p = new SimpleParticipantImpl();
            p.setDisplayName("GreyCat15");
            p.setIconImageUri(null);
            p.setStatus(Participant.STATUS_JOINED);
            p.setParticipantId("BBB");
            participants.add(p);

            p = new SimpleParticipantImpl();
            p.setDisplayName("Cat222");
            p.setIconImageUri(null);
            p.setStatus(Participant.STATUS_JOINED);
            p.setParticipantId("CCC");
            participants.add(p);


            p = new SimpleParticipantImpl();
            p.setDisplayName("CatCatCat");
            p.setIconImageUri(null);
            p.setStatus(Participant.STATUS_JOINED);
            p.setParticipantId("DDD");
            participants.add(p);

            // Shuffling randomises the seat order of the local player and the bots.
            Collections.shuffle(participants);

            // The last argument marks a bot game, which onBackPressed uses to return to the bot
            // level list.
            multiplayerGame = new MultiplayerGame(participants, this, new MultiplayerGame.MultiplayerGameCallBack() {
                @Override
                public void onGameEnd() {
                    leaveRoom();
                }

                // No peers exist, so score broadcasts are dropped.
                @Override
                public void broadcastScore(int newScore, int seed, boolean isFinal) {

                }
            }, mMyId, getCoins(), true);
            application.getAppManager().getStateService().increasePlayedJackpots();
            startGame();

            switchToScreen(R.id.screen_game);
            keepScreenOn();

            // Uses MainActivity's shared Random for both scores and delays.
            final Random rand = ((MainActivity)this).rand;

            // each bot posts its final score after a random delay of 1-13 seconds
            handlerCat1 = new Handler();
            // Each delay is (0..12 + 1) × 1000 ms, between 1 and 13 seconds, inside the 15-second
            // game; the null check skips the post if the game is gone.
            handlerCat1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (multiplayerGame != null) {
                        multiplayerGame.finalScore("BBB", bootRandom(rand, start, end), rand.nextInt());
                    }
                }
            }, (rand.nextInt(13) + 1) * 1000);

            handlerCat2 = new Handler();
            handlerCat2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (multiplayerGame != null) {
                        multiplayerGame.finalScore("CCC", bootRandom(rand, start, end), rand.nextInt());
                    }
                }
            }, (rand.nextInt(13) + 1) * 1000);

            handlerCat3 = new Handler();
            handlerCat3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (multiplayerGame != null) {
                        multiplayerGame.finalScore("DDD", bootRandom(rand, start, end), rand.nextInt());
                    }
                }
            }, (rand.nextInt(13) + 1) * 1000);
        }
    }

    /**
     * The minimum stake is 10 coins; 9 coins blocks quick games, invites and bot games.
     */
    public boolean notEnoughMoney(){
        return getCoins() < 10;
    }

    public void showNotEnoughMoneyToast(){
        Toast.makeText(getApplicationContext(),getString(R.string.not_enough_coins),Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests an auto-matched room with 1 to 3 opponents at the stake level from setVariant; the
     * room reports back through onRoomCreated like an invited one.
     */
    void startQuickGame() {
        // quick-start a game with 1 to 3 randomly selected opponents
        final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 3;
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(MIN_OPPONENTS,
                MAX_OPPONENTS, 0);

        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(createRoomUpdateCallback(this));
        roomConfigBuilder.setOnMessageReceivedListener(this);
        roomConfigBuilder.setRoomStatusUpdateCallback(createRoomStatusUpdateCallback(this));
        roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        setVariant(roomConfigBuilder);

        switchToScreen(R.id.screen_wait);
        keepScreenOn();

        configRoom = roomConfigBuilder.build();
        mRealTimeMultiplayerClient.create(configRoom);
    }

    // random multiple of 10, starting at start
    private int  bootRandom(Random rand, int start, int end){
            // Needs end/10 > start/10, since nextInt rejects a bound of 0 or less. Example start
            // 250, end 1500: nextInt(150 − 25 = 125) gives 0..124, ×10 gives 0..1240, +250 gives
            // 250..1490.
            return rand.nextInt((end/10)-(start/10))*10+start;
    }



    /**
     * Coins are read from the shared state service each time, not cached.
     */
    public long getCoins(){
        return application.getAppManager().getStateService().getCoins();
    }

    /**
     * Maps the stored room index to a room variant so only players at the same stake are matched
     * together.
     */
    private void setVariant(RoomConfig.Builder roomConfigBuilder) {
        int room = application.getAppManager().getStateService().getRoom();
        int variant = 0;
        // Room 0 → 1, 2 → 2, 3 → 3; room 1 or any other value leaves variant 0, so setVariant is
        // not called on the builder.
        if(room == 0){
            variant = 1;
        } else if(room == 2){
            variant = 2;
        } else if(room == 3){
            variant = 3;
        }

        if(variant != 0){
            roomConfigBuilder.setVariant(variant);
        }
    }



    /**
     * Each button adds a fixed amount, from 10 up to 1,000,000, through scorePoints.
     */
    public void onClickAdd10(View view){
        scorePoints(10);
    }

    public void onClickAdd100(View view){
        scorePoints(100);
    }

    public void onClickAdd1000(View view){
        scorePoints(1000);
    }

    public void onClickAdd10000(View view){
        scorePoints(10000);
    }

    public void onClickAdd100k(View view){
        scorePoints(100000);
    }

    public void onClickAdd1m(View view){
        scorePoints(1000000);
    }

    // Finish the sign-in flow with the Intent returned by the sign-in UI.
    private void handleSingIn(Intent activityResult){
        // getResult throws ApiException when sign-in failed or was cancelled, so the catch covers
        // both.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(activityResult);
        try {
            GoogleSignInAccount account= task.getResult(ApiException.class);
            onConnected(account);
        } catch (ApiException apiException) {
            String message = apiException.getMessage();
            // A blank exception message is replaced with a generic sign-in error string.
            if (message == null || message.isEmpty()) {
                message = getString(R.string.signin_other_error);
            }

            onDisconnected();

            new AlertDialog.Builder(this).setMessage(message)
                    .setNeutralButton(android.R.string.ok, null).show();

        }
    }


    /**
     * Wraps a task failure so every failed request shows a dialog with the given description.
     */
    public OnFailureListener createFailureListener(final String string) {
        return new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                handleException(e, string);
            }
        };
    }

    /**
     * Only ApiException carries a status code; other exceptions keep status 0 and return before
     * any dialog is shown.
     */
    private void handleException(Exception e, String details) {
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

        String message;

        // A few known status codes have their own string resources; the rest show the library's
        // name for the code.
        switch (status) {
            case 0:
                // no status code, nothing to report
                return;
            case 8:
                message = getString(R.string.internal_error);
                break;
            case 26506:
                message = getString(R.string.network_error_operation_failed);
                break;
            case 26581:
                message = getString(R.string.status_multiplayer_error_not_trusted_tester);
                break;
            case 26591:
                message = getString(R.string.match_error_inactive_match);
                break;
            case 26595:
                message = getString(R.string.match_error_already_rematched);
                break;
            case 26597:
                message = getString(R.string.match_error_locally_modified);
                break;
            default:
                message = getString(R.string.unexpected_status, GamesClientStatusCodes
                        .getStatusCodeString(status));
        }

        // The dialog text combines the description, numeric status and exception with the chosen
        // message.
        String errorString = getString(R.string.status_exception_error, details, status, e);

        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage(errorString + "\n" + message)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Dropping the account and clients makes isSignInToGoogleGame false, so later room actions
     * show the connect dialog.
     */
    public void onDisconnected() {
        Log.d(TAG, "onDisconnected()");

        mSignedInAccount = null;
        mRealTimeMultiplayerClient = null;
        mInvitationsClient = null;
        switchToMainScreen();
    }

    /**
     * Adapts a RoomStatusUpdateListener to the RoomStatusUpdateCallback type, forwarding each of
     * the twelve events unchanged.
     */
    public static RoomStatusUpdateCallback createRoomStatusUpdateCallback(final RoomStatusUpdateListener roomStatusUpdateListener) {
        return new RoomStatusUpdateCallback() {
            @Override
            public void onRoomConnecting(@Nullable Room room) {
                roomStatusUpdateListener.onRoomConnecting(room);
            }

            @Override
            public void onRoomAutoMatching(@Nullable Room room) {
                roomStatusUpdateListener.onRoomAutoMatching(room);
            }

            @Override
            public void onPeerInvitedToRoom(@Nullable Room room, @NonNull List<String> list) {
                roomStatusUpdateListener.onPeerInvitedToRoom(room, list);
            }

            @Override
            public void onPeerDeclined(@Nullable Room room, @NonNull List<String> list) {
                roomStatusUpdateListener.onPeerDeclined(room, list);
            }

            @Override
            public void onPeerJoined(@Nullable Room room, @NonNull List<String> list) {
                roomStatusUpdateListener.onPeerJoined(room, list);
            }

            @Override
            public void onPeerLeft(@Nullable Room room, @NonNull List<String> list) {
                roomStatusUpdateListener.onPeerLeft(room, list);
            }

            @Override
            public void onConnectedToRoom(@Nullable Room room) {
                roomStatusUpdateListener.onConnectedToRoom(room);
            }

            @Override
            public void onDisconnectedFromRoom(@Nullable Room room) {
                roomStatusUpdateListener.onDisconnectedFromRoom(room);
            }

            @Override
            public void onPeersConnected(@Nullable Room room, @NonNull List<String> list) {
               roomStatusUpdateListener.onPeersConnected(room, list);
            }

            @Override
            public void onPeersDisconnected(@Nullable Room room, @NonNull List<String> list) {
               roomStatusUpdateListener.onPeersDisconnected(room, list);
            }

            @Override
            public void onP2PConnected(@NonNull String s) {
                roomStatusUpdateListener.onP2PConnected(s);
            }

            @Override
            public void onP2PDisconnected(@NonNull String s) {
              roomStatusUpdateListener.onP2PDisconnected(s);
            }
        };
    }

    /**
     * Peer-to-peer connect and disconnect events are received but not acted on; room-level events
     * above cover players leaving.
     */
    @Override
    public void onP2PConnected(@NonNull String s) {

    }

    @Override
    public void onP2PDisconnected(@NonNull String s) {

    }

    /**
     * One handler each for the game tick, the booster and the three bots; leaveRoom clears all
     * five.
     */
    private Handler handlerTick;
    private Handler handlerBooster;
    private Handler handlerCat1;
    private Handler handlerCat2;
    private Handler handlerCat3;


    /**
     * Encodes the type and two 32-bit values most significant byte first into the shared 9-byte
     * buffer. Example: score 300 (0x0000012C) gives bytes 1–4 as 0, 0, 1, 0x2C. The buffer goes to
     * every other participant whose status is joined, and only while a room id is set.
     */
    void broadcastScore(int receivedScore, int seed, boolean finalScore) {

        // Final scores use 'F' and interim ones 'U', the two types onRealTimeMessageReceived
        // accepts.
        mMsgBuf[0] = (byte) (finalScore ? 'F' : 'U');
        mMsgBuf[1] = (byte)(receivedScore >>> 24);
        mMsgBuf[2] = (byte)(receivedScore >>> 16);
        mMsgBuf[3] = (byte)(receivedScore >>> 8);
        mMsgBuf[4] = (byte)receivedScore;
        mMsgBuf[5] = (byte)(seed >>> 24);
        mMsgBuf[6] = (byte)(seed >>> 16);
        mMsgBuf[7] = (byte)(seed >>> 8);
        mMsgBuf[8] = (byte)seed;

        // The local participant is skipped by comparing ids with mMyId.
        for (SimpleParticipant p : multiplayerGame.getParticipants()) {
            if (p.getParticipantId().equals(mMyId)) {
                continue;
            }

            // Final scores go reliably since each peer needs them to settle the game; interim ones
            // go unreliably, as a later update replaces a lost one.
            boolean isJoined = p.getStatus() == Participant.STATUS_JOINED;
            if (isJoined) {
                if (finalScore) {
                    // final score notification must be sent via reliable message
                    if(mRoomId!=null) {
                        mRealTimeMultiplayerClient.sendReliableMessage(mMsgBuf, mRoomId,
                                p.getParticipantId(), null);
                    }
                } else {
                    // it's an interim score notification, so we can use unreliable
                    if(mRoomId!=null) {
                        mRealTimeMultiplayerClient.sendUnreliableMessage(mMsgBuf, mRoomId, p.getParticipantId());
                    }
                }
            }
        }
    }

    /**
     * Stops the blinking booster and restores the neutral multiplier 1 and addition 0, the
     * night-mode or white background and the click-me label.
     */
    protected void finishBooster(){
        if(handlerBooster != null) {
            handlerBooster.removeCallbacksAndMessages(null);
        }
        StateService stateService = application.getAppManager().getStateService();
        boosterMultiplier = 1;
        boosterAddition = 0;
        TextView clickMeTextView = (TextView) findViewById(R.id.click_me_text_view);
        View background = findViewById(R.id.app_background);
        // Either view may be missing from the current layout, so both are null-checked.
        if(background!=null) {
            background.setBackgroundResource(stateService.isNightMode() ? R.color.night_mode_color : R.color.white);
        }
        if(clickMeTextView!=null) {
            clickMeTextView.setText(R.string.click_me);
        }
    }

    /**
     * Alternates each half second to switch the background between red and white.
     */
    boolean reverse = false;
    /**
     * Counts half-second steps left, so twice the booster's duration in seconds.
     */
    int secondsLeftBooster = 0;
    /**
     * 1 means no booster; set from the fridge item and reset by finishBooster.
     */
    protected int boosterMultiplier = 1;
    /**
     * 0 means no booster; set from the fridge item and reset by finishBooster.
     */
    protected int boosterAddition = 0;

    /**
     * Removes the item from storage, applies its multiplier and addition, and starts a half-second
     * loop that blinks the background and shows the time left until finishBooster ends it.
     */
    public void useBooster(FridgeItem fridgeItem) {
        application.getAppManager().getStateService().removeFridgeItem(fridgeItem.name);
        reverse = true;
        // counted in half-second steps
        secondsLeftBooster = fridgeItem.duration * 2;
        boosterMultiplier = fridgeItem.multiplier;
        boosterAddition = fridgeItem.addition;
        // A zero multiplier is replaced with 1, the same neutral value finishBooster restores.
        if (boosterMultiplier == 0) {
            boosterMultiplier = 1;
        }

        // Replacing the handler leaves any runnable on an earlier booster handler untouched.
        handlerBooster = new Handler();
        handlerBooster.postDelayed(new Runnable() {
            @Override
            public void run() {
                final TextView clickMeTextView = (TextView) findViewById(R.id.click_me_text_view);
                View background = findViewById(R.id.app_background);
                // When the steps run out the booster ends; otherwise it blinks, reposts and counts
                // down one step.
                if (secondsLeftBooster <= 0) {
                    finishBooster();
                } else {
                    background.setBackgroundResource(reverse ? R.color.rouletteRed : R.color.white);
                    handlerBooster.postDelayed(this, 500);
                    // Zero-pads the seconds and keeps the last two characters: 20 steps show
                    // "0:10", 9 steps show "0:04".
                    String s = "0" + secondsLeftBooster / 2;
                    clickMeTextView.setText("0:" + s.substring(s.length() - 2));
                    reverse = !reverse;
                    secondsLeftBooster--;
                }
            }
        }, 500);

    }

    /**
     * Same sign-in check as showLeaderboards, but opens the list of all leaderboards.
     */
    public void showAllLeaderboards() {
        if(isSignInToGoogleGame()) {
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, REQUEST_ALL_LEADERBOARD);
                        }
                    });
        } else {
            showGooglePlayConnectDialog();
        }

    }

    /**
     * Lets other classes reach the single TradeManager this activity owns.
     */
    public TradeManager getTradeManager() {
        return tradeManager;
    }

    /**
     * Every peer and room status event is routed here, and the body is empty, so they change no
     * state.
     */
    void updateRoom(Room room) {
    }
}
