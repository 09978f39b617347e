/*
 * Runs one round of a multiplayer jackpot from the local player's side: players stake coins, and
 * once everyone has finished or left, a draw picks the winner. The constructor charges the blind
 * and fills the avatars and scoreboard. scorePoints raises the local stake and broadcasts it
 * through the callback, while updateScore and finalScore take in opponents' stakes. gameTick
 * drives the countdown and, at zero, submits the local final score with a seed; startDraw then
 * runs when every participant has ended. isAfterFinalScore, once true, blocks further scoring and
 * end handling, and leaveRoom sets it as well.
 */
package com.solvenix.jackpotclicker.jackpot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.draw.GameView;
import com.solvenix.jackpotclicker.ranks.Rank;
import com.solvenix.jackpotclicker.ranks.RankService;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MultiplayerGame {

    static final String TAG = "smok";
    /**
     * Starting stake: mScore begins at this value, each opponent's score is preset to it, and
     * outside bot games it is deducted from coins in the constructor.
     */
    public static final int BLIND = 10;

    private int mScore = 0;
    private boolean isAfterFinalScore = false;
    /**
     * Scores keyed by participant id; display code reads the local player's stake from mScore, not
     * from this map.
     */
    private Map<String, Integer> mParticipantScore = new HashMap<>();

    /**
     * Ids that sent a final score, mapped to the seed they reported; the keys mark a player as
     * finished and the values are summed by calcSeed.
     */
    private Map<String, Integer> mFinishedParticipants = new HashMap<>();

    private Set<String> mLeftParticipants = new HashSet<>();

    private List<SimpleParticipant> participants;

    /**
     * Slot view ids indexed by participant position; with only four entries, a fifth participant
     * would index past the array.
     */
    private int[] hiddenPlayerViews = {R.id.hidden_player1, R.id.hidden_player2, R.id.hidden_player3, R.id.hidden_player4};
    private int[] playerViews = {R.id.player1, R.id.player2, R.id.player3, R.id.player4};

    private String mMyId;
    private long maxScore;

    /**
     * -1 means no per-game cap; any other value makes scorePoints reject stakes above it and
     * changes which add buttons startGame shows.
     */
    private int coinsLimit = -1;

    private MultiplayerGameCallBack callBack;

    private Activity activity;
    private boolean botGame;

    /**
     * handler posts the winner dialog; handlerCancel posts the five-second cancel timeout.
     * leaveRoom clears both.
     */
    private Handler handler;

    private Handler handlerCancel;

    public MultiplayerGame(List<SimpleParticipant> participants, Activity activity, MultiplayerGameCallBack callBack, String mMyId, long maxScore, boolean botGame) {
        this.participants = participants;
        this.activity = activity;
        this.callBack = callBack;
        this.mMyId = mMyId;
        this.maxScore = maxScore;
        coinsLimit = -1;
        this.botGame = botGame;

        int i = 0;

        // i follows list order, so each participant's position fixes their slot on screen for the
        // rest of the game.
        for(SimpleParticipant p : participants) {
            if (!p.getParticipantId().equals(mMyId)) {
                mParticipantScore.put(p.getParticipantId(), MultiplayerGame.BLIND);
            }
            loadImageToImageView(p, activity.findViewById(playerViews[i]));
            loadImageToImageView(p, activity.findViewById(hiddenPlayerViews[i]));
            i++;
        }

        // Panels three and four are shown only when there are at least three or four participants.
        activity.findViewById(R.id.player3_panel).setVisibility(participants.size() > 2 ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.player4_panel).setVisibility(participants.size() > 3 ? View.VISIBLE : View.GONE);

        this.mScore = MultiplayerGame.BLIND;

        updatePeerScoresDisplay();

        if (!botGame) {
            addCoins(-1*MultiplayerGame.BLIND);
        }

        updateCoinsInfo();
    }

    public List<SimpleParticipant> getParticipants() {
        return participants;
    }

    public boolean isBotGame() {
        return botGame;
    }

    /**
     * Checks run in order: round over, already finished, wallet limit, per-game cap, hard ceiling.
     * Any failure returns before coins or score change.
     */
    public void scorePoints(int points) {
        if (isAfterFinalScore) return;

        if (hasParticipantFinished(mMyId)) {
            Log.i(TAG,"click after finish");
            return;
        }

        Log.i(TAG,"score points: " + points);

        // Example: mScore 10, points 100, maxScore 50 gives 110 > 50, so a toast is shown and
        // nothing is charged.
        if ((this.mScore + points) > maxScore) {
            Toast.makeText(activity.getApplicationContext(), R.string.not_enough_coins, Toast.LENGTH_SHORT).show();
            return;
        }

        if ((coinsLimit != -1) && ((this.mScore + points) > coinsLimit)) {
            Toast.makeText(activity.getApplicationContext(),activity.getString(R.string.limit_10000_SC, coinsLimit), Toast.LENGTH_SHORT).show();
            return;
        }

        if ((this.mScore + points) > 500000000) {
            return;
        }

        // Outside bot games, each bet is taken from coins at once; bot games instead charge the
        // whole stake in finalScore.
        if (!botGame) {
            addCoins(-1 * points);
            updateCoinsInfo();
        }

        this.mScore += points;
        updatePeerScoresDisplay();
        // Progress broadcast: seed 0 and finished false, unlike the final broadcast in gameTick.
        callBack.broadcastScore(this.mScore, 0, false);
    }

    /**
     * Cancels the pending dialog and timeout, then sets isAfterFinalScore so later callbacks do
     * nothing.
     */
    public void leaveRoom() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (handlerCancel != null) {
            handlerCancel.removeCallbacksAndMessages(null);
        }

        isAfterFinalScore = true;
    }

    public void onPlayerLeftRoom(String participantId) {
        if (!isAfterFinalScore) {
            mLeftParticipants.add(participantId);
            // True when every other participant has left. The local player is credited
            // calcScoreSum, which is their own stake plus the stakes of opponents still marked
            // joined, and the toast shows the part beyond their own stake.
            if (mLeftParticipants.size() + 1 == participants.size()) {
                int scoreSum = calcScoreSum();
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.opponent_left) + " - " + String.format(activity.getString(R.string.win),(scoreSum - mScore)), Toast.LENGTH_SHORT).show();

                addCoins(scoreSum);
                updateCoinsInfo();
                isAfterFinalScore = true;

                callBack.onGameEnd();

            } else if (haveAllParticipantsEnded()) {
                // everybody still in the room finished! Run the draw.
                isAfterFinalScore = true;
                // The remaining participants have all finished, so the draw runs without waiting
                // for the departed ones.
                startDraw();
                updatePeerScoresDisplay();
            }
        }
    }

    private void updateCoinsInfo() {
        // The Activity must be a MainActivity, or this cast throws ClassCastException.
        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.updateCoinsMenuItem();
    }

    private void addCoins(int coins) {
        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.addCoinsWithStatistic(coins);
    }

    /**
     * Bot games show every add button except 1m. Online with no cap, 10 and 100 are hidden and 1m
     * is shown. With a 10000 cap, 10000 and 100k are hidden; with any other cap, 100k is hidden.
     */
    public void startGame() {
        activity.findViewById(R.id.add_button_10000).setVisibility( ( !isBotGame() && coinsLimit == 10000) ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.add_button_100k).setVisibility( ( !isBotGame() && coinsLimit != -1) ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.add_button_1m).setVisibility( ( !isBotGame() && coinsLimit == -1) ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.add_button_10).setVisibility( ( !isBotGame() && coinsLimit == -1) ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.add_button_100).setVisibility( ( !isBotGame() && coinsLimit == -1) ? View.GONE : View.VISIBLE);

        activity.findViewById(R.id.buttons_panel).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.countdown).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.draw).setVisibility(View.GONE);
    }

    /**
     * Clears scores and the finished and left sets; isAfterFinalScore and coinsLimit keep their
     * values.
     */
    private void resetGameVars() {
        this.mScore = 0;
        mParticipantScore.clear();
        mFinishedParticipants.clear();
        mLeftParticipants.clear();
    }

    public void finalScore(String participantId, int score, int seed) {
        // finished the round (got final score). Mark it and check if the game ended.
        Log.i(TAG,"final score: " + participantId + " " + score);
        mParticipantScore.put(participantId, score);

        // prevent progress from being reported for this player
        mFinishedParticipants.put(participantId, seed);

        if (haveAllParticipantsEnded()) {
            // everybody finished! Run the draw.
            isAfterFinalScore = true;
            if (botGame) {
                // Bot games never charged per bet, so the full local stake is deducted here, only
                // when the draw starts.
                addCoins(-1*mScore);
                updateCoinsInfo();
            }
            startDraw();

        }

        updatePeerScoresDisplay();
    }

    /**
     * Scores only increase: a lower or equal value, or any value after the player has finished, is
     * dropped. A missing entry counts as 0.
     */
    public void updateScore(String participantId, int score) {
        // update a participant's score.
        Log.i(TAG,"update score: " + participantId + " " + score);
        Integer existingScore = mParticipantScore.get(participantId);

        if (existingScore == null) {
            existingScore = 0;
        }

        if ((existingScore < score) && !hasParticipantFinished(participantId)) {
            mParticipantScore.put(participantId, score);
            updatePeerScoresDisplay();
        }
    }

    private boolean hasParticipantFinished(String participantId) {
        return mFinishedParticipants.containsKey(participantId);
    }

    private boolean haveAllParticipantsEnded() {
        // The union counts a player who both finished and left only once, so the total can match
        // the participant count exactly.
        Set<String> ended = new HashSet<>(mFinishedParticipants.keySet());
        ended.addAll(mLeftParticipants);
        return ended.size() == participants.size();
    }

    public void gameTick(int secondsLeft) {
        TextView textCountdown = activity.findViewById(R.id.countdown);

        if (secondsLeft <= 0) {
            textCountdown.setText(R.string.waiting);
            textCountdown.setTextColor(Color.BLACK);

            activity.findViewById(R.id.buttons_panel).setVisibility(View.INVISIBLE);

            Random rand = ((MainActivity) activity).rand;
            // The local seed is recorded through finalScore before it is broadcast, so if everyone
            // else has already finished, the draw starts here.
            int seed = rand.nextInt();
            finalScore(mMyId, mScore, seed);
            callBack.broadcastScore(mScore, seed, true);

            // If no draw has begun within 5000 ms, the round is cancelled, and outside bot games
            // the local stake is refunded. If the draw already started, isAfterFinalScore is set
            // and this does nothing.
            handlerCancel = new Handler();
            handlerCancel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAfterFinalScore) {
                        isAfterFinalScore = true;
                        Toast.makeText(activity.getApplicationContext(), R.string.game_canceled, Toast.LENGTH_SHORT).show();
                        if (!botGame) {
                            addCoins(mScore);
                            updateCoinsInfo();
                        }
                        callBack.onGameEnd();
                    }
                }
            },5000);

        } else {

            // Colour bands: 10 or more is green, 5 to 9 is orange, and below 5 is red.
            if (secondsLeft >= 10) {
                // green
                textCountdown.setTextColor(Color.parseColor("#a4c639"));
            } else if (secondsLeft >= 5) {
                textCountdown.setTextColor(Color.parseColor("#FFA500"));
            } else {
                textCountdown.setTextColor(Color.RED);
            }

            // Examples: 7 gives "0:07" and 25 gives "0:25". Values of 60 or more print as "0:"
            // followed by the raw number.
            textCountdown.setText("0:" + ((secondsLeft < 10) ? "0" : "") + String.valueOf(secondsLeft));
        }

    }

    // Update the scoreboard with the current scores.
    private void updatePeerScoresDisplay() {
        int scoreSum = calcScoreSum();
        int i = 0;
        for (SimpleParticipant p : participants) {
            String pid = p.getParticipantId();
            Log.i(TAG, "Pid:" + pid);
            Log.i(TAG, "MyId:" + mMyId);
            if (!pid.equals(mMyId)) {

                if (p.getStatus() == Participant.STATUS_JOINED) {
                    Log.i(TAG, "STATUS_JOINED");
                    int score = getScore(pid);
                    updateUserInfo(i, score, scoreSum, p.getDisplayName());
                } else {
                    Log.i(TAG, "Update user left:" + pid);
                    updateUserInfo(i, 0, scoreSum, p.getDisplayName() + " - left");
                }

            } else {
                updateUserInfo(i, mScore, scoreSum, activity.getString(R.string.me));
            }

            i++;
        }

    }

    /**
     * Pot size: mScore plus the score of each opponent whose status is joined; others add nothing.
     * Each call to updatePeerScoresDisplay, startDraw and showDialogWin recomputes it.
     */
    private int calcScoreSum() {
        int scoreSum = 0;
        for (SimpleParticipant p : participants) {
            String pid = p.getParticipantId();
            if (!pid.equals(mMyId)) {
                if (p.getStatus() == Participant.STATUS_JOINED) {
                    int score = getScore(pid);
                    scoreSum += score;
                }
            } else {
                scoreSum += mScore;
            }
        }

        return scoreSum;
    }

    /**
     * Addition is order-independent, so any client with the same set of seeds gets the same value.
     * int overflow wraps, as Java defines.
     */
    private int calcSeed() {
        int seed = 0;
        for (int s : mFinishedParticipants.values()) {
            seed+=s;
            Log.i(TAG,"Seed" + s);
        }
        return seed;
    }

    private void updateUserInfo(int i, int score, int scoreSum, String displayName) {
        int[] scoreIds = {R.id.score1, R.id.score2, R.id.score3, R.id.score4};
        TextView txtScore = activity.findViewById(scoreIds[i]);
        txtScore.setText(formatScore(score));

        int[] nameIds = {R.id.name1, R.id.name2, R.id.name3, R.id.name4};
        TextView txtName = activity.findViewById(nameIds[i]);
        txtName.setText(displayName);

        int[] percentIds = {R.id.percent1, R.id.percent2, R.id.percent3, R.id.percent4};
        TextView txtPercent = activity.findViewById(percentIds[i]);
        // Example: score 30 and scoreSum 120 give 25.0, shown as "25%" in orange.
        double percent = ((double)score*100)/((double) scoreSum);

        // With scoreSum 0, percent is NaN, so the text is forced to "0%". Math.round(NaN) returns
        // 0, so the colour is red.
        txtPercent.setText(scoreSum == 0? "0%": formatPercent(percent));

        int iPercent = (int)Math.round(percent);

        if (iPercent >= 50) {
            txtPercent.setTextColor(Color.parseColor("#a4c639"));
        } else if (iPercent >= 25) {
            txtPercent.setTextColor(Color.parseColor("#FFA500"));
        } else {
            txtPercent.setTextColor(Color.RED);
        }

    }

    /**
     * Any share up to 0.5 shows "<1%". A share that rounds to 100, such as 99.6, shows "99%".
     */
    public static String formatPercent(double percent) {
        if (percent <= 0.5) {
            return "<1%";
        } else {
            int iPercent = (int)Math.round(percent);
            if (iPercent == 100) {
                iPercent = 99;
            }
            return String.valueOf(iPercent) + "%";
        }
    }

    private String formatScore(int score) {
        return String.valueOf( (score < 0) ? 0: score);
    }

    private int getScore(String participantId) {
        return mParticipantScore.containsKey(participantId) ? mParticipantScore.get(participantId) : 0;
    }

    private void startDraw() {

        ((OpenPackApplication)activity.getApplication()).getAppManager().getRankService().increaseCount(Rank.MissionItem.JACKPOTSC);

        activity.findViewById(R.id.countdown).setVisibility(View.GONE);
        activity.findViewById(R.id.draw).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.move_box).setVisibility(View.VISIBLE);

        View unlockText = activity.findViewById(R.id.unlock_text);
        unlockText.setVisibility(View.VISIBLE);

        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.startPlaying();

        GameView gameView = activity.findViewById(R.id.move_box);
        final Map<Integer, Bitmap> images = new HashMap<>();

        int NUM_OF_ELEMENTS = 24;
        int NUM_OF_HIDDEN_ELEMENTS = 10;

        // One player index per strip cell. The first 10 come from the local Random, and the other
        // 24 from Jackpot using the generator seeded by calcSeed.
        int[] ii = new int[NUM_OF_ELEMENTS+NUM_OF_HIDDEN_ELEMENTS];
        Random rand = mainActivity.rand;

        for(int i=0; i< NUM_OF_HIDDEN_ELEMENTS;i++) {
            ii[i] = rand.nextInt(participants.size());
        }

        // The same seeded generator is given to gameView.start, so the animation draws from it
        // after Jackpot has.
        final Random generator1 = new Random(calcSeed());
        List<Integer> playersBet = getPlayersBet();
        Jackpot jackpot = new Jackpot(generator1, playersBet, NUM_OF_ELEMENTS+ NUM_OF_HIDDEN_ELEMENTS);


        for(int i=NUM_OF_HIDDEN_ELEMENTS; i< NUM_OF_ELEMENTS+ NUM_OF_HIDDEN_ELEMENTS;i++ ) {
            ii[i] = jackpot.getPlayerIndexFromRandomValue(i);
        }

        final int indexWin = jackpot.getWinIndex();


        // The winner comes from Jackpot, not from the strip cells, and it indexes participants in
        // the same order getPlayersBet uses.
        final SimpleParticipant winner = participants.get(indexWin);

        final int scoreSum = calcScoreSum();

        if (mMyId.equals(winner.getParticipantId())) {

            if (!isBotGame()) {
                RankService rankService = ((OpenPackApplication)activity.getApplication()).getAppManager().getRankService();
                rankService.increaseCount(Rank.MissionItem.WIN_JACKPOT_SC_ONLINE);

                // Example: mScore 40 of scoreSum 100 gives 0.4, which is at or below 0.405, so the
                // extra mission also counts.
                float chance = (float) mScore / (float)scoreSum;
                Log.i(TAG, "Chance: " + chance);
                if (chance <= 0.405f) {
                    rankService.increaseCount(Rank.MissionItem.WIN_JACKPOT_SC_ONLINE_30);
                }

            }

            // Only the winning client credits the pot, and it does so here, before the animation
            // and dialog.
            addCoins(scoreSum);
        }

        for( int i = 0; i< participants.size();i++) {
            // Snapshots each hidden avatar view, keyed by participant index, for the animation and
            // the winner dialog.
            images.put(i, loadBitmapFromView(activity.findViewById(hiddenPlayerViews[i])));
        }

        gameView.start( new GameView.TickerPlayer() {
                    @Override
                    public void startPlayingTick() {
                        ((MainActivity)activity).startPlayingTick();
                    }
                },
                images,
                GameView.to2dimArray(ii),
                true, generator1
                );

        // Show the winner dialog after 7 seconds.
        handler = new Handler();
        // After 7000 ms, shows the winner dialog with the winner's snapshot.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                unlockText.setVisibility(View.GONE);
                Bitmap bmp = images.get(indexWin);
                showDialogWin(bmp, participants.get(indexWin));
            }
        },7000);
    }

    /**
     * Stakes in participant order, matching the indices used for the draw. Opponents not marked
     * joined bet 0, the same rule calcScoreSum uses.
     */
    private List<Integer> getPlayersBet() {
        List<Integer> result = new ArrayList<>();
        for(SimpleParticipant p : participants) {
            String pid = p.getParticipantId();
            int bet=0;
            if (!pid.equals(mMyId)) {
                if (p.getStatus() == Participant.STATUS_JOINED) {
                    bet = getScore(pid);
                }
            } else {
                bet = mScore;
            }
            result.add(bet);
        }
        return result;
    }

    private AlertDialog  showDialogWin(Bitmap bmp, SimpleParticipant winner) {
        LayoutInflater inflater =  LayoutInflater.from(activity);

        View view = inflater.inflate(R.layout.new_item_layout, null);
        AlertDialog newScoreDialog = new AlertDialog.Builder(activity).create();
        newScoreDialog.setView(view);

        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bmp);

        ((ImageView)view.findViewById(R.id.player_image)).setImageDrawable(drawable);

        TextView whoWon = (TextView) view.findViewById(R.id.who_won);
        TextView winOrLost = (TextView) view.findViewById(R.id.win_or_lost);

        whoWon.setText(String.format(activity.getString(R.string.winner), winner.getDisplayName()));
        int scoreSum = calcScoreSum();

        if (mMyId.equals(winner.getParticipantId())) {
            // The winner sees the pot minus their own stake, and that amount is sent to the
            // leaderboard. Losers see their own stake as the amount lost.
            winOrLost.setText(String.format(activity.getString(R.string.win),(scoreSum - mScore)));
            ((MainActivity)activity).sendLeaderboardBiggestWin(scoreSum - mScore);
        } else {
            winOrLost.setText(String.format(activity.getString(R.string.lost), mScore));
        }


        updateCoinsInfo();

        view.findViewById(R.id.buttonContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newScoreDialog.dismiss();
            }
        });

        newScoreDialog.show();

        return newScoreDialog;
    }

    /**
     * Lays the view out as a square, sized from the column-width dimension, and draws it into a
     * new ARGB_8888 bitmap.
     */
    private Bitmap loadBitmapFromView(View v) {
        int size = (int) activity.getResources().getDimension(R.dimen.cases_draw_column_width);
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        v.layout(0, 0, size, size);
        v.draw(c);
        return b;
    }

    private void loadImageToImageView(SimpleParticipant p, ImageView imageView) {
        ImageManager imageManager = ImageManager.create(activity.getApplicationContext());
        Log.i(TAG,"p.getIconImageUri()) :" + p.getIconImageUri());
        // The local player gets the doge placeholder. Two fixed ids get cat2 or cat3, and any
        // other opponent gets cat. Only the opponent branch skips a null view.
        if (p.getParticipantId().equals(mMyId)) {
            imageManager.loadImage(imageView, p.getIconImageUri(), R.drawable.doge);
        } else {
            int avatarId;

            if ("CCC".equals(p.getParticipantId())) {
                avatarId = R.drawable.cat2;
            } else if ("DDD".equals(p.getParticipantId())) {
                avatarId = R.drawable.cat3;
            } else {
                avatarId = R.drawable.cat;
            }
            if (imageView != null) {
                imageManager.loadImage(imageView, p.getIconImageUri(), avatarId);
            }
        }
    }

    public void setCoinsLimit(int coinsLimit) {
        this.coinsLimit = coinsLimit;
    }

    /**
     * broadcastScore is called with seed 0 and finished false for progress, and with the real seed
     * and true at the end. onGameEnd is called when the round ends without a draw: everyone else
     * left, or the cancel timeout fired.
     */
    public interface MultiplayerGameCallBack {
        void broadcastScore(int mScore, int seed, boolean finished);
        void onGameEnd();
    }
}
