/*
 * Runs one online quick match. It asks the Play Games real-time multiplayer client to auto-match
 * one opponent, and once the simulation manager reports both squads and a seed, it plays a timed
 * presentation on this fragment's views. The opponent's squad is shown first. After 4 seconds both
 * squads' ratings and win chances appear, and after 7 seconds a seeded round list is replayed, one
 * round every 600 ms, until a side reaches 16. The result is computed before any round is shown
 * and is recorded in the state service's win/loss balance, which is reset after every third match
 * and decides the rewards shown at the end. Three handlers hold the pending steps; onStop cancels
 * them all and leaves the game room.
 */
package com.solvenix.jackpotclicker.match;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.jackpot.MultiplayerGameActivity;
import com.solvenix.jackpotclicker.missions.Mission;
import com.solvenix.jackpotclicker.sb.DrawView;
import com.solvenix.jackpotclicker.sb.SquadBuilderHelper;
import com.solvenix.jackpotclicker.utils.ActivityUtils;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

import java.util.List;
import java.util.Random;

public class MatchFragment extends Fragment {

    /**
     * Delay in milliseconds between two simulated rounds; the first round also waits this long
     * after simulateMatch starts.
     */
    private static final int MINUTE_DURATION = 600;
    private LayoutInflater inflater;
    private ViewGroup container;
    private AppManager appManager;
    private ViewGroup mainFragmentView;

