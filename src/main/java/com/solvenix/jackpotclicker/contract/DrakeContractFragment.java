/*
 * Runs a trade-up screen where the player picks three to ten inventory items, sees their summed
 * price and an upper bound of twice that sum, then trades them for one randomly chosen item.
 * onCreateView inflates the layout and looks up the app services. onViewCreated waits for the
 * first layout pass before show() wires the buttons, creates the selection list and calls
 * showContract(). The same selectedItems list object is handed to the grid adapter and, through
 * getTradeItems, to the item selector. Proceeding removes the selected items from inventory, adds
 * the result and shows it in a dialog whose dismissal calls gotoDrakeContract.
 */
package com.solvenix.jackpotclicker.contract;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.inventory.ItemTypeInfo;
import com.solvenix.jackpotclicker.items.ItemPresenter;
import com.solvenix.jackpotclicker.trades.ItemSelector;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

public class DrakeContractFragment extends Fragment {
    private static final String TAG = "smok";
    /**
     * MIN_CONTRACT_ITEMS gates the proceed button; MAX_CONTRACT_ITEMS is both the grid's fixed
     * slot count and the limit passed to the item selector.
     */
    public static final int MIN_CONTRACT_ITEMS = 3;
    public static final int MAX_CONTRACT_ITEMS = 10;
    /**
     * Caps only the displayed possible win, at 1000 * 5000 = 5,000,000.
     */
    private final int MAX_ITEM = 1000 * 5000;
    private GridView gridview;
    private View addSkinButton;
    private View proceedDrakeButton;
    private ViewGroup container;
    private AppManager appManager;
    private MainActivity mainActivity;
    private ViewGroup mainView;
    private LayoutInflater inflater;
    private InventoryService inventoryService;
    private View itemSelectionScreenView;
    private View contractScreenView;
    private List<InventoryItem> selectedItems;
    private TextView contractSumView;
    private TextView contractContractView;
    /**
     * Filter state for the item selector, written and read through the connector; as fields it
     * outlives each showItemSelection call.
     */
    private ItemTypeInfo itemTypeInfo;
    private Integer quality;
    private List<InventoryItem> tradeItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because later view lookups go through container.findViewById rather than mainView.
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater
                .inflate(R.layout.drake_contract_layout, container, false);

        // Assumes the application object is an OpenPackApplication; any other type throws
        // ClassCastException here.
        appManager = ((OpenPackApplication) container.getContext()
                .getApplicationContext()).getAppManager();
        inventoryService = appManager.getInventoryService();

