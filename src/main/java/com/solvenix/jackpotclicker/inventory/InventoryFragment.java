/*
 * Shows one grid whose cells depend on MainActivity.inventoryState: fixed menus of navigation
 * buttons, the cases of one type, or the player's owned skins filtered by type, rarity and quality
 * and sorted by price or by ItemDao order. onCreateView picks the layout and takes the services
 * from the application's AppManager, and onViewCreated calls showDraw on a fresh start to wire the
 * sort button, the filter popups and the click dispatch. refreshGrid rebuilds inventoryObjects and
 * a new adapter from scratch, while selling, renaming and market changes patch that list or the
 * items and call notifyGrid. Tapping a skin opens showDialog, which sells for coins, equips or
 * unequips, buys a name tag, or lists and delists the item through MarketEndPointDao callbacks
 * that then update the local inventory.
 */
package com.solvenix.jackpotclicker.inventory;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.cases.Case;
import com.solvenix.jackpotclicker.filters.FilterValuesCalculator;
import com.solvenix.jackpotclicker.filters.PopupFilterCreator;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.items.ItemDao;
import com.solvenix.jackpotclicker.items.ItemPresenter;
import com.solvenix.jackpotclicker.market.MarketEndPointDao;
import com.solvenix.jackpotclicker.market.MarketFragment;
import com.solvenix.jackpotclicker.stickers.StickersEditor;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InventoryFragment extends Fragment {
    /**
     * Filtered and sorted skins from the last refreshGrid; getItems fills it in every state, but
     * only the SKINS state turns it into grid cells.
     */
    private List<InventoryItem> items;
    /**
     * Looked up in showDraw, so refreshGrid and notifyGrid need showDraw to have run first.
     */
    private GridView gridView;
    private InventoryService inventoryService;
    private StateService stateService;
    private AppManager appManager;
    private LayoutInflater inflater;
    /**
     * Parent passed to onCreateView; all later view lookups go through it, so they search the
     * whole parent hierarchy and not only this fragment's inflated layout.
     */
    private ViewGroup container;
    /**
     * Host activity; it holds the navigation state, the current filters, the chosen case and the
     * coin operations this fragment calls.
     */
    private MainActivity mainActivity;
    private ImageView sortByPriceView;
    private ViewGroup mainView;
    /**
     * Cells backing the grid adapter; a clicked grid position is used directly as an index into
     * this list, so its order must match what the adapter shows.
     */
    private List<InventoryObject> inventoryObjects;
    /**
     * Count of every owned item before filtering, set by getItems and lowered by one after each
     * sale; shown by refreshPackInfo.
     */
    private int allItemCount;

    /**
     * Coins taken when OPEN_PACK_BUTTON is tapped; a player with fewer coins than this is refused.
     */
    public static final int COINS_FOR_PACK = 50000;
    /**
     * Minimum rank for opening a pack, compared against stateService.getRank().
     */
    public static final int OPEN_PACK_RANK = 0;

    /**
     * Coins charged for a name tag; also printed on the buy button as "(5000SC)".
     */
    private final int NAME_TAG_PRICE = 5000;

    /**
     * Values of mainActivity.inventoryState: EXTRA_MENU, MENU_CASES and CASINO_MENU use the menu
     * layout and fixed button lists, SKINS lists owned items, and each remaining value lists cases
     * of one type or page.
     */
    public enum InventoryState {
        SKINS, CASES, CAPSULES, SCRATCHES, SOUVENIRS, PINS, OLD_DRAKE_CASES, DRAKE_CASES, HELL_CASES, MENU_CASES, EXTRA_MENU, CASINO_MENU
    }

    /**
     * Inflates without attaching to the parent, choosing the menu layout for the three menu states
     * and the inventory layout otherwise.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainActivity = (MainActivity) getActivity();
        if (mainActivity.inventoryState == InventoryState.EXTRA_MENU ||
                mainActivity.inventoryState == InventoryState.MENU_CASES ||
                mainActivity.inventoryState == InventoryState.CASINO_MENU) {
            mainView = (ViewGroup) inflater.inflate(R.layout.inventory_layout_menu, container, false);
        } else {
            mainView = (ViewGroup) inflater.inflate(R.layout.inventory_layout, container, false);
        }

        // The services are only set here, so every method that uses them needs the view to have
        // been created first.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        inventoryService = appManager.getInventoryService();
        stateService = appManager.getStateService();
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On recreation from saved state showDraw is not called here, so the grid is neither
        // filled nor wired by this method in that case.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    /**
     * Wires the screen: the sort toggle, the filter popups, the grid contents, the panels for the
     * current state and the grid click dispatch.
     */
    public void showDraw() {
        gridView = (GridView) container.findViewById(R.id.gridview);
        sortByPriceView = (ImageView) container.findViewById(R.id.sort_by_price_button);

        // Layouts without the sort button skip this block.
        if (sortByPriceView != null) {
            sortByPriceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the persisted flag, shows the dollar icon when sorting by price and
                    // dollar2 otherwise, then rebuilds the grid in the new order.
                    boolean sortByPrice = !(stateService.getSortByPrice());
                    stateService.setSortByPrice(sortByPrice);
                    sortByPriceView.setImageResource(sortByPrice ? R.drawable.dollar : R.drawable.dollar2);
                    refreshGrid();
                }
            });
            sortByPriceView.setImageResource(stateService.getSortByPrice() ? R.drawable.dollar : R.drawable.dollar2);
        }

        refreshPopups();

        // Filter values are read here only to label the filter buttons below; refreshGrid reads
        // them again itself.
        ItemTypeInfo itemTypeInfo = mainActivity.getItemTypeInfo();
        RarityInfo rarityInfo = mainActivity.getRarity();
        Integer quality = mainActivity.getQuality();

        // Must run before refreshPackInfo, because getItems inside it updates allItemCount, which
        // the pack info text prints.
        refreshGrid();

        // Other states hide the filter and pack-info panels when the layout has them; the SKINS
        // branch hides the case margin without a null check, so its layout must contain that view.
        if (mainActivity.inventoryState != InventoryState.SKINS) {
            View filtersPanel = container.findViewById(R.id.filters_panel);
            if (filtersPanel != null) {
                filtersPanel.setVisibility(View.GONE);
            }

            View packInfoPanel = container.findViewById(R.id.pack_info_panel);
            if (packInfoPanel != null) {
                packInfoPanel.setVisibility(View.GONE);
            }

        } else {
            container.findViewById(R.id.case_capsule_margin_layout).setVisibility(View.GONE);
            refreshPackInfo();
            refreshItemTypeInfo(itemTypeInfo);
            refreshRarity(rarityInfo);
            refreshQuality(quality);
        }

        // Dispatches on the cell type; navigation buttons either switch inventoryState and call
        // gotoInventory to show this screen again in the new state, or open another screen
        // directly.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                InventoryObject inventoryObject = inventoryObjects.get(position);
                switch (inventoryObject.inventoryType) {
                    case CASES_BUTTON:
                        mainActivity.inventoryState = InventoryState.CASES;
                        mainActivity.gotoInventory();
                        break;
                    case CAPSULES_BUTTON:
                        mainActivity.inventoryState = InventoryState.CAPSULES;
                        mainActivity.gotoInventory();
                        break;
                    case SOUVENIRS_BUTTON:
                        mainActivity.inventoryState = InventoryState.SOUVENIRS;
                        mainActivity.gotoInventory();
                        break;
                    case SCRATCHES_BUTTON:
                        mainActivity.inventoryState = InventoryState.SCRATCHES;
                        mainActivity.gotoInventory();
                        break;
                    case PINS_BUTTON:
                        mainActivity.inventoryState = InventoryState.PINS;
                        mainActivity.gotoInventory();
                        break;
                    case RANK_BUTTON:
                        mainActivity.gotoRanks();
                        break;
                    case CARDS_BUTTON:
                        mainActivity.gotoCards();
                        break;
                    case UPGRADES_BUTTON:
                        mainActivity.gotoUpgrades();
                        break;
                    case FRIDGE_BUTTON:
                        mainActivity.gotoSpecial();
                        break;
                    case FLAPPY_DOGE_BUTTON:
                        mainActivity.gotoFlappyDoge();
                        break;
                    case MISSIONS_BUTTON:
                        mainActivity.gotoMissions();
                        break;
                    case MULTI_SELL_BUTTON:
                        mainActivity.gotoMultisell();
                        break;
                    case STATS_BUTTON:
                        mainActivity.showStats();
                        break;
                    case LEADERBOARDS_BUTTON:
                        mainActivity.showAllLeaderboards();
                        break;
                    case JACKPOT_SKINS_BUTTON:
                        mainActivity.gotoJackpotWithSkins();
                        break;
                    case JACKPOT_ROULETTE_BUTTON:
                        mainActivity.gotoRoulette();
                        break;
                    case JACKPOT_SC_BUTTON:
                        mainActivity.gotoJackpotSC();
                        break;
                    case JACKPOT_OFFLINE_BUTTON:
                        mainActivity.gotoBotGame();
                        break;
                    case CRASH_BUTTON:
                        mainActivity.gotoCrash();
                        break;
                    case MINESWEEPER_BUTTON:
                        mainActivity.gotoMinesweeperBet();
                        break;
                    case COINFLIP_BUTTON:
                        mainActivity.gotoCoinFlip();
                        break;
                    case UPGRADER_BUTTON:
                        mainActivity.gotoSkinUpgrader();
                        break;
                    case DOGE_HELL_BUTTTON:
                        mainActivity.inventoryState = InventoryState.HELL_CASES;
                        mainActivity.gotoInventory();
                        break;
                    case DRAKE_CASES_BUTTON:
                        mainActivity.inventoryState = InventoryState.DRAKE_CASES;
                        mainActivity.gotoInventory();
                        break;
                    case DRAKE_OLD_CASES_BUTTON:
                        mainActivity.inventoryState = InventoryState.OLD_DRAKE_CASES;
                        mainActivity.gotoInventory();
                        break;
                    case CASE:
                        // Cases with rank 0 or less are open to all; otherwise a case of rank 3
                        // tapped by a rank-2 player shows the toast and leaves before the case is
                        // set.
                        if (inventoryObject.inventoryCase.rank > 0) {
                            if (inventoryObject.inventoryCase.rank > stateService.getRank()) {
                                Toast.makeText(mainActivity, getString(R.string.you_need_to_have_higher_rank), Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }

                        // The case is stored on the activity before routing so the destination
                        // screen can read it; three special file names need Google Play Games
                        // sign-in, "Drake_Contract" opens the contract, scratch cards open their
                        // own screen and any other case goes to the draw screen.
                        mainActivity.setCase(inventoryObject.inventoryCase);
                        if (inventoryObject.inventoryCase.isScratch()) {
                            mainActivity.gotoScratchContentFragment();
                        } else if ("Create_Case".equals(inventoryObject.inventoryCase.fileName)) {
                            if (!mainActivity.isSignInToGoogleGame()) {
                                mainActivity.showGooglePlayConnectDialog();
                            } else {
                                mainActivity.gotoCustomCaseSelection();
                            }
                        } else if ("My_Cases".equals(inventoryObject.inventoryCase.fileName)) {
                            if (!mainActivity.isSignInToGoogleGame()) {
                                mainActivity.showGooglePlayConnectDialog();
                            } else {
                                mainActivity.onClickMyCases(null);
                            }
                        } else if ("Custom_Case".equals(inventoryObject.inventoryCase.fileName)) {
                            if (!mainActivity.isSignInToGoogleGame()) {
                                mainActivity.showGooglePlayConnectDialog();
                            } else {
                                mainActivity.gotoOpenCustomCase();
                            }
                        } else if ("Drake_Contract".equals(inventoryObject.inventoryCase.fileName)) {
                            mainActivity.gotoDrakeContract();
                        } else {
                            mainActivity.gotoDraw();

                        }
                        break;
                    case SKIN:
                        showDialog(inventoryObject.inventoryItem);
                        break;
                    case OPEN_PACK_BUTTON:
                        // The coin check comes first: with 49,999 coins the 50,000 price is
                        // refused; otherwise the coins are taken, the menu counter updated and the
                        // mission fields reset before the collection screen opens.
                        if (COINS_FOR_PACK > mainActivity.getStateService().getCoins()) {
                            Toast.makeText(mainActivity, mainActivity.getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
                        } else if (stateService.getRank() < OPEN_PACK_RANK) {
                            Toast.makeText(mainActivity, getString(R.string.you_need_to_have_higher_rank), Toast.LENGTH_SHORT).show();
                        } else {
                            mainActivity.addCoins(-COINS_FOR_PACK);
                            mainActivity.updateCoinsMenuItem();
                            mainActivity.missionId = -2;
                            mainActivity.missionColor = null;
                            mainActivity.gotoCollection();
                        }
                        break;
                    case CONTRACT:
                        mainActivity.gotoContract();
                        break;
                    case EXCHANGE_BUTTON:
                        mainActivity.showExchangeDialog();
                        break;
                }
            }
        });
    }

    /**
     * Passes allItemCount both as the plural selector and as the format argument, so a count of 1
     * picks the singular form and 7 the plural one.
     */
    private void refreshPackInfo() {
        TextView packInfoView = (TextView) container.findViewById(R.id.pack_info);
        if (packInfoView != null) {
            Resources res = getResources();
            packInfoView.setText(res.getQuantityString(R.plurals.you_have_x_items, allItemCount, allItemCount));
        }
    }


    /**
     * Counts for the filter menus come from the whole inventory and the full item list; it is
     * called again after a sale so the counts drop with the removed item.
     */
    private void refreshPopups() {
        FilterValuesCalculator filterValuesCalculator = new FilterValuesCalculator();

        FilterValuesCalculator.InventoryCountsInfo inventoryCountsInfo = filterValuesCalculator.
                getItemTypesInfo(inventoryService.getInventoryList(),
                        appManager.getItemDao().getList());

        PopupFilterCreator popupFilterCreator = new PopupFilterCreator(mainActivity, inventoryCountsInfo);
        Button buttonTypeChoice = (Button) container.findViewById(R.id.choose_type);

        // Picking a quality stores it on the activity, rebuilds the grid and relabels the button;
        // a null value stands for all qualities and gets its own menu label.
        popupFilterCreator.createQualityPopup((Button) container.findViewById(R.id.choose_quality),
                new PopupFilterCreator.OnClickQualityFilterListener() {
                    @Override
                    public void onClick(PopupMenu popup, Integer value) {
                        mainActivity.setQuality(value);
                        refreshGrid();
                        refreshQuality(value);
                    }

                    @Override
                    public String getMenuItemName(Integer value) {
                        if (value == null) {
                            return mainActivity.getString(R.string.all_qualities);
                        }
                        return getQualityFilterName(value);
                    }
                });

        // Picking a weapon type follows the same order: store on the activity, rebuild the grid,
        // relabel the type button.
        popupFilterCreator.createWeaponTypePopup(buttonTypeChoice,
                new PopupFilterCreator.OnClickWeaponFilterListener() {
                    @Override
                    public void onClick(PopupMenu popup, ItemTypeInfo itemTypeInfo) {
                        mainActivity.setItemTypeInfo(itemTypeInfo);
                        refreshGrid();
                        refreshItemTypeInfo(itemTypeInfo);
                    }
                });
    }

    /**
     * Long quality name for popup entries; null falls back to the generic quality label, otherwise
     * Item.getQualityName supplies the string resource.
     */
    private String getQualityFilterName(Integer quality) {
        ActivityUtils activityUtils = new ActivityUtils(getActivity());
        if (quality == null) {
            return getString(R.string.quality);
        }
        return mainActivity.getString(Item.getQualityName(quality));
    }

    /**
     * Short form of the quality name, used for the button label so it fits.
     */
    private String getShortQualityFilterName(Integer quality) {
        ActivityUtils activityUtils = new ActivityUtils(getActivity());
        if (quality == null) {
            return getString(R.string.quality);
        }
        return mainActivity.getString(Item.getQualityNameShort(quality));
    }

    public static String[] getStattrakMenuTexts(Activity activity) {
        String[] menuTexts = new String[3];
        menuTexts[0] = activity.getString(R.string.special);
        return menuTexts;
    }


    /**
     * Only relabels when the layout has the quality button.
     */
    private void refreshQuality(Integer quality) {
        Button qualityView = (Button) container.findViewById(R.id.choose_quality);
        if (qualityView != null) {
            qualityView.setText(getShortQualityFilterName(quality));
        }
    }


    /**
     * Rebuilds every cell and installs a new adapter, passing the sort flag along; getItems runs
     * in every state, so allItemCount is refreshed even on menu screens.
     */
    public void refreshGrid() {
        items = getItems(mainActivity.getItemTypeInfo(), mainActivity.getRarity(), mainActivity.getQuality(),
                stateService.getSortByPrice());
        inventoryObjects = new ArrayList<>();
        // The order of the add calls here is the order of the buttons on screen.
        if (mainActivity.inventoryState == InventoryState.CASINO_MENU) {

            InventoryObject inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.JACKPOT_SKINS_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.JACKPOT_ROULETTE_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.JACKPOT_SC_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.JACKPOT_OFFLINE_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.CRASH_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.MINESWEEPER_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.COINFLIP_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.UPGRADER_BUTTON;
            inventoryObjects.add(inventoryObject);
        } else if (mainActivity.inventoryState == InventoryState.EXTRA_MENU) {
            InventoryObject inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.RANK_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.STATS_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.UPGRADES_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.FRIDGE_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.FLAPPY_DOGE_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.CARDS_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.MISSIONS_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.MULTI_SELL_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.LEADERBOARDS_BUTTON;
            inventoryObjects.add(inventoryObject);
        } else if (mainActivity.inventoryState == InventoryState.MENU_CASES) {
            InventoryObject inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.CASES_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.CAPSULES_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.SOUVENIRS_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.SCRATCHES_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.PINS_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.DRAKE_OLD_CASES_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.DRAKE_CASES_BUTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.DOGE_HELL_BUTTTON;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.OPEN_PACK_BUTTON;
            inventoryObjects.add(inventoryObject);
        } else if (mainActivity.inventoryState == InventoryState.SKINS) {

            InventoryObject inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.CONTRACT;
            inventoryObjects.add(inventoryObject);

            inventoryObject = new InventoryObject();
            inventoryObject.inventoryType = InventoryObject.InventoryType.EXCHANGE_BUTTON;
            inventoryObjects.add(inventoryObject);

            for (InventoryItem item : items) {
                inventoryObject = new InventoryObject();
                inventoryObject.inventoryType = InventoryObject.InventoryType.SKIN;
                inventoryObject.inventoryItem = item;
                inventoryObjects.add(inventoryObject);
            }
        } else {
            for (Case c : appManager.getCaseService().getCases()) {
                if ((mainActivity.inventoryState == InventoryState.CASES && c.caseType == Case.CaseType.CASE) ||
                        (mainActivity.inventoryState == InventoryState.CAPSULES && c.caseType == Case.CaseType.CAPSULE) ||
                        (mainActivity.inventoryState == InventoryState.DRAKE_CASES && c.caseType == Case.CaseType.DRAKE_CASE && c.page == null) ||
                        (mainActivity.inventoryState == InventoryState.HELL_CASES && c.caseType == Case.CaseType.DRAKE_CASE && "hell".equals(c.page)) ||
                        (mainActivity.inventoryState == InventoryState.OLD_DRAKE_CASES && c.caseType == Case.CaseType.DRAKE_CASE && "old_drake".equals(c.page)) ||
                        (mainActivity.inventoryState == InventoryState.SOUVENIRS && c.caseType == Case.CaseType.SOUVENIRS) ||
                        (mainActivity.inventoryState == InventoryState.SCRATCHES && c.caseType == Case.CaseType.SCRATCH) ||
                        (mainActivity.inventoryState == InventoryState.PINS && c.caseType == Case.CaseType.PIN)) {
                    InventoryObject inventoryObject = new InventoryObject();
                    inventoryObject.inventoryType = InventoryObject.InventoryType.CASE;
                    inventoryObject.inventoryCase = c;
                    inventoryObjects.add(inventoryObject);
                }
            }
        }

        gridView.setAdapter(new InventoryAdapter(inventoryObjects, getActivity(), inflater, stateService.getSortByPrice()));
    }

    /**
     * Builds the item dialog and sets its buttons from the item's flags: favorite items get no
     * market or sell buttons, items on sale can only be taken off sale, and the equip button
     * depends on the item kind.
     */
    public void showDialog(final InventoryItem inventoryItem) {
        final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
        ViewGroup dialogLayout = (ViewGroup) ItemPresenter.createDialogView(inventoryItem, mainActivity, inflater,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View marketButtons = scoreDialog.findViewById(R.id.market_buttons);
                        Button sellButton = (Button) scoreDialog.findViewById(R.id.buttonSell);
                        marketButtons.setVisibility(inventoryItem.favorite ? View.GONE : View.VISIBLE);
                        if (inventoryItem.onSale) {
                            sellButton.setVisibility(View.GONE);
                        }
                    }
                });
        new StickersEditor(dialogLayout, inventoryItem, mainActivity, this).init();

        final View marketButtons = dialogLayout.findViewById(R.id.market_buttons);
        marketButtons.setVisibility(inventoryItem.favorite ? View.GONE : View.VISIBLE);
        View putOnSaleButton = marketButtons.findViewById(R.id.put_on_sale_button);
        View removeFromSaleButton = marketButtons.findViewById(R.id.remove_from_sale_button);

        Button sellButton = (Button) dialogLayout.findViewById(R.id.buttonSell);

        // An item on sale hides selling and offers only removal; otherwise putting on sale closes
        // this dialog first and opens the price dialog.
        if (inventoryItem.onSale) {
            sellButton.setVisibility(View.GONE);
            putOnSaleButton.setVisibility(View.GONE);
            removeFromSaleButton.setVisibility(View.VISIBLE);
            removeFromSaleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFromSale(inventoryItem, false, scoreDialog);
                }
            });
        } else {
            putOnSaleButton.setVisibility(View.VISIBLE);
            removeFromSaleButton.setVisibility(View.GONE);
            putOnSaleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scoreDialog.dismiss();
                    showPriceDialog(inventoryItem);
                }
            });
        }

        if (inventoryItem.favorite) {
            sellButton.setVisibility(View.GONE);
        }

        setupTagNameEditor(inventoryItem, dialogLayout);

        scoreDialog.setView(dialogLayout);

        // Reloads the item by id and only pays out if it is still stored; otherwise the dialog
        // just closes without credit.
        sellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InventoryItem item = inventoryService.loadItem(inventoryItem.id);
                if (item != null) {
                    // Credits the item's current price, then removes it from storage.
                    int addCoins = inventoryItem.getPrice();
                    mainActivity.addCoins(addCoins);
                    inventoryService.removeFromInventory(inventoryItem.id);
                    mainActivity.updateCoinsMenuItem();
                    // An equipped weapon, glove or pin is unequipped once it leaves the inventory.
                    if (stateService.getWeaponId() == inventoryItem.id) {
                        mainActivity.unEquipWeapon();
                    }
                    if (stateService.getGloveId() == inventoryItem.id) {
                        mainActivity.unEquipGloves();
                    }
                    if (stateService.getPinId() == inventoryItem.id) {
                        mainActivity.unEquipPin();
                    }
                    // Updates filter counts, the item count and the cell list in place, then
                    // notifies the adapter instead of rebuilding the grid.
                    refreshPopups();
                    allItemCount -= 1;
                    refreshPackInfo();
                    removeItemFromInventoryObjects(inventoryItem.id);
                    notifyGrid();
                }
                scoreDialog.dismiss();
            }
        });

        Button buttonContinue = (Button) dialogLayout.findViewById(R.id.buttonContinue);
        // Stickers and the item with id 79012 get no action button; the remaining checks run in
        // order, so a pin is only compared with the pin slot and a glove only with the glove slot.
        if (inventoryItem.isSticker() || inventoryItem.item.getItemId() == 79012) {
            buttonContinue.setVisibility(View.GONE);
        } else if (inventoryItem.item.isPin()) {
            if (stateService.getPinId() == inventoryItem.id) {
                buttonContinue.setText(R.string.unequip);
                // Tapping the relabelled button on an already equipped pin unequips it.
                buttonContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainActivity.unEquipPin();
                        scoreDialog.dismiss();
                    }
                });
            } else {
                buttonContinue.setVisibility(View.GONE);
                Button buttonEquip = (Button) dialogLayout.findViewById(R.id.buttonEquip);
                buttonEquip.setVisibility(View.VISIBLE);
                // Equipping reloads the item first and records its id only if it is still stored;
                // the dialog closes either way.
                buttonEquip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InventoryItem item = inventoryService.loadItem(inventoryItem.id);
                        if (item != null) {
                            mainActivity.equipPin(inventoryItem);
                            stateService.setPinId(inventoryItem.id);
                        }
                        scoreDialog.dismiss();
                    }
                });
            }
        } else if (inventoryItem.item.isGlove()) {
            if (stateService.getGloveId() == inventoryItem.id) {
                buttonContinue.setText(R.string.unequip);
                buttonContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainActivity.unEquipGloves();
                        scoreDialog.dismiss();
                    }
                });
            } else {
                buttonContinue.setVisibility(View.GONE);
                Button buttonEquip = (Button) dialogLayout.findViewById(R.id.buttonEquip);
                buttonEquip.setVisibility(View.VISIBLE);
                buttonEquip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InventoryItem item = inventoryService.loadItem(inventoryItem.id);
                        if (item != null) {
                            mainActivity.equipGloves(inventoryItem);
                            stateService.setGloveId(inventoryItem.id);
                        }
                        scoreDialog.dismiss();
                    }
                });
            }
        } else if (inventoryItem.item.isCase()) {
            // Opening a stored case passes both the case found by file name and the inventory item
            // to the activity, fixes the count to one case and goes to the draw screen.
            buttonContinue.setText(R.string.open);
            buttonContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Case case_ = appManager.getCaseService().getCaseByFileName(inventoryItem.item.fileName);
                    mainActivity.setCase(case_, inventoryItem);
                    mainActivity.numberOfCases = 1;
                    mainActivity.gotoDraw();
                    scoreDialog.dismiss();
                }
            });
        } else if (stateService.getWeaponId() == inventoryItem.id) {
            buttonContinue.setText(R.string.unequip);
            buttonContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.unEquipWeapon();
                    scoreDialog.dismiss();
                }
            });
        } else {
            buttonContinue.setVisibility(View.GONE);
            Button buttonEquip = (Button) dialogLayout.findViewById(R.id.buttonEquip);
            buttonEquip.setVisibility(View.VISIBLE);
            buttonEquip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InventoryItem item = inventoryService.loadItem(inventoryItem.id);
                    if (item != null) {
                        mainActivity.equipWeapon(inventoryItem);
                        stateService.setWeaponId(inventoryItem.id);
                    }
                    scoreDialog.dismiss();
                }
            });
        }

        // ItemPresenter shows the dialog after all buttons and the view are in place.
        ItemPresenter.showItemDialog(mainActivity, scoreDialog);
    }

    /**
     * Lets the player rename an item: the edit button reveals the text field and buy/cancel row,
     * cancel hides them again, and buy charges the tag price.
     */
    private void setupTagNameEditor(final InventoryItem inventoryItem,
                                    ViewGroup dialogLayout) {
        View editTagNameButton = dialogLayout.findViewById(R.id.tag_name_button);
        final EditText editText = (EditText) dialogLayout.findViewById(R.id.tag_name_textedit);
        final TextView nameTextView = (TextView) dialogLayout.findViewById(R.id.tag_name_textview);
        final TextView addTagView = (TextView) dialogLayout.findViewById(R.id.add_tag_textview);
        final View buttonsLayout = dialogLayout.findViewById(R.id.tag_name_buttons);
        Button cancelTagButton = (Button) dialogLayout.findViewById(R.id.tag_name_cancel);
        Button buyTagButton = (Button) dialogLayout.findViewById(R.id.tag_name_buy);

        buyTagButton.setText(mainActivity.getString(R.string.buy) + "(" + NAME_TAG_PRICE + "SC)");

        cancelTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setVisibility(View.GONE);
                buttonsLayout.setVisibility(View.GONE);
                nameTextView.setVisibility(View.VISIBLE);
                addTagView.setVisibility(View.GONE);
            }
        });

        buyTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 4,999 coins the 5,000 price is refused with a toast and nothing changes.
                if (NAME_TAG_PRICE > stateService.getCoins()) {
                    Toast.makeText(mainActivity.getApplicationContext(), getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
                } else {
                    String newTagName = editText.getText().toString();
                    // The name is stored through the service and also copied into the in-memory
                    // item, so notifyGrid can show it without reloading.
                    inventoryService.setTagName(inventoryItem.id, newTagName);
                    mainActivity.addCoins(-NAME_TAG_PRICE);
                    mainActivity.updateCoinsMenuItem();
                    inventoryItem.tagName = newTagName;

                    editText.setVisibility(View.GONE);
                    buttonsLayout.setVisibility(View.GONE);
                    addTagView.setVisibility(View.GONE);
                    nameTextView.setText(newTagName);
                    nameTextView.setVisibility(View.VISIBLE);
                    notifyGrid();
                }
            }
        });

        editTagNameButton.setVisibility(View.VISIBLE);

        editTagNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setVisibility(View.VISIBLE);
                editText.requestFocus();
                nameTextView.setVisibility(View.GONE);
                buttonsLayout.setVisibility(View.VISIBLE);
                addTagView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Uses this fragment's activity and container for the static version.
     */
    public void refreshItemTypeInfo(ItemTypeInfo itemTypeInfo) {
        refreshItemTypeInfo(mainActivity, container, itemTypeInfo);
    }

    /**
     * Static so other screens can label their own type button; grouping entries map their name to
     * a string resource by turning "/" into "_" and add a trailing space, other entries show the
     * raw name, and null shows the generic weapons label.
     */
    public static void refreshItemTypeInfo(Activity activity, View container, ItemTypeInfo itemTypeInfo) {
        ActivityUtils activityUtils = new ActivityUtils(activity);
        Button typeView = (Button) container.findViewById(R.id.choose_type);
        if (typeView != null) {
            if (itemTypeInfo != null) {
                if (itemTypeInfo.isGrouping) {
                    typeView.setText(activityUtils.getStringResourceByName(itemTypeInfo.name.replace("/", "_")) + " ");
                } else {
                    typeView.setText(itemTypeInfo.name);
                }
            } else {
                typeView.setText(R.string.weapons);
            }
        }

    }

    public void refreshRarity(RarityInfo rarityInfo) {
    }

    /**
     * Keeps items that pass all three filters, where a null filter matches everything; the type
     * filter matches either the item's skin directory or its name.
     */
    public List<InventoryItem> getItems(ItemTypeInfo itemTypeInfo, RarityInfo rarityInfo, Integer quality, boolean sortByPrice) {
        List<InventoryItem> filteredInventoryItems = new ArrayList<>();
        List<InventoryItem> allInventoryItems = inventoryService.getInventoryList();
        // Side effect: with 40 owned items of which 5 pass the filters, allItemCount becomes 40
        // while 5 items are returned.
        allItemCount = allInventoryItems.size();
        for (InventoryItem inventoryItem : allInventoryItems) {

            if ((itemTypeInfo == null || itemTypeInfo.name.equals(inventoryItem.item.skinDir) || itemTypeInfo.name.equals(inventoryItem.item.name)) &&
                    (rarityInfo == null || rarityInfo.rarity == inventoryItem.item.rarity) &&
                    (quality == null || quality == inventoryItem.quality)
                    ) {
                filteredInventoryItems.add(inventoryItem);
            }

        }

        // Sorting uses ItemDao's price comparison when the toggle is on and its default comparison
        // otherwise.
        if (sortByPrice) {
            Collections.sort(filteredInventoryItems, new Comparator<InventoryItem>() {
                @Override
                public int compare(InventoryItem o1, InventoryItem o2) {
                    return ItemDao.compareItemsByPrice(o1, o2);
                }
            });
        } else {
            Collections.sort(filteredInventoryItems, new Comparator<InventoryItem>() {
                @Override
                public int compare(InventoryItem o1, InventoryItem o2) {
                    return ItemDao.compareItems(o1, o2);
                }
            });
        }

        return filteredInventoryItems;

    }

    /**
     * Needs refreshGrid to have installed an adapter, since it casts the grid's adapter to
     * BaseAdapter.
     */
    public void notifyGrid() {
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }


    @Override
    public void onStop() {
        // Unbinds the drawables of this fragment's layout before the normal stop handling.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    /**
     * Removes only the first cell holding an item with this id; button and case cells have no item
     * and are skipped, and an unknown id leaves the list unchanged.
     */
    public void removeItemFromInventoryObjects(int itemId) {
        InventoryObject inventoryObjectToRemove = null;
        for (InventoryObject inventoryObject : inventoryObjects) {
            if (inventoryObject.inventoryItem != null &&
                    itemId == inventoryObject.inventoryItem.id) {
                inventoryObjectToRemove = inventoryObject;
                break;
            }
        }
        if (inventoryObjectToRemove != null) {
            inventoryObjects.remove(inventoryObjectToRemove);
        }
    }

    /**
     * Shows a dialog of eight digit pickers, numberPicker1 to numberPicker8, each from 0 to 9 and
     * wrapping, for choosing an asking price.
     */
    private void showPriceDialog(final InventoryItem inventoryItem) {
        final ViewGroup dialogLayout = (ViewGroup) LayoutInflater.from(mainActivity).
                inflate(R.layout.choose_price_dialog, null);

        for (int i = 1; i < 9; i++) {
            NumberPicker numberPicker = (NumberPicker) dialogLayout.findViewById(getNumberPickerResourceId(dialogLayout, i));
            numberPicker.setMaxValue(9);
            numberPicker.setMinValue(0);
            numberPicker.setWrapSelectorWheel(true);
        }

        ((TextView) dialogLayout.findViewById(R.id.skin_name)).setText(inventoryItem.item.getFullName(mainActivity));

        final AlertDialog dialog = new AlertDialog.Builder(mainActivity).create();
        dialog.setView(dialogLayout);

        // The quick-sell price is shown as the minimum the player may ask.
        final int quickPrice = inventoryItem.getPrice();
        TextView minimumPriceTextView = ((TextView) dialogLayout.findViewById(R.id.minimum_price_text_view));
        minimumPriceTextView.setText(mainActivity.getString(R.string.minimum_price, quickPrice));

        final Button cancelDialogButton = (Button) dialogLayout.findViewById(R.id.cancel_button);
        final Button okButton = (Button) dialogLayout.findViewById(R.id.ok_button);
        final ProgressBar marketProgressBar = (ProgressBar) dialogLayout.findViewById(R.id.market_progress);

        cancelDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            // Set on the first valid tap so a second tap cannot send another request; it is
            // cleared again when the price is rejected.
            boolean clicked = false;

            @Override
            public void onClick(View v) {
                if (clicked) {
                    return;
                }
                clicked = true;
                int value = 0;
                int mult = 1;
                // Picker i is worth 10 to the power i-1, so picker1 holds units and picker8
                // ten-millions; picker1 = 5 and picker2 = 2 with the rest at 0 give 25, and the
                // highest value, 99,999,999, fits in an int.
                for (int i = 1; i < 9; i++) {
                    value += ((NumberPicker) dialogLayout.findViewById(getNumberPickerResourceId(dialogLayout, i))).getValue() * mult;
                    mult *= 10;

                }

                int price = inventoryItem.getPrice();

                // A price below the quick price shows an error and keeps the dialog open; a valid
                // one swaps the buttons for a progress bar until putOnSale's callback closes the
                // dialog.
                if (value < price) {
                    ActivityUtils.showSimpleDialog(mainActivity,
                            mainActivity.getString(R.string.error), mainActivity.getString(R.string.price_must_be_greater_then_quick_price, price));
                    clicked = false;
                } else {
                    okButton.setVisibility(View.GONE);
                    cancelDialogButton.setVisibility(View.GONE);
                    marketProgressBar.setVisibility(View.VISIBLE);
                    putOnSale(inventoryItem, value, dialog);
                }

            }
        });

        dialog.show();
    }

    /**
     * Sends the item id, quality, stattrak flag, price, guid and four sticker ids to the market,
     * then handles the server's result code in the callback.
     */
    private void putOnSale(final InventoryItem inventoryItem, int value, final Dialog dialog) {
        MarketEndPointDao marketEndPointDao = new MarketEndPointDao(mainActivity, mainActivity.getStateService());
        Log.i("smok", "Put on sale");
        marketEndPointDao.putOnSale(inventoryItem.item.getItemId(), inventoryItem.quality,
                inventoryItem.stattrak, value, inventoryItem.guid, inventoryItem.getSticker1Id(), inventoryItem.getSticker2Id(),
                inventoryItem.getSticker3Id(), inventoryItem.getSticker4Id(),
                new MarketEndPointDao.OnPostExecuteListener() {
                    @Override
                    public void onPostExecute(Integer result) {
                        // The price dialog closes whatever the outcome.
                        dialog.dismiss();
                        if (result == null) {
                            Log.i("smok", "Result null");
                            MarketFragment.showRequestError(mainActivity);
                        } else {
                            Log.i("smok", "Result " + result);
                            // Code 0 marks the item on sale and refreshes the grid; code 1 means
                            // it is already listed, so it is only marked on sale; any other code
                            // leaves the item unchanged and reports too many listings.
                            switch (result.intValue()) {
                                case 0:
                                    mainActivity.getAppManager().getInventoryService().updateOnSale(inventoryItem, true);
                                    notifyGrid();
                                    Toast.makeText(mainActivity, R.string.card_has_been_added_to_market, Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    mainActivity.getAppManager().getInventoryService().updateOnSale(inventoryItem, true);
                                    Toast.makeText(mainActivity, R.string.error_card_is_already_on_market, Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(mainActivity, R.string.too_many_cards_on_market, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                }
        );
    }

    /**
     * Asks the market to withdraw the listing by guid; showDialog always passes buyNow as false.
     */
    private void removeFromSale(final InventoryItem inventoryItem, boolean buyNow, final Dialog scoreDialog) {
        MarketEndPointDao marketEndPointDao = new MarketEndPointDao(mainActivity, mainActivity.getStateService());
        marketEndPointDao.removeFromSale(inventoryItem.guid, buyNow, new MarketEndPointDao.OnPostExecuteListener() {
            @Override
            public void onPostExecute(Integer result) {
                if (result == null) {
                    MarketFragment.showRequestError(mainActivity);
                } else {

                    // Code 0 clears the local on-sale flag; code 1 means the item was sold and
                    // only shows a toast; any other code also clears the flag as already removed.
                    // The grid is notified for every non-null result.
                    switch (result.intValue()) {
                        case 0:
                            mainActivity.getAppManager().getInventoryService().updateOnSale(inventoryItem, false);
                            Toast.makeText(mainActivity, R.string.item_removed_from_sale, Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            Toast.makeText(mainActivity, R.string.item_was_sold, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            mainActivity.getAppManager().getInventoryService().updateOnSale(inventoryItem, false);
                            Toast.makeText(mainActivity, R.string.item_already_removed, Toast.LENGTH_SHORT).show();
                            break;
                    }

                    notifyGrid();
                }
                // The item dialog closes whether or not the request succeeded.
                scoreDialog.dismiss();

            }
        });

    }

    /**
     * Resolves the picker ids at runtime by resource name, "numberPicker" followed by the index,
     * in the app's package.
     */
    private int getNumberPickerResourceId(View v, int i) {
        return v.getResources().getIdentifier("numberPicker" + i, "id", mainActivity.getPackageName());
    }

}