    /**
     * Zero-based index of the round being played. It indexes matchResult, picks the icon insert
     * slot, and is shown plus one as the round label.
     */
    private int minute = 0;
    /**
     * Running round counts shown in score_view; the round loop stops as soon as either one reaches
     * 16.
     */
    private int myScore = 0, opponentScore = 0;
    private MatchSimulation matchSimulation;
    /**
     * handler1 drives the round loop, while handler2 and handler3 hold the two delayed steps of
     * showDraw. They are fields so that onStop can cancel whatever is still pending.
     */
    private Handler handler1;
    private Handler handler2;
    private MainActivity mainActivity;
    /**
     * Whichever overlay currently sits in mainView, either the squad formation or the chances
     * layout; clearFormationView removes it.
     */
    private ViewGroup formationView;
    /**
     * Set in showSquad and simulateMatch; it must be set before clearFormationView or addGoal
     * runs.
     */
    private ViewGroup mainView;
    private Handler handler3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainFragmentView = (ViewGroup) inflater.inflate(R.layout.match_simulation_layout, container, false);
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = ((MainActivity) getActivity());
        return mainFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A restored fragment does not start matchmaking again; only a fresh one creates a room
        // with the squad stored on the activity.
        if (savedInstanceState == null) {
            startQuickGame(mainActivity.matchSquad);
        }
    }

    /**
     * Needs matchSimulation to be set already. Both delays are counted from this call, so the
     * chances screen stays up for three seconds before the rounds begin.
     */
    public void showDraw(final int seed) {

        container.findViewById(R.id.waiting_layout).setVisibility(View.GONE);

        int imgSize = (int) getResources().getDimension(R.dimen.match_avatar_width_height);
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);


        // Remote avatars load asynchronously at imgSize square, and the callback looks the view up
        // again and skips it if it is gone. Without a URL the local flag image is used; with
        // neither, the avatar is left as it is.
        if (matchSimulation.getMyTeam().avatarUrl != null) {
            Glide
                    .with(mainActivity)
                    .load(matchSimulation.getMyTeam().avatarUrl)
                    .asBitmap()
                    .fitCenter()
                    .into(new SimpleTarget<Bitmap>(imgSize, imgSize) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            ImageView imageView = (ImageView) container.findViewById(R.id.my_avatar);
                            if (imageView != null) {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    });
        } else if (matchSimulation.getMyTeam().localImgUrl != null) {
            ImageView imageView = (ImageView) container.findViewById(R.id.my_avatar);
            imageView.setImageDrawable(activityUtils.getPngFlag(matchSimulation.getMyTeam().localImgUrl));
        }

        if (matchSimulation.getOpponentTeam().avatarUrl != null) {
            Glide
                    .with(mainActivity)
                    .load(matchSimulation.getOpponentTeam().avatarUrl)
                    .asBitmap()
                    .fitCenter()
                    .into(new SimpleTarget<Bitmap>(imgSize, imgSize) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            ImageView imageView = (ImageView) container.findViewById(R.id.second_avatar);
                            if (imageView != null) {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    });
        } else if (matchSimulation.getOpponentTeam().localImgUrl != null) {
            ImageView imageView = (ImageView) container.findViewById(R.id.second_avatar);
            imageView.setImageDrawable(activityUtils.getPngFlag(matchSimulation.getOpponentTeam().localImgUrl));
        }

        container.findViewById(R.id.lose_textview).setVisibility(View.GONE);
        TextView teamNameView = (TextView) container.findViewById(R.id.team_name_view);
        teamNameView.setText(getString(R.string.opponent_team, matchSimulation.getOpponentTeam().teamName));

        showSquad(matchSimulation.getOpponentTeam());

        handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            public void run() {
                clearFormationView();
                container.findViewById(R.id.team_name_view_layout).setVisibility(View.GONE);
                // Inflated without a parent so it can be added to mainView in place of the
                // formation that was just removed.
                formationView = (ViewGroup) inflater.inflate(R.layout.match_simulation_chances_layout, null);

                mainView.addView(formationView);
                showDraftStats(matchSimulation.getMyTeam(), (ViewGroup) formationView.findViewById(R.id.summary_part_1));
                showDraftStats(matchSimulation.getOpponentTeam(), (ViewGroup) formationView.findViewById(R.id.summary_part_2));

                // Each side's chance is computed from its own perspective. For squad scores 80 and
                // 83, this gives "44%" for my team and "56%" for the opponent.
                String chance1 = MatchResultOracle.getChance(matchSimulation.getMyTeam().squadBuilder.getScore(), matchSimulation.getOpponentTeam().squadBuilder.getScore());
                String chance2 = MatchResultOracle.getChance(matchSimulation.getOpponentTeam().squadBuilder.getScore(), matchSimulation.getMyTeam().squadBuilder.getScore());
                TextView yourTeamChance = (TextView) formationView.findViewById(R.id.chance1_view);
                yourTeamChance.setText(String.format(getString(R.string.your_team_chance), chance1));
                TextView opponentChance = (TextView) formationView.findViewById(R.id.chance2_view);
                opponentChance.setText(String.format(getString(R.string.opponent_chance), matchSimulation.getOpponentTeam().teamName, chance2));
            }
        }, 4000L);

        handler3 = new Handler();
        handler3.postDelayed(new Runnable() {
            public void run() {
                clearFormationView();
                container.findViewById(R.id.match_score_view).setVisibility(View.VISIBLE);
                simulateMatch(seed);
            }
        }, 7000L);
    }

    /**
     * Fills one summary panel. With chemistry 80 and rating 84, the total shows 164, the total bar
     * gets 82, and the five stars are each updated from the rating.
     */
    private void showDraftStats(TeamSquad teamSquad, ViewGroup view) {
        int rating = teamSquad.squadBuilder.getTeamRating();
        int chemistry = teamSquad.squadBuilder.getTeamChemistry();
        TextView teamChemistryView = (TextView) view.findViewById(R.id.team_chemistry_num);
        teamChemistryView.setText(String.valueOf(chemistry));
        TextView teamRatingView = (TextView) view.findViewById(R.id.team_rating_num);
        teamRatingView.setText(String.valueOf(rating));
        TextView totalRatingView = (TextView) view.findViewById(R.id.total_rating_num);
        int total = chemistry + rating;
        totalRatingView.setText(String.valueOf(total));

        ProgressBar teamChemistryBar = (ProgressBar) view.findViewById(R.id.chemistry_progress_bar);
        teamChemistryBar.setProgress(chemistry);
        ProgressBar totalRatingBar = (ProgressBar) view.findViewById(R.id.total_rating_progress_bar);
        totalRatingBar.setProgress(total / 2);

        SquadBuilderHelper.updateStar(view.findViewById(R.id.star_1), 1, rating);
        SquadBuilderHelper.updateStar(view.findViewById(R.id.star_2), 2, rating);
        SquadBuilderHelper.updateStar(view.findViewById(R.id.star_3), 3, rating);
        SquadBuilderHelper.updateStar(view.findViewById(R.id.star_4), 4, rating);
        SquadBuilderHelper.updateStar(view.findViewById(R.id.star_5), 5, rating);
    }

    /**
     * Walks the precomputed round list the same way the timed loop does, so the winner is known up
     * front. Index 0 credits the terrorist side and 1 the other side; any other value goes to the
     * opponent. It reads until one side has 16, so the list must hold enough entries for that, up
     * to 31 rounds.
     */
    private boolean isWin(List<MatchScorersOracle.RoundScore> matchResult, boolean myTeamIsTerrorist) {
        int i = 0;
        int myTeamScore = 0;
        int opponentTeamScore = 0;
        do {
            MatchScorersOracle.RoundScore roundScore = matchResult.get(i);
            int index = roundScore.getWinIndex(i);
            if ((index == 0 && myTeamIsTerrorist) || (index == 1 && !myTeamIsTerrorist)) {
                myTeamScore++;
            } else {
                opponentTeamScore++;
            }
            i++;
        } while (myTeamScore != 16 && opponentTeamScore != 16);
        Log.i("smok", "smok: " + myTeamScore + " : " + opponentTeamScore);
        return myTeamScore > opponentTeamScore;
    }

    /**
     * Decides the result, books it in the balance at once, then replays the rounds on a timer. The
     * balance is therefore updated even if the fragment stops before the last round is shown.
     */
    private void simulateMatch(int seed) {
        mainView = (ViewGroup) container.findViewById(R.id.main);

        container.findViewById(R.id.match_score_view).setVisibility(View.VISIBLE);
        container.findViewById(R.id.team_name_view_layout).setVisibility(View.GONE);

        Random seedRandom = new Random(seed);

        // The team whose name sorts later plays as the terrorist side; with names "B" and "A",
        // team "B" is terrorist.
        boolean myTeamIsTerrorist = (matchSimulation.getMyTeam().teamName.compareTo(matchSimulation.getOpponentTeam().teamName) > 0);
        // The round list is drawn from a Random seeded with the match seed, so the same seed
        // yields the same random sequence.
        List<MatchScorersOracle.RoundScore> matchResult = MatchScorersOracle.getGoogleGamesSimulationMatchResult(seedRandom, matchSimulation, myTeamIsTerrorist);

        // Counters are reset before the first tick reads them.
        minute = 0;
        myScore = 0;
        opponentScore = 0;

        boolean isMyWin = isWin(matchResult, myTeamIsTerrorist);

        final StateService stateService = appManager.getStateService();
        if (isMyWin) {
            stateService.increaseWinBalance();
        } else {
            stateService.increaseLostBalance();
        }

        // The balances are read before the reset, so finishMatch still sees the three-match
        // totals. For example, 2 wins and 1 loss are captured as 2 and 1 while the stored values
        // are reset.
        final int winBalance = stateService.getWinBalance();
        final int lostBalance = stateService.getLostBalance();
        if (winBalance + lostBalance == 3) {
            stateService.resetMatchBalance();
        }

        handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            public void run() {

                // At index 15, just before the sixteenth round, the change text is shown.
                if (minute == 15) {
                    container.findViewById(R.id.change_textview).setVisibility(View.VISIBLE);
                }

                TextView scoreView = (TextView) container.findViewById(R.id.score_view);
                // The score shown here excludes this round's point, which appears on the next
                // tick; the final branch writes the last score itself.
                scoreView.setText(myScore + ":" + opponentScore);
                TextView roundView = (TextView) container.findViewById(R.id.minute_view);

                roundView.setText(mainActivity.getString(R.string.round_text, minute + 1));

                MatchScorersOracle.RoundScore roundScore = matchResult.get(minute);
                int index = roundScore.getWinIndex(minute);

                if ((index == 0 && myTeamIsTerrorist) || (index == 1 && !myTeamIsTerrorist)) {
                    addGoal(roundScore, true, minute);
                    myScore++;
                } else {
                    addGoal(roundScore, false, minute);
                    opponentScore++;
                }

                // After the increment, a side at 16 ends the loop. For example, at 16:12 no
                // further tick is posted and finishMatch runs.
                minute++;
                if (myScore != 16 && opponentScore != 16) {
                    handler1.postDelayed(this, MINUTE_DURATION);
                } else {
                    TextView scoreView2 = (TextView) container.findViewById(R.id.score_view);
                    scoreView2.setText(myScore + ":" + opponentScore);
                    finishMatch(isMyWin, winBalance, lostBalance);
                }
            }
        }, MINUTE_DURATION);
    }

    /**
     * Receives the balances captured before any reset.
     */
    private void finishMatch(boolean isMyWin, final int winBalance, final int lostBalance) {
        TextView loseTextView = (TextView) container.findViewById(R.id.lose_textview);
        TextView caseRewardTextView = (TextView) container.findViewById(R.id.case_reward);
        TextView rewardButton = (Button) container.findViewById(R.id.reward_button);
        loseTextView.setVisibility(View.VISIBLE);

        if (isMyWin) {
            loseTextView.setText(R.string.you_win);
        } else {
            loseTextView.setText(R.string.not_this_time_try_again);
        }

        TextView balanceView = (TextView) container.findViewById(R.id.balance);
        balanceView.setVisibility(View.VISIBLE);
        balanceView.setText(mainActivity.getString(R.string.balance, winBalance, lostBalance));

        // Rewards come only on every third match. At least one win adds the item with key "270018"
        // to the inventory, at least two wins also show a button to the collection, and three wins
        // set the gold mission color for that visit. Otherwise the three-match reward table is
        // shown.
        if (winBalance + lostBalance == 3) {
            if (winBalance > 0) {
                caseRewardTextView.setVisibility(View.VISIBLE);
                Item item = appManager.getItemDao().findByKey("270018");
                appManager.getInventoryService().addToInventory(item, false, 0);

                if (winBalance > 1) {
                    rewardButton.setVisibility(View.VISIBLE);
                    rewardButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mainActivity.missionId = -1;
                            mainActivity.missionColor = winBalance > 2 ? Mission.MissionColor.GOLD : null;
                            mainActivity.gotoCollection();
                        }
                    });
                }
            }
        } else {
            TextView play3MatchesTextView = (TextView) container.findViewById(R.id.play_3_matches);
            TextView oneWinTextView = (TextView) container.findViewById(R.id.one_win_reward);
            TextView twoWinTextView = (TextView) container.findViewById(R.id.two_win_reward);
            TextView threeWinTextView = (TextView) container.findViewById(R.id.three_win_reward);

            play3MatchesTextView.setVisibility(View.VISIBLE);
            oneWinTextView.setVisibility(View.VISIBLE);
            twoWinTextView.setVisibility(View.VISIBLE);
            threeWinTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one fading-in round icon to goals_view, sized from mainView's current height.
     */
    private void addGoal(MatchScorersOracle.RoundScore roundScore, boolean isMyTeam, int minute) {
        int tableHeight = mainView.getHeight();

        ImageView goalIcon = new ImageView(mainActivity);

        // For a height of 600 px, the icon is 60 px square, with a 20 px top margin and 60 px side
        // margins.
        int goalIconSize = tableHeight / 10;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(goalIconSize, goalIconSize);
        params.setMargins(goalIconSize, tableHeight / 30, goalIconSize, 0);
        // Opponent icons are pushed to the right; my team's icons keep the default gravity.
        if (!isMyTeam) {
            params.gravity = Gravity.RIGHT;
        }
        goalIcon.setLayoutParams(params);
        // The icon follows the round outcome; any other outcome leaves the view without an image.
        switch (roundScore) {
            case KILLALLANTI:
                goalIcon.setImageResource(R.drawable.tt_skull);
                break;
            case KILLTERRORISTS:
                goalIcon.setImageResource(R.drawable.ct_skull);
                break;
            case KABOOM:
                goalIcon.setImageResource(R.drawable.tt_explode);
                break;
            case DEFUSE:
                goalIcon.setImageResource(R.drawable.ct_defuse);
                break;
            case TIMEISUP:
                goalIcon.setImageResource(R.drawable.ct_time_is_up);
                break;
            default:
                break;
        }

        ObjectAnimator animation = ObjectAnimator.ofFloat(goalIcon, "alpha", 0.0f, 1.0f);
        animation.setDuration(1000);
        animation.start();

        ViewGroup goalsView = (ViewGroup) container.findViewById(R.id.goals_view);

        // New icons go in at a fixed child index, so each new icon pushes the earlier ones toward
        // the end. From index 15 onward the slot is 8 instead of 9; round index 14 inserts at 9
        // and round index 15 at 8.
        int insertPosition = minute < 15 ? 9 : 8;
        goalsView.addView(goalIcon, insertPosition);
    }


    /**
     * Builds a 100 ms linear view animation from fully transparent to opaque.
     */
    public Animation createAlphaAnimation() {
        Animation alphaUp = new AlphaAnimation(0, 1);
        alphaUp.setDuration(100);
        alphaUp.setInterpolator(new LinearInterpolator());
        return alphaUp;
    }

    /**
     * Replaces the current overlay with the given team's formation and fades both it and the links
     * view in over 2 seconds.
     */
    public void showSquad(final TeamSquad team) {

        mainView = (ViewGroup) container.findViewById(R.id.main);
        // The helper is built with the previous formationView, before the field is replaced below.
        final SquadBuilderHelper squadBuilderHelper = new SquadBuilderHelper(mainActivity, container, appManager, inflater, formationView);
        if (formationView != null) {
            clearFormationView();
        }

        formationView = (ViewGroup) inflater.inflate(R.layout.formation_layout, null);
        ObjectAnimator animation = ObjectAnimator.ofFloat(formationView, "alpha", 0.0f, 1.0f);
        animation.setDuration(2000);
        animation.start();

        DrawView drawView = (DrawView) container.findViewById(R.id.links_view);

        ObjectAnimator animation2 = ObjectAnimator.ofFloat(drawView, "alpha", 0.0f, 1.0f);
        animation2.setDuration(2000);
        animation2.start();
        mainView.addView(formationView);

        // Posted so that changeFormation runs after formationView has been added to mainView.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                squadBuilderHelper.changeFormation(formationView, new SquadBuilderHelper.CardOnClickListener() {
                    @Override
                    public void cardClicked(int id) {

                    }
                }, team.squadBuilder.getMatchIds(), true);
            }
        });
    }

    /**
     * Removes the current overlay and clears the drawn links. The invalidate makes the links view
     * redraw without the old lines.
     */
    private void clearFormationView() {
        DrawView drawView = (DrawView) container.findViewById(R.id.links_view);
        mainView.removeView(formationView);
        drawView.setLinks(null);

        drawView.invalidate();
    }


    /**
     * Builds the room configuration and asks the real-time client to create the room. Matching and
     * the later start callback are handled by MatchSimulationManager.
     */
    public void startQuickGame(final MatchSquad matchSquad) {
        MatchSimulationManager.OnMatchStartedListener onMatchStartedListener = new MatchSimulationManager.OnMatchStartedListener() {
            @Override
            public void startMatch(MatchSquad matchSquad, MatchSquad opponentMatchSquad, int seed) {
                // The callback can arrive after the fragment has been detached; in that case it is
                // ignored.
                if (!isAdded()) {
                    return;
                }
                MatchFragment.this.startMatch(matchSquad, opponentMatchSquad, seed);
            }
        };

        Log.i("smok", "start Quick game");
        // The criteria ask for exactly one auto-matched opponent, with no exclusive role bits.
        Bundle am = RoomConfig.createAutoMatchCriteria(1, 1, 0);

        MatchSimulationManager matchSimulationManager = new MatchSimulationManager(mainActivity, matchSquad, onMatchStartedListener);
        RoomConfig.Builder builder = RoomConfig.builder(MultiplayerGameActivity.createRoomUpdateCallback(matchSimulationManager));
        builder.setOnMessageReceivedListener(matchSimulationManager);
        builder.setRoomStatusUpdateCallback(MultiplayerGameActivity.createRoomStatusUpdateCallback(matchSimulationManager));
        // Only rooms with the same variant number are matched together.
        builder.setVariant(200);
        builder.setAutoMatchCriteria(am);

        // The manager is stored on the activity so that onStop can leave the room.
        mainActivity.matchManager = matchSimulationManager;
        RoomConfig roomConfig = builder.build();
        matchSimulationManager.setRoomConfig(roomConfig);
        mainActivity.mRealTimeMultiplayerClient.create(roomConfig);
    }

    /**
     * Builds the simulation from both squads and starts the presentation with the given seed.
     */
    private void startMatch(MatchSquad home, MatchSquad away, int seed) {
        matchSimulation = new MatchSimulation(home, away);
        Log.i("smok", "Start!!!");
        showDraw(seed);
    }

    /**
     * Cancels all pending draw and round steps so that no runnable touches views after the stop.
     * It also leaves the room, clears the stored manager, and unbinds the layout's drawables.
     */
    @Override
    public void onStop() {
        if (handler1 != null) {
            handler1.removeCallbacksAndMessages(null);
        }
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
        if (handler3 != null) {
            handler3.removeCallbacksAndMessages(null);
        }

        if (mainActivity.matchManager != null) {
            mainActivity.matchManager.leaveGameRoom();
            mainActivity.matchManager = null;
        }

        ActivityUtils.unbindDrawables(mainFragmentView);
        super.onStop();
    }
}
