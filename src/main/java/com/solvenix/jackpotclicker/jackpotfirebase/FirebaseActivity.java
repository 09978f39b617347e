/*
 * Runs an online jackpot round against a Firebase Realtime Database: it lists rooms, joins one
 * through a lobby handshake, collects every player's skins, counts down from the first skin and
 * starts a seeded draw when a victor entry arrives. Control runs from refreshRooms to
 * tryToEnterRoom to waitForRoom to onRoomEntered, where resetGame and hookOnCollection wait for
 * the room's collection value before startNewGame attaches the skins listener. Database listeners
 * are registered with firebaseListenerManager and handlers are kept in fields, so removeListeners
 * can detach them on pause or when leaving a room. showScreen switches the visible container, and
 * activeScreen decides what the back button does.
 */
package com.solvenix.jackpotclicker.jackpotfirebase;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AdvertisementActivity;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.ItemTypeInfo;
import com.solvenix.jackpotclicker.items.ItemDao;
import com.solvenix.jackpotclicker.trades.ItemSelector;
import com.solvenix.jackpotclicker.utils.ActivityUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FirebaseActivity extends AdvertisementActivity {
    private static final String TAG = "Jackpot";

    /**
     * Suffix on every database key below, so ROOMS_REF is "r30" and a room's skins live under
     * "<room>/s30"; changing it points the client at a separate set of nodes.
     */
    public static final int JACKPOT_VERSION = 30;

    /**
     * ROOMS_REF holds the room list read by refreshRooms; LOBBY holds one entry per uid that
     * carries the join request and its answer.
     */
    public static final String ROOMS_REF = "r" + JACKPOT_VERSION;
    public static final String LOBBY = "p" + JACKPOT_VERSION;

    /**
     * These three keys are relative to a room and are joined with getRoomNumberPrefix; the client
     * reads skins from SKINS_CHILD but writes its own skins to SKINS_TRANSACTION_CHILD.
     */
    public static final String COLLECTION = "c" + JACKPOT_VERSION;
    public static final String SKINS_CHILD = "s" + JACKPOT_VERSION;
    public static final String SKINS_TRANSACTION_CHILD = "t" + JACKPOT_VERSION;

    /**
     * Seconds waitForRoom waits for an "ok-" or "ko-" answer before it detaches and shows a
     * timeout dialog; it is multiplied by 1000 for postDelayed.
     */
    private static final int WAIT_TIMEOUT = 12;

    private Handler countDownHandler;
    private Handler refreshHandler;

    private TextView countDownView;
    private TextView chanceViewBackground;
    private TextView chanceViewText;
    private TextView chanceView;
    private ProgressBar mProgressBar;
    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;
    private GoogleApiClient mGoogleApiClient;

    private TextView skinsCountView;
    private TextView playersCountView;
    private TextView totalSCView;
    private TextView myItemsInfoView;

    private View jackpotCircleView;
    private FirebaseListenerManager firebaseListenerManager = new FirebaseListenerManager();

    private String displayName;
    private String photoUrl;
    private String uid;

    private JackpotOnlineGame jackpot = null;

    /**
     * Id of the visible screen container; onBackPressed branches on it, and it starts on the room
     * list.
     */
    private int activeScreen = R.id.screen_rooms;

    /**
     * Server-time creation stamp of the first non-victor skin in the round; null means the
     * countdown has not started, and resetGame sets it back to null.
     */
    private Long firstTimeStamp;
    /**
     * Seconds shown by the countdown runnable; forced to 0 when a victor arrives, so the next tick
     * stops reposting.
     */
    private int remainingSecond;
    /**
     * Set once a victor entry arrives; it keeps startTimer from starting a countdown and keeps the
     * runnable from writing the waiting text.
     */
    private boolean finished = false;
    /**
     * True only between startNewGame and the victor entry or resetGame; setupSendButton reads it
     * to decide whether the add button may show.
     */
    private boolean canAddSkins = false;

    /**
     * Every container toggled by showScreen; the one passed in is made visible and the rest gone.
     */
    private int[] screens = {
            R.id.jackpot_main,
            R.id.screen_jackpot_view_items,
            R.id.screen_item_selection,
            R.id.screen_winning_skins,
            R.id.screen_rooms,
            };


    private JackpotSkinBag jackpotSkinBag;
    private Button mSendButton;
    private ProgressBar progressBarItems;

    private GridView roomsGridView;
    private View roomProgressBarLayout;

    /**
     * Set by startDraw and cleared by hookOnCollection; while it is true, the view-items and
     * add-items buttons ignore clicks.
     */
    boolean drawingInProgress = false;
    /**
     * Milliseconds added to the local clock to estimate server time, filled asynchronously by
     * requestServerTimeOffset and used in arithmetic by startTimer.
     */
    private Long serverOffset;

    private ImageView refreshButton;
    private JackpotRoom jackpotRoom;
    private List<InventoryItem> selectedItems;


    private ItemDao itemDao;
    private ItemTypeInfo itemTypeInfo;
    /**
     * Filter state that ItemSelector reads and writes through the connector, so it carries over
     * between openings of the selection screen.
     */
    private Integer quality;
    /**
     * Kept in fields so removeListeners can cancel their pending callbacks.
     */
    private Handler waitForRoomHandler = null;
    private Handler delayEnterRoomHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jackpot);

        // A saved state means the activity is being recreated; instead of restoring a round it
        // returns to MainActivity before any game state is built.
        if (savedInstanceState != null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        Log.i(TAG, "on create");

        setupAdv();

        OpenPackApplication application = (OpenPackApplication) this.getApplicationContext();
        itemDao = application.getAppManager().getItemDao();

        // Initialize Firebase Auth
        mFirebaseAuth = FirebaseAuth.getInstance();
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        // Without a signed-in Firebase user, the anonymous sign-in activity takes over. Otherwise
        // the name, photo and id come from StateService rather than from the Firebase user, and
        // uid is the key for lobby entries and skins.
        if (mFirebaseUser == null) {
            startActivity(new Intent(this, SignInActivityAnonymous.class));
            finish();
            return;
        } else {
            mProgressBar.setVisibility(View.GONE);

            StateService stateService = application.getAppManager().getStateService();
            displayName = stateService.getDisplayPlayerName();
            photoUrl = stateService.getImageIconUrl();

            Log.i(TAG, "Photo url " + photoUrl);
            uid = stateService.getPlayerId();
        }

        // enableAutoManage ties the client's connection to this activity's lifecycle; a failed
        // connection only shows a toast.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Log.d(TAG, "onConnectionFailed:" + connectionResult);
                        Toast.makeText(FirebaseActivity.this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API)
                .build();

        // The view fields must be looked up before the click listeners and refreshRooms below use
        // them.
        createViewVars();

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual refresh waits one second before querying, while the first load below
                // queries at once.
                refreshRooms(1000);
            }
        });

        refreshRooms(0);

        setupViewItem();

        setupAddItemButton();
    }

    /**
     * Each time the list opens, a new adapter over the current bag is set. startDraw and
     * onBackPressed set it back to null, which is how the skins listener knows whether an adapter
     * needs notifying.
     */
    private void setupViewItem() {
        findViewById(R.id.view_items).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GridView gridView = (GridView)findViewById(R.id.jackpot_items);

                if (!drawingInProgress) {
                    gridView.setAdapter(new JackpotPlayerAdapter(FirebaseActivity.this, jackpotSkinBag));
                    showScreen(R.id.screen_jackpot_view_items);
                }
            }
        });
    }

    /**
     * The selection screen opens only outside a draw; showItemSelection may hide the button again
     * when no slots remain.
     */
    private void setupAddItemButton() {
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!drawingInProgress) {
                    showScreen(R.id.screen_item_selection);
                    showItemSelection();
                }
            }
        });

    }

    /**
     * Called after the lobby answered "ok-" for this room. It stores the room so the path prefix
     * and limits resolve, then clears the previous round and waits for the collection value.
     */
    private void onRoomEntered(JackpotRoom jackpotRoom) {
        this.jackpotRoom = jackpotRoom;

        showMainScreen();
        hideDraw();
        resetGame();
        hookOnCollection();
    }

    /**
     * Room name plus a slash; for a room named "a", the skins child becomes "a/s30".
     */
    private String getRoomNumberPrefix() {
        return jackpotRoom.name + "/";
    }

    /**
     * Runs when the room's collection value is non-null. It opens the round for adding and starts
     * listening for skins; the counter shows the first-skin text until startTimer replaces it.
     */
    private void startNewGame() {
        ((TextView) findViewById(R.id.down_counter)).setText(R.string.first_skin);
        refreshJackpotInfoViews();
        mSendButton.setVisibility(View.VISIBLE);
        canAddSkins = true;
        showJackpotInfo();
        setupSkinsListener();
    }


    /**
     * Replaces the bag with an empty one for this uid, so earlier skins and avatars are dropped.
     * It also asks for the server offset again each round, because that listener removes itself
     * after one value.
     */
    private void resetGame() {
        jackpotSkinBag = new JackpotSkinBag(itemDao, uid);

        firstTimeStamp = null;
        finished = false;

        canAddSkins = false;
        requestServerTimeOffset();

        findViewById(R.id.jackpot_info).setVisibility(View.GONE);
        findViewById(R.id.jackpot_ok_button).setVisibility(View.GONE);
        findViewById(R.id.jackpot_view_won_skins).setVisibility(View.GONE);
        findViewById(R.id.jackpot_info_waiting).setVisibility(View.VISIBLE);
        // Frame 0 of the 0 to 50 circle frames chosen in refreshJackpotInfoViews.
        jackpotCircleView.setBackgroundDrawable(activityUtils.getPngImageFromAsset("jackpot", "jackpot_" + 0));

        mSendButton.setVisibility(View.GONE);
        progressBarItems.setVisibility(View.GONE);
    }

    /**
     * The seed and the victor uid come from the victor entry. With two or more players,
     * JackpotOnlineGame gets the current bag before resetGame replaces the field with an empty one
     * for the next round.
     */
    private void startDraw(long seed, String victorUid) {
        drawingInProgress = true;
        findViewById(R.id.view_items).setVisibility(View.GONE);
        ((GridView)findViewById(R.id.jackpot_items)).setAdapter(null);
        showMainScreen();

        // A round with fewer than two players is not drawn: a toast shows and the room goes
        // straight back to waiting for the next collection value. After a real draw,
        // hookOnCollection runs only later, from backToGameInRoom, so drawingInProgress stays true
        // until then.
        if (jackpotSkinBag.getPlayersCount() < 2) {
            Toast.makeText(getApplicationContext(), R.string.not_enough_players, Toast.LENGTH_LONG).show();
            resetGame();
            hookOnCollection();
        }
        else {
            ((TextView) findViewById(R.id.who_won)).setText(R.string.case_simulator_unlocking);
            jackpot = new JackpotOnlineGame(this, jackpotSkinBag, uid, victorUid);
            showDraw();
            jackpot.startDraw(seed);
            resetGame();
        }
    }


    private void showJackpotInfo() {
        findViewById(R.id.jackpot_info).setVisibility(View.VISIBLE);
        findViewById(R.id.jackpot_info_waiting).setVisibility(View.GONE);
    }

    /**
     * Firebase calls onChildAdded once for each existing child and then for each new one, so
     * joining mid-round replays the skins already in the pot.
     */
    private void setupSkinsListener() {
        final DatabaseReference ref;
        ref = FirebaseDatabase.getInstance().getReference().child(getRoomNumberPrefix() + SKINS_CHILD);
        ChildEventListener childEventListener = ref.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                JackpotSkin skin = dataSnapshot.getValue(JackpotSkin.class);

                // A victor entry ends the round. The listener detaches itself so no later entries
                // are counted, adding is closed and remainingSecond is zeroed so the countdown
                // stops.
                if (skin.isVictor()) {
                    Log.i(TAG, "victor");
                    firebaseListenerManager.removeChildEventListener(ref, this);
                    findViewById(R.id.add_items).setVisibility(View.GONE);
                    canAddSkins = false;
                    finished = true;
                    remainingSecond = 0;
                    String win_uid = skin.getUid();
                    startDraw(skin.getSeed(), win_uid);
                } else {
                    addJackpotSkin(skin);
                    // A skin under this player's uid appearing here is treated as completion of
                    // addMySkins, which wrote to the transaction child, so the progress bar is
                    // cleared and the add button is evaluated again.
                    if (uid.equals(skin.getUid())) {
                        handleAddingSkinsComplete();
                    }
                    GridView gridView = (GridView)findViewById(R.id.jackpot_items);
                    // The adapter is non-null only while the item list has been opened this round
                    // and not cleared.
                    if (gridView.getAdapter() != null) {
                        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                    }
                    refreshJackpotInfoViews();

                    // The first skin starts the countdown from its own creation time, not from
                    // when this client saw it, so players who join late see the same remaining
                    // time.
                    if (firstTimeStamp == null) {
                        findViewById(R.id.view_items).setVisibility(View.VISIBLE);
                        firstTimeStamp = skin.getCreationDateLong();
                        startTimer(serverOffset, firstTimeStamp);
                    }
                }
            }

            // Changes, removals and moves under the skins child are not acted on; only additions
            // update the round.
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
        // Registered so removeListeners can detach it when the player pauses or leaves the room.
        firebaseListenerManager.addChildEventListener(ref, childEventListener);
    }

    /**
     * An item id the local ItemDao doesn't know sends the player to MainActivity with the update
     * message. Otherwise an avatar is loaded only when the bag's add returns true, as a square
     * bitmap sized to the draw column width, and stored per uid when Glide delivers it.
     */
    private void addJackpotSkin(final JackpotSkin jackpotSkin) {
        Log.i(TAG, "new jackpot skin");

        if (itemDao.findByKey(String.valueOf(jackpotSkin.getItemId())) == null) {
            Toast.makeText(this, R.string.unknown_skin_upgrade, Toast.LENGTH_LONG).show();
            gotoMainActivity();
            return;
        }

        if (jackpotSkinBag.add(jackpotSkin)) {
            int s = (int) getResources().getDimension(R.dimen.cases_draw_column_width);

            // A skin with no photo gets the bundled drawable as its avatar instead.
            if (jackpotSkin.getPhoto() == null) {
                Glide.with(getApplicationContext()).load(R.drawable.doge).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>(s, s) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        jackpotSkinBag.setBitmap(jackpotSkin.getUid(), resource);
                    }
                });
            } else {
                Glide.with(getApplicationContext()).load(jackpotSkin.getPhoto()).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>(s, s) {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
                        Log.i(TAG, "Bitmap size: " + resource.getByteCount());
                        jackpotSkinBag.setBitmap(jackpotSkin.getUid(), resource);
                    }
                });
            }
        }
    }

    /**
     * Clears drawingInProgress and waits for the room's collection node to hold a number. A null
     * value means the node is absent and the listener keeps waiting; the first non-null value
     * removes the listener and starts one round.
     */
    private void hookOnCollection() {
        drawingInProgress = false;
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference(getRoomNumberPrefix() + COLLECTION);

        ValueEventListener valueEventLister = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Long l = dataSnapshot.getValue(Long.class);
                Log.i(TAG, "collection: " + l);

                Log.i(TAG, "Collection change!!!");

                if (l != null) {
                    firebaseListenerManager.removeValueListener(ref, this);
                    startNewGame();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.i(TAG, "Listener was cancelled");
            }

        });
        firebaseListenerManager.addListener(ref, valueEventLister);

    }

    /**
     * Refreshes counts, totals and the chance bar. Example: a 400 px background and a 30% chance
     * give a 120 px orange bar, since 30 lies in the 25 to 50 band. Before layout, getWidth
     * returns 0, so the bar is 0 px wide.
     */
    private void refreshJackpotInfoViews() {
        skinsCountView.setText(jackpotSkinBag.getSkinsCount() + "/" + jackpotRoom.maxSkins);
        playersCountView.setText(getString(R.string.players_count, jackpotSkinBag.getPlayersCount()));
        myItemsInfoView.setText(getString(R.string.you_have_items_jackpot, jackpotSkinBag.getMyItemsCount(),
                jackpotSkinBag.getMyItemsPrices()));
        totalSCView.setText(getString(R.string.total, jackpotSkinBag.getTotalSC()));

        double myChance = jackpotSkinBag.getMyChance();
        int myChancePx = (int) (1.0*chanceViewBackground.getWidth()*myChance/100);

        if (myChance < 25) {
            chanceView.setBackgroundResource(R.drawable.custom_button_red_roulette);
        } else if (myChance <= 50) {
            chanceView.setBackgroundResource(R.drawable.custom_button_orange);
        } else {
            chanceView.setBackgroundResource(R.drawable.custom_button_green);
        }

        chanceView.getLayoutParams().width =  myChancePx;
        chanceView.setLayoutParams(chanceView.getLayoutParams());
        chanceViewText.setText(formatPercent(jackpotSkinBag.getMyChance()));

        // The skin count is capped at maxSkins before picking a frame, so an overfull pot still
        // maps to frame 50. Example: 7 of 20 skins gives 50*7/20 = 17.5, truncated to
        // "jackpot_17".
        ActivityUtils activityUtils = new ActivityUtils(this);
        int skinsCount = jackpotSkinBag.getSkinsCount();
        if (skinsCount > jackpotRoom.maxSkins) {
            skinsCount = jackpotRoom.maxSkins;
        }

        jackpotCircleView.setBackgroundDrawable(activityUtils.getPngImageFromAsset("jackpot", "jackpot_" + (int)(50.0*skinsCount/jackpotRoom.maxSkins)));
    }


    /**
     * Examples: 0 gives "0%", 0.3 and 0.5 give "<1%", 0.7 rounds to "1%", 99.6 rounds to 100 but
     * shows "99%", and exactly 100 shows "100%".
     */
    public static String formatPercent(double value) {
        if (value <= 0.5 && value != 0.0) {
            return "<1%";
        }
        int rounded = (int) Math.round(value);

        if (value != 100.0 && rounded == 100) {
            rounded = 99;
        }
        return String.valueOf(rounded) + "%";
    }

    /**
     * selectedItems is a new list that ItemSelector fills through the connector. The ids of this
     * player's items already in the pot are passed as tradedItems, and the room's minSc and maxSc
     * are passed along with the slot count.
     */
    private void showItemSelection() {
        LayoutInflater inflater = LayoutInflater.from(this);

        selectedItems = new ArrayList<>();

        Set<Integer> tradedItems = new HashSet<>();

        for (InventoryItem inventoryItem : jackpotSkinBag.getMyItems()) {
            tradedItems.add(inventoryItem.id);
        }

        int maxItems = getMaxItems();
        // With no slots left, a toast replaces the selector and the add button is hidden.
        if (maxItems == 0) {
            Toast.makeText(this, R.string.cant_add_items, Toast.LENGTH_SHORT).show();
            mSendButton.setVisibility(View.GONE);
        } else {
            new ItemSelector(new ItemSelector.ItemSelectorConnector() {
                @Override
                public List<InventoryItem> getTradeItems() {
                    return selectedItems;
                }

                @Override
                public ItemTypeInfo getItemTypeInfo() {
                    return itemTypeInfo;
                }

                @Override
                public Integer getQuality() {
                    return quality;
                }

                @Override
                public void setItemTypeInfo(ItemTypeInfo itemTypeInfo) {
                    FirebaseActivity.this.itemTypeInfo = itemTypeInfo;
                }

                @Override
                public void setQuality(Integer quality) {
                    FirebaseActivity.this.quality = quality;
                }
            }, this, (ViewGroup) findViewById(R.id.screen_item_selection), inflater, maxItems, tradedItems, jackpotRoom.minSc, jackpotRoom.maxSc)
                    .showItemSelection(true);
        }
    }

    /**
     * Slots left for this player, limited by both the per-user cap and the room cap. Example:
     * maxSkinsPerUser 5 with 2 already in gives 3; maxSkins 20 with 19 in the pot gives 1; the
     * result is 1.
     */
    private int getMaxItems() {
        int myItemsCount = jackpotSkinBag.getMyItemsCount();
        int countFromMax = jackpotRoom.maxSkinsPerUser - myItemsCount;
        int countFromServer = jackpotRoom.maxSkins - jackpotSkinBag.getSkinsCount();

        return Math.min(countFromServer, countFromMax);
    }

    /**
     * Takes a View so it can serve as a layout click handler. The limit is checked again because
     * other players may have filled the pot since the selector opened. A null or empty selection
     * just returns to the main screen.
     */
    public void addSelectedSkins(View view) {
        if (selectedItems != null && selectedItems.size() != 0) {
            int maxItems = getMaxItems();
            if (selectedItems.size() <= maxItems) {
                addMySkins();
            } else {
                Toast.makeText(this, getString(R.string.cant_add_items_max_items, maxItems), Toast.LENGTH_SHORT).show();
            }
        }
        showMainScreen();
    }

    /**
     * Each selected item becomes its own pushed child of the room's transaction node, carrying the
     * player's name and photo plus optional sticker ids. Success needs no handler here, because
     * the skins listener detects completion; any failed write shows an error and restores the
     * button.
     */
    private void addMySkins() {
        mSendButton.setVisibility(View.GONE);
        progressBarItems.setVisibility(View.VISIBLE);

        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child(getRoomNumberPrefix() + SKINS_TRANSACTION_CHILD);

        for (InventoryItem inventoryItem : selectedItems) {
            JackpotSkin skin = new JackpotSkin(uid, inventoryItem.item.getItemId());

            skin.setId(inventoryItem.id);
            skin.setPhoto(photoUrl);
            skin.setName(displayName);
            skin.setSt(inventoryItem.stattrak);
            skin.setQ(inventoryItem.quality);

            if (inventoryItem.sticker1 != null) {
                skin.setS1(inventoryItem.sticker1.getItemId());
            }
            if (inventoryItem.sticker2 != null) {
                skin.setS2(inventoryItem.sticker2.getItemId());
            }
            if (inventoryItem.sticker3 != null) {
                skin.setS3(inventoryItem.sticker3.getItemId());
            }
            if (inventoryItem.sticker4 != null) {
                skin.setS4(inventoryItem.sticker4.getItemId());
            }

            databaseReference.push().setValue(skin, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError != null) {
                        Log.i(TAG, "error adding skins: " + databaseError);
                        handleErrorAddingSkins();
                    }
                }
            });
        }

        // Trailing entry with item id 0 after the selected skins
        JackpotSkin skin = new JackpotSkin(uid, 0);
        databaseReference.push().setValue(skin, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.i(TAG, "error adding skins: " + databaseError);
                    handleErrorAddingSkins();
                }
            }
        });
    }

    /**
     * Shown once per failed write, so several failures in one submission repeat the toast.
     */
    private void handleErrorAddingSkins() {
        Toast.makeText(this, R.string.cant_add_items, Toast.LENGTH_LONG).show();
        progressBarItems.setVisibility(View.GONE);
        setupSendButton();
    }

    private void handleAddingSkinsComplete() {
        progressBarItems.setVisibility(View.GONE);
        setupSendButton();
    }

    /**
     * The button hides when adding is closed or when the player's item count equals
     * maxSkinsPerUser exactly.
     */
    private void setupSendButton() {
        Log.i(TAG, "my items:" + jackpotSkinBag.getMyItemsCount());
        Log.i(TAG, "max:" + jackpotRoom.maxSkinsPerUser);
        mSendButton.setVisibility(!canAddSkins || jackpotSkinBag.getMyItemsCount() == jackpotRoom.maxSkinsPerUser ? View.GONE : View.VISIBLE);
    }

    public void startPlaying() {

    }

    public void startPlayingTick() {

    }

    /**
     * Example: local now 100000 ms, offset 500 and first stamp 95500 give (100500 - 95500) / 1000
     * = 5 s elapsed; with countDownSec 60, second is 54. The extra minus one matches the first
     * display, which comes one second later.
     */
    public void startTimer(Long serverOffset, Long firstTimeStamp) {
        long javaNowTimeMillis = System.currentTimeMillis();
        long differenceSec = (javaNowTimeMillis + serverOffset - firstTimeStamp) / 1000;
        long second = jackpotRoom.countDownSec - differenceSec - 1;

        if (!finished) {
            runCountDownTimer((int)second);
        }
    }

    /**
     * Each tick shows the current value, reposts itself one second later and then decrements. At
     * zero or below it stops reposting and shows the waiting text unless the round has finished; a
     * negative start goes straight to waiting after one second.
     */
    private void runCountDownTimer(int second) {
        remainingSecond = second;

        countDownHandler = new Handler();

        countDownHandler.postDelayed(new Runnable() {
            public void run() {
                if (remainingSecond > 0) {
                    countDownView.setText(getString(R.string.seconds, remainingSecond));
                    countDownHandler.postDelayed(this, 1000);
                    --remainingSecond;
                } else if (!finished) {
                    countDownView.setText(R.string.waiting);
                }
            }
        }, 1000);
    }

    /**
     * Returns from the winning-skins screen to the room: the draw view hides, the new round's info
     * is shown, and hookOnCollection clears drawingInProgress and waits for the next round.
     */
    public void backToGameInRoom() {
        showMainScreen();
        hideDraw();
        refreshJackpotInfoViews();
        hookOnCollection();
    }

    /**
     * Steps back one level: winning skins to the game, the game to the room list (leaving the
     * room), the room list to MainActivity, and any other screen to the game. Any running game
     * object is told to leave first, whichever screen is active.
     */
    @Override
    public void onBackPressed() {
        if (activeScreen == R.id.screen_jackpot_view_items) {
            ((GridView)findViewById(R.id.jackpot_items)).setAdapter(null);
        }

        if (jackpot != null) {
            jackpot.leaveRoom();
        }

        if (activeScreen == R.id.screen_winning_skins) {
            backToGameInRoom();
        } else if (activeScreen == R.id.jackpot_main) {
            // Deletes this player's lobby entry, the same node tryToEnterRoom wrote the room name
            // to, then detaches every listener and handler.
            FirebaseDatabase.getInstance().getReference(LOBBY + "/" + uid).removeValue();
            removeListeners();

            showScreen(R.id.screen_rooms);
            hideProgressBarRooms();
        } else if (activeScreen == R.id.screen_rooms) {
            gotoMainActivity();
        } else {
            showMainScreen();
        }
    }

    private void gotoMainActivity() {
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        finish();
    }

    private void showDraw() {
        findViewById(R.id.jackpot_draw).setVisibility(View.VISIBLE);
        jackpotCircleView.setVisibility(View.GONE);
    }

    /**
     * Checked for null because the draw view may be missing from the layout.
     */
    private void hideDraw() {
        View jackpotDraw = findViewById(R.id.jackpot_draw);
        if (jackpotDraw != null) {
            jackpotDraw.setVisibility(View.GONE);
        }
        jackpotCircleView.setVisibility(View.VISIBLE);
    }

    /**
     * While the rooms load, the grid and the refresh button are hidden, so no second request can
     * start.
     */
    private void showProgressBarRooms() {
        refreshButton.setVisibility(View.INVISIBLE);
        roomsGridView.setVisibility(View.GONE);
        roomProgressBarLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgressBarRooms() {
        refreshButton.setVisibility(View.VISIBLE);
        roomsGridView.setVisibility(View.VISIBLE);
        roomProgressBarLayout.setVisibility(View.GONE);
    }

    /**
     * After a 500 ms delay, the room name is written to this player's lobby entry, and only a
     * successful write goes on to wait for the answer. onDisconnect has the database remove the
     * entry if the connection drops.
     */
    public void tryToEnterRoom(final JackpotRoom jackpotRoom) {
        showProgressBarRooms();

        delayEnterRoomHandler = new Handler();
        delayEnterRoomHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DatabaseReference ref = FirebaseDatabase.getInstance().getReference(LOBBY + "/" + uid);
                ref.setValue(jackpotRoom.name, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError != null) {
                            Toast.makeText(getApplicationContext(), R.string.error_joining_room, Toast.LENGTH_SHORT).show();
                            hideProgressBarRooms();
                        } else {
                            waitForRoom(jackpotRoom);
                        }
                    }
                });
                ref.onDisconnect().removeValue();
            }
        }, 500);
    }

    /**
     * Watches the same lobby node that was just written. The first value seen is usually the room
     * name itself, which matches neither prefix and is ignored. Either answer cancels the timeout
     * and detaches the listener; an "ok-" naming another room ends the wait but enters nothing.
     */
    private void waitForRoom(final JackpotRoom jackpotRoom) {

        waitForRoomHandler = new Handler();

        // The lobby entry is answered with "ok-<room>" or "ko-<room>"
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference(LOBBY + "/" + uid);
        final ValueEventListener valueEventLister = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String value = dataSnapshot.getValue(String.class);
                if (value != null) {
                    Log.i(TAG, "value: " + value);

                    if (value.startsWith("ok-")) {
                        waitForRoomHandler.removeCallbacksAndMessages(null);
                        firebaseListenerManager.removeValueListener(ref, this);

                        String room = value.substring(3);
                        if (room.equals(jackpotRoom.name)) {
                            Toast.makeText(getApplicationContext(), getString(R.string.joined_room, room), Toast.LENGTH_SHORT).show();
                            onRoomEntered(jackpotRoom);
                        }
                    } else if (value.startsWith("ko-")) {
                        waitForRoomHandler.removeCallbacksAndMessages(null);
                        firebaseListenerManager.removeValueListener(ref, this);

                        String room = value.substring(3);
                        Toast.makeText(getApplicationContext(), R.string.to_many_players_in_room, Toast.LENGTH_SHORT).show();
                        hideProgressBarRooms();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        });
        firebaseListenerManager.addListener(ref, valueEventLister);

        // Fires only if no answer arrived; it detaches the lobby listener and shows the timeout
        // dialog.
        waitForRoomHandler.postDelayed(new Runnable() {
            public void run() {
                firebaseListenerManager.removeValueListener(ref, valueEventLister);
                hideProgressBarRooms();
                showAlertTimeoutDialog(R.string.server_timeout);
            }
        }, WAIT_TIMEOUT * 1000);
    }

    /**
     * A one-shot read of the room list after the given delay. No rooms shows the update message,
     * exactly one shows the server-down message, and two or more fill the grid; the progress
     * layout hides in every case.
     */
    private void refreshRooms(int timeToRefresh) {
        showProgressBarRooms();
        refreshHandler = new Handler();
        refreshHandler.postDelayed(new Runnable() {
            public void run() {

                final DatabaseReference ref = FirebaseDatabase.getInstance().getReference(ROOMS_REF);
                ValueEventListener valueEventLister = ref.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        firebaseListenerManager.removeValueListener(ref, this);

                        List<JackpotRoom> roomList = new ArrayList<>();
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            roomList.add(postSnapshot.getValue(JackpotRoom.class));
                        }

                        if (roomList.size() == 0) {
                            showAlertTimeoutDialog(R.string.please_update_app);
                        } else if (roomList.size() == 1) {
                            showAlertTimeoutDialog(R.string.server_down);
                        } else {
                            JackpotRoomAdapter jackpotRoomAdapter = new JackpotRoomAdapter(FirebaseActivity.this, roomList);
                            roomsGridView.setAdapter(jackpotRoomAdapter);
                        }
                        hideProgressBarRooms();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                });
                firebaseListenerManager.addListener(ref, valueEventLister);

            }
        }, timeToRefresh);
    }

    /**
     * Showing a dialog on a destroyed activity is skipped. isDestroyed exists only from API 17, so
     * older devices skip that check.
     */
    private void showAlertTimeoutDialog(int messageResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.error);
        builder.setMessage(messageResId);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Detaches everything and signs out. Because of the sign-out, onResume then finds no current
     * user and hands over to the sign-in activity.
     */
    @Override
    public void onPause() {
        Log.i(TAG, "on pause");
        removeListeners();

        mFirebaseAuth.signOut();

        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the drawables under the main view once the activity is no longer visible.
        ActivityUtils.unbindDrawables(findViewById(R.id.main_view));
    }

    /**
     * Cancels pending callbacks on all four handlers, detaches every registered Firebase listener
     * and lets any game object leave its room; it can be called more than once.
     */
    private void removeListeners() {
        if (delayEnterRoomHandler != null) {
            delayEnterRoomHandler.removeCallbacksAndMessages(null);
        }
        if (waitForRoomHandler != null) {
            waitForRoomHandler.removeCallbacksAndMessages(null);
        }
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        firebaseListenerManager.removeFirebaseListeners();

        if (jackpot != null) {
            jackpot.leaveRoom();
        }
    }

    @Override
    public void onResume() {
        Log.i(TAG, "on resume");

        super.onResume();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        // After onPause has signed out, this branch is taken on each return to the activity.
        if (mFirebaseUser == null) {
            // Not signed in, launch the Sign In activity
            startActivity(new Intent(this, SignInActivityAnonymous.class));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Records the screen for onBackPressed and skips ids that the layout does not contain.
     */
    private void showScreen(int screen) {
        activeScreen = screen;
        for (int s : screens) {
            View view = findViewById(s);
            if (view != null) {
                view.setVisibility(s == screen ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void showMainScreen() {
        showScreen(R.id.jackpot_main);
    }

    public void gotoWinningSkins() {
        showScreen(R.id.screen_winning_skins);
    }


    /**
     * ".info/serverTimeOffset" is Firebase's estimate, in milliseconds, of the server clock minus
     * the local clock. It is read as a Double, truncated to a long, and the listener removes
     * itself after the first value.
     */
    private void requestServerTimeOffset() {
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset");
        ValueEventListener valueEventLister = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                firebaseListenerManager.removeValueListener(ref, this);

                double offset = dataSnapshot.getValue(Double.class);
                serverOffset = (long) offset;
                Log.i(TAG, "Server offset" + offset);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w(TAG, "Listener was cancelled");
            }

        });
        firebaseListenerManager.addListener(ref, valueEventLister);

    }

    /**
     * Looks up the views the rest of the class uses; this has to run after setContentView and
     * before any listener or refresh touches them.
     */
    private void createViewVars() {
        countDownView = (TextView) findViewById(R.id.down_counter);
        skinsCountView = (TextView) findViewById(R.id.skins_count);

        playersCountView = (TextView) findViewById(R.id.players_count);
        totalSCView = (TextView) findViewById(R.id.total_sc);
        myItemsInfoView = (TextView) findViewById(R.id.my_items);

        chanceViewBackground = (TextView) findViewById(R.id.my_chance_view_background);
        chanceViewText = (TextView) findViewById(R.id.my_chance_view_text);
        chanceView = (TextView) findViewById(R.id.my_chance_view);

        jackpotCircleView = findViewById(R.id.jackpot_circle);
        progressBarItems = (ProgressBar) findViewById(R.id.progress_bar_add_items);
        mSendButton = (Button) findViewById(R.id.add_items);

        roomProgressBarLayout = findViewById(R.id.progress_bar_rooms_layout);
        refreshButton = (ImageView) findViewById(R.id.rooms_refresh);
        roomsGridView = (GridView) findViewById(R.id.rooms_gridview);
    }

}
