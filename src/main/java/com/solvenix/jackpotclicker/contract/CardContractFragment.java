/*
 * Runs a card exchange screen: the player moves five inventory cards from a two-row source grid
 * into a one-row grid of slots, signs on a drawing view, and gets one random card in return. Setup
 * waits for the first layout pass, because both adapters size their rows from the grid height. The
 * lists items and targetContractItems are handed to the adapters by reference, so each move
 * changes the lists in place and then notifyGrids redraws both grids. contractState gates all of
 * this: slot moves are allowed only while IN_PROGRESS, proceedContract moves it to SIGNING, and
 * signContract moves it to SIGNED.
 */
package com.solvenix.jackpotclicker.contract;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.gridview.TwoWayAdapterView;
import com.solvenix.jackpotclicker.gridview.TwoWayGridView;
import com.solvenix.jackpotclicker.items.ItemDao;
import com.solvenix.jackpotclicker.items.ItemPresenter;
import com.solvenix.jackpotclicker.missions.Card;
import com.solvenix.jackpotclicker.missions.CardAdapter;
import com.solvenix.jackpotclicker.missions.InventoryCard;
import com.solvenix.jackpotclicker.missions.dao.CardInventoryDao;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CardContractFragment extends Fragment {

    private TwoWayGridView gridview;
    private TwoWayGridView gridview2;

    private ViewGroup mainView;
    private TextView packInfoView;
    private TextView packInfoView2;

    private Button proceedButton;
    private Button cancelButton;
    private Button clearItemsButton;

    private Button proceedButton2;

    /**
     * Five slots, with null meaning empty. The insert and remove handlers shift entries so that
     * the filled slots always stay packed from index 0 with no gaps.
     */
    protected List<InventoryCard> targetContractItems;
    /**
     * Source cards, shared with the source adapter, so setupItems refills this same instance
     * rather than replacing it.
     */
    private List<InventoryCard> items = new ArrayList<>();
    private static final int CONTRACT_ITEMS_COUNT = 5;
    private ViewGroup container;
    private LayoutInflater inflater;
    private AppManager appManager;
    private MainActivity mainActivity;
    private CardInventoryDao inventoryService;

    /**
     * Moves IN_PROGRESS to SIGNING to SIGNED. The grid click handlers return early unless it is
     * IN_PROGRESS.
     */
    private ContractState contractState = ContractState.IN_PROGRESS;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.card_contract_layout, container,
                false);
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();
        inventoryService = new CardInventoryDao(mainActivity);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout listener is registered only on a fresh creation, when savedInstanceState is
        // null.
        if(savedInstanceState == null) {
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so that showDraw runs only once, now that
                    // the grids have a measured height.
                    ActivityUtils.removeGlobalLayoutListener(mainView, this);
                    showDraw();
                }


            });
        }
    }

    public void showDraw() {

        // Views are looked up through the parent container, not through mainView.
        gridview = (TwoWayGridView) container.findViewById(R.id.gridview);
        gridview2 = (TwoWayGridView) container.findViewById(R.id.gridview2);
        packInfoView = (TextView) container.findViewById(R.id.pack_info);

        packInfoView2 = (TextView) container.findViewById(R.id.pack_info2);
        proceedButton = (Button) container.findViewById(R.id.proceed_contract);
        clearItemsButton = (Button) container.findViewById(R.id.clear_items_button);
        proceedButton2 = (Button) container.findViewById(R.id.proceed_contract2);
        cancelButton = (Button) container.findViewById(R.id.cancel_button);

        // Clear and proceed stay disabled until the slot handlers enable them.
        clearItemsButton.setEnabled(false);
        proceedButton.setEnabled(false);

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedContract();
            }
        });

        clearItemsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshContractItems();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelContract();
            }
        });

        proceedButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signContract();
            }
        });

        // Every slot starts empty; setupGrid and the slot logic rely on the list holding exactly
        // CONTRACT_ITEMS_COUNT entries.
        targetContractItems = new ArrayList<>();

        for (int i = 0; i < CONTRACT_ITEMS_COUNT; i++) {
            targetContractItems.add(null);
        }

        setupItems();
        setupGrid();
        setExchangedInfo();
    }

    /**
     * Empties the slots and reloads the inventory from the DAO, so any card that sat in a slot
     * returns to the source list.
     */
    public void refreshContractItems() {
        clearItemsButton.setEnabled(false);
        proceedButton.setEnabled(false);
        clearTargetContractItems();
        setupItems();

        notifyGrids();
    }

    public void setupGrid() {

        proceedButton.setEnabled(false);

        final CardContractSourceAdapter adapter = new CardContractSourceAdapter(getContext(), items, mainActivity, inflater, gridview);
        final CardContractTargetAdapter adapter2 = new CardContractTargetAdapter(getContext(), targetContractItems, mainActivity, inflater, gridview2);

        gridview.setAdapter(adapter);
        gridview2.setAdapter(adapter2);

        gridview.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View v, int position, long id) {

                if (contractState != ContractState.IN_PROGRESS) {
                    return;
                }

                // This is -1 when all five slots are full, and then the click does nothing.
                int targetPos = getFirstEmptyPostion(targetContractItems);

                InventoryCard card = items.get(position);

                if (targetPos != -1) {
                    // Shifts the filled slots right by one to free index 0. For example,
                    // [A,B,null,null,null] with targetPos 2 becomes [card,A,B,null,null].
                    for (int i = targetPos; i > 0; i--) {
                        targetContractItems.set(i, targetContractItems.get(i - 1));
                    }
                    targetContractItems.set(0, card);
                    clearItemsButton.setEnabled(true);
                    // Proceed is enabled only once the fifth slot is filled.
                    if(getNonEmptyItemCount(targetContractItems) == CONTRACT_ITEMS_COUNT) {
                        proceedButton.setEnabled(true);
                    }

                    // The card is removed from the source only after it has been read by position
                    // and placed in a slot.
                    items.remove(position);

                    notifyGrids();

                }
            }
        });

        gridview2.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View v, int position, long id) {
                if (contractState != ContractState.IN_PROGRESS) {
                    return;
                }
                // Removal shifts later slots left and nulls the last one. For example,
                // [C,A,B,null,null] with a click on 1 gives [C,B,null,null,null], and A is
                // appended to the end of items outside the sorted order.
                InventoryCard item = targetContractItems.get(position);
                if(item != null) {
                    // Any removal leaves fewer than five cards in the slots, so proceed must be
                    // turned off.
                    proceedButton.setEnabled(false);
                    //move icons
                    for(int i=position; i<CONTRACT_ITEMS_COUNT-1; i++) {
                        targetContractItems.set(i, targetContractItems.get(i + 1));
                    }
                    targetContractItems.set(CONTRACT_ITEMS_COUNT-1, null);
                    items.add(item);

                    if(getNonEmptyItemCount(targetContractItems) == 0) {
                        clearItemsButton.setEnabled(false);
                    }

                    notifyGrids();
                }
            }
        });
    }

    /**
     * Updates the text counters first, then tells both adapters to rebind from the shared lists.
     */
    private void notifyGrids() {
        setExchangedInfo();
        ((BaseAdapter)gridview.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter)gridview2.getAdapter()).notifyDataSetChanged();
    }

    /**
     * The overall range is computed only when all five slots are filled, because
     * getContractInterval reads card.overall from every entry and so cannot handle null slots.
     */
    private void setExchangedInfo() {
        packInfoView.setText(items.size() + " " + mainActivity.getString(R.string.eligible_for_exchange));

        int itemCount = getNonEmptyItemCount(targetContractItems);

        String info = itemCount + "/"+CONTRACT_ITEMS_COUNT + " " + mainActivity.getString(R.string.selected_for_exchange);

        if(itemCount == CONTRACT_ITEMS_COUNT) {
            Pair<Integer, Integer> interval = CardContractOracle.getContractInterval(targetContractItems);
            info += ".";
            info += " Overall: "+interval.first+" - "+interval.second;
        }

        packInfoView2.setText(info);
    }

    /**
     * Counts the filled slots, from 0 to 5.
     */
    private int getNonEmptyItemCount(List<InventoryCard> targetContractItems) {
        int result = 0;
        for(InventoryCard item : targetContractItems) {
            if(item != null) {
                result++;
            }
        }
        return result;
    }

    /**
     * Returns true only when no slot is null, meaning all five cards are chosen.
     */
    private boolean isContractOk(List<InventoryCard> targetContractItems) {
        for(InventoryCard item : targetContractItems) {
            if(item == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the index of the first null slot, or -1 if there is none. Because the slots are
     * packed, this index equals the number of filled slots.
     */
    private int getFirstEmptyPostion(List<InventoryCard> targetContractItems) {
        for(int i=0; i< targetContractItems.size(); i++) {
            if(targetContractItems.get(i) == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Goes from the signing panel back to the source panel. Proceed and clear are enabled again
     * because the five slots are still filled.
     */
    public void cancelContract() {
        proceedButton.setEnabled(true);
        clearItemsButton.setEnabled(true);
        contractState = ContractState.IN_PROGRESS;
        container.findViewById(R.id.contractPanel).setVisibility(View.INVISIBLE);
        container.findViewById(R.id.sourcePanel).setVisibility(View.VISIBLE);
    }

    /**
     * Requires full slots and the IN_PROGRESS state, then hides the source panel and shows the
     * signing panel.
     */
    public void proceedContract() {

        if(isContractOk(targetContractItems) && contractState == ContractState.IN_PROGRESS) {
            proceedButton.setEnabled(false);
            clearItemsButton.setEnabled(false);

            contractState = ContractState.SIGNING;

            container.findViewById(R.id.contractPanel).setVisibility(View.VISIBLE);
            container.findViewById(R.id.sourcePanel).setVisibility(View.INVISIBLE);

            // The second proceed button, which signs the contract, is enabled once the drawing
            // view reports a touch.
            DrawingView dv = (DrawingView) container.findViewById(R.id.drawingView);
            dv.setMyTouchListener(new DrawingView.MyTouchListener() {
                @Override
                public void onTouch() {
                    container.findViewById(R.id.proceed_contract2).setEnabled(true);
                }
            });
        }
    }

    /**
     * Signing happens only from the SIGNING state. This draws a card with the activity's shared
     * Random, deletes the five inventory rows, inserts the new card, and then sets SIGNED so that
     * further signing and grid clicks are ignored.
     */
    public void signContract() {
        if(isContractOk(targetContractItems) && contractState == ContractState.SIGNING) {
            // makeContract picks a random non-PRO card whose overall lies inside the range shown
            // in packInfoView2.
            CardContractOracle oracle = new CardContractOracle(mainActivity.rand);

            Card card = oracle.makeContract(targetContractItems);

            //remove items
            CardInventoryDao inventoryDao = new CardInventoryDao(mainActivity);

            for (InventoryCard item : targetContractItems) {
                inventoryDao.removeItem(item.inventoryId);
            }
            //insert card
            inventoryDao.insertInventory(card.id);

            contractState = ContractState.SIGNED;

            cancelButton.setEnabled(false);
            proceedButton2.setEnabled(false);

            // Builds the reward dialog that shows the card just drawn.
            final View scoreDialogView = inflater.inflate(R.layout.contract_reward_layout, null);
            final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
            scoreDialog.setView(scoreDialogView);

            final RelativeLayout cardLayout = (RelativeLayout) scoreDialogView.findViewById(R.id.card_layout);

            // Text sizes are set in a post so the dialog view has a height by then. For example, a
            // height of 600 px gives an overall text of 40 px and a name text of 30 px.
            scoreDialogView.post(new Runnable() {
                @Override
                public void run() {
                    TextView overallView = (TextView) cardLayout.findViewById(R.id.overall);
                    overallView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scoreDialogView.getHeight()/15);
                    TextView nameView = (TextView) cardLayout.findViewById(R.id.player_name);
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scoreDialogView.getHeight()/20);
                }
            });

            ActivityUtils utils = new ActivityUtils(mainActivity);
            CardAdapter.initCardViews(cardLayout, utils, card);

            ItemPresenter.showItemDialog(mainActivity, scoreDialog);

            scoreDialogView.findViewById(R.id.buttonContinue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scoreDialog.dismiss();
                }
            });

            // Every dismissal, whether from Continue or any other way, navigates to the cards
            // screen.
            scoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mainActivity.gotoCards();
                }
            });
        }
    }

    private enum ContractState {

        IN_PROGRESS,
        SIGNING,
        SIGNED,
    }

    private void clearTargetContractItems() {
        for (int i = 0; i < CONTRACT_ITEMS_COUNT; i++) {
            targetContractItems.set(i, null);
        }
    }

    /**
     * Reloads the whole inventory into the existing list and sorts it by card overall through
     * ItemDao.compareInts.
     */
    public void setupItems() {

        items.clear();

        items.addAll(inventoryService.getInventoryList());

        Collections.sort(items, new Comparator<InventoryCard>() {
            @Override
            public int compare(InventoryCard i1, InventoryCard i2) {
                return ItemDao.compareInts(i1.card.overall, i2.card.overall);
            }
        });
    }

    /**
     * Unbinds drawables from the whole layout when the fragment stops.
     */
    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
