/*
 * Settles one finished jackpot round on this device, animates the draw and shows the winner. The
 * constructor copies the players, bets, own bet and the other players' skins out of a
 * JackpotSkinBag. startDraw checks that the winner's bet skins still exist, then adds or removes
 * skins and builds a strip of 34 player indexes, partly from a seeded Random. It passes that strip
 * to the GameView and posts the result panel seven seconds later. leaveRoom cancels that pending
 * panel and stops rendering, and it copes with startDraw never having run.
 */
package com.solvenix.jackpotclicker.jackpotfirebase;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.draw.GameView;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.jackpot.Jackpot;
import com.solvenix.jackpotclicker.jackpot.SimpleParticipant;
import com.solvenix.jackpotclicker.ranks.Rank;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class JackpotOnlineGame {

    static final String TAG = "JackpotGame";
    private String mMyId;
    private GameView gameView;
    private Activity activity;
    private String winnerUid;
    private List<InventoryItem> winningSkins;
    private List<InventoryItem> myBetItems;
    private List<JackpotPlayer> participants;
    private Map<String, Integer> participantScores = new HashMap<>();
    /**
     * Created only in startDraw, so it stays null if the draw never started or returned early.
     */
    private Handler handler;

    public JackpotOnlineGame(final Activity activity, JackpotSkinBag jackpotSkinBag, String mMyId, String winnerUid) {
        this.winnerUid = winnerUid;
        this.winningSkins = jackpotSkinBag.getWinningJackpotSkins();
        this.participants = jackpotSkinBag.getJackpotPlayers();
        this.mMyId = mMyId;
        this.participantScores = jackpotSkinBag.getParticipantBets();
        this.activity = activity;
        this.myBetItems = jackpotSkinBag.getMyItems();
    }

    /**
     * True only when this device's player is the winner and one of their own bet items can no
     * longer be loaded from the inventory. For any other player it returns false.
     */
    private boolean betSkinsWasSold() {
        InventoryService inventoryService = ((OpenPackApplication) activity.getApplication()).getAppManager().getInventoryService();
        if (mMyId.equals(winnerUid)) {
            for (InventoryItem myBetItem : myBetItems) {
                InventoryItem inventoryItem = inventoryService.loadItem(myBetItem.id);
                if (inventoryItem == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The winner keeps their own bet, receives every other player's skins and gets a win-jackpot
     * mission count. Any other player loses each item they bet, removed by id.
     */
    private void removeOrAddSkins() {
        InventoryService inventoryService = ((OpenPackApplication) activity.getApplication()).getAppManager().getInventoryService();

        if (mMyId.equals(winnerUid)) {
            for (InventoryItem winningSkin : winningSkins) {
                inventoryService.addToInventory(winningSkin);
            }
            ((OpenPackApplication) activity.getApplication()).getAppManager().getRankService().increaseCount(Rank.MissionItem.WIN_JACKPOT);
        } else {
            for (InventoryItem myBetItem : myBetItems) {
                inventoryService.removeFromInventory(myBetItem.id);
            }
        }
    }

    public void startDraw(long seed) {

        // Returns before any inventory change, showing an error and an OK button back to the room,
        // so nothing is awarded when the winner's bet is missing.
        if (betSkinsWasSold()) {
            ((TextView) activity.findViewById(R.id.who_won)).setText(R.string.error_skin_not_found);

            Button okButton = (Button) activity.findViewById(R.id.jackpot_ok_button);
            okButton.setVisibility(View.VISIBLE);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((FirebaseActivity) activity).backToGameInRoom();
                }
            });
            return;
        }
        // Inventory is settled before the animation starts, and leaveRoom does not touch it, so
        // leaving mid-draw keeps the result.
        removeOrAddSkins();

        ((OpenPackApplication) activity.getApplication()).getAppManager().getRankService().increaseCount(Rank.MissionItem.JACKPOT);

        ((FirebaseActivity) activity).startPlaying();


        gameView = ((GameView) activity.findViewById(R.id.move_box));
        Map<Integer, Bitmap> bitmapMap = new HashMap<>();

        // Slots 0 to 9 are filled from an unseeded Random and slots 10 to 33 from the seeded
        // jackpot.
        int size = 34;
        int[] indexes = new int[size];
        Random random = new Random();

        // These ten picks use their own unseeded Random, so they can differ between runs even for
        // the same seed.
        for(int i=0; i < 10;i++) {
            indexes[i] = random.nextInt(participants.size());
        }

        // The same seeded Random goes to Jackpot and then to GameView.start, so for a given seed
        // the values each one draws depend on this call order.
        Random jackpotRandom = new Random(seed);
        Jackpot jackpot = new Jackpot(jackpotRandom, getPlayersBet(), size);

        // When winnerUid is among the participants, its index overrides the jackpot's win index;
        // otherwise the jackpot's own index is kept and a warning is logged.
        int winnerIndex = getWinnerIndex();
        if(winnerIndex == -1) {
            Log.w(TAG, "Winner index not found: " + winnerUid);
        } else {
            jackpot.setWinIndex(winnerIndex);
        }

        for(int i= 10; i < size;i++) {
            indexes[i] = jackpot.getPlayerIndexFromRandomValue(i);
        }

        // Read after the override, so the panel names the participant at the jackpot's final win
        // index.
        final int indexWin = jackpot.getWinIndex();

        for (int i = 0; i< participants.size();i++) {
            Bitmap photo = participants.get(i).getPhoto();

            // A player without a photo gets a blue square of the column width with the name in
            // white. For a width of 200 px, the text is 20 px high and is drawn at x 10, y 90.
            if (photo == null) {
                // Placeholder image with the player's name
                int width = (int) activity.getResources().getDimension(R.dimen.cases_draw_column_width);
                photo = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                photo.eraseColor(Color.BLUE);
                Canvas c = new Canvas(photo);
                TextView textView = new TextView(activity);
                textView.layout(0, 0, width, width);
                textView.setTextSize(0, width / 10);
                textView.setTextColor(Color.WHITE);
                textView.setText(participants.get(i).getDisplayName());
                textView.setDrawingCacheEnabled(true);
                Bitmap bitmap = textView.getDrawingCache();
                c.drawBitmap(bitmap, width / 20, width / 2 - width / 20, null);

            }
            bitmapMap.put(i, photo);

        }

        gameView.start(new GameView.TickerPlayer() {
            @Override
            public void startPlayingTick() {
                ((FirebaseActivity) activity).startPlayingTick();
            }
        }, bitmapMap, GameView.to2dimArray(indexes), true, jackpotRandom);


        handler = new Handler();
        // The result panel appears 7000 ms later; leaveRoom removes this callback if the room is
        // left first.
        handler.postDelayed(new Runnable() {


            @Override
            public void run() {

                SimpleParticipant simpleParticipant = participants.get(indexWin);


                ((TextView) activity.findViewById(R.id.who_won)).setText(String.format(activity.getString(R.string.winner),
                        simpleParticipant.getDisplayName()));

                // Decided from the participant at indexWin, not from winnerUid, so the two agree
                // only when getWinnerIndex found the uid.
                boolean iWon = mMyId.equals(simpleParticipant.getParticipantId());

                Button okButton = (Button) activity.findViewById(R.id.jackpot_ok_button);
                okButton.setVisibility(View.VISIBLE);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((FirebaseActivity) activity).backToGameInRoom();
                    }
                });

                final Button wonSkinsButton = (Button) activity.findViewById(R.id.jackpot_view_won_skins);
                GridView gridView = (GridView) activity.findViewById(R.id.gridview_my_new_skins);

                if (iWon) {
                    gridView.setAdapter(new WinningSkinsAdapter(activity, winningSkins));
                    wonSkinsButton.setVisibility(View.VISIBLE);
                    wonSkinsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                             ((FirebaseActivity) activity).gotoWinningSkins();
                        }
                    });
                } else {
                    // Losers get an empty grid and no click action; the button's visibility is
                    // left as it was.
                    gridView.setAdapter(new WinningSkinsAdapter(activity, new ArrayList<InventoryItem>()));
                    wonSkinsButton.setOnClickListener(null);
                }
            }
        }, 7000L);
    }

    /**
     * Returns the position of winnerUid in participants, compared by getUid, or -1 when it is
     * absent.
     */
    private int getWinnerIndex() {
        int i = 0;
        for (JackpotPlayer participant : participants) {
            if(winnerUid.equals(participant.getUid())) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Builds one bet per participant in list order, so entry i belongs to participants.get(i); a
     * player missing from the score map bets 0.
     */
    private List<Integer> getPlayersBet() {
        List<Integer> bets = new ArrayList<>();
        for (JackpotPlayer participant : participants) {
            int score = getScore(participant.getParticipantId());
            bets.add(score);
        }
        return bets;
    }

    private int getScore(String id) {
        if(participantScores.containsKey(id)) {
            return participantScores.get(id);
        }
        return 0;
    }

    /**
     * Passing null removes every pending callback and message on this handler.
     */
    public void leaveRoom() {
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if(gameView != null) {
            gameView.stopRendering();
        }
    }
}
