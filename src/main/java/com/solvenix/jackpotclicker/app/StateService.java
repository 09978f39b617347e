/*
 * Keeps the player's game state in fields and mirrors each change into one private
 * SharedPreferences file. readState loads every field from that file. It must run before the
 * getters and most setters, because upgrades, usedCodes, fridgeItems and userId stay null until it
 * does. Most setters update the field and then commit just that key synchronously, so memory and
 * storage change together. Coins are stored next to a hash of the coin count plus the user id,
 * rank counters are stored XOR-masked, and both are checked or unmasked only when read back. Squad
 * lists are kept per controller string, and only the empty-string squad is cached in memory.
 */
package com.solvenix.jackpotclicker.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.solvenix.jackpotclicker.codes.CodesUtils;
import com.solvenix.jackpotclicker.upgrades.UpgradeItem;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StateService {

    private static final String PREF_FRIDGE_ITEMS = "fridge_items";
    private static final String PREF_LAST_DATE = "bonus_last_date";
    /**
     * Key prefixes rather than full keys: the upgrade or game code is appended, e.g. "upgrade_" +
     * code, giving one stored entry per code.
     */
    private static final String PREF_UPGRADE = "upgrade_";
    private static final String PREF_USED_CODES = "used_";

    /**
     * Name of the single preferences file that holds every key below; it is opened in private mode
     * each time it is needed.
     */
    private static final String PREF_NAME = "state";

    private final Context context;

    private String language;
    /**
     * Held as a long and persisted under PREF_COINS together with a hash under PREF_COINS_HASH;
     * persisting clamps negative values to zero.
     */
    private long coins;
    private int caseCount;

    private int capsuleCount;
    private int knivesCount;
    private int lastKnifePack;
    private int betCoins;
    private int winCoins;
    private int fridgeLevel;

    private int room;
    private int weaponId;
    private int gloveId;
    /**
     * Built as a copy on read, then edited in place by the fridge methods and written back whole
     * each time.
     */
    private Set<String> fridgeItems;

    private int playedRoulette;
    private int playedJackpots;
    private int playedFlipcoin;
    private int playedMinesweeper;
    private int playedCrash;
    private int rouletteWinCoins;
    private int rouletteBetCoins;

    private long crashWinCoins;
    private long crashBetCoins;

    private int flipcoinWinCoins;
    private int flipcoinBetCoins;

    private long minesweeperWinCoins;
    private long minesweeperBetCoins;

    private int pinId;
    private boolean rated;
    private boolean dogeTrakReward;

    private boolean nightMode;
    private boolean canUseSkins;

    private boolean soundOn;

    private String userId;
    /**
     * Upgrade state per item code: 0 after removeUpgrade, 1 after addUpgrade or unEquipUpgrade, 2
     * after equipUpgrade.
     */
    private Map<String, Integer> upgrades;
    /**
     * Rebuilt on read from which used-code keys exist, so only codes listed by
     * CodesUtils.getGameCodes are recovered.
     */
    private Set<String> usedCodes;

    private boolean youtubeClicked;
    private boolean facebookClicked;

    /**
     * These three are filled only by setPlayer and are never persisted, so they are null until it
     * is called.
     */
    private String displayPlayerName;
    private String playerId;
    private String imageIconUrl;

    /**
     * Declared as floats but written and read as masked ints; the getters truncate with an int
     * cast.
     */
    private float rank;
    private float rankCnt1;
    private float rankCnt2;
    private float rankCnt3;

    private boolean promoShown;

    private boolean sortByPrice;

    private int multiSellPrice;

    /**
     * Squad for the empty controller string, five card ids after readState; it stays an empty list
     * before then.
     */
    private List<Integer> mySquad = new ArrayList<>();

    /**
     * Win and loss counts within a run of up to three results; the increase methods reset both
     * once three are recorded.
     */
    private int winBalance;
    private int lostBalance;

    private static final String PREF_PIN_ID = "pinId";
    private static final String PREF_ROOM = "room";
    private static final String PREF_GLOVE_ID = "gloveId";
    private static final String PREF_WEAPON_ID = "weaponId";
    private static final String PREF_FRIDGE_LEVEL = "fridgeLevel";
    private static final String PREF_CASE_COUNT = "case_count";
    private static final String PREF_LANGUAGE = "language";
    private static final String PREF_COINS_OLD = "coins";
    private static final String PREF_COINS = "coins_long";
    private static final String PREF_CAPSULE_COUNT = "capsule_count";
    private static final String PREF_KNIVES_COUNT = "knives_count";
    private static final String PREF_LAST_KNIFE_PACK = "last_knife_pack";
    private static final String PREF_RATED = "rated";
    private static final String PREF_NIGHT_MODE = "night_mode";

    /**
     * Despite the key text, this entry holds the coins hash from getCoinsHash, not a device
     * identifier.
     */
    private static final String PREF_COINS_HASH = "deviceID";

    private static final String PREF_COUNTER = "playedJackpotGames";
    private static final String PREF_COUNTER_FLIPCOIN = "playedFlipCoinGames";
    private static final String PREF_COUNTER_MINESWEEPER = "playedMinesweeperGames";
    private static final String PREF_COUNTER_ROULETTE = "playedRouletteGames";
    private static final String PREF_COUNTER_CRASH = "crashGames";

    private static final String PREF_WIN_MONEY = "winCoins";
    private static final String PREF_BET_MONEY = "betCoins";
    private static final String PREF_ROULETTE_WIN_MONEY = "rouletteWinCoins";
    private static final String PREF_ROULETTE_BET_MONEY = "rouletteBetCoins";
    private static final String PREF_FLIPCOIN_WIN_MONEY = "flipcoinWinCoins";
    private static final String PREF_FLIPCOIN_BET_MONEY = "flipcoinBetCoins";
    private static final String PREF_MINESWEEPER_WIN_MONEY = "minesweeperWinCoins";
    private static final String PREF_MINESWEEPER_BET_MONEY = "minesweeperBetCoins";
    private static final String PREF_CRASH_WIN_MONEY = "crashGameWinCoins";
    private static final String PREF_CRASH_BET_MONEY = "crashGameBetCoins";

    private static final String PREF_YOU_TUBE_CLICKED = "you_tube_clicked";
    private static final String PREF_FACEBOOK_CLICKED = "facebook_clicked";
    private static final String PREF_DOGE_TRAK_REWARD = "doge_track";
    private static final String PREF_USER_ID = "userId";

    private static final String PREF_RANK_CNT1 = "rank_cnt1";
    private static final String PREF_RANK_CNT2 = "rank_cnt2";
    private static final String PREF_RANK_CNT3 = "rank_cnt3";
    private static final String PREF_RANK = "rank";
    private static final String PREF_SOUND_ON = "soundOn";
    private static final String PREF_CAN_USE_SKINS = "can_use_skins";
    private static final String PREF_PROMO_SHOWN = "promo3";
    private static final String PREF_SORT_BY_PRICE = "sort_by_price";
    private static final String PREF_MULISELLPRICE = "multi_sell_price";
    private static final String PREF_SQUAD = "squad";

    private static final String PREF_WIN_BALANCE = "match_wins";
    private static final String PREF_LOST_BALANCE = "match_lost";

    /**
     * Only keeps the context; nothing is loaded until readState is called.
     */
    public StateService(Context context) {
        this.context = context;
    }

    /**
     * Loads all state from preferences into the fields. Order matters: userId is read before the
     * coins hash check, and a missing id is generated only afterwards, so the check uses the id
     * that was stored.
     */
    public void readState() {
        SharedPreferences stateSettings = getSharedPreferences();
        language = stateSettings.getString(PREF_LANGUAGE, null);
        // A null language means nothing was saved, and the current locale is left as it is.
        if (language != null) {
            setLocaleForApp(language);
        }
        fridgeLevel = stateSettings.getInt(PREF_FRIDGE_LEVEL, 0);

        // Coins used to be stored as an int under the old key. The old value is moved to the new
        // key and the old key removed. The stored hash still matches because "coins + userId"
        // gives the same text for an int or a long, e.g. 1500 and 1500L both give "1500" followed
        // by the id.
        if (stateSettings.contains(PREF_COINS_OLD)) {
            coins = stateSettings.getInt(PREF_COINS_OLD, 0);
            stateSettings.edit().remove(PREF_COINS_OLD).putLong(PREF_COINS, coins).commit();
        } else {
            coins = stateSettings.getLong(PREF_COINS, 0);
        }

        caseCount = stateSettings.getInt(PREF_CASE_COUNT, 0);
        capsuleCount = stateSettings.getInt(PREF_CAPSULE_COUNT, 0);
        knivesCount = stateSettings.getInt(PREF_KNIVES_COUNT, 0);
        lastKnifePack = stateSettings.getInt(PREF_LAST_KNIFE_PACK, 0);
        weaponId = stateSettings.getInt(PREF_WEAPON_ID, 0);
        gloveId = stateSettings.getInt(PREF_GLOVE_ID, 0);
        pinId = stateSettings.getInt(PREF_PIN_ID, 0);
        room = stateSettings.getInt(PREF_ROOM, 0);

        rated = stateSettings.getBoolean(PREF_RATED, false);
        promoShown = stateSettings.getBoolean(PREF_PROMO_SHOWN, false);

        youtubeClicked = stateSettings.getBoolean(PREF_YOU_TUBE_CLICKED, false);
        facebookClicked = stateSettings.getBoolean(PREF_FACEBOOK_CLICKED, false);

        dogeTrakReward = stateSettings.getBoolean(PREF_DOGE_TRAK_REWARD, false);

        nightMode = stateSettings.getBoolean(PREF_NIGHT_MODE, false);
        canUseSkins = stateSettings.getBoolean(PREF_CAN_USE_SKINS, false);
        soundOn = stateSettings.getBoolean(PREF_SOUND_ON, true);

        // A missing hash reads as 0 and is compared further down, once userId has been read.
        int hash = stateSettings.getInt(PREF_COINS_HASH, 0);
        userId = stateSettings.getString(PREF_USER_ID, null);

        winBalance = stateSettings.getInt(PREF_WIN_BALANCE, 0);
        lostBalance = stateSettings.getInt(PREF_LOST_BALANCE, 0);

        // Rank values are unmasked by readIntAntiHack; a missing key yields 0 without unmasking.
        rank = readIntAntiHack(stateSettings,PREF_RANK, 0);
        rankCnt1 = readIntAntiHack(stateSettings,PREF_RANK_CNT1, 0);
        rankCnt2 = readIntAntiHack(stateSettings,PREF_RANK_CNT2, 0);
        rankCnt3 = readIntAntiHack(stateSettings,PREF_RANK_CNT3, 0);

        // The set from getStringSet must not be modified, so a copy is kept for the in-place edits
        // done by the fridge methods.
        fridgeItems = new HashSet<>(stateSettings.getStringSet(PREF_FRIDGE_ITEMS, new HashSet<String>()));

        // Stored coins that don't match their hash are reset to the starting amount
        if (getCoinsHash() != hash) {
            // The reset lives only in memory until addCoins or persistCoins writes it. On a first
            // run nothing is stored, so the hash read is 0 while the hash of "0null" is not, and
            // coins start at 800.
            coins = 800;
        }
        // A new install gets a random UUID, saved at once, so later coin hashes are computed with
        // the same id.
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            saveStringParameter(PREF_USER_ID, userId);
        }


        playedJackpots = stateSettings.getInt(PREF_COUNTER, 0);
        playedRoulette = stateSettings.getInt(PREF_COUNTER_ROULETTE, 0);
        playedFlipcoin = stateSettings.getInt(PREF_COUNTER_FLIPCOIN, 0);
        playedMinesweeper = stateSettings.getInt(PREF_COUNTER_MINESWEEPER, 0);
        playedCrash = stateSettings.getInt(PREF_COUNTER_CRASH, 0);
        betCoins = stateSettings.getInt(PREF_BET_MONEY, 0);
        winCoins = stateSettings.getInt(PREF_WIN_MONEY, 0);
        rouletteBetCoins = stateSettings.getInt(PREF_ROULETTE_BET_MONEY, 0);
        rouletteWinCoins = stateSettings.getInt(PREF_ROULETTE_WIN_MONEY, 0);
        flipcoinBetCoins = stateSettings.getInt(PREF_FLIPCOIN_BET_MONEY, 0);
        flipcoinWinCoins = stateSettings.getInt(PREF_FLIPCOIN_WIN_MONEY, 0);
        minesweeperBetCoins = stateSettings.getLong(PREF_MINESWEEPER_BET_MONEY, 0);
        minesweeperWinCoins = stateSettings.getLong(PREF_MINESWEEPER_WIN_MONEY, 0);
        crashBetCoins = stateSettings.getLong(PREF_CRASH_BET_MONEY, 0);
        crashWinCoins = stateSettings.getLong(PREF_CRASH_WIN_MONEY, 0);

        upgrades = new HashMap<>();
        // One entry per known item code; any other code still reads as 0 through getUpgradeState.
        for (String code : UpgradeItem.itemCodes) {
            upgrades.put(code, stateSettings.getInt(PREF_UPGRADE + code, 0));
        }

        usedCodes = new HashSet<>();
        // Only the presence of each used-code key counts; useCode writes 1 there, but the value is
        // never read.
        for (String code : CodesUtils.getGameCodes().keySet()) {
            if (stateSettings.contains(PREF_USED_CODES + code)) {
                usedCodes.add(code);
            }
        }
        // Sorting by price is on by default, and the multi-sell price defaults to 1000 when
        // nothing has been stored.
        sortByPrice = stateSettings.getBoolean(PREF_SORT_BY_PRICE, true);

        multiSellPrice = stateSettings.getInt(PREF_MULISELLPRICE, 1000);

        // The empty controller string picks the unprefixed squad keys, which are cached in
        // mySquad.
        mySquad = readMySquad("", stateSettings);
    }

    /**
     * The given set becomes the live field, so a caller that edits it later changes the state
     * here. The whole set is then written under one key.
     */
    public void setFridgeItems(Set<String> fridgeItems) {
        this.fridgeItems = fridgeItems;
        saveSetParameter(PREF_FRIDGE_ITEMS, fridgeItems);
    }

    public Set<String> getFridgeItems() {
        return fridgeItems;
    }

    /**
     * Read straight from preferences rather than a field; null until setLastDay has stored a
     * value.
     */
    public String getLastDay() {
        return getSharedPreferences().getString(PREF_LAST_DATE, null);
    }

    public void setLastDay(String date) {
        saveStringParameter(PREF_LAST_DATE, date);
    }

    public int getUpgradeState(String item) {
        // Codes missing from the map read as 0, the same value as a removed upgrade.
        Integer i = upgrades.get(item);
        return i != null ? i : 0;
    }

    public String getUserId() {
        return userId;
    }

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Applies the locale at once and then persists it, so readState restores it on the next start.
     */
    public void setLanguage(String language) {
        this.language = language;
        setLocaleForApp(language);
        saveStringParameter(PREF_LANGUAGE, language);
    }

    /**
     * Each save helper opens its own editor and calls commit, which writes synchronously, one key
     * per call.
     */
    private void saveIntParameter(String parameter, int value) {
        SharedPreferences.Editor stateSettingsEdit = getSharedPreferences().edit();
        stateSettingsEdit.putInt(parameter, value);
        stateSettingsEdit.commit();
    }

    private void saveLongParameter(String parameter, long value) {
        SharedPreferences.Editor stateSettingsEdit = getSharedPreferences().edit();
        stateSettingsEdit.putLong(parameter, value);
        stateSettingsEdit.commit();
    }

    private void saveSetParameter(String parameter, Set<String> value) {
        SharedPreferences.Editor stateSettingsEdit = getSharedPreferences().edit();
        stateSettingsEdit.putStringSet(parameter, value);
        stateSettingsEdit.commit();
    }

    private void removeKey(String parameter) {
        SharedPreferences.Editor stateSettingsEdit = getSharedPreferences().edit();
        stateSettingsEdit.remove(parameter);
        stateSettingsEdit.commit();
    }

    private void saveStringParameter(String parameter, String value) {
        SharedPreferences.Editor stateSettingsEdit = getSharedPreferences().edit();
        stateSettingsEdit.putString(parameter, value);
        stateSettingsEdit.commit();
    }

    private void saveBooleanParameter(String parameter, boolean value) {
        SharedPreferences.Editor stateSettingsEdit = getSharedPreferences().edit();
        stateSettingsEdit.putBoolean(parameter, value);
        stateSettingsEdit.commit();
    }

    /**
     * Builds a fresh Configuration with only the locale set and applies it to the context's
     * resources; the other configuration fields are not copied over.
     */
    public void setLocaleForApp(String lang) {
        Locale locale = new Locale(lang);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources()
                .getDisplayMetrics());
    }

    public String getLanguage() {
        return language;
    }

    public long getCoins() {
        return coins;
    }

    public int getRoom() {
        return room;
    }

    public void setRoom(int room) {
        this.room = room;
        saveIntParameter(PREF_ROOM, this.room);
    }

    public int getPinId() {
        return pinId;
    }

    public int getWeaponId() {
        return weaponId;
    }

    public void setWeaponId(int weaponId) {
        this.weaponId = weaponId;
        saveIntParameter(PREF_WEAPON_ID, this.weaponId);
    }

    public int getGloveId() {
        return gloveId;
    }

    public void setGloveId(int gloveId) {
        this.gloveId = gloveId;
        saveIntParameter(PREF_GLOVE_ID, this.gloveId);
    }

    public void setPinId(int pinId) {
        this.pinId = pinId;
        saveIntParameter(PREF_PIN_ID, this.pinId);
    }

    /**
     * Records the current case count, e.g. 42, so callers can compare it with later values of
     * getCaseCount.
     */
    public void setLastKnifePack() {
        this.lastKnifePack = caseCount;
        saveIntParameter(PREF_LAST_KNIFE_PACK, this.lastKnifePack);
    }

    /**
     * Changes memory only and takes no lock; the stored coins and their hash stay as they were
     * until addCoins or persistCoins writes them.
     */
    public void addCoinsNoPersist(int coins) {
        this.coins += coins;
    }

    /**
     * Adding and persisting happen under the same lock as persistCoins, so a save never writes a
     * half-updated total.
     */
    public void addCoins(long coins) {
        synchronized (this) {
            this.coins += coins;
            persistCoinsInner();
        }
    }

    public void persistCoins() {
        synchronized (this) {
            persistCoinsInner();
        }
    }

    /**
     * Negative totals are clamped to 0 before both values are written. The hash is computed from
     * the clamped value in the same commit, e.g. -50 becomes 0 and the hash of "0" plus the user
     * id.
     */
    private void persistCoinsInner() {
        SharedPreferences stateSettings = getSharedPreferences();
        if (this.coins < 0) {
            coins = 0;
        }
        SharedPreferences.Editor stateSettingsEdit = stateSettings.edit();
        stateSettingsEdit.putLong(PREF_COINS, this.coins);
        stateSettingsEdit.putInt(PREF_COINS_HASH, getCoinsHash());
        stateSettingsEdit.commit();
    }

    /**
     * Concatenates the long with the user id and takes String.hashCode, e.g. 1500 with id "abc"
     * hashes the text "1500abc"; readState recomputes this to check the stored value.
     */
    private int getCoinsHash() {
        return (this.coins + this.userId).hashCode();
    }

    /**
     * Each played-counter method increments its field and saves the new total under its own key.
     */
    public void increasePlayedJackpots() {
        playedJackpots += 1;
        saveIntParameter(PREF_COUNTER, playedJackpots);
    }

    public void increasePlayedRoulette() {
        playedRoulette += 1;
        saveIntParameter(PREF_COUNTER_ROULETTE, playedRoulette);
    }

    public void increasePlayedFlipcoin() {
        playedFlipcoin += 1;
        saveIntParameter(PREF_COUNTER_FLIPCOIN, playedFlipcoin);
    }

    public void increasePlayedMinesweeper() {
        playedMinesweeper += 1;
        saveIntParameter(PREF_COUNTER_MINESWEEPER, playedMinesweeper);
    }

    public void increasePlayedCrash() {
        playedCrash += 1;
        saveIntParameter(PREF_COUNTER_CRASH, playedCrash);
    }

    public void increaseCaseCount() {
        caseCount += 1;
        saveIntParameter(PREF_CASE_COUNT, caseCount);
    }

    public void increaseCapsuleCount() {
        capsuleCount += 1;
        saveIntParameter(PREF_CAPSULE_COUNT, capsuleCount);
    }

    public void increaseKnivesCount() {
        knivesCount += 1;
        saveIntParameter(PREF_KNIVES_COUNT, knivesCount);
    }

    public int getKnivesCount() {
        return knivesCount;
    }

    public int getCapsuleCount() {
        return capsuleCount;
    }

    public int getCaseCount() {
        return caseCount;
    }

    public int getPlayedFlipcoin() {
        return playedFlipcoin;
    }

    public int getPlayedMinesweeper() {
        return playedMinesweeper;
    }

    public int getPlayedJackpots() {
        return playedJackpots;
    }

    public int getPlayedRoulette() {
        return playedRoulette;
    }

    public int getPlayedCrash() {
        return playedCrash;
    }

    /**
     * Statistic adders accumulate into their field and save the running total; the crash and
     * minesweeper totals use longs, the others ints.
     */
    public void addRouletteWinCoins(int coins) {
        rouletteWinCoins += coins;
        saveIntParameter(PREF_ROULETTE_WIN_MONEY, rouletteWinCoins);
    }

    public void addRouletteBetCoins(int coins) {
        rouletteBetCoins += coins;
        saveIntParameter(PREF_ROULETTE_BET_MONEY, rouletteBetCoins);
    }

    public void addCrashWinCoins(long coins) {
        crashWinCoins += coins;
        saveLongParameter(PREF_CRASH_WIN_MONEY, crashWinCoins);
    }

    public void addCrashBetCoins(long coins) {
        crashBetCoins += coins;
        saveLongParameter(PREF_CRASH_BET_MONEY, crashBetCoins);
    }

    public void addFlipcoinWinCoins(int coins) {
        flipcoinWinCoins += coins;
        saveIntParameter(PREF_FLIPCOIN_WIN_MONEY, flipcoinWinCoins);
    }

    public void addFlipcoinBetCoins(int coins) {
        flipcoinBetCoins += coins;
        saveIntParameter(PREF_FLIPCOIN_BET_MONEY, flipcoinBetCoins);
    }

    public void addMinesweeperWinCoins(long coins) {
        minesweeperWinCoins += coins;
        saveLongParameter(PREF_MINESWEEPER_WIN_MONEY, minesweeperWinCoins);
    }

    public void addMinesweeperBetCoins(long coins) {
        minesweeperBetCoins += coins;
        saveLongParameter(PREF_MINESWEEPER_BET_MONEY, minesweeperBetCoins);
    }

    public void addWinCoins(int coins) {
        winCoins += coins;
        saveIntParameter(PREF_WIN_MONEY, winCoins);
    }

    public void addBetCoins(int coins) {
        betCoins += coins;
        saveIntParameter(PREF_BET_MONEY, betCoins);
    }

    public int getRouletteBetCoins() {
        return rouletteBetCoins;
    }

    public int getRouletteWinCoins() {
        return rouletteWinCoins;
    }

    public long getCrashBetCoins() {
        return crashBetCoins;
    }

    public long getCrashWinCoins() {
        return crashWinCoins;
    }

    public int getFlipcoinBetCoins() {
        return flipcoinBetCoins;
    }

    public int getFlipcoinWinCoins() {
        return flipcoinWinCoins;
    }

    public long getMinesweeperBetMoney() {
        return minesweeperBetCoins;
    }

    public long getMinesweeperWinMoney() {
        return minesweeperWinCoins;
    }

    public int getBetCoins() {
        return betCoins;
    }

    public int getWinCoins() {
        return winCoins;
    }

    /**
     * Marks the upgrade as owned (state 1), both in the map and under "upgrade_" + code.
     */
    public void addUpgrade(String code) {
        upgrades.put(code, 1);
        saveIntParameter(PREF_UPGRADE + code, 1);
    }

    public void removeUpgrade(String code) {
        upgrades.put(code, 0);
        saveIntParameter(PREF_UPGRADE + code, 0);
    }

    public void equipUpgrade(String code) {
        // State 2 marks the upgrade as equipped; unEquipUpgrade takes it back to 1, not to 0.
        upgrades.put(code, 2);
        saveIntParameter(PREF_UPGRADE + code, 2);
    }

    public void unEquipUpgrade(String code) {
        upgrades.put(code, 1);
        saveIntParameter(PREF_UPGRADE + code, 1);
    }

    public boolean wasRated() {
        return this.rated;
    }

    public void setWasRated() {
        this.rated = true;
        saveBooleanParameter(PREF_RATED, true);
    }

    public boolean wasFacebookClicked() {
        return this.facebookClicked;
    }

    public void setFacebookClicked() {
        this.facebookClicked = true;
        saveBooleanParameter(PREF_FACEBOOK_CLICKED, true);
    }

    public boolean wasYoutubeClicked() {
        return this.youtubeClicked;
    }

    public void setYoutubeClicked() {
        this.youtubeClicked = true;
        saveBooleanParameter(PREF_YOU_TUBE_CLICKED, true);
    }

    public boolean isDogeTrakReward() {
        return dogeTrakReward;
    }

    public void setDogeTrakReward(boolean dogeTrakReward) {
        this.dogeTrakReward = dogeTrakReward;
        saveBooleanParameter(PREF_DOGE_TRAK_REWARD, dogeTrakReward);
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        saveBooleanParameter(PREF_NIGHT_MODE, nightMode);
    }

    public boolean isCanUseSkins() {
        return canUseSkins;
    }

    public void setCanUseSkins(boolean canUseSkins) {
        this.canUseSkins = canUseSkins;
        saveBooleanParameter(PREF_CAN_USE_SKINS, canUseSkins);
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
        saveBooleanParameter(PREF_SOUND_ON, soundOn);
    }

    public void buyFridge() {
        this.fridgeLevel = 1;
        saveIntParameter(PREF_FRIDGE_LEVEL, fridgeLevel);
    }
    public void upgradeFridge(int level) {
        this.fridgeLevel = level;
        saveIntParameter(PREF_FRIDGE_LEVEL, fridgeLevel);
    }
    public int getFridgeLevel() {
        return fridgeLevel;
    }

    /**
     * Recorded in memory and under "used_" + code. Only codes known to CodesUtils are found again
     * by readState.
     */
    public void useCode(String code) {
        usedCodes.add(code);
        saveIntParameter(PREF_USED_CODES + code, 1);
    }

    public boolean wasCodeUsed(String code) {
        return usedCodes.contains(code);
    }

    /**
     * Both fridge edits change the live set in place and then write it whole through
     * setFridgeItems.
     */
    public void addFridgeItems(List<String> items) {
        fridgeItems.addAll(items);
        setFridgeItems(fridgeItems);
    }

    public void removeFridgeItem(String fridgeItem) {
        fridgeItems.remove(fridgeItem);
        setFridgeItems(fridgeItems);
    }

    public int getLastKnifePack() {
        return lastKnifePack;
    }

    /**
     * Copies the display name, icon URL and id from the Play Games Player; none of them is saved
     * to preferences.
     */
    public void setPlayer(Player player) {
        this.displayPlayerName = player.getDisplayName();
        this.imageIconUrl = player.getIconImageUrl();
        this.playerId = player.getPlayerId();
    }

    public String getDisplayPlayerName() {
        return this.displayPlayerName;
    }

    public String getImageIconUrl() {
        return this.imageIconUrl;
    }

    public String getPlayerId() {
        return playerId;
    }

    /**
     * The rank getters truncate the float fields to int.
     */
    public int getRank() {
        return (int) rank;
    }

    public int getRankCnt1() {
        return (int) rankCnt1;
    }

    public int getRankCnt2() {
        return (int) rankCnt2;
    }

    public int getRankCnt3() {
        return (int) rankCnt3;
    }

    /**
     * Rank is always saved masked, unlike the counters below, which save only when asked.
     */
    public void setRank(int rank) {
        this.rank = rank;
        saveIntParameterAntiHack(PREF_RANK, rank);
    }

    /**
     * With save false only the field changes, so the next readState returns the last value that
     * was saved.
     */
    public void setRankCnt1(int rankCnt, boolean save) {
        this.rankCnt1 = rankCnt;
        if (save) {
            saveIntParameterAntiHack(PREF_RANK_CNT1, rankCnt);
        }
    }

    public void setRankCnt2(int rankCnt, boolean save) {
        this.rankCnt2 = rankCnt;
        if (save) {
            saveIntParameterAntiHack(PREF_RANK_CNT2, rankCnt);
        }
    }

    public void setRankCnt3(int rankCnt, boolean save) {
        this.rankCnt3 = rankCnt;
        if (save) {
            saveIntParameterAntiHack(PREF_RANK_CNT3, rankCnt);
        }
    }


    // Values are stored XOR-masked so they can't be edited directly in the preferences file
    private void saveIntParameterAntiHack(String parameter, int value) {
        int mask = value ^ XOR_VALUE;
        saveIntParameter(parameter, mask);
    }


    /**
     * The default is returned unmasked when the key is absent, so the default passed to getInt
     * never takes effect.
     */
    private int readIntAntiHack(SharedPreferences preferences, String parameter, int value) {
        if (!preferences.contains(parameter)) {
            return value;
        }
        int mask = preferences.getInt(parameter, value) ^ XOR_VALUE;
        return mask;
    }

    private static final int XOR_VALUE = 1299;

    /**
     * Needs readState to have set userId; a UUID string is always longer than five characters.
     */
    public String getInstallNumber() {
        return userId.substring(0, 5);
    }

    public boolean wasPromoShown() {
        return this.promoShown;
    }

    public void promoShown() {
        this.promoShown = true;
        saveBooleanParameter(PREF_PROMO_SHOWN, true);

    }

    public boolean getSortByPrice() {
        return this.sortByPrice;
    }

    public void setSortByPrice(boolean sortByPrice) {
        this.sortByPrice = sortByPrice;
        saveBooleanParameter(PREF_SORT_BY_PRICE, sortByPrice);
    }

    public int getMultiSellPrice() {
        return this.multiSellPrice;
    }

    public void setMultiSellPrice(int multiSellPrice) {
        this.multiSellPrice = multiSellPrice;
        saveIntParameter(PREF_MULISELLPRICE, multiSellPrice);
    }

    /**
     * The empty controller string returns the cached list itself, so changes a caller makes to it
     * change the cache. Any other controller reads five ids from preferences on each call, with 0
     * for missing entries.
     */
    public List<Integer> getMySquad(String gameController) {
        if ("".equals(gameController)) {
            return this.mySquad;
        }
        return readMySquad(gameController, getSharedPreferences());
    }

    /**
     * mySquad needs at least five entries, since only the first five are written, all in a single
     * commit. The cache keeps a copy, so later changes to the argument don't change it.
     */
    public void setMySquad(String gameController, List<Integer> mySquad) {
        SharedPreferences stateSettings = getSharedPreferences();
        SharedPreferences.Editor stateSettingsEdit = stateSettings.edit();
        if ("".equals(gameController)) {
            this.mySquad = new ArrayList<>(mySquad);
        }
        for (int i = 0; i < 5; i++) {
            stateSettingsEdit.putInt(getSquadPlayerCode(gameController, i), mySquad.get(i));
        }
        stateSettingsEdit.commit();
    }

    /**
     * Only the empty controller string updates the cache, and i must fall within the five cached
     * entries; other controllers are written to preferences only.
     */
    public void setMySquadCard(String gameController, int i, int id) {
        if ("".equals(gameController)) {
            this.mySquad.set(i, id);
        }
        saveIntParameter(getSquadPlayerCode(gameController, i), id);
    }

    /**
     * E.g. controller "pad" with slot 2 gives "squadpad_2", while the empty string gives
     * "squad_2".
     */
    private String getSquadPlayerCode(String gameController, int i) {
        return PREF_SQUAD + gameController + "_" + i;
    }

    private List<Integer> readMySquad(String gameController, SharedPreferences stateSettings) {
        List<Integer> squad = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            squad.add(stateSettings.getInt(getSquadPlayerCode(gameController, i), 0));
        }

        return squad;
    }
    /**
     * Clears both counts in memory and in preferences.
     */
    public void resetMatchBalance() {
        winBalance = 0;
        lostBalance = 0;
        saveIntParameter(PREF_WIN_BALANCE, winBalance);
        saveIntParameter(PREF_LOST_BALANCE, lostBalance);
    }
    public void increaseWinBalance() {
        // Once three results are counted, the next one starts a new run: e.g. 2 wins and 1 loss,
        // then a win, gives a reset to 0 and 0 and then 1 win.
        if(winBalance + lostBalance >= 3) {
            resetMatchBalance();
        }
        this.winBalance += 1;
        saveIntParameter(PREF_WIN_BALANCE, winBalance);
    }

    public void increaseLostBalance() {
        // Same three-result rule as increaseWinBalance: e.g. 1 win and 2 losses, then a loss,
        // gives a reset and then 1 loss.
        if(winBalance + lostBalance >= 3) {
            resetMatchBalance();
        }
        this.lostBalance += 1;
        saveIntParameter(PREF_LOST_BALANCE, lostBalance);
    }

    public int getWinBalance() {
        return winBalance;
    }

    public int getLostBalance() {
        return lostBalance;
    }

}
