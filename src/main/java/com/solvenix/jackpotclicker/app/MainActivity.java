/*
 * Hosts the game's main screen and acts as the hub that most features pass through. It restores
 * equipped items and upgrades onto the mascot image, turns taps on that image into coins, and
 * keeps coin totals, leaderboards and rank counters in step through the StateService and
 * RankService taken from the AppManager. Navigation either toggles one of the fixed screens in
 * SCREENS or replaces the fragment in the container through prepareForFragment and
 * replaceFragment, and onBackPressed maps each fragment back to its parent screen. Many View click
 * handlers forward to currentFragment only when it has the expected type. The roulette bets and
 * roll state machine, rewarded videos and redeem codes are also handled here.
 */
package com.solvenix.jackpotclicker.app;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.cases.Case;
import com.solvenix.jackpotclicker.codes.CodesUtils;
import com.solvenix.jackpotclicker.contract.CardContractFragment;
import com.solvenix.jackpotclicker.contract.ContractFragment;
import com.solvenix.jackpotclicker.contract.DrakeContractFragment;
import com.solvenix.jackpotclicker.crash.CrashFragment;
import com.solvenix.jackpotclicker.customcases.CustomCaseEditFragment;
import com.solvenix.jackpotclicker.customcases.CustomCaseSelectionFragment;
import com.solvenix.jackpotclicker.customcases.CustomCasesFragment;
import com.solvenix.jackpotclicker.customcases.OpenCustomCaseFragment;
import com.solvenix.jackpotclicker.draw.DrawFragment;
import com.solvenix.jackpotclicker.draw.GameView;
import com.solvenix.jackpotclicker.flipcoin.FlipCoinFragment;
import com.solvenix.jackpotclicker.fridge.FridgeFragment;
import com.solvenix.jackpotclicker.fridge.FridgeItem;
import com.solvenix.jackpotclicker.fridge.SpecialFragment;
import com.solvenix.jackpotclicker.inventory.InventoryFragment;
import com.solvenix.jackpotclicker.inventory.InventoryFragment.InventoryState;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.ItemTypeInfo;
import com.solvenix.jackpotclicker.inventory.MultiSellFragment;
import com.solvenix.jackpotclicker.inventory.RarityInfo;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.jackpot.MultiplayerGameActivity;
import com.solvenix.jackpotclicker.jackpotfirebase.FirebaseActivity;
import com.solvenix.jackpotclicker.knives.KnivesFragment;
import com.solvenix.jackpotclicker.market.MarketFragment;
import com.solvenix.jackpotclicker.market.MySaleFragment;
import com.solvenix.jackpotclicker.match.MatchFragment;
import com.solvenix.jackpotclicker.match.MatchSquad;
import com.solvenix.jackpotclicker.minesweeper.MinesweeperBetFragment;
import com.solvenix.jackpotclicker.minesweeper.MinesweeperFragment;
import com.solvenix.jackpotclicker.missions.CardsFragment;
import com.solvenix.jackpotclicker.missions.CollectionFragment;
import com.solvenix.jackpotclicker.missions.Mission;
import com.solvenix.jackpotclicker.missions.MissionDetailsFragment;
import com.solvenix.jackpotclicker.missions.MissionFragment;
import com.solvenix.jackpotclicker.missions.dao.MissionDao;
import com.solvenix.jackpotclicker.ranks.Rank;
import com.solvenix.jackpotclicker.ranks.RankService;
import com.solvenix.jackpotclicker.ranks.RanksFragment;
import com.solvenix.jackpotclicker.roulette.Roulette;
import com.solvenix.jackpotclicker.roulette.RouletteViewer;
import com.solvenix.jackpotclicker.sb.SquadBuilderFragment;
import com.solvenix.jackpotclicker.scratches.ScratchContentFragment;
import com.solvenix.jackpotclicker.scratches.ScratchesFragment;
import com.solvenix.jackpotclicker.trades.TradeFragment;
import com.solvenix.jackpotclicker.upgrader.SkinUpgraderFragment;
import com.solvenix.jackpotclicker.upgrader.UpgraderDrawFragment;
import com.solvenix.jackpotclicker.upgrades.UpgradeDao;
import com.solvenix.jackpotclicker.upgrades.UpgradeItem;
import com.solvenix.jackpotclicker.upgrades.UpgradesFragment;
import com.solvenix.jackpotclicker.utils.CollectionUtils;
import com.solvenix.jackpotclicker.utils.DateUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * Extends MultiplayerGameActivity, whose switchToScreen plumbing, submitScore, mCurScreen and
 * booster fields are used throughout, and receives the rewarded video callbacks itself.
 */
