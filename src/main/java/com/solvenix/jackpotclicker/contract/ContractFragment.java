/*
 * Runs a trade-up screen: the user picks a rarity and stattrak flag, moves ten matching inventory
 * items from a source grid into a ten-slot target grid, then signs to swap them for one random
 * item of the next rarity. showDraw runs after the first layout, binds the views, fills the slots
 * with nulls and calls setupGrid, which counts the inventory and wires both adapters and click
 * handlers. contractColorChoosen relies on that setup, since it reads the counts and fills the
 * source list. The items list and targetContractItems are shared by reference with the two
 * adapters, so each change is followed by notifyGrids. contractState moves to SIGNING in
 * proceedContract, back to IN_PROGRESS in cancelContract, and to SIGNED in signContract.
 */
package com.solvenix.jackpotclicker.contract;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.draw.DrawGenerator;
import com.solvenix.jackpotclicker.draw.DrawItem;
import com.solvenix.jackpotclicker.gridview.TwoWayAdapterView;
import com.solvenix.jackpotclicker.gridview.TwoWayGridView;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.inventory.RarityInfo;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.items.ItemDao;
import com.solvenix.jackpotclicker.items.ItemPresenter;
import com.solvenix.jackpotclicker.ranks.Rank;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContractFragment extends Fragment {

    /**
     * Gates the click handlers and the proceed and sign methods: the grids accept moves only while
     * IN_PROGRESS, and signing needs SIGNING.
     */
    private enum ContractState {
        IN_PROGRESS, SIGNING, SIGNED
    }

    /**
     * Eligible source items for the chosen rarity and stattrak flag; the source adapter holds this
     * same list object, so it is refilled in place and never replaced.
     */
    private List<InventoryItem> items = new ArrayList<>();

    private TwoWayGridView gridview;
    private TwoWayGridView gridview2;
    private ViewGroup mainView;
    private Button proceedButton;
    private Button proceedButton2;
    private Button cancelButton;


    private TextView packInfoView;
    private TextView packInfoView2;
    private Button clearItemsButton;
    private LayoutInflater inflater;

    /**
     * Holds exactly CONTRACT_ITEMS_COUNT slots once showDraw has run; filled items are packed at
     * the front, null marks an empty slot, and the target adapter reads this same list.
     */
    protected List<InventoryItem> targetContractItems;
    private ContractState contractState = ContractState.IN_PROGRESS;

    /**
     * Counts of not-on-sale contract items per rarity, recomputed by initCounts and checked by
     * contractColorChoosen against CONTRACT_ITEMS_COUNT.
     */
    private int classifiedRarityCount = 0;
    private int milSpecRarityCount = 0;
    private int restrictedRarityCount = 0;

    private int classifiedRarityStattrakCount = 0;
    private int milSpecRarityStattrakCount = 0;
    private int restrictedRarityStattrakCount = 0;

    private MainActivity mainActivity;
    private RarityInfo rarity;
    private boolean stattrak;
    private ViewGroup container;

    private InventoryService inventoryService;
    private AppManager appManager;

    /**
     * Number of slots in targetContractItems and the minimum stack size a rarity needs before it
     * can be chosen.
     */
    private static final int CONTRACT_ITEMS_COUNT = 10;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        mainView = (ViewGroup) inflater.inflate(
                R.layout.contract_layout, container, false);

        // Services come from the application object; the cast requires the application class to be
        // OpenPackApplication.
        this.appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        this.inventoryService = appManager.getInventoryService();
        mainActivity = (MainActivity) getActivity();

        return mainView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup waits for the first global layout because the adapters size their cells from the
        // grid height, which is zero before layout; with saved state the setup is skipped.
        if (savedInstanceState == null) {
            mainView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                    // Removed first so showDraw runs once, since global layout
                                    // fires again on every later layout pass.
                                    ActivityUtils.removeGlobalLayoutListener(mainView, this);

                                    showDraw();
                                }

                            });
        }
    }

    /**
     * A rarity code matching none of the cases leaves count at zero, so it gets the same error
     * dialog as a stack that is too small.
     */
    public void contractColorChoosen(RarityInfo rarity, boolean stattrak) {
        int count = 0;

        switch (rarity.rarity) {
            case 773: // mil-spec
                if (stattrak) {
                    count = milSpecRarityStattrakCount;
                } else {
                    count = milSpecRarityCount;
                }
                break;
            case 162: // restricted
                if (stattrak) {
                    count = restrictedRarityStattrakCount;
                } else {
                    count = restrictedRarityCount;
                }
                break;
            case 35: // classified
                if (stattrak) {
                    count = classifiedRarityStattrakCount;
                } else {
                    count = classifiedRarityCount;
                }
                break;
        }

        // Example: seven non-stattrak items of the chosen rarity give count 7, which is below 10,
        // so the error dialog shows and the panels stay as they are.
        if (count < CONTRACT_ITEMS_COUNT) {
            ActivityUtils.showSimpleDialog(mainActivity, getString(R.string.error), getString(R.string.need_10_items));
        } else {
            // Stored before refreshContractItems, because setupItems filters by these fields and
            // signContract reads them later.
            this.rarity = rarity;
            this.stattrak = stattrak;

            container.findViewById(R.id.sourcePanel).setVisibility(View.VISIBLE);
            container.findViewById(R.id.choose_color_panel).setVisibility(View.GONE);

            refreshContractItems();
        }
    }

    public void showDraw() {

        gridview = ((TwoWayGridView) container.findViewById(R.id.gridview));
        gridview2 = ((TwoWayGridView) container.findViewById(R.id.gridview2));


        packInfoView = (TextView) container.findViewById(R.id.pack_info);
        packInfoView2 = (TextView) container.findViewById(R.id.pack_info2);
        proceedButton = (Button) container.findViewById(R.id.proceed_contract);
        clearItemsButton = (Button) container.findViewById(R.id.clear_items_button);
        proceedButton2 = (Button) container.findViewById(R.id.proceed_contract2);
        cancelButton = (Button) container.findViewById(R.id.cancel_button);

        // Pre-filled with nulls so set(index) works for every slot and the target adapter can read
        // positions 0 to 9.
        targetContractItems = new ArrayList<>();
        for (int i = 0; i < CONTRACT_ITEMS_COUNT; ++i) {
            targetContractItems.add(null);
        }

        setupGrid();
    }

    public void setupGrid() {
        // Stays disabled until all ten slots hold items.
        proceedButton.setEnabled(false);
        initCounts();

        // Both adapters get the shared lists, so later edits show through notifyDataSetChanged
        // without building new adapters.
        ContractSourceAdapter adapter = new ContractSourceAdapter(getContext(), items, mainActivity, inflater, gridview);
        gridview.setAdapter(adapter);

        ContractTargetAdapter targetAdapter = new ContractTargetAdapter(getContext(), targetContractItems, mainActivity, inflater, gridview2);
        gridview2.setAdapter(targetAdapter);

        gridview.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if (contractState != ContractState.IN_PROGRESS) {
                    return;
                }

                // A tapped source item goes into slot 0 while the filled items shift right into
                // the first empty slot. Example: with [A, B, null, ...] targetPos is 2, B moves to
                // 2, A moves to 1 and the new item takes 0. When every slot is full, targetPos is
                // -1 and the tap does nothing.
                int targetPos = getFirstEmptyPostion(targetContractItems);
                InventoryItem invItem = items.get(position);

                if (targetPos != -1) {
                    while (targetPos > 0) {
                        targetContractItems.set(targetPos, targetContractItems.get(targetPos - 1));
                        targetPos--;
                    }
                    targetContractItems.set(0, invItem);
                    clearItemsButton.setEnabled(true);
                    if (getNonEmptyItemCount(targetContractItems) == CONTRACT_ITEMS_COUNT) {
                        proceedButton.setEnabled(true);
                    }
                    // Removed only after it was placed; the position is valid because the source
                    // adapter shows this same list in this order.
                    items.remove(position);
                    notifyGrids();
                }
            }
        });

        gridview2.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if (contractState != ContractState.IN_PROGRESS) {
                    return;
                }

                // Taps on empty slots are ignored. Removing a slot shifts every later slot left
                // and nulls the last one, so filled slots stay packed; e.g. removing slot 1 of [A,
                // B, C, null, ...] gives [A, C, null, ...]. The item is appended to the source
                // list, out of its sorted order.
                InventoryItem item = targetContractItems.get(position);
                if (item != null) {
                    // Any removal leaves fewer than ten items, so proceeding is disabled.
                    proceedButton.setEnabled(false);
                    while (position < CONTRACT_ITEMS_COUNT - 1) {
                        targetContractItems.set(position, targetContractItems.get(position + 1));
                        position++;
                    }
                    targetContractItems.set(CONTRACT_ITEMS_COUNT - 1, null);
                    items.add(item);
                    if (getNonEmptyItemCount(targetContractItems) == 0) {
                        clearItemsButton.setEnabled(false);
                    }
                    notifyGrids();
                }
            }
        });
    }

    private void notifyGrids() {
        // The count texts are updated before both grids redraw from the shared lists.
        setExchangedInfo();
        ((BaseAdapter) gridview.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter) gridview2.getAdapter()).notifyDataSetChanged();
    }

    private void setExchangedInfo() {
        packInfoView.setText(items.size() + " " + mainActivity.getString(R.string.eligible_for_exchange));
        packInfoView2.setText(getNonEmptyItemCount(targetContractItems) + "/" + CONTRACT_ITEMS_COUNT + " " + mainActivity.getString(R.string.selected_for_exchange));
    }

    /**
     * Because filled slots are packed at the front, this count also equals the index of the first
     * empty slot.
     */
    private int getNonEmptyItemCount(List<InventoryItem> targetContractItems) {
        int count = 0;
        for (InventoryItem invItem : targetContractItems) {
            if (invItem != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * True only when every slot is filled and all items share the first item's rarity; a null
     * first slot fails at once.
     */
    private boolean isContractOk(List<InventoryItem> targetContractItems) {
        InventoryItem firstItem = targetContractItems.get(0);
        if (firstItem == null) {
            return false;
        }

        int rarity = firstItem.item.rarity;

        for (InventoryItem invItem : targetContractItems) {
            if (invItem == null || invItem.item.rarity != rarity) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns -1 when no slot is null, which the source click handler treats as a full contract.
     */
    private int getFirstEmptyPostion(List<InventoryItem> targetContractItems) {
        for (int i = 0; i < targetContractItems.size(); ++i) {
            if (targetContractItems.get(i) == null) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns from the signing panel to editing; the proceed button is re-enabled because the
     * slots were full when proceedContract ran.
     */
    public void cancelContract() {
        proceedButton.setEnabled(true);
        clearItemsButton.setEnabled(true);
        contractState = ContractState.IN_PROGRESS;
        container.findViewById(R.id.contractPanel).setVisibility(View.INVISIBLE);
        container.findViewById(R.id.sourcePanel).setVisibility(View.VISIBLE);
    }

    public void proceedContract() {
        // Requires a full set of one rarity and the editing state, so repeated taps have no
        // effect.
        if (!isContractOk(targetContractItems) || contractState != ContractState.IN_PROGRESS) {
            return;
        }

        proceedButton.setEnabled(false);
        clearItemsButton.setEnabled(false);
        contractState = ContractState.SIGNING;

        container.findViewById(R.id.contractPanel).setVisibility(View.VISIBLE);
        container.findViewById(R.id.sourcePanel).setVisibility(View.INVISIBLE);

        // The second proceed button is enabled only when the drawing view reports a touch.
        DrawingView view = (DrawingView) container.findViewById(R.id.drawingView);
        view.setMyTouchListener(new DrawingView.MyTouchListener() {
            @Override
            public void onTouch() {
                container.findViewById(R.id.proceed_contract2).setEnabled(true);
            }
        });
    }

    public void signContract() {
        // Acts only in SIGNING with a valid set, so calls after SIGNED do nothing.
        if (!isContractOk(targetContractItems) || contractState != ContractState.SIGNING) {
            return;
        }

        // DrawGenerator picks an item of the rarity after the chosen one from the full item list,
        // with the ten contract items as input; it is added to the inventory before the ten inputs
        // are removed by id.
        int nextRarity = Item.getNextRarity(rarity.rarity);
        DrawGenerator generator = new DrawGenerator(appManager.getItemDao().getList(), mainActivity.rand);
        DrawItem drawnItem = generator.getRandomContractItem(nextRarity, targetContractItems, stattrak);
        appManager.getInventoryService().addToInventory(drawnItem.item, stattrak, drawnItem.quality);
        for (InventoryItem invItem: targetContractItems) {
            appManager.getInventoryService().removeFromInventory(invItem.id);
        }

        // SIGNED blocks grid taps and further signing; cancel and the second proceed button are
        // disabled too, so the screen is left through the result dialog.
        contractState = ContractState.SIGNED;

        cancelButton.setEnabled(false);
        proceedButton2.setEnabled(false);


        appManager.getRankService().increaseCount(Rank.MissionItem.CONTRACT);

        // Both the dialog's click action and its dismissal go to the inventory skins screen.
        Dialog dialog = ItemPresenter.showDialog(drawnItem.item, stattrak, drawnItem.quality, mainActivity, inflater, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.gotoInventorySkins();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mainActivity.gotoInventorySkins();
            }
        });
    }

    /**
     * Resets the screen for the current rarity: empties every slot, reloads the eligible source
     * items and redraws both grids.
     */
    public void refreshContractItems() {
        clearItemsButton.setEnabled(false);
        proceedButton.setEnabled(false);

        // Clearing the slots before reloading lets their items reappear in the source list, since
        // setupItems rebuilds it from the inventory.
        clearTargetContractItems();

        setupItems();
        notifyGrids();
    }

    private void clearTargetContractItems() {
        for (int i = 0; i < CONTRACT_ITEMS_COUNT; i++) {
            targetContractItems.set(i, null);
        }
    }


    public void setupItems() {
        // Cleared in place because the source adapter holds this list object.
        items.clear();

        List<InventoryItem> inventoryList = inventoryService.getInventoryList();
        for (InventoryItem invItem : inventoryList) {
            // Uses the same on-sale and contract-item checks as initCounts, plus the chosen rarity
            // and stattrak flag, so the list size matches the count checked in
            // contractColorChoosen.
            if (!invItem.onSale && rarity.rarity == invItem.item.rarity && stattrak == invItem.stattrak && invItem.item.isContractItem()) {
                items.add(invItem);
            }
        }

        // Sorted by ItemDao.compareItems on the wrapped items.
        Collections.sort(items, new Comparator<InventoryItem>() {
            @Override
            public int compare(InventoryItem rhs, InventoryItem lhs) {
                return ItemDao.compareItems(rhs.item, lhs.item);
            }
        });
    }

    /**
     * All six counters are zeroed before the pass, so repeated calls do not add up.
     */
    public void initCounts() {
        List<InventoryItem> inventoryList = inventoryService.getInventoryList();

        classifiedRarityCount = 0;
        milSpecRarityCount = 0;
        restrictedRarityCount = 0;

        classifiedRarityStattrakCount = 0;
        milSpecRarityStattrakCount = 0;
        restrictedRarityStattrakCount = 0;

        for (InventoryItem invItem : inventoryList) {
            // Items on sale or not eligible for contracts are skipped, and rarities other than the
            // three cases below are not counted at all.
            if (invItem.onSale || !invItem.item.isContractItem()) {
                continue;
            }

            switch (invItem.item.rarity) {
                case 35: // classified
                    if (invItem.stattrak) {
                        classifiedRarityStattrakCount++;
                    } else {
                        classifiedRarityCount++;
                    }
                    break;
                case 162: // restricted
                    if (invItem.stattrak) {
                        restrictedRarityStattrakCount++;
                    } else {
                        restrictedRarityCount++;
                    }
                    break;
                case 773: // mil-spec
                    if (invItem.stattrak) {
                        milSpecRarityStattrakCount++;
                    } else {
                        milSpecRarityCount++;
                    }
                    break;
            }
        }

        // Each of the six counts is written into its matching text view.
        TextView classifiedRarityView = (TextView) container.findViewById(R.id.rarity_classified);
        TextView restrictedRarityView = (TextView) container.findViewById(R.id.rarity_restricted);
        TextView milSpecRarityView = (TextView) container.findViewById(R.id.rarity_mil_spec);

        classifiedRarityView.setText(String.valueOf(classifiedRarityCount));
        milSpecRarityView.setText(String.valueOf(milSpecRarityCount));
        restrictedRarityView.setText(String.valueOf(restrictedRarityCount));

        TextView classifiedRarityStattrakView = (TextView) container.findViewById(R.id.rarity_classified_stattrak);
        TextView restrictedRarityStattrakView = (TextView) container.findViewById(R.id.rarity_restricted_stattrak);
        TextView milSpecRarityStattrakView = (TextView) container.findViewById(R.id.rarity_mil_spec_stattrak);

        classifiedRarityStattrakView.setText(String.valueOf(classifiedRarityStattrakCount));
        milSpecRarityStattrakView.setText(String.valueOf(milSpecRarityStattrakCount));
        restrictedRarityStattrakView.setText(String.valueOf(restrictedRarityStattrakCount));
    }

    public RarityInfo getRarity() {
        return rarity;
    }

    public boolean getStattrak() {
        return stattrak;
    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

}
