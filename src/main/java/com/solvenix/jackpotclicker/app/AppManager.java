/*
 * Loads the game's fixed catalogues (items, drake case odds, cases, ranks, fridge items) from JSON
 * asset files into DAOs, and builds services over them together with the persisted `StateService`.
 * `initialize` must run once before any getter is used, and its order matters: `readCases`
 * resolves "drake_case" entries through both `itemDao` and `drakeCaseDao`, so both must already be
 * filled. Every parse or read error is rethrown as a `RuntimeException`, so malformed asset data
 * stops startup instead of leaving a half-built catalogue. The static `parse*` methods take only a
 * JSON string plus the DAOs they need, so they can be called outside an instance.
 */
package com.solvenix.jackpotclicker.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.solvenix.jackpotclicker.cases.Case;
import com.solvenix.jackpotclicker.cases.CaseDao;
import com.solvenix.jackpotclicker.cases.CaseService;
import com.solvenix.jackpotclicker.cases.DrakeCaseDao;
import com.solvenix.jackpotclicker.cases.DrakeItem;
import com.solvenix.jackpotclicker.fridge.FridgeDao;
import com.solvenix.jackpotclicker.fridge.FridgeItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.items.ItemDao;
import com.solvenix.jackpotclicker.items.ItemService;
import com.solvenix.jackpotclicker.missions.CardType;
import com.solvenix.jackpotclicker.ranks.Rank;
import com.solvenix.jackpotclicker.ranks.RankDao;
import com.solvenix.jackpotclicker.ranks.RankService;
import com.solvenix.jackpotclicker.utils.ActivityUtils;
import com.solvenix.jackpotclicker.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppManager {
    private CaseDao caseDao;
    private FridgeDao fridgeDao;
    private ItemDao itemDao;
    private DrakeCaseDao drakeCaseDao;
    private RankDao rankDao;
    /**
     * The image is cached after its first load by `getStdDogeImage`.
     */
    private Drawable dogeImage;

    private Context context;
    private StateService stateService;
    private CaseService caseService;
    private ItemService itemService;
    private RankService rankService;

    /**
     * All fields stay null until this runs; the services are built only after every DAO they wrap
     * exists.
     */
    public void initialize(Context context) {
        this.context = context;

        this.stateService = new StateService(this.context);
        // State is read before `RankService` is created, because that service is given this
        // `StateService`.
        stateService.readState();

        // Items first, then drake cases, then cases: `parseCasesJsonData` looks up drake item ids
        // in `itemDao` and odds in `drakeCaseDao`.
        readItems(context);
        readDrakeCases(context);
        readCases(context);
        readRanks(context);

        this.caseService = new CaseService(caseDao);
        this.itemService = new ItemService(itemDao);
        this.rankService = new RankService(rankDao, stateService);
        // This builds a new `InventoryService` and asks it for its list before the fridge is read;
        // the returned list is not kept here.
        getInventoryService().getInventoryList();
        readFridge(context);
    }

    private void readFridge(Context context) {
        String json = null;
        try {
            json = JsonUtils.jsonToStringFromAssetFolder("fridge.json", context);
        } catch (IOException ex) {
            // The checked `IOException` is wrapped so that `initialize` needs no `throws` clause.
            throw new RuntimeException(ex);
        }

        fridgeDao = new FridgeDao(parsePlayersJsonData(json));
    }

    /**
     * Builds one `FridgeItem` per array element. The keys "name", "cat", "duration" and "level"
     * are required, while "multi" and "add" fall back to 0. For example,
     * {"name":"a","cat":"b","duration":60,"level":2} gives multiplier 0 and addition 0.
     */
    private List<FridgeItem> parsePlayersJsonData(String json) {
        List<FridgeItem> fridgeItems = new ArrayList<>();
        try {
            JSONArray m_jArry = new JSONArray(json);

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                FridgeItem fridgeItem = new FridgeItem();

                fridgeItem.name = jo_inside.getString("name");
                fridgeItem.catalogue = jo_inside.getString("cat");

                fridgeItem.duration = jo_inside.getInt("duration");
                fridgeItem.level = jo_inside.getInt("level");
                fridgeItem.multiplier = jo_inside.has("multi") ? jo_inside.getInt("multi") : 0;
                fridgeItem.addition = jo_inside.has("add") ? jo_inside.getInt("add") : 0;

                fridgeItems.add(fridgeItem);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        return fridgeItems;
    }

    /**
     * Each entry ties a case name to an item id and its odds; "case_name", "id" and "odds" are all
     * required, and any missing key or bad element aborts the whole parse.
     */
    public static List<DrakeItem> parseDrakeJsonData(String json) {
        List<DrakeItem> items = new ArrayList<>();
        try {
            JSONArray m_jArry = new JSONArray(json);

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                DrakeItem item = new DrakeItem();

                item.caseName = jo_inside.getString("case_name");
                item.itemId = jo_inside.getInt("id");
                item.odds = jo_inside.getInt("odds");

                items.add(item);

            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        return items;
    }

    public FridgeDao getFridgeDao() {
        return fridgeDao;
    }

    public StateService getStateService() {
        return stateService;
    }

    public CaseService getCaseService() {
        return caseService;
    }

    /**
     * `getString` throws when the key is absent; an empty string yields null, and text that is not
     * numeric makes `Integer.valueOf` throw `NumberFormatException`.
     */
    private Integer getInteger(JSONObject jo_inside,String key) throws JSONException {
        String value = jo_inside.getString(key);
        if(value!=null && !value.isEmpty()) {
            return Integer.valueOf(value);
        }
        return null;
    }

    private void readCases(Context context) {
        String json = null;
        try {
            json = JsonUtils.jsonToStringFromAssetFolder("cases_list.json", context);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }

        // `itemDao` and `drakeCaseDao` must already be built, or the "drake_case" branch fails on
        // a null DAO.
        caseDao = new CaseDao(parseCasesJsonData(json, itemDao, drakeCaseDao));
    }

    private void readDrakeCases(Context context) {
        String json = null;
        try {
            json = JsonUtils.jsonToStringFromAssetFolder("drake_cases.json", context);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }

        drakeCaseDao = new DrakeCaseDao(parseDrakeJsonData(json));
    }

    private void readRanks(Context context) {
        String json = null;
        try {
            json = JsonUtils.jsonToStringFromAssetFolder("ranks.json", context);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }

        rankDao = new RankDao(parseRanksJsonData(json));
    }

    /**
     * A rank's code is its array index as a string ("0", "1", …), so the order of the entries in
     * ranks.json defines the codes. Mission items are gathered in the enum's declaration order,
     * and the `LinkedHashMap` keeps that order.
     */
    private List<Rank> parseRanksJsonData(String json) {
        List<Rank> ranks = new ArrayList<>();
        try {
            JSONArray m_jArry = new JSONArray(json);

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                Rank rank = new Rank();

                LinkedHashMap<Rank.MissionItem, Integer> missionItems = new LinkedHashMap<>();
                for(Rank.MissionItem missionItem : Rank.MissionItem.values()) {
                    String codeName = missionItem.getCodeName();
                    if(jo_inside.has(codeName)) {
                        missionItems.put(missionItem, jo_inside.getInt(codeName));
                    }
                }

                // A rank must list exactly three mission items or none. For example, two keys
                // present throws "Wrong number of mission items 2", which the catch below wraps
                // again.
                if(missionItems.size()!=3 && !missionItems.isEmpty()) {
                    throw new RuntimeException("Wrong number of mission items "+missionItems.size());
                }

                rank.code = String.valueOf(i);
                rank.missionItems = missionItems;
                rank.name = jo_inside.getString("name");
                rank.rewardVideo = jo_inside.getInt("reward_video");
                rank.skinMin = jo_inside.getInt("skin_min");
                rank.skinMax = jo_inside.getInt("skin_max");

                ranks.add(rank);

            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        return ranks;
    }

    /**
     * Case codes come from the integer "id"; "name", "file_name", "key_file_name", "type",
     * "has_key" and "price" are required. An unrecognised "type" throws.
     */
    public static List<Case> parseCasesJsonData(String json, ItemDao itemDao, DrakeCaseDao drakeCaseDao) {
        List<Case> cases = new ArrayList<>();
        try {
            JSONArray m_jArry = new JSONArray(json);

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                Case caseItem = new Case();

                caseItem.code = String.valueOf(jo_inside.getInt("id"));
                caseItem.name = jo_inside.getString("name");
                caseItem.fileName = jo_inside.getString("file_name");
                caseItem.keyFileName = jo_inside.getString("key_file_name");

                switch (jo_inside.getString("type")) {
                    case "case":
                        caseItem.caseType = Case.CaseType.CASE;
                        break;
                    case "capsule":
                        caseItem.caseType = Case.CaseType.CAPSULE;
                        break;
                    case "drake_case":
                        caseItem.caseType = Case.CaseType.DRAKE_CASE;
                        // For drake cases, the skin-to-odds map keeps the order of the drake file.
                        // If no drake entries exist for the case name, the map stays empty. An
                        // item id missing from `itemDao` throws.
                        Map<Item, Integer> customSkins = new LinkedHashMap<>();
                        List<DrakeItem> drakeItems = drakeCaseDao.getDrakeItems(caseItem.name);
                        if(drakeItems!=null) {
                            for (DrakeItem drakeItem : drakeItems) {
                                Item item = itemDao.findByKey(String.valueOf(drakeItem.itemId));

                                if (item == null)
                                    throw new RuntimeException("Unknown drake skin:" + drakeItem.itemId);

                                customSkins.put(item, drakeItem.odds);
                            }
                        }

                        caseItem.customSkins = customSkins;
                        break;
                    case "souvenir":
                        caseItem.caseType = Case.CaseType.SOUVENIRS;
                        break;
                    case "scratch":
                        caseItem.caseType = Case.CaseType.SCRATCH;
                        break;
                    case "pin":
                        caseItem.caseType = Case.CaseType.PIN;
                        break;
                    default:
                        throw new RuntimeException("Wrong case type: " + jo_inside.getString("type"));
                }
                // "without_dogetrak", "page" and "rank" are optional; when they are absent, those
                // fields keep whatever default `Case` gives them.
                if(jo_inside.has("without_dogetrak")) {
                    caseItem.withoutDogetrak = jo_inside.getBoolean("without_dogetrak");
                }
                caseItem.hasKey = jo_inside.getBoolean("has_key");
                caseItem.price = jo_inside.getInt("price");

                if(jo_inside.has("page")) {
                    caseItem.page = jo_inside.getString("page");
                }

                if(jo_inside.has("rank")) {
                    caseItem.rank = jo_inside.getInt("rank");
                }
                cases.add(caseItem);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        return cases;
    }

    private void readItems(Context context) {
        String json = null;
        try {
            json = JsonUtils.jsonToStringFromAssetFolder("weapon_list.json", context);

        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        itemDao = new ItemDao(parseItemJsonData(json));
    }

    /**
     * Only an exact, case-sensitive match against these nine directory strings is accepted.
     */
    public static boolean isSkinDirOk(String skinDir) {
        String [] skinDirs = {"pins","stickers","cases",
                "weapons/gloves","weapons/heavys","weapons/knifes",
                "weapons/pistols", "weapons/rifles", "weapons/smgs"};

        for(String str : skinDirs) {
            if(str.equals(skinDir)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each item's id must be unique across the file, and its "skin_dir" must pass `isSkinDirOk`.
     * The five price fields, "rarity", "container_name" and "horizontal" are required, while
     * "scratch_name" is optional. For example, a second entry with id 7 throws "Duplicate id in
     * weapons.json: 7".
     */
    public static List<Item> parseItemJsonData(String json) {
        Set<String> codes = new HashSet<>();
        List<Item> items = new ArrayList<>();
        try {
            JSONArray m_jArry = new JSONArray(json);

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                Item item = new Item();

                item.code = String.valueOf(jo_inside.getInt("id"));

                // `Set.add` returns false when the code was already seen, which is how duplicates
                // are caught in a single pass.
                if(!codes.add(item.code)) {
                    throw new RuntimeException("Duplicate id in weapons.json: "+item.code);
                }

                item.name = jo_inside.getString("name");
                item.skinDir = jo_inside.getString("skin_dir");

                if(!isSkinDirOk(item.skinDir)) {
                    throw new RuntimeException("Unknown skindir in weapons.json: "+item.skinDir);
                }

                item.skinName = jo_inside.getString("skin_name");
                item.fileName = jo_inside.getString("file_name");
                item.factoryPrice = jo_inside.getInt("factory_price");
                item.minimalPrice = jo_inside.getInt("minimal_price");
                item.testedPrice = jo_inside.getInt("tested_price");
                item.wornPrice = jo_inside.getInt("worn_price");
                item.sacredPrice = jo_inside.getInt("bs_price");
                item.rarity= jo_inside.getInt("rarity");
                item.containerName = jo_inside.getString("container_name");

                if(jo_inside.has("scratch_name")) {
                    item.scratchNames = jo_inside.getString("scratch_name");
                }
                item.horizontal = jo_inside.getBoolean("horizontal");
                items.add(item);
            }


        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        return items;
    }

    public ItemService getItemService() {
        return itemService;
    }

    public ItemDao getItemDao() {
        return itemDao;
    }

    /**
     * A new `InventoryService` is built on every call from the stored context and `itemDao`;
     * callers get no shared instance from here.
     */
    public InventoryService getInventoryService() {
        return new InventoryService(context, itemDao);
    }

    public RankService getRankService() {
        return rankService;
    }

    public DrakeCaseDao getDrakeCaseDao() {
        return drakeCaseDao;
    }

    /**
     * The card type is not consulted; every call returns the standard image.
     */
    public Drawable getDogeImage(Activity activity, CardType type) {
        return getStdDogeImage(activity);
    }

    public Drawable getStdDogeImage(Activity activity) {
        // The image is loaded once through the first caller's activity and then reused for all
        // later callers.
        if(dogeImage==null) {
            ActivityUtils activityUtils = new ActivityUtils(activity);
            dogeImage = activityUtils.getPngImageFromAsset("players",
                    "doge");
        }

        return dogeImage;
    }

}