public class MainActivity extends MultiplayerGameActivity implements
        RewardedVideoAdListener {

    public static final boolean ADS_ENABLED = true;

    /**
     * READY accepts bets, ROLLING ignores roll presses, and ROLLED turns the next press into a
     * reset; startDrawRoulette drives the transitions.
     */
    private enum RouletteState {READY, ROLLING, ROLLED}

    /**
     * Shared generator for the click bonus roll, the floating label's position and color, and
     * random item quality.
     */
    public Random rand = new Random();
    /**
     * Upper bound on a single roulette bet, applied by rouletteUpdateBet and rouletteMax before
     * the coin balance cap.
     */
    static final int ROULETTE_LIMIT = 500000;

    public InventoryItem upgraderItem;
    public ItemTypeInfo upgraderItemTypeInfo;
    public Integer upgraderQuality;

    public Case getCustomCase() {
        return customCase;
    }

    public boolean isMyCardsInvokedBySquadBuilder() {
        return myCardsInvokedBySquadBuilder;
    }

    /**
     * Roulette model handed to rouletteViewer on every roll in startDrawRoulette.
     */
    private Roulette roulette = new Roulette();
    private Menu menu;
    /**
     * Per-slot click bonuses copied from the equipped item's getClickBonus; plusOne weights each
     * by 10, and unequipping sets the slot back to 0.
     */
    private int gloveClickBonus = 0;
    private int weaponClickBonus = 0;
    private int pinClickBonus = 0;
    private StateService stateService;
    private RankService rankService;
    /**
     * Set by gotoCasino, gotoCases, gotoInventorySkins and gotoInventoryExtra just before
     * gotoInventory, and consulted by onBackPressed to choose where back leads from an
     * InventoryFragment.
     */
    public InventoryState inventoryState = InventoryState.SKINS;

    private ItemTypeInfo itemTypeInfo;
    private RarityInfo rarity;

    /**
     * A case picked for opening is held either as mCase, optionally with its inventory copy in
     * mInventoryCase, or as customCase; setCase and setCustomCase each clear the other slot so
     * only one source is active.
     */
    private Case mCase;
    private InventoryItem mInventoryCase;
    private int stattrakFilter = 0;
    private Case customCase;
    /**
     * True while the cards screen was opened from the squad builder through gotoCards(boolean,
     * Integer); back from CardsFragment then returns to the squad builder, and back from
     * SquadBuilderFragment resets it.
     */
    private boolean myCardsInvokedBySquadBuilder;

    public int numberOfCases = 1;

    /**
     * Items offered by each side of a trade; startTrade replaces both with fresh empty lists
     * before opening TradeFragment.
     */
    public List<InventoryItem> tradeItems = new ArrayList<>();
    public List<InventoryItem> tradeItemsSecondTrader = new ArrayList<>();

    public List<Item> customCaseItems = new ArrayList<>();


    public int howManyBombs = 1;
    public int minesweeperStake = 100;

    /**
     * Last fragment passed to replaceFragment, or null after clearFragment or clearAllFragments;
     * the View click dispatchers and onBackPressed route by its runtime type.
     */
    public Fragment currentFragment;

    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Selects which reward the next completed video grants: set by the dialog button just before
     * showRewardedVideo and read in onRewarded.
     */
    private boolean dogeTrakReward;

    public void setSupportActionBarTitle(String text) {
        getSupportActionBar().setTitle(text);
    }

    public void setCustomCase(Case customCase) {
        this.customCase = customCase;
        mCase = null;
        mInventoryCase = null;
    }

    private AppManager appManager;

    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer);
        setupAdv();

        // The toolbar is found and made visible before it becomes the support action bar, and the
        // title is blanked so no default label appears.
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        showToolbar();
        setSupportActionBar(toolbar);
        setSupportActionBarTitle("");
        // Removes any fragments the manager restored from saved state, so the container and
        // currentFragment start empty.
        clearAllFragments();


        // The services are fetched before addDailyReward and the posted runnables, all of which
        // read stateService or appManager.
        appManager = ((OpenPackApplication) getApplicationContext()).getAppManager();
        stateService = appManager.getStateService();
        rankService = appManager.getRankService();

        // Built once here; startDrawRoulette passes it the roulette model and the three color bets
        // on each roll.
        rouletteViewer = new RouletteViewer(this);
        addDailyReward();
        initRewardVideos();


        // Only records that the promo was shown; no dialog is opened here.
        if (!stateService.wasPromoShown()) {
            stateService.promoShown();
        }

        // The mascot frame whose position and size plusOne uses to place the floating label.
        button = findViewById(R.id.image_doge_frame);
        // Equipment is restored in runnables posted to the views so they run after onCreate
        // returns, once the hierarchy is attached; a stored id of 0 means the slot is empty, and
        // an id whose item no longer loads is skipped.
        findViewById(R.id.doge_weapon).post(new Runnable() {
            @Override
            public void run() {
                int weaponId = stateService.getWeaponId();
                if (weaponId != 0) {
                    InventoryItem item = appManager.getInventoryService().loadItem(weaponId);
                    if (item != null) {
                        equipWeapon(item);
                    }
                }
                int pinId = stateService.getPinId();
                if (pinId != 0) {
                    InventoryItem item = appManager.getInventoryService().loadItem(pinId);
                    if (item != null) {
                        equipPin(item);
                    }
                }
            }
        });
        findViewById(R.id.doge_gloves).post(new Runnable() {
            @Override
            public void run() {
                int gloveId = stateService.getGloveId();
                if (gloveId != 0) {
                    InventoryItem item = appManager.getInventoryService().loadItem(gloveId);
                    if (item != null) {
                        equipGloves(item);
                    }
                }
            }
        });
        // Re-applies every upgrade the stored state marks as equipped, so the mascot looks as it
        // did when the app last ran.
        findViewById(R.id.image_doge_frame).post(new Runnable() {
            @Override
            public void run() {
                List<UpgradeItem> upgradeItems = UpgradeDao.getUpgradeItems(getResources());
                for (UpgradeItem upgradeItem : upgradeItems) {
                    // state 2 means the upgrade is equipped
                    if (stateService.getUpgradeState(upgradeItem.code) == 2) {
                        showUpgrade(upgradeItem, true);
                    }
                }
            }
        });
    }


    /**
     * Collects the quality indices 0 to 3 whose getPrice with the flag false is above zero, and
     * picks one at random. Example: prices only at 1 and 3 give the list [1, 3] and an even pick
     * between them.
     */
    private int getRandomQuality(Item item) {
        List<Integer> lst = new ArrayList<>();

        if (InventoryItem.getPrice(0, item, false) > 0) {
            lst.add(0);
        }
        if (InventoryItem.getPrice(1, item, false) > 0) {
            lst.add(1);
        }
        if (InventoryItem.getPrice(2, item, false) > 0) {
            lst.add(2);
        }
        if (InventoryItem.getPrice(3, item, false) > 0) {
            lst.add(3);
        }

        return CollectionUtils.randomListItem(lst, rand);
    }

    /**
     * Runs its body at most once per day string: when the stored day is missing or differs from
     * DateUtils.getStrToday, today is stored first, so a second call on the same day changes
     * nothing.
     */
    private void addDailyReward() {
        String lastDay = stateService.getLastDay();
        String today = DateUtils.getStrToday();
        Log.i("smok", "today:" + today);
        Log.i("smok", "last:" + lastDay);

        if (lastDay == null || !today.equals(lastDay)) {
            stateService.setLastDay(today);


            // The fridge stock is rebuilt only at a positive fridge level; at level 0 the
            // previously stored set is left untouched.
            int fridgeLevel = stateService.getFridgeLevel();
            if (fridgeLevel > 0) {
                // A LinkedHashSet drops names drawn more than once across levels while keeping the
                // order they were drawn in.
                Set<String> stringSet = new LinkedHashSet<String>();

                // Draws at every level from the current one down to 1 and merges the names, e.g.
                // level 3 queries levels 3, 2 and 1.
                while (fridgeLevel > 0) {
                    for (FridgeItem fridgeItem : appManager.getFridgeDao().getTwoRandomFridgeItem(fridgeLevel)) {
                        stringSet.add(fridgeItem.name);
                    }
                    fridgeLevel--;

                }
                Toast.makeText(getApplicationContext(), getString(R.string.new_items), Toast.LENGTH_LONG).show();

                stateService.setFridgeItems(stringSet);
            }
        }
    }


    /**
     * Dereferences menu, so callers must run after onCreateOptionsMenu has stored it; the item
     * title names the mode that can be switched to next.
     */
    public void turnNightMode(boolean isNightMode) {
        View appBackground = findViewById(R.id.app_background);

        menu.findItem(R.id.action_night_mode).setTitle(isNightMode ? R.string.day_mode : R.string.night_mode);
        appBackground.setBackgroundResource(isNightMode ? R.color.night_mode_color : R.color.white);
    }

    /**
     * Disables the button of the selected room and enables the other three, with 0 novice, 1 hard,
     * 2 medium and 3 noeasy, matching the onClick room handlers.
     */
    private void showRoomButtons(int room) {
        findViewById(R.id.button_novice_level).setEnabled(room != 0);
        findViewById(R.id.button_hard_level).setEnabled(room != 1);
        findViewById(R.id.button_medium_level).setEnabled(room != 2);
        findViewById(R.id.button_noeasy_level).setEnabled(room != 3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // menu has to be stored before the three helpers below, since each of them dereferences
        // it.
        this.menu = menu;
        // The share item is hidden on API 23 (M) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            menu.findItem(R.id.action_share).setVisible(false);
        }
        refreshSoundIcon();
        turnNightMode(stateService.isNightMode());
        updateCoinsMenuItem();
        return true;
    }

    private void refreshSoundIcon() {
        menu.findItem(R.id.action_turn_on_off_sound).setIcon(stateService.isSoundOn() ? android.R.drawable.ic_lock_silent_mode_off :
                android.R.drawable.ic_lock_silent_mode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sound, reward and night mode branches do not return, so after handling they fall
        // through to the superclass call at the end; every other branch returns true.
        int id = item.getItemId();

        if (id == R.id.action_turn_on_off_sound) {
            stateService.setSoundOn(!stateService.isSoundOn());
            refreshSoundIcon();
        }

        if (id == R.id.action_reward) {
            showWatchVideoDialog();
        }

        if (id == R.id.action_night_mode) {
            boolean nightMode = stateService.isNightMode();
            stateService.setNightMode(!nightMode);
            turnNightMode(!nightMode);
        }

        if (id == R.id.action_rate_this_app) {
            // The one-time social reward is paid before the store opens, guarded by a persisted
            // flag so later visits pay nothing.
            if(!stateService.wasRated()){
                stateService.setWasRated();
                addSocialReward();
            }
            String appPackageName = getPackageName();
            // Tries the store app's market URI first and falls back to the web page when no
            // activity handles it.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            return true;
        }

        if (id == R.id.action_more_games) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://developer?id=Example Studio")));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Example Studio")));

            }
            return true;
        }

        if (id == R.id.action_facebook) {
            if(!stateService.wasFacebookClicked()){
                stateService.setFacebookClicked();
                addSocialReward();
            }
            try {
                // When no activity can show the page the exception is swallowed, though the reward
                // above has already been paid.
                startActivity(newFacebookIntent(getPackageManager(), "https://www.facebook.com/examplepage/"));
            } catch (android.content.ActivityNotFoundException anfe) {
            }
            return true;
        }

        if (id == R.id.action_help) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_action_about);
            builder.setTitle(R.string.about_app_header);

            builder.setMessage(Html.fromHtml(getString(R.string.about_app)));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();

            return true;
        }

        if (id == R.id.action_share) {
            shareDoge();
            return true;
        }

        if(id == R.id.action_redeem) {
            showRedeemDialog();
            return true;
        }

        if (id == R.id.action_youtube) {
            // goToYouTube repeats this check, but the flag is set here first, so the reward is
            // paid only once.
            if(!stateService.wasYoutubeClicked()){
                stateService.setYoutubeClicked();
                addSocialReward();
            }
            goToYouTube();
            return true;
        }

        if (id == R.id.action_credits) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_action_about);
            builder.setTitle(R.string.credits);

            builder.setMessage(Html.fromHtml(getString(R.string.credits_content)));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();

            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * The arguments must match the placeholders in stats_info one for one: nineteen values, with
     * the crash and minesweeper totals narrowed to int by casts before formatting.
     */
    public void showStats() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_action_about);
        builder.setTitle(R.string.action_stats);

        long coins = stateService.getCoins();
        int playedJackpots = stateService.getPlayedJackpots();
        int betCoins = stateService.getBetCoins();
        int winCoins = stateService.getWinCoins();
        int playedRoulette = stateService.getPlayedRoulette();
        int rouletteBetCoins = stateService.getRouletteBetCoins();
        int rouletteWinCoins = stateService.getRouletteWinCoins();
        int playedFlipcoin = stateService.getPlayedFlipcoin();
        int flipcoinBetCoins = stateService.getFlipcoinBetCoins();
        int flipcoinWinCoins = stateService.getFlipcoinWinCoins();

        int playedCrash = stateService.getPlayedCrash();
        int crashBetCoins = (int) stateService.getCrashBetCoins();
        int crashWinCoins = (int) stateService.getCrashWinCoins();

        int caseCount = stateService.getCaseCount();
        int capsuleCount = stateService.getCapsuleCount();
        int knivesCount = stateService.getKnivesCount();

        int playedMinesweeper = stateService.getPlayedMinesweeper();
        int minesweeperBetMoney = (int) stateService.getMinesweeperBetMoney();
        int minesweeperWinMoney = (int) stateService.getMinesweeperWinMoney();

        builder.setMessage(Html.fromHtml(String.format(
                getString(R.string.stats_info),
                coins,
                playedJackpots,
                betCoins,
                winCoins,
                playedRoulette,
                rouletteBetCoins,
                rouletteWinCoins,
                playedFlipcoin,
                flipcoinBetCoins,
                flipcoinWinCoins,
                playedCrash,
                crashBetCoins,
                crashWinCoins,
                caseCount,
                capsuleCount,
                knivesCount,
                playedMinesweeper,
                minesweeperBetMoney,
                minesweeperWinMoney)
        ));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Pays REWARD_RATED coins through addCoins, which also submits the new balance to the
     * leaderboard, and refreshes the toolbar total; the once-only flags live with the callers.
     */
    private void addSocialReward(){

        Toast.makeText(getApplicationContext(), getString(R.string.you_have_recived, REWARD_RATED), Toast.LENGTH_LONG).show();
        addCoins(REWARD_RATED);
        updateCoinsMenuItem();
    }

    static final int REWARD_RATED = 1000;

    /**
     * Coins are persisted here because addCoinsClicker writes them only every 100 taps; the
     * zero-count increaseCount call with true matches the flush done there.
     */
    @Override
    public void onPause() {
        stopPlaying();
        stateService.persistCoins();
        appManager.getRankService().increaseCount(Rank.MissionItem.SC, 0, true);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        stopPlaying();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private MediaPlayer mediaPlayer;

    /**
     * Releases the player and nulls it, so a second call, such as onStop right after onPause, does
     * nothing.
     */
    public void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private SoundPool sp;
    private Integer streamId;
    private int soundId;

    /**
     * Uses the pool built by startPlaying, which has to run first; the previous tick stream is
     * stopped so ticks don't overlap, and nothing plays while sound is off.
     */
    public void startPlayingTick() {
        if (streamId != null) {
            sp.stop(streamId);
        }
        if (stateService.isSoundOn()) {
            streamId = sp.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    /**
     * Builds a fresh pool of five streams and loads the tick sound; streamId is cleared because
     * ids from an earlier pool don't belong to this one.
     */
    public void startPlaying() {

        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        streamId = null;
        soundId = sp.load(getBaseContext(), R.raw.case_tick, 1);
        sp.setLoop(soundId, 0);
    }

    /**
     * Per-second tap counter for plusOne's rate limit, keyed by whole wall-clock seconds.
     */
    private long lastSec = 0;
    private int lastSecondCount = 0;

    /**
     * Handles a tap on the mascot: applies the rate limit, computes the coin bonus, floats a "+N"
     * label that fades and rises over 2.5 seconds, and credits the coins.
     */
    public void plusOne(View v) {


        long currentSec = System.currentTimeMillis() / 1000;
        if (currentSec == lastSec) {
            lastSecondCount++;
        } else {
            lastSec = currentSec;
            lastSecondCount = 1;
        }
        // Taps past the 35th within the same second are dropped entirely, with no label and no
        // coins.
        if (lastSecondCount > 35) {
            return;
        }


        final TextView textView = new TextView(this);

        int leftButton = (int) button.getX();
        int topButton = (int) button.getY();
        int widthButton = button.getWidth();
        int heightButton = button.getHeight();

        // Each equipped upgrade adds its chance directly as points, while each equipped item's
        // click bonus is worth 10 points.
        int doubleClickChance = 0;

        List<UpgradeItem> upgradeItems = UpgradeDao.getUpgradeItems(getResources());
        for (UpgradeItem upgradeItem : upgradeItems) {
            if (stateService.getUpgradeState(upgradeItem.code) == 2) {
                doubleClickChance += upgradeItem.chance;
            }
        }
        int clicks = doubleClickChance + ((weaponClickBonus * 10) + (pinClickBonus * 10) + (gloveClickBonus * 10));
        // Every full 100 points adds one coin on top of the base 1, and the remainder is a percent
        // chance of one more. Example: 250 points give 250 / 100 + 1 = 3, plus 1 when nextInt(100)
        // is below 50, so 3 or 4 coins.
        int finalBonus = (clicks / 100) + 1 + ((rand.nextInt(100) < (clicks % 100)) ? 1 : 0);
        // The booster fields then scale and offset the result; switchToScreen resets them to 1 and
        // 0. Example: 3 with multiplier 2 and addition 5 gives 11.
        finalBonus = finalBonus * boosterMultiplier + boosterAddition;


        textView.setText("+" + finalBonus);
        // Text height is a fifth of the mascot's height, so the label scales with the screen.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightButton / 5);


        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Picks a random horizontal offset within the left 70 percent of the mascot, starting from
        // its vertical middle.
        layoutParams.setMargins(leftButton + rand.nextInt((int) (widthButton * 0.7)),
                topButton + heightButton / 2, 0, 0);
        textView.setLayoutParams(layoutParams);

        final ViewGroup viewGroup = (ViewGroup) findViewById(R.id.image_doge_frame);
        viewGroup.addView(textView);

        textView.setTextColor(Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(256)));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(textView, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(textView, "translationY", 0.0f, -heightButton / 2)
        );
        animatorSet.setDuration(2500);
        animatorSet.start();

        // The label removes itself when the fade ends, so the frame does not collect finished
        // labels.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                viewGroup.removeView(textView);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Zero is not credited, while the toolbar total is refreshed in either case.
        if (finalBonus != 0) {
            addCoinsClicker(finalBonus);
        }

        updateCoinsMenuItem();
    }

    /**
     * Taps credited since the last flush; addCoinsClicker resets it at 100.
     */
    private int lastClicks = 0;
    /**
     * Adds coins in memory only and counts them toward the rank mission; every 100th call submits
     * the balance to the leaderboard and persists both coins and the rank count, so up to 99 taps
     * of coins depend on onPause to be saved.
     */
    public void addCoinsClicker(int coins) {

        appManager.getRankService().increaseCount(Rank.MissionItem.SC, coins, false);
        lastClicks++;

        stateService.addCoinsNoPersist(coins);
        long coinsState = stateService.getCoins();

        if (lastClicks >= 100) {
            lastClicks = 0;
            submitScore(getString(R.string.leaderboard_leaderboard_sc), coinsState);
            stateService.persistCoins();
            appManager.getRankService().increaseCount(Rank.MissionItem.SC, 0, true);
            Log.i("smok", "submit score" + coinsState);
        }

    }

    /**
     * Unlike addCoinsClicker this goes through stateService.addCoins; the leaderboard gets the new
     * balance only after a gain, so losses and zero never submit.
     */
    public void addCoins(int coins) {
        stateService.addCoins(coins);

        long coinsState = stateService.getCoins();

        if (coins > 0) {
            submitScore(getString(R.string.leaderboard_leaderboard_sc), coinsState);
            Log.i("smok", "submit score" + coinsState);
        }
    }

    /**
     * Serialises the check-and-set of mIsRewardedVideoLoading in loadRewardedVideoAd.
     */
    final private Object mLock = new Object();

    /**
     * The listener is set before the first load so its results reach the callbacks below.
     */
    private void initRewardVideos() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }

    /**
     * True from the moment a request starts until onRewardedVideoAdLoaded or
     * onRewardedVideoAdFailedToLoad clears it.
     */
    private boolean mIsRewardedVideoLoading;

    private void loadRewardedVideoAd() {
        synchronized (mLock) {
            // A request starts only when none is in flight and no ad is already waiting, so
            // repeated calls don't stack requests.
            if (!mIsRewardedVideoLoading && !mRewardedVideoAd.isLoaded()) {
                mIsRewardedVideoLoading = true;
                Bundle extras = new Bundle();
                // The extras travel in the request's network extras bundle for AdMobAdapter.
                extras.putBoolean("_noRefresh", true);
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                mRewardedVideoAd.loadAd(getString(R.string.reward_video_ad_unit_id), adRequest);
            }
        }
    }

    /**
     * menu can still be null if an ad loads before onCreateOptionsMenu, and then the visibility
     * change is skipped.
     */
    private void showRewardedVideoIcon(boolean show) {
        if (menu != null)
            menu.findItem(R.id.action_reward).setVisible(show);
    }

    /**
     * The reward icon is hidden at once; if no ad is loaded the press does nothing more.
     */
    private void showRewardedVideo() {
        showRewardedVideoIcon(false);
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    /**
     * A new ad is requested after each close so the next offer can have one ready.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Clearing the flag lets the next loadRewardedVideoAd call try again.
        mIsRewardedVideoLoading = false;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        showRewardedVideoIcon(true);
        mIsRewardedVideoLoading = false;
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Grants the reward chosen in showWatchVideoDialog: either the stattrak guarantee flag, also
     * applied straight away to an open DrawFragment, or the rank-dependent coin amount via
     * addCoins.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        Toast.makeText(this,
                dogeTrakReward ? getString(R.string.you_have_received_doge_trak) :
                        getString(R.string.you_have_recived, rankService.getRewardVideoValue()),
                Toast.LENGTH_SHORT).show();
        if(dogeTrakReward){
            stateService.setDogeTrakReward(true);
            if (currentFragment instanceof DrawFragment) {
                ((DrawFragment)currentFragment).addStattrakGuarantee();
            }
        }else {
            addCoins(rankService.getRewardVideoValue());
            updateCoinsMenuItem();
        }
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    /**
     * Both paying buttons set dogeTrakReward before the ad starts, so onRewarded sees the choice
     * from the last press.
     */
    public void showWatchVideoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_action_about);
        builder.setTitle(R.string.would_you_like_to_watch_video);

        builder.setMessage(getString(R.string.watching_video_text, rankService.getRewardVideoValue()));
        builder.setPositiveButton(rankService.getRewardVideoValue() + " SC", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dogeTrakReward = false;
                showRewardedVideo();
            }
        });
        builder.setNeutralButton("Dogtrak", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dogeTrakReward = true;
                showRewardedVideo();
            }
        });
        builder.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Each reference is checked because this can run before onCreate has fetched the services or
     * before the menu exists; the title is the whole balance followed by " SC".
     */
    public void updateCoinsMenuItem() {
        if (stateService != null) {
            long coins = stateService.getCoins();
            if (menu != null) {
                MenuItem coinsMenuItem = menu.findItem(R.id.action_coins);
                if (coinsMenuItem != null) {

                    coinsMenuItem.setTitle(String.valueOf(coins) + " SC");
                }
            }
        }
    }

    /**
     * The three leaderboard helpers only map a value onto a named leaderboard resource for
     * submitScore.
     */
    public void sendLeaderboardBiggestWin(int coins) {
        submitScore(getString(R.string.leaderboard_biggest_wins), coins);
    }

    public void sendLeaderboardCrashGame(long coins) {
        submitScore(getString(R.string.leaderboard_crash_max_profit), coins);
    }

    public void sendLeaderboardKnives(long value) {
        submitScore(getString(R.string.leaderboard_knives), value);
    }

    /**
     * Takes a signed change: a positive value counts as winnings, anything else as a bet of its
     * absolute size, then the signed value is applied. Example: -50 records a bet of 50 and
     * subtracts 50; 0 records a zero bet.
     */
    public void addCoinsWithStatistic(int coins) {
        if (coins > 0) {
            stateService.addWinCoins(coins);
        } else {
            stateService.addBetCoins(-coins);
        }
        addCoins(coins);
    }

    public void addUpgradeToInventory(String code) {
        stateService.addUpgrade(code);
    }

    public int getUpgradeState(String code) {
        return stateService.getUpgradeState(code);
    }

    public void unequipUpgrade(UpgradeItem upgradeItem) {
        String upgradeCode = upgradeItem.code;
        showUpgrade(upgradeItem, false);
        stateService.unEquipUpgrade(upgradeCode);
    }

    /**
     * Horizontal weapons use the weapon1 box unrotated and the rest the weapon2 box turned 90
     * degrees; rarity 10 overrides either with a -45 degree tilt. The click bonus is stored even
     * if the view is not found.
     */
    public void equipWeapon(InventoryItem item) {
        View view = findViewById(R.id.doge_weapon);
        if (item.item.horizontal) {
            scaleView(view,
                    (int) getResources().getDimension(R.dimen.weapon1_width),
                    (int) getResources().getDimension(R.dimen.weapon1_height),
                    (int) getResources().getDimension(R.dimen.weapon1_left_margin),
                    (int) getResources().getDimension(R.dimen.weapon1_top_margin)
            );
            if (view != null) {
                view.setBackgroundDrawable(item.item.getItemImageFromAsset(activityUtils));
                view.setRotation(0);
            }
        } else {

            scaleView(view,
                    (int) getResources().getDimension(R.dimen.weapon2_width),
                    (int) getResources().getDimension(R.dimen.weapon2_height),
                    (int) getResources().getDimension(R.dimen.weapon2_left_margin),
                    (int) getResources().getDimension(R.dimen.weapon2_top_margin)
            );
            if (view != null) {
                view.setBackgroundDrawable(item.item.getItemImageFromAsset(activityUtils));
                view.setRotation(90);
            }
        }
        if (item.item.rarity == 10) {
            if (view != null) {
                view.setRotation(-45);
            }
        }
        weaponClickBonus = item.getClickBonus();
    }

    /**
     * Items that are not pins are ignored and leave the current pin bonus unchanged.
     */
    public void equipPin(InventoryItem item) {
        if (item.item.isPin()) {
            View view = findViewById(R.id.doge_pin);
            if (view != null) {
                view.setBackgroundDrawable(item.item.getItemImageFromAsset(activityUtils));
            }
            pinClickBonus = item.getClickBonus();
        }
    }

    /**
     * Gloves reuse the weapon1 width and height with their own margins; items that are not gloves
     * are ignored.
     */
    public void equipGloves(InventoryItem item) {
        if (item.item.isGlove()) {
            View view = findViewById(R.id.doge_gloves);
            scaleView(view,
                    (int) getResources().getDimension(R.dimen.weapon1_width),
                    (int) getResources().getDimension(R.dimen.weapon1_height),
                    (int) getResources().getDimension(R.dimen.gloves_left_margin),
                    (int) getResources().getDimension(R.dimen.gloves_top_margin)
            );
            if (view != null) {
                view.setBackgroundDrawable(item.item.getItemImageFromAsset(activityUtils));
            }
            gloveClickBonus = item.getClickBonus();
        }
    }

    /**
     * Id 0 is the stored "nothing equipped" value that onCreate skips, and the bonus returns to 0
     * so plusOne stops counting the slot.
     */
    public void unEquipWeapon() {
        findViewById(R.id.doge_weapon).setBackgroundDrawable(null);
        getStateService().setWeaponId(0);
        weaponClickBonus = 0;
    }

    public void unEquipGloves() {
        findViewById(R.id.doge_gloves).setBackgroundDrawable(null);
        getStateService().setGloveId(0);
        gloveClickBonus = 0;
    }

    public void unEquipPin() {
        findViewById(R.id.doge_pin).setBackgroundDrawable(null);
        getStateService().setPinId(0);
        pinClickBonus = 0;
    }

    /**
     * Keeps one equipped upgrade per kind: after equipping this code, any other upgrade of the
     * same kind in state 2 is unequipped and hidden, then this one is shown. Example: equipping a
     * second EYES upgrade hides the first.
     */
    public void equipUpgrade(UpgradeItem upgradeItem) {
        String code = upgradeItem.code;
        stateService.equipUpgrade(code);

        List<UpgradeItem> upgradeItems = UpgradeDao.getUpgradeItems(getResources());
        UpgradeItem.UpgradeItemKind upgradeItemKindByCode = getUpgradeItemKindByCode(code, upgradeItems);

        for (UpgradeItem upgrItem : upgradeItems) {
            if (!code.equals(upgrItem.code)) {
                if (upgrItem.kind == upgradeItemKindByCode) {
                    if (stateService.getUpgradeState(upgrItem.code) == 2) {
                        stateService.unEquipUpgrade(upgrItem.code);
                        showUpgrade(upgrItem, false);
                    }
                }
            }
        }

        showUpgrade(upgradeItem, true);
    }

    /**
     * Linear search by code; returns null when the code is not in the list.
     */
    private UpgradeItem.UpgradeItemKind getUpgradeItemKindByCode(String code, List<UpgradeItem> upgradeItems) {
        for (UpgradeItem upgradeItem : upgradeItems) {
            if (code.equals(upgradeItem.code)) {
                return upgradeItem.kind;
            }
        }
        return null;
    }

    /**
     * Each kind owns one overlay view, and any kind other than BEARD, EYES, WINGS or HEAD uses the
     * mouth view.
     */
    private void showUpgrade(UpgradeItem upgradeItem, boolean show) {

        View view;
        switch (upgradeItem.kind) {
            case BEARD:
                view = findViewById(R.id.doge_beard);
                break;
            case EYES:
                view = findViewById(R.id.doge_eyes);
                break;
            case WINGS:
                view = findViewById(R.id.doge_wings);
                break;
            case HEAD:
                view = findViewById(R.id.doge_head);
                break;
            default:
                view = findViewById(R.id.doge_mouth);
                break;
        }

        if (!show) {
            view.setVisibility(View.GONE);
        } else {
            // Size and margins come from the upgrade's own values, scaled by scaleView like the
            // equipment views.
            scaleView(view, upgradeItem.width, upgradeItem.height, upgradeItem.marginLeft, upgradeItem.marginTop);
            if (view != null) {
                view.setBackgroundResource(upgradeItem.resId);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public View button;

    /**
     * Scales width, height and both margins by the multiplier dimension read as a percentage, then
     * shifts the left margin by the unscaled mascot margin. Example: width 200 with multiplier 150
     * becomes 300 px. A null view is only logged.
     */
    private void scaleView(View view, int width, int height, int marginLeft, int marginTop) {
        int dogeMarginLeft = (int) getResources().getDimension(R.dimen.doge_margin_left);
        int multiplier = (int) getResources().getDimension(R.dimen.multiplier);
        Log.i("smok", "multiplier" + multiplier);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                scaledValue(width, multiplier),
                scaledValue(height, multiplier)
        );
        layoutParams.setMargins(
                scaledValue(marginLeft, multiplier) + dogeMarginLeft,
                scaledValue(marginTop, multiplier),
                0, 0);

        if (view != null) {
            view.setLayoutParams(layoutParams);
        } else {
            Log.i("smok", "view is null: " + view);

        }
    }

    /**
     * Multiplies before dividing so integer division loses less: 33 * 150 / 100 gives 49, while
     * dividing first would give 0.
     */
    private int scaledValue(int origValue, int multiplier) {
        return origValue * multiplier / 100;
    }

    /**
     * Each room handler updates the buttons and stores the room; switchToScreen reads it back when
     * the jackpot menu is shown.
     */
    public void onClickLevelHard(View view) {
        showRoomButtons(1);
        stateService.setRoom(1);
    }

    public void onClickNoEasyRoom(View view) {
        showRoomButtons(3);
        stateService.setRoom(3);
    }

    public void onClickNoviceRoom(View view) {
        showRoomButtons(0);
        stateService.setRoom(0);

    }

    public void onClickMediumRoom(View view) {
        showRoomButtons(2);
        stateService.setRoom(2);
    }

    public StateService getStateService() {
        return stateService;
    }

    /**
     * Like the other View handlers below, forwards only when the matching fragment is current and
     * otherwise does nothing.
     */
    public void onBuyFridge(View v) {
        if (currentFragment instanceof SpecialFragment) {
            ((SpecialFragment)currentFragment).onBuyFridge(v);
        }
    }

    /**
     * currentFragment is updated before the commit so dispatchers see the new fragment at once;
     * commitAllowingStateLoss avoids an exception when the state has already been saved, and
     * nothing happens once the activity is finishing.
     */
    private void replaceFragment(Fragment fragment) {
        if (!isFinishing()) {
            currentFragment = fragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            transaction.replace(R.id.fragment_container, currentFragment);
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * Boosters end on every screen change. When the fragment container is the current screen its
     * fragment is removed first, even when switching back to the container, which
     * prepareForFragment depends on before the next fragment is added.
     */
    @Override
    public void switchToScreen(int screenId) {
        boosterMultiplier = 1;
        boosterAddition = 0;
        if (mCurScreen == R.id.fragment_container) {
            clearFragment();
        }

        // Entering the jackpot menu restores the room buttons from the stored room.
        if (screenId == R.id.screen_jackpot_menu) {
            showRoomButtons(stateService.getRoom());
        }

        // transition to new screen
        setScreensVisibility(screenId);
        mCurScreen = screenId;

        showInvitationIfNeeded();
    }

    /**
     * Top-level views switched as a group; setScreensVisibility shows only the one matching the
     * id, and ids not found in the layout are skipped.
     */
    static final int[] SCREENS = {
            R.id.screen_game, R.id.screen_main, R.id.screen_wait,
            R.id.screen_jackpot_menu, R.id.screen_roulette,
            R.id.screen_bot_levels, R.id.screen_fridge, R.id.fragment_container
    };

    /**
     * Sets the visibility of the main screens (upon a screen change).
     */
    private void setScreensVisibility(Integer visibleScreen) {
        for (int screen : SCREENS) {
            View v = findViewById(screen);
            if (v != null) {
                v.setVisibility(visibleScreen != null && visibleScreen == screen ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void showFragmentContainer() {
        findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
    }

    /**
     * Opens the inventory in its extra menu state; gotoSpecial is the route to SpecialFragment.
     */
    public void onClickSpecial(View v) {
        gotoInventoryExtra();
    }

    public void gotoSpecial() {
        prepareForFragment();

        replaceFragment(new SpecialFragment());
    }

    public void onClickFridge(View v) {
        gotoFridge();
    }

    public void onClickInventory(View v) {
        gotoInventorySkins();
    }

    public void onClickCases(View v) {
        gotoCases();
    }

    public void gotoCrash() {
        prepareForFragment();

        replaceFragment(new CrashFragment());
    }

    public void gotoSkinUpgrader() {
        prepareForFragment();

        replaceFragment(new SkinUpgraderFragment());
    }

    public void gotoUpgraderDraw() {
        prepareForFragment();

        replaceFragment(new UpgraderDrawFragment());
    }


    public void onClickCasino(View v) {
        finishBooster();
        gotoCasino();
    }

    public void gotoCustomCaseEdit() {
        prepareForFragment();

        replaceFragment(new CustomCaseEditFragment());
    }

    /**
     * Casino, cases, skins and extra menus are all one InventoryFragment; only inventoryState, set
     * before navigating, differs.
     */
    public void gotoCasino() {
        inventoryState = InventoryState.CASINO_MENU;
        gotoInventory();
    }

    public void gotoCases() {
        inventoryState = InventoryState.MENU_CASES;
        gotoInventory();
    }

    public void gotoInventorySkins() {
        inventoryState = InventoryState.SKINS;
        gotoInventory();
    }

    public void gotoInventoryExtra() {
        inventoryState = InventoryState.EXTRA_MENU;
        gotoInventory();
    }

    public void gotoInventory() {
        prepareForFragment();

        replaceFragment(new InventoryFragment());
    }

    public void startTrade(View v) {
        tradeItems = new ArrayList<>();
        tradeItemsSecondTrader = new ArrayList<>();
        gotoTrade();
    }

    public void gotoTrade() {
        prepareForFragment();

        replaceFragment(new TradeFragment());
    }

    public void gotoScratchContentFragment() {
        prepareForFragment();

        replaceFragment(new ScratchContentFragment());
    }

    public void gotoScratches() {
        prepareForFragment();

        replaceFragment(new ScratchesFragment());
    }

    public void gotoContract() {
        prepareForFragment();

        replaceFragment(new ContractFragment());
    }

    public void onClickKnives(View v) {
        prepareForFragment();

        replaceFragment(new KnivesFragment());
    }

    public void gotoDraw() {
        prepareForFragment();

        replaceFragment(new DrawFragment());
    }

    public void gotoRanks(View v) {
        gotoRanks();
    }

    public void gotoRanks() {
        prepareForFragment();

        replaceFragment(new RanksFragment());
    }

    /**
     * Common prelude for every fragment screen: ends boosters, makes the container visible and
     * switches to it, which also removes the previous fragment before replaceFragment adds the
     * next.
     */
    private void prepareForFragment() {
        finishBooster();
        showFragmentContainer();
        switchToScreen(R.id.fragment_container);
    }

    public void gotoUpgrades() {
        prepareForFragment();

        replaceFragment(new UpgradesFragment());
    }

    public void onClickMyCases(View v) {
        prepareForFragment();

        replaceFragment(new CustomCasesFragment());
    }

    public void gotoOpenCustomCase() {
        prepareForFragment();

        replaceFragment(new OpenCustomCaseFragment());
    }

    public void gotoDrakeContract() {
        prepareForFragment();

        replaceFragment(new DrakeContractFragment());
    }

    public void gotoCustomCaseSelection() {
        prepareForFragment();

        replaceFragment(new CustomCaseSelectionFragment());
    }

    /**
     * Removes whatever sits in the container and forgets currentFragment, so the dispatchers stop
     * forwarding until another fragment is set.
     */
    public void clearFragment() {
        Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragmentById != null) {
            getSupportFragmentManager().beginTransaction().remove(fragmentById).commitAllowingStateLoss();
        }
        currentFragment = null;
    }

    /**
     * Removes every fragment the manager holds, one transaction each, not only the container's.
     */
    public void clearAllFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        }
        currentFragment = null;
    }

    public void setCase(Case aCase, InventoryItem inventoryCase) {
        mCase = aCase;
        mInventoryCase = inventoryCase;
        customCase = null;
    }

    /**
     * The one-argument form selects a case that has no inventory item behind it.
     */
    public void setCase(Case aCase) {
        setCase(aCase, null);
    }

    /**
     * Drops only the inventory link and leaves mCase selected.
     */
    public void clearInventoryCase() {
        mInventoryCase = null;
    }

    public Case getCase() {
        return mCase;
    }

    public InventoryItem getInventoryCase() {
        return mInventoryCase;
    }

    public RarityInfo getRarity() {
        return rarity;
    }

    public void setItemTypeInfo(ItemTypeInfo itemTypeInfo) {
        this.itemTypeInfo = itemTypeInfo;
    }

    public ItemTypeInfo getItemTypeInfo() {
        return itemTypeInfo;
    }

    public int getStattrakFilter() {
        return stattrakFilter;
    }

    public void setRarity(RarityInfo rarity) {
        this.rarity = rarity;
    }

    /**
     * draw and nextPack act only on an open DrawFragment.
     */
    public void draw(View view) {
        if (currentFragment instanceof DrawFragment) {
            DrawFragment currentFragment1 = (DrawFragment) currentFragment;

            currentFragment1.draw();
        }
    }

    public void nextPack(View view) {
        if (currentFragment instanceof DrawFragment) {
            DrawFragment currentFragment1 = (DrawFragment) currentFragment;

            currentFragment1.nextPack();
        }
    }

    /**
     * Each of the six handlers passes a fixed rarity value and a stattrak flag to
     * changeRarityContract; the same three values appear with and without stattrak.
     */
    public void classifiedRarityContractChosen(View view) {
        changeRarityContract(false, 35);
    }

    public void restrictedRarityContractChosen(View view) {
        changeRarityContract(false, 162);
    }

    public void millSpecRarityContractChosen(View view) {
        changeRarityContract(false, 773);
    }

    public void classifiedRarityContractStattrakChosen(View view) {
        changeRarityContract(true, 35);
    }

    public void restrictedRarityContractStattrakChosen(View view) {
        changeRarityContract(true, 162);
    }

    public void millSpecRarityContractStattrakChosen(View view) {
        changeRarityContract(true, 773);
    }

    /**
     * The numeric value is resolved to a RarityInfo by the inventory service before it reaches the
     * open ContractFragment.
     */
    private void changeRarityContract(boolean stattrak, int rarityValue) {
        if (currentFragment instanceof ContractFragment) {
            ContractFragment contractFragment = (ContractFragment) currentFragment;
            contractFragment.contractColorChoosen(
                    appManager.getInventoryService().getRarityInfoByName(
                            rarityValue), stattrak);
        }
    }

    public void clearContractItems(View view) {
        if (currentFragment instanceof ContractFragment) {
            ContractFragment contractFragment = (ContractFragment) currentFragment;
            contractFragment.refreshContractItems();
        }
    }

    public void cancelContract(View view) {
        if (currentFragment instanceof ContractFragment) {
            ContractFragment contractFragment = (ContractFragment) currentFragment;
            contractFragment.cancelContract();
        }
    }


    public void proceedContract(View view) {
        if (currentFragment instanceof ContractFragment) {
            ContractFragment contractFragment = (ContractFragment) currentFragment;
            contractFragment.proceedContract();
        }
    }

    public void signContract(View view) {
        if (currentFragment instanceof ContractFragment) {
            ContractFragment contractFragment = (ContractFragment) currentFragment;
            contractFragment.signContract();
        }
    }

    /**
     * The trade handlers forward proposal actions to the open TradeFragment.
     */
    public void sendTradeProposal(View view) {
        if (currentFragment instanceof TradeFragment) {
            TradeFragment tradeFragment = (TradeFragment) currentFragment;
            tradeFragment.sendProposal();
        }
    }

    public void acceptTradeProposal(View view) {
        if (currentFragment instanceof TradeFragment) {
            TradeFragment tradeFragment = (TradeFragment) currentFragment;
            tradeFragment.acceptTradeProposal();
        }
    }

    public void rejectTradeProposal(View view) {
        if (currentFragment instanceof TradeFragment) {
            TradeFragment tradeFragment = (TradeFragment) currentFragment;
            tradeFragment.rejectTradeProposal();
        }
    }

    public void addSkins(View view) {
        if (currentFragment instanceof TradeFragment) {
            TradeFragment tradeFragment = (TradeFragment) currentFragment;
            tradeFragment.showItemSelection();
        }
    }

    /**
     * Shared by the trade and drake contract screens: each returns from its item picker to its
     * main view.
     */
    public void addSelectedSkins(View view) {
        if (currentFragment instanceof TradeFragment) {
            TradeFragment tradeFragment = (TradeFragment) currentFragment;
            tradeFragment.showTradeScreen();
        } else if (currentFragment instanceof DrakeContractFragment) {
            DrakeContractFragment drakeContractFragment = (DrakeContractFragment) currentFragment;
            drakeContractFragment.showContract();
        }
    }

    /**
     * Ignored unless a trade screen is open.
     */
    public void secondTraderDisconnectedFromRoom() {
        if (currentFragment instanceof TradeFragment) {
            TradeFragment tradeFragment = (TradeFragment) currentFragment;
            tradeFragment.secondTraderDisconnectedFromRoom();
        }
    }

    public static Intent newFacebookIntent(PackageManager pm, String url) {
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public Integer getQuality() {
        return quality;
    }

    public void setQuality(Integer quality) {
        this.quality = quality;
    }

    private Integer quality;

    public AppManager getAppManager() {
        return appManager;
    }

    /**
     * Item 0 invites another player and any other index opens the invitation list, both through
     * superclass handlers called with a null View.
     */
    public void showExchangeDialog() {
        CharSequence[] charSequences = {
                getString(R.string.invite_to_exchange),
                getString(R.string.see_invitations)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.exchange_skins);

        builder.setItems(charSequences, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    onClickInvatePlayerToTrade(null);
                } else {
                    onClickSeeInvitation(null);
                }
            }
        });


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Renders the mascot frame with its overlays into an ARGB_8888 bitmap of the same size; the
     * view must already be measured, since createBitmap rejects a zero width or height.
     */
    public void shareDoge() {
        final View v = findViewById(R.id.image_doge_frame);
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        v.layout(0, 0, v.getWidth(), v.getHeight());
        v.draw(canvas);

        ShareImageManager shareImageManager = new ShareImageManager();
        shareImageManager.shareImage(bm, this);
    }

    /**
     * Both leaderboard helpers require a Google Play Games sign-in and otherwise show the connect
     * dialog.
     */
    public void showCrashLeaderboard() {
        if (isSignInToGoogleGame()) {
            showLeaderboards(R.string.leaderboard_crash_max_profit);
        } else {
            showGooglePlayConnectDialog();
        }
    }
    public void showKnivesLeaderboard() {
        if (isSignInToGoogleGame()) {
            showLeaderboards(R.string.leaderboard_knives);
        } else {
            showGooglePlayConnectDialog();
        }
    }

    /**
     * Also gated on sign-in; it launches FirebaseActivity and finishes this activity, so back does
     * not return here.
     */
    public void gotoJackpotWithSkins(){
        if (!isSignInToGoogleGame()) {
            showGooglePlayConnectDialog();
        } else {
            startActivity(new Intent(getBaseContext(), FirebaseActivity.class));
            finish();
        }
    }

    /**
     * Shows a non-cancelable dialog whose OK button checks the entered text against this install's
     * number through CodesUtils.checkCode; a null result means a wrong code. Each branch acts on
     * gameCode.gameCodeKind, and only some branches close the dialog.
     */
    private void showRedeemDialog() {
        View promptsView = LayoutInflater.from(this).inflate(R.layout.redeem_code_layout, null);

        final AlertDialog scoreDialog = new AlertDialog.Builder(this).create();
        scoreDialog.setCancelable(false);
        scoreDialog.setView(promptsView);

        final EditText editText = (EditText) promptsView.findViewById(R.id.edit_text_field);

        TextView installNumber = (TextView) promptsView.findViewById(R.id.install_number);
        // The same install number is passed to checkCode when OK is pressed.
        installNumber.setText(getString(R.string.install_number) + stateService.getInstallNumber());

        promptsView.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String inputText = editText.getText().toString();
                CodesUtils.GameCode gameCode = CodesUtils.checkCode(inputText, stateService.getInstallNumber());

                if (gameCode != null) {
                    switch (gameCode.gameCodeKind) {
                        case ITEM:
                            // A used code is recorded with useCode so it pays once; ITEM adds the
                            // item found by the code's value used as a key, at quality 0.
                            if (stateService.wasCodeUsed(gameCode.code)) {
                                Toast.makeText(getApplicationContext(), R.string.code_used_already, Toast.LENGTH_SHORT).show();
                            } else {
                                Item item = appManager.getItemDao().findByKey(String.valueOf(gameCode.value));

                                appManager.getInventoryService().addToInventory(
                                        item, false, 0);

                                stateService.useCode(gameCode.code);

                                Toast.makeText(getApplicationContext(), R.string.item_has_been_added, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case SC:
                            if (stateService.wasCodeUsed(gameCode.code)) {
                                Toast.makeText(getApplicationContext(), R.string.code_used_already, Toast.LENGTH_SHORT).show();
                            } else {
                                addCoins(gameCode.value);
                                updateCoinsMenuItem();
                                stateService.useCode(gameCode.code);
                                Toast.makeText(getApplicationContext(), R.string.coins_has_been_added, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        // RANK has no used-code check; it applies only while the coded rank is
                        // above the current rank and below 18, then sets all three rank counters
                        // to 1000000 and opens the ranks screen.
                        case RANK:
                            if (gameCode.value > stateService.getRank() && gameCode.value < 18) {
                                stateService.setRankCnt1(1000000, true);
                                stateService.setRankCnt2(1000000, true);
                                stateService.setRankCnt3(1000000, true);
                                gotoRanks(null);
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.already_max_rank, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        // RANK_UP applies the same counter boost without the rank bounds, but once
                        // per code.
                        case RANK_UP:
                            if (stateService.wasCodeUsed(gameCode.code)) {
                                Toast.makeText(getApplicationContext(), R.string.code_used_already, Toast.LENGTH_SHORT).show();
                            } else {
                                stateService.useCode(gameCode.code);
                                stateService.setRankCnt1(1000000, true);
                                stateService.setRankCnt2(1000000, true);
                                stateService.setRankCnt3(1000000, true);
                                gotoRanks(null);
                            }
                            break;
                        // Sets the mission context for the collection screen (level 0, missionId
                        // -1, gold), closes the keyboard and dialog, and opens the collection
                        // after one second.
                        case CARD:
                            if (stateService.wasCodeUsed(gameCode.code)) {
                                Toast.makeText(getApplicationContext(), R.string.code_used_already, Toast.LENGTH_SHORT).show();
                            } else {
                                stateService.useCode(gameCode.code);
                                MainActivity.this.level = 0;
                                missionId = -1;
                                missionColor = Mission.MissionColor.GOLD;
                                hideSoftInput();
                                scoreDialog.dismiss();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        gotoCollection();
                                    }
                                }, 1000);
                            }
                            break;
                        // KIFI only records the code and closes the dialog; no other state changes
                        // here.
                        case KIFI:
                            if (stateService.wasCodeUsed(gameCode.code)) {
                                Toast.makeText(getApplicationContext(), R.string.code_used_already, Toast.LENGTH_SHORT).show();
                            } else {
                                stateService.useCode(gameCode.code);
                                scoreDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "KIFI mission unlocked!", Toast.LENGTH_SHORT).show();
                            }
                            break;

                        // Adds 30 copies of each item from the full list whose id is one of the
                        // three listed, passing true as the flag, unlike the ITEM branch.
                        case SPECIAL:
                            if (stateService.wasCodeUsed(gameCode.code)) {
                                Toast.makeText(getApplicationContext(), R.string.code_used_already, Toast.LENGTH_SHORT).show();
                                break;
                            }
                            List<Item> list = appManager.getItemDao().getList();

                            for(Item item : list) {
                                if (item.getItemId() == 201016 ||
                                    item.getItemId() == 88885 ||
                                    item.getItemId() == 95000
                                ) {
                                    for (int i = 0; i < 30; i++) {
                                        appManager.getInventoryService().addToInventory(
                                                item, true, 0);
                                    }
                                }
                            }

                            stateService.useCode(gameCode.code);
                            Toast.makeText(getApplicationContext(), "Skiny dodane :) Mi\u0142ego grania", Toast.LENGTH_SHORT).show();
                            scoreDialog.dismiss();
                            break;
                        // MISSIONS has no used-code check, so every entry of this code runs
                        // addKifiMissions again.
                        case MISSIONS:
                            addKifiMissions();
                            Toast.makeText(getApplicationContext(), "Misje i skiny dodane", Toast.LENGTH_SHORT).show();
                            scoreDialog.dismiss();
                            break;
                        default:
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.wrong_code, Toast.LENGTH_SHORT).show();
                }
            }
        });


        promptsView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scoreDialog.dismiss();
            }
        });

        scoreDialog.show();
    }

    /**
     * Inserts mission ids 0 to 64, then adds the nine keyed items and each item whose name equals
     * the literal, every one with a random priced quality from getRandomQuality.
     */
    private void addKifiMissions() {
        MissionDao missionDao = new MissionDao(this);
        for(int missionId = 0; missionId < 65; missionId++) {
            missionDao.insertMission(missionId);
        }

        List<String> strings = Arrays.asList("11504", "166666", "203304", "69", "24", "5", "13", "76", "91005");

        for (String s : strings){
            Item item = appManager.getInventoryService().getItemDao().findByKey(s);
            appManager.getInventoryService().addToInventory(
                    item, false, getRandomQuality(item));
        }

        List<Item> list = appManager.getItemDao().getList();
        for (Item item : list) {
            if ("M4A4".equals(item.name)) {
                appManager.getInventoryService().addToInventory(
                        item, false, getRandomQuality(item));
            }
        }
    }

    public void onClickMinesweeper(View v) {
        gotoMinesweeperBet();
    }

    public void gotoMinesweeperBet() {
        prepareForFragment();

        replaceFragment(new MinesweeperBetFragment());
    }

    public void gotoMineSweeper() {
        prepareForFragment();

        replaceFragment(new MinesweeperFragment());
    }

    public void gotoMissions() {
        prepareForFragment();

        replaceFragment(new MissionFragment());
    }

    public void gotoMultisell() {
        prepareForFragment();

        replaceFragment(new MultiSellFragment());
    }

    public void gotoMissionDetails() {
        prepareForFragment();

        replaceFragment(new MissionDetailsFragment());
    }

    public void onClickCards(View v) {
        gotoCases();
    }

    public void gotoCards() {
        prepareForFragment();

        replaceFragment(new CardsFragment());
    }

    private Integer currentSBCardIndex;

    /**
     * Records whether the squad builder opened the cards and which slot it is filling;
     * setSquadBuilderChoosenCard later writes into that slot.
     */
    public void gotoCards(boolean myCardsInvokedBySquadBuilder, Integer cardIndex) {
        this.myCardsInvokedBySquadBuilder = myCardsInvokedBySquadBuilder;
        this.currentSBCardIndex = cardIndex;

        gotoCards();
    }

    public void gotoCollection() {
        prepareForFragment();

        replaceFragment(new CollectionFragment());
    }

    /**
     * True when either the default language or the default country equals "PL" ignoring case, so
     * the language setting alone is enough.
     */
    private boolean isUserFromPoland() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        Log.i("locale + lang", language);
        Log.i("locale + country", country);
        return "PL".equalsIgnoreCase(language)
                || "PL".equalsIgnoreCase(country);
    }

    /**
     * Pays the one-time social reward if it is still unpaid, then opens the channel URL chosen by
     * locale.
     */
    private void goToYouTube() {
        if (!stateService.wasYoutubeClicked()) {
            stateService.setYoutubeClicked();
            addSocialReward();
        }
        String youTubeUrl = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_EN";
        if (isUserFromPoland()) {
            youTubeUrl = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_PL";
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(youTubeUrl));
        startActivity(intent);
    }

    /**
     * Mission context kept on the activity across screens; onClickMissions clears level and the
     * CARD redeem branch sets all three.
     */
    public Integer level;
    public Integer missionId;
    public Mission.MissionColor missionColor;

    public void onClickMissions(View view) {
        level = null;
        gotoMissions();
    }

    /**
     * The positive button goes through goToYouTube, so it can also pay the one-time reward.
     */
    private void showYTPromo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_action_about);
        builder.setTitle(R.string.yt_promo_title);

        builder.setMessage(Html.fromHtml(getString(R.string.yt_promo)));
        builder.setPositiveButton(R.string.five_dragons_channel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToYouTube();
            }
        });
        builder.setNegativeButton(R.string.maybe_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The keyboard is closed through the focused view's window token, so nothing happens when no
     * view has focus.
     */
    private void hideSoftInput() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void gotoSquadBuilder() {
        prepareForFragment();

        replaceFragment(new SquadBuilderFragment());
    }

    public void gotoCardContract() {
        prepareForFragment();

        replaceFragment(new CardContractFragment());
    }

    /**
     * Does nothing unless gotoCards stored a slot index; the chosen card is written with an empty
     * string as the first argument.
     */
    public void setSquadBuilderChoosenCard(Integer cardIndex) {
        if (currentSBCardIndex != null) {
            stateService.setMySquadCard("", currentSBCardIndex, cardIndex);
        }
    }

    public MatchSquad matchSquad;

    /**
     * Hides the toolbar for the match; back from MatchFragment and gotoScreen both show it again.
     */
    public void gotoSimulation() {
        toolbar.setVisibility(View.GONE);

        prepareForFragment();

        replaceFragment(new MatchFragment());
    }

    /**
     * Requires at least 10 coins; switchToScreen runs twice, once directly and once inside
     * gotoScreen, which also refreshes the coins and clears the fragment.
     */
    public void gotoJackpotSC() {

        if (getCoins() < 10) {
            Toast.makeText(getApplicationContext(), R.string.not_enough_coins, Toast.LENGTH_SHORT).show();
        } else {
            finishBooster();
            switchToScreen(R.id.screen_jackpot_menu);
            gotoScreen(R.id.screen_jackpot_menu);
        }
    }

    public void gotoBotGame() {
        if (notEnoughMoney()) {
            showNotEnoughMoneyToast();
        } else {
            gotoScreen(R.id.screen_bot_levels);
        }
    }

    /**
     * Only fragment screens are routed here and other screens use the superclass. Branches are
     * tested in order and the first match wins, so an InventoryFragment state not listed in the
     * first two inventory branches reaches the later inventoryState != SKINS branch, which reopens
     * the inventory.
     */
    @Override
    public void onBackPressed() {
        if (mCurScreen == R.id.fragment_container) {
            // Casino games go back to the casino menu, and market screens plus the top inventory
            // menus go back to the main screen.
            if (currentFragment instanceof FlipCoinFragment || currentFragment instanceof CrashFragment) {
                gotoCasino();
            } else if (currentFragment instanceof MarketFragment || currentFragment instanceof MySaleFragment
                    || (currentFragment instanceof InventoryFragment
                    && (inventoryState == InventoryState.SKINS
                    || inventoryState == InventoryState.MENU_CASES
                    || inventoryState == InventoryState.EXTRA_MENU
                    || inventoryState == InventoryState.CASINO_MENU))) {
                gotoMainScreen();
            } else if (currentFragment instanceof InventoryFragment
                    && (inventoryState == InventoryState.HELL_CASES
                    || inventoryState == InventoryState.PINS
                    || inventoryState == InventoryState.OLD_DRAKE_CASES
                    || inventoryState == InventoryState.DRAKE_CASES
                    || inventoryState == InventoryState.CAPSULES
                    || inventoryState == InventoryState.CASES
                    || inventoryState == InventoryState.SCRATCHES
                    || inventoryState == InventoryState.SOUVENIRS)) {
                gotoCases();
            } else if (currentFragment instanceof RanksFragment
                    || currentFragment instanceof SpecialFragment
                    || currentFragment instanceof UpgradesFragment) {
                gotoInventoryExtra();
            } else if (currentFragment instanceof FridgeFragment) {
                // Nested screens return to their parent through replaceFragment alone, since the
                // container is already shown and needs no prepareForFragment.
                replaceFragment(new SpecialFragment());
            } else if (currentFragment instanceof UpgraderDrawFragment) {
                replaceFragment(new SkinUpgraderFragment());
            } else if (currentFragment instanceof CollectionFragment) {
                replaceFragment(new MissionFragment());
            } else if (currentFragment instanceof SquadBuilderFragment) {
                // Leaving the squad builder clears its card-slot context so a later visit to the
                // cards screen behaves normally.
                myCardsInvokedBySquadBuilder = false;
                currentSBCardIndex = null;
                replaceFragment(new CardsFragment());
            } else if (currentFragment instanceof MissionDetailsFragment) {
                replaceFragment(new MissionFragment());
            } else if (currentFragment instanceof MatchFragment) {
                showToolbar();
                replaceFragment(new SquadBuilderFragment());
            } else if (currentFragment instanceof MissionFragment) {
                MissionFragment missionFragment = (MissionFragment) currentFragment;
                // Within missions, back first goes from a level's contents to the level list, and
                // from the list to the extra menu.
                if (missionFragment.isInLevelList()) {
                    gotoInventoryExtra();
                } else {
                    missionFragment.showLevels();
                }
            } else if (currentFragment instanceof DrakeContractFragment) {
                replaceFragment(new InventoryFragment());
            } else if (currentFragment instanceof MinesweeperFragment) {
                updateCoinsMenuItem();
                replaceFragment(new MinesweeperBetFragment());
            } else if (currentFragment instanceof ContractFragment
                    || currentFragment instanceof TradeFragment
                    || currentFragment instanceof KnivesFragment) {
                gotoInventorySkins();
            } else if (currentFragment instanceof InventoryFragment && inventoryState != InventoryState.SKINS) {
                gotoInventory();
            } else if (currentFragment instanceof ScratchContentFragment
                    || currentFragment instanceof CustomCaseEditFragment
                    || currentFragment instanceof CustomCasesFragment
                    || currentFragment instanceof OpenCustomCaseFragment
                    || currentFragment instanceof CustomCaseSelectionFragment) {
                gotoInventory();
            } else if (currentFragment instanceof DrawFragment) {
                // An open DrawFragment is replaced by a fresh one, returning it to its starting
                // state instead of leaving the screen.
                if (((DrawFragment) currentFragment).isInOpenState()) {
                    replaceFragment(new DrawFragment());
                } else {
                    replaceFragment(new InventoryFragment());
                }
            } else if (currentFragment instanceof ScratchesFragment) {
                replaceFragment(new ScratchContentFragment());
            } else if (currentFragment instanceof CardsFragment && myCardsInvokedBySquadBuilder) {
                gotoSquadBuilder();
            } else {
                gotoInventory();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Used for the non-fragment screens: the toolbar is forced visible, undoing gotoSimulation,
     * and the fragment is cleared after the switch.
     */
    public void gotoScreen(int screenId) {
        toolbar.setVisibility(View.VISIBLE);
        switchToScreen(screenId);
        updateCoinsMenuItem();
        clearFragment();
    }

    public void gotoMainScreen() {
        gotoScreen(R.id.screen_main);
    }

    public RouletteViewer rouletteViewer;

    /**
     * Hides the roulette GameView and resets the state to READY with zeroed color bets before the
     * screen appears.
     */
    public void gotoRoulette() {
        finishBooster();
        ((GameView) findViewById(R.id.move_box_roulette)).setVisibility(View.GONE);
        setRouletteStateRoll();
        gotoScreen(R.id.screen_roulette);
    }

    private RouletteState rouletteState = RouletteState.READY;

    public void gotoCoinFlip() {
        prepareForFragment();

        replaceFragment(new FlipCoinFragment());
    }

    public void onClickMarket(View view) {
        prepareForFragment();

        replaceFragment(new MarketFragment());
    }

    public void onClickMySales(View view) {
        prepareForFragment();

        replaceFragment(new MySaleFragment());
    }

    public void gotoFridge() {
        prepareForFragment();

        replaceFragment(new FridgeFragment());
    }

    /**
     * End of a roll: the button becomes "OK" and is enabled again while the color and bet buttons
     * stay disabled, so the only action left is the reset press.
     */
    public void setRouletteStateRolled() {
        Button rollButton = (Button) findViewById(R.id.roll_button);
        rollButton.setText("OK");
        rollButton.setEnabled(true);
        rouletteState = RouletteState.ROLLED;
    }

    public void onClickUpgrader(View view) {
        gotoSkinUpgrader();
    }

    /**
     * Back to READY: re-enables every bet control, zeroes the three color bets without animation
     * and restores the roll label; rouletteBet itself is kept.
     */
    public void setRouletteStateRoll() {
        Button rollButton = (Button) findViewById(R.id.roll_button);
        enableChooseColorButtons(true);
        updateBets(0, 0, 0, false);
        rouletteState = RouletteState.READY;
        rollButton.setText(R.string.roll);
    }

    public void gotoFlappyDoge() {
        Intent intent = new Intent(this, AndroidLauncher.class);
        startActivity(intent);
    }

    /**
     * One button drives the state machine: presses are ignored while ROLLING, reset the screen
     * when ROLLED, and in READY start a roll only if some color holds a non-zero bet. No coins
     * change in this method.
     */
    public void startDrawRoulette(View view) {
        if (rouletteState == RouletteState.ROLLING) {
            return;
        }
        if (rouletteState == RouletteState.ROLLED) {
            setRouletteStateRoll();
            return;
        }
        if (blackBet == 0 && redBet == 0 && greenBet == 0) {
            Toast.makeText(getApplicationContext(), R.string.choose_color, Toast.LENGTH_SHORT).show();
            return;
        }
        rouletteState = RouletteState.ROLLING;

        ((Button) findViewById(R.id.roll_button)).setText(R.string.wait);
        enableChooseColorButtons(false);

        rouletteViewer.startDrawRoulette(roulette, redBet, greenBet, blackBet);
    }

    /**
     * The roll button is disabled along with the bet controls, so nothing can be pressed during a
     * roll.
     */
    public void enableChooseColorButtons(boolean enabled) {
        findViewById(R.id.choose_green_button).setEnabled(enabled);
        findViewById(R.id.choose_black_button).setEnabled(enabled);
        findViewById(R.id.choose_red_button).setEnabled(enabled);

        findViewById(R.id.roulette_add_10).setEnabled(enabled);
        findViewById(R.id.roulette_add_100).setEnabled(enabled);
        findViewById(R.id.roulette_add_1000).setEnabled(enabled);
        findViewById(R.id.roulette_add_10000).setEnabled(enabled);
        findViewById(R.id.roulette_add_clear).setEnabled(enabled);
        findViewById(R.id.roulette_add_last).setEnabled(enabled);
        findViewById(R.id.roulette_add_x2).setEnabled(enabled);
        findViewById(R.id.roulette_add_1on2).setEnabled(enabled);

        findViewById(R.id.roll_button).setEnabled(enabled);
    }

    public void rouletteAdd10(View view) {
        rouletteAddBet(10);
    }

    public void rouletteAdd100(View view) {
        rouletteAddBet(100);
    }

    public void rouletteAdd1000(View view) {
        rouletteAddBet(1000);
    }

    public void rouletteAdd10000(View view) {
        rouletteAddBet(10000);
    }

    /**
     * Every change goes through rouletteUpdateBet so the limit and balance caps apply.
     */
    private void rouletteAddBet(int val) {
        rouletteBet += val;
        rouletteUpdateBet();
    }

    /**
     * Caps at ROULETTE_LIMIT, then at the current balance, never below 0, and shows the result.
     * Example: a bet of 600000 with 200000 coins becomes 500000, then 200000, with both toasts
     * shown.
     */
    private void rouletteUpdateBet() {
        if (rouletteBet > ROULETTE_LIMIT) {
            Toast.makeText(getApplicationContext(), getString(R.string.limit) + " " + ROULETTE_LIMIT, Toast.LENGTH_SHORT).show();
            rouletteBet = ROULETTE_LIMIT;
        }
        if (rouletteBet > stateService.getCoins()) {
            Toast.makeText(getApplicationContext(), getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
            rouletteBet = (int) stateService.getCoins();
            // A negative balance would make the cap negative, so the bet is floored at 0.
            if (rouletteBet < 0) {
                rouletteBet = 0;
            }
        }
        ((TextView) findViewById(R.id.roulette_bet)).setText(String.valueOf(rouletteBet));
    }

    public void rouletteClear(View view) {
        rouletteBet = 0;
        rouletteUpdateBet();
    }

    /**
     * Takes the smaller of the limit and the balance, floored at 0; e.g. 1200 coins give 1200 and
     * 900000 coins give 500000.
     */
    public void rouletteMax(View view) {
        long coins = stateService.getCoins();
        if (ROULETTE_LIMIT > coins) {
            rouletteBet = (int) coins;
        } else {
            rouletteBet = ROULETTE_LIMIT;
        }
        if (rouletteBet < 0) {
            rouletteBet = 0;
        }

        rouletteUpdateBet();
    }

    /**
     * Integer halving rounds down, so 25 becomes 12.
     */
    public void roulette1on2(View view) {
        rouletteBet = rouletteBet / 2;
        rouletteUpdateBet();
    }

    /**
     * Doubling can pass the limit or the balance; rouletteUpdateBet clamps it right after.
     */
    public void roulettex2(View view) {
        rouletteBet = rouletteBet * 2;
        rouletteUpdateBet();
    }


    /**
     * Settles a roll: records stake and payout in the statistics when positive, deducts the stake,
     * refreshes the toolbar, then adds stake plus payout, so the net change equals coinsOut.
     * Example: stake 100 and payout 200 end 200 higher, while the toolbar keeps the post-stake
     * value until updated again.
     */
    public void addRouletteCoins(int coinsIn, int coinsOut) {
        if (coinsIn > 0) {
            stateService.addRouletteBetCoins(coinsIn);
        }
        if (coinsOut > 0) {
            stateService.addRouletteWinCoins(coinsOut);
        }
        stateService.addCoins(-coinsIn);
        updateCoinsMenuItem();
        stateService.addCoins(coinsIn + coinsOut);
    }

    /**
     * Only one color holds a bet at a time, since each color handler passes rouletteBet to its own
     * slot and 0 to the other two.
     */
    private int rouletteBet = 100;
    private int greenBet = 0;
    private int blackBet = 0;
    private int redBet = 0;

    /**
     * The bet is clamped first in case the balance dropped since it was set.
     */
    public void rouletteBetRed(View view) {
        rouletteUpdateBet();
        updateBets(rouletteBet, 0, 0, true);
    }

    public void rouletteBetGreen(View view) {
        rouletteUpdateBet();
        updateBets(0, rouletteBet, 0, true);
    }

    public void rouletteBetBlack(View view) {
        rouletteUpdateBet();
        updateBets(0, 0, rouletteBet, true);
    }

    /**
     * Touches only the colors whose value changed; animated updates count from the old value to
     * the new one, while direct updates set the text and reset its color to black.
     */
    public void updateBets(int redBet, int greenBet, int blackBet, boolean animate) {
        if (this.redBet != redBet) {
            TextView textView = (TextView) findViewById(R.id.redBet);
            if (animate) {
                animateValue(this.redBet, redBet, textView);
            } else {
                textView.setText(String.valueOf(redBet));
                textView.setTextColor(getResources().getColor(R.color.black));
            }
            this.redBet = redBet;
        }
        if (this.greenBet != greenBet) {
            TextView textView = (TextView) findViewById(R.id.greenBet);
            if (animate) {
                animateValue(this.greenBet, greenBet, textView);
            } else {
                textView.setText(String.valueOf(greenBet));
                textView.setTextColor(getResources().getColor(R.color.black));
            }
            this.greenBet = greenBet;
        }
        if (this.blackBet != blackBet) {
            TextView textView = (TextView) findViewById(R.id.blackBet);
            if (animate) {
                animateValue(this.blackBet, blackBet, textView);
            } else {
                textView.setText(String.valueOf(blackBet));
                textView.setTextColor(getResources().getColor(R.color.black));
            }
            this.blackBet = blackBet;
        }
    }

    public void flipcoinAdd10(View view) {
        flipcoinAddBet(10);
    }

    public void flipcoinAdd100(View view) {
        flipcoinAddBet(100);
    }

    public void flipcoinAdd1000(View view) {
        flipcoinAddBet(1000);
    }

    public void flipcoinAdd10000(View view) {
        flipcoinAddBet(10000);
    }

    /**
     * The flip coin handlers all forward to the open FlipCoinFragment and do nothing on other
     * screens.
     */
    private void flipcoinAddBet(int val) {
        if (currentFragment instanceof FlipCoinFragment) {
            FlipCoinFragment flipCoinFragment = (FlipCoinFragment) currentFragment;

            flipCoinFragment.flipcoinAddBet(val);
        }
    }

    public void flipcoinClear(View view) {
        if (currentFragment instanceof FlipCoinFragment) {
            FlipCoinFragment flipCoinFragment = (FlipCoinFragment) currentFragment;

            flipCoinFragment.flipcoinClear();
        }
    }

    public void flipcoinMax(View view) {
        if (currentFragment instanceof FlipCoinFragment) {
            FlipCoinFragment flipCoinFragment = (FlipCoinFragment) currentFragment;

            flipCoinFragment.flipcoinMax();
        }
    }

    public void flipcoin1on2(View view) {
        if (currentFragment instanceof FlipCoinFragment) {
            FlipCoinFragment flipCoinFragment = (FlipCoinFragment) currentFragment;

            flipCoinFragment.flipcoin1on2();
        }
    }

    public void flipcoinx2(View view) {
        if (currentFragment instanceof FlipCoinFragment) {
            FlipCoinFragment flipCoinFragment = (FlipCoinFragment) currentFragment;

            flipCoinFragment.flipcoinx2();
        }
    }


    public void flipcoinBetDoge(View view) {
        if (currentFragment instanceof FlipCoinFragment) {
            FlipCoinFragment flipCoinFragment = (FlipCoinFragment) currentFragment;

            flipCoinFragment.flipcoinBetDoge();
        }
    }

    public void flipcoinBetCat(View view) {
        if (currentFragment instanceof FlipCoinFragment) {
            FlipCoinFragment flipCoinFragment = (FlipCoinFragment) currentFragment;

            flipCoinFragment.flipcoinBetCat();
        }
    }

    public void startDrawFlipcoin(View view) {
        if (currentFragment instanceof FlipCoinFragment) {
            FlipCoinFragment flipCoinFragment = (FlipCoinFragment) currentFragment;

            flipCoinFragment.startDrawFlipcoin();
        }
    }

    /**
     * Animates between the two Integers over 700 ms and writes each intermediate value as text;
     * the values are boxed, so the listener reads each one back as an Integer.
     */
    public void animateValue(int startValue, int endValue, TextView view) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(startValue, endValue);
        valueAnimator.setDuration(700);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setText("" + ((Integer) animation.getAnimatedValue()).intValue());
            }
        });

        valueAnimator.start();
    }
}