        mainActivity = ((MainActivity) getActivity());
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gridview = container.findViewById(R.id.gridview);
        // The layout listener is registered only when there is no saved state.
        if (savedInstanceState == null) {
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Global layout fires on every layout pass, so the listener removes itself
                    // first to make show() run once.
                    ActivityUtils.removeGlobalLayoutListener(mainView, this);

                    show();
                }
            });
        }
    }

    public void show() {
        proceedDrakeButton = container.findViewById(R.id.proceed_drake_contract);
        addSkinButton = container.findViewById(R.id.add_skins_button);

        addSkinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItemSelection();
            }
        });

        proceedDrakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sum is taken before selectedItems is cleared below, so it reflects the items
                // being traded.
                int ipr = getItemsPriceSum();
                // A new oracle is built per click but shares the activity's Random.
                DrakeContractOracle drakeContractOracle = new DrakeContractOracle(mainActivity.rand, appManager.getItemDao());
                InventoryItem inventoryItem = drakeContractOracle.makeContract(ipr);

                InventoryService inventoryService = appManager.getInventoryService();

                for (InventoryItem selectedItem : selectedItems) {
                    inventoryService.removeFromInventory(selectedItem.id);
                }

                // The id returned by the inventory is stored on the item and captured for the sell
                // button, which removes the item by that id.
                int inventoryId = inventoryService.addToInventory(inventoryItem);
                inventoryItem.id = inventoryId;

                // Clearing the list and disabling both buttons stops the same items from being
                // contracted again while the result dialog is open.
                selectedItems.clear();
                addSkinButton.setEnabled(false);
                proceedDrakeButton.setEnabled(false);

                ViewGroup mainFrame = container.findViewById(R.id.main_frame);
                // Blurs the main frame behind the result dialog.
                Blurry.with(mainActivity).radius(25).onto(mainFrame);

                View dialogView = ItemPresenter.createDialogView(inventoryItem, mainActivity, inflater);
                final AlertDialog alertDialog = new AlertDialog.Builder(mainActivity).create();
                alertDialog.setView(dialogView);
                ItemPresenter.showItemDialog(mainActivity, alertDialog);

                Button sellButton = dialogView.findViewById(R.id.buttonSell);
                // Captured as final so the sell listener credits the price shown on the button.
                final int price = inventoryItem.getPrice();
                sellButton.setText(mainActivity.getString(R.string.sell) + " (" + price + " SC)");
                sellButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selling credits the coins, removes the new item by its id, refreshes the
                        // coin display, and dismisses the dialog, which triggers the dismiss
                        // listener below.
                        mainActivity.addCoins(price);
                        appManager.getInventoryService().removeFromInventory(inventoryId);
                        mainActivity.updateCoinsMenuItem();
                        alertDialog.dismiss();
                    }
                });
                sellButton.setVisibility(View.VISIBLE);

                dialogView.findViewById(R.id.buttonContinue).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                // Selling, continuing or any other dismissal all end by calling gotoDrakeContract.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mainActivity.gotoDrakeContract();
                    }
                });
            }
        });

        // A fresh empty list on each show(); the click listeners above read the field at click
        // time, so they see this list.
        selectedItems = new ArrayList<>();
        itemSelectionScreenView = container.findViewById(R.id.screen_item_selection);
        contractScreenView = container.findViewById(R.id.screen_contract);

        contractSumView = container.findViewById(R.id.contract_sum);
        contractContractView = container.findViewById(R.id.contract_possible_win);

        showContract();
    }

    /**
     * Refreshes the contract screen from selectedItems: for items priced 120, 80 and 50 the sum is
     * 250 and the possible win shows 500; a sum of 3,000,000 would show the 5,000,000 cap. Proceed
     * is enabled only with at least three items, and the grid gets a new adapter.
     */
    public void showContract() {
        int ipr = getItemsPriceSum();
        contractSumView.setText(mainActivity.getText(R.string.sum) + " " + ipr + " SC");
        int pw = ipr * 2;
        if (pw > MAX_ITEM) pw = MAX_ITEM;
        contractContractView.setText(mainActivity.getString(R.string.contract_up_to) + " " + pw + " SC");
        proceedDrakeButton.setEnabled(selectedItems.size() >= MIN_CONTRACT_ITEMS);
        itemSelectionScreenView.setVisibility(View.GONE);
        contractScreenView.setVisibility(View.VISIBLE);
        setupGrid();
    }

    /**
     * Returns 0 for an empty selection.
     */
    private int getItemsPriceSum() {
        int priceSum = 0;
        for (InventoryItem inventoryItem : selectedItems) {
            priceSum += inventoryItem.getPrice();
        }
        return priceSum;
    }

    /**
     * A new adapter over the same list, so the grid shows whatever the list holds now.
     */
    public void setupGrid() {
        gridview.setAdapter(new DrakeContractSkinAdapter(mainActivity, selectedItems));
    }

    /**
     * Swaps to the selection screen and builds a selector whose connector exposes selectedItems
     * and the stored filter state.
     */
    public void showItemSelection() {
        itemSelectionScreenView.setVisibility(View.VISIBLE);
        contractScreenView.setVisibility(View.GONE);

        ItemSelector itemSelector = new ItemSelector(new ItemSelector.ItemSelectorConnector() {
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
                DrakeContractFragment.this.itemTypeInfo = itemTypeInfo;
            }

            @Override
            public void setQuality(Integer quality) {
                DrakeContractFragment.this.quality = quality;
            }

        }, mainActivity, container,
                inflater, MAX_CONTRACT_ITEMS, new HashSet<>(), null, null);
        itemSelector.showItemSelection(true);
    }

    @Override
    public void onStop() {
        // Releases the view tree's drawables when the fragment stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
