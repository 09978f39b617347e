/*
 * Runs a two-party item trade screen: it shows the local player's offered items and the other
 * trader's offered items in two grids padded to ten slots, and drives a proposal, accept and
 * confirmation handshake through the TradeManager. Local actions move tradeState, while incoming
 * messages move tradeStateSecondTrader, and each step checks both states to pick the visible
 * buttons and decide whether to send the next message. The offered lists live on MainActivity and
 * are read here for the grids, the price totals and the final inventory swap. The trade screen is
 * built after the first layout pass, and completeTrade moves items once both sides have confirmed
 * twice.
 */
package com.solvenix.jackpotclicker.trades;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.gridview.TwoWayGridView;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.inventory.ItemTypeInfo;
import com.solvenix.jackpotclicker.ranks.Rank;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TradeFragment extends Fragment {

    /**
     * Parent passed to onCreateView; every findViewById in this class searches it rather than
     * mainView.
     */
    private ViewGroup container;
    private LayoutInflater inflater;
    private ViewGroup mainView;
    private TwoWayGridView gridview;
    private TwoWayGridView gridview2;
    private MainActivity mainActivity;
    private List<InventoryItem> sourceTradeItems = new ArrayList<>();
    private List<InventoryItem> targetTradeItems;
    private TradeManager tradeManager;
    private static final String TAG = "smok";
    /**
     * Progress of the local side; changed only by local button actions and by incoming
     * confirmations.
     */
    private TradeState tradeState = TradeState.ADDING_SKINS;
    /**
     * Progress of the other trader as inferred from received messages.
     */
    private TradeState tradeStateSecondTrader = TradeState.ADDING_SKINS;
    /**
     * Slot count for each grid, and the cap handed to ItemSelector.
     */
    public static final int MAX_TRADE_ITEMS = 10;
    private AppManager appManager;
    private InventoryService inventoryService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.trade_layout, container, false);

        // Assumes the application object is an OpenPackApplication; any other type throws
        // ClassCastException here.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        inventoryService = appManager.getInventoryService();

        mainActivity = (MainActivity) getActivity();
        tradeManager = mainActivity.getTradeManager();
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a fresh creation schedules the trade screen; on a restored instance nothing here
        // rebuilds it.
        if (savedInstanceState == null) {
            // Build the trade screen once the layout has been measured
            mainView
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // A global layout listener fires on every layout pass, so it
                                    // is removed first to make showTradeScreen run once.
                                    ActivityUtils.removeGlobalLayoutListener(mainView, this);
                                    showTradeScreen();
                                }
                            });
        }
    }

    public void showTradeScreen() {
        container.findViewById(R.id.screen_item_selection).setVisibility(View.GONE);
        container.findViewById(R.id.screen_trade).setVisibility(View.VISIBLE);
        gridview = (TwoWayGridView) container.findViewById(R.id.gridview);
        gridview2 = (TwoWayGridView) container.findViewById(R.id.gridview2);

        // Send is offered only when the local player has put in at least one item.
        container.findViewById(R.id.send_proposal).setVisibility(mainActivity.tradeItems.size() > 0 ? View.VISIBLE : View.GONE);

        // Pads to exactly MAX_TRADE_ITEMS so the grid shows empty slots; with 3 offered items,
        // slots 0 to 2 hold them and 3 to 9 are null, and items past the tenth are not copied.
        sourceTradeItems = new ArrayList<>();
        for (int i = 0; i < MAX_TRADE_ITEMS; i++) {
            if (mainActivity.tradeItems.size() <= i) {
                sourceTradeItems.add(null);
            } else {
                sourceTradeItems.add(mainActivity.tradeItems.get(i));
            }
        }

        targetTradeItems = new ArrayList<>();
        for (int i = 0; i < MAX_TRADE_ITEMS; i++) {
            if (mainActivity.tradeItemsSecondTrader.size() <= i) {
                targetTradeItems.add(null);
            } else {
                targetTradeItems.add(mainActivity.tradeItemsSecondTrader.get(i));
            }
        }
        setupGrid();

        setSkinInfo(tradeManager.getMyName());
        setSkinInfoSecondTrader(tradeManager.getSecondTraderName());
    }

    /**
     * Relies on targetTradeItems having been built by showTradeScreen; slots are nulled in place
     * so the grid keeps its ten entries.
     */
    public void clearSecondTraderSkins() {
        mainActivity.tradeItemsSecondTrader = new ArrayList<>();
        for (int i = 0; i < MAX_TRADE_ITEMS; i++) {
            targetTradeItems.set(i, null);
        }
        setSkinInfoSecondTrader(tradeManager.getSecondTraderName());
        setupSecondTraderAdapter();
    }

    /**
     * A fresh adapter is set on each call; this is how the second grid is refreshed after its list
     * changes.
     */
    public void setupSecondTraderAdapter() {
        gridview2.setAdapter(new TradeTargetAdapter(getContext(), targetTradeItems,
                mainActivity, inflater, gridview2));
    }

    public void setupGrid() {
        gridview.setAdapter(new TradeTargetAdapter(getContext(), sourceTradeItems,
                mainActivity, inflater, gridview));
        setupSecondTraderAdapter();
    }

    /**
     * Totals getPrice over the activity's unpadded list, so null slots never reach the loop;
     * offered items priced 100 and 250 give the label name followed by 350 SC (2).
     */
    private void setSkinInfo(String name) {
        int skinPrice = 0;
        for (InventoryItem skinCase : mainActivity.tradeItems) {
            skinPrice += skinCase.getPrice();
        }
        TextView skinInfoView = (TextView) container.findViewById(R.id.skins_info_1);
        skinInfoView.setText(name + " " + skinPrice + " SC (" + mainActivity.tradeItems.size() + ")");
    }

    private void setSkinInfoSecondTrader(String name) {
        int skinPrice = 0;
        for (InventoryItem skinCase : mainActivity.tradeItemsSecondTrader) {
            skinPrice += skinCase.getPrice();
        }
        TextView skinInfoView = (TextView) container.findViewById(R.id.skin_info_2);
        skinInfoView.setText(name + " " + skinPrice + " SC (" + mainActivity.tradeItemsSecondTrader.size() + ")");
    }

    /**
     * Counts occupied slots in a padded list; a list of ten with three items yields 3.
     */
    private int getNonEmptyItemCount(List<InventoryItem> items) {
        int count = 0;
        for (InventoryItem i : items) {
            if (i != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the index of the first null slot, or -1 when every slot is filled.
     */
    private int getFirstEmptyPostion(List<InventoryItem> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The ADDING_SKINS guard makes repeated taps after the first do nothing; if the other side has
     * already proposed, the accept and reject buttons appear at once, otherwise a spinner waits
     * for secondTraderProposalReceived.
     */
    public synchronized void sendProposal() {
        Log.i(TAG, "sendProposal");
        if (tradeState == TradeState.ADDING_SKINS) {
            tradeState = TradeState.PROPOSAL_SENT;
            Log.i(TAG, "sendProposal - inside");
            tradeManager.sendProposal();
            container.findViewById(R.id.send_proposal).setVisibility(View.GONE);
            container.findViewById(R.id.add_skins_button).setVisibility(View.GONE);

            if (tradeStateSecondTrader == TradeState.PROPOSAL_SENT) {
                Log.i(TAG, "can accept");
                showAcceptRejectButtons();
            } else {
                Log.i(TAG, "wait for accept");
                container.findViewById(R.id.progress_bar_button).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Allowed only after the local proposal is out; the spinner then stays until the handshake
     * completes or a reject arrives.
     */
    public synchronized void acceptTradeProposal() {
        Log.i(TAG, "accptTrade");
        if (tradeState == TradeState.PROPOSAL_SENT) {
            tradeState = TradeState.ACCEPT_SENT;
            Log.i(TAG, "accptTrade -inside");
            tradeManager.sendAcceptTrade();
            hideAcceptRejectButtons();
            container.findViewById(R.id.progress_bar_button).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Resets both sides to editing, empties the other trader's slots before sending the reject,
     * and restores the send and add buttons so a new proposal can be made.
     */
    public synchronized void rejectTradeProposal() {
        Log.i(TAG, "rejectTrade");
        if (tradeState == TradeState.PROPOSAL_SENT) {
            tradeState = TradeState.ADDING_SKINS;
            tradeStateSecondTrader = TradeState.ADDING_SKINS;
            clearSecondTraderSkins();
            Log.i(TAG, "accptTrade -inside");
            tradeManager.sendRejectTrade();
            hideAcceptRejectButtons();

            container.findViewById(R.id.send_proposal).setVisibility(View.VISIBLE);
            container.findViewById(R.id.add_skins_button).setVisibility(View.VISIBLE);
        }
    }

    private void hideAcceptRejectButtons() {
        container.findViewById(R.id.accept_trade_button).setVisibility(View.GONE);
        container.findViewById(R.id.reject_trade_button).setVisibility(View.GONE);
    }

    private void showAcceptRejectButtons() {
        container.findViewById(R.id.accept_trade_button).setVisibility(View.VISIBLE);
        container.findViewById(R.id.reject_trade_button).setVisibility(View.VISIBLE);
    }

    /**
     * Taken only while the other side is still editing, so a repeated proposal is ignored until a
     * reject resets the state.
     */
    public synchronized void secondTraderProposalReceived(List<InventoryItem> i) {
        Log.i(TAG, "secondTraderProposalReceived");
        if (tradeStateSecondTrader == TradeState.ADDING_SKINS) {
            tradeStateSecondTrader = TradeState.PROPOSAL_SENT;
            // The received list itself becomes the activity's copy and is later used by
            // completeTrade to add items.
            mainActivity.tradeItemsSecondTrader = i;

            setSkinInfoSecondTrader(tradeManager.getSecondTraderName());
            Log.i(TAG, "secondTraderProposalReceived - inside, skins count: " + i.size());
            // Overwrites slots from the start and appends when the proposal has more than the
            // current slot count; slots past i.size() keep what they held.
            for (int k = 0; k < i.size(); k++) {
                if (k < targetTradeItems.size()) {
                    targetTradeItems.set(k, i.get(k));
                } else {
                    targetTradeItems.add(i.get(k));
                }
            }
            setupSecondTraderAdapter();

            container.findViewById(R.id.progress_bar_button).setVisibility(View.GONE);
            // If the local side has not proposed yet, the buttons are shown later by sendProposal
            // instead.
            if (tradeState == TradeState.PROPOSAL_SENT) {
                Log.i(TAG, "secondTraderProposalReceived - accept visible");
                showAcceptRejectButtons();
            }
        }
    }

    /**
     * Records the other side's accept; when the local side has already accepted, the other side is
     * marked as confirming and a confirmation is sent straight away.
     */
    public synchronized void acceptReceived(List<InventoryItem> i) {
        Log.i(TAG, "accept reseiced");
        if (tradeStateSecondTrader == TradeState.PROPOSAL_SENT) {
            tradeStateSecondTrader = TradeState.ACCEPT_SENT;
            Log.i(TAG, "accept reseiced - inside");

            if (tradeState == TradeState.ACCEPT_SENT) {
                tradeStateSecondTrader = TradeState.CONFIRM_SENT;

                tradeManager.sendTradeConfirmation();
            }
        }
    }

    /**
     * Honoured while the other side has proposed or accepted; both states return to ADDING_SKINS
     * and the screen goes back to editing.
     */
    public synchronized void rejectReceived(List<InventoryItem> i) {
        Log.i(TAG, "reject reseiced");
        if (tradeStateSecondTrader == TradeState.PROPOSAL_SENT || tradeStateSecondTrader == TradeState.ACCEPT_SENT) {
            tradeStateSecondTrader = TradeState.ADDING_SKINS;
            tradeState = TradeState.ADDING_SKINS;
            Log.i(TAG, "reject reseiced - inside");
            Toast.makeText(mainActivity.getApplicationContext(), R.string.proposal_has_been_rejected,
                    Toast.LENGTH_SHORT).show();
            clearSecondTraderSkins();

            container.findViewById(R.id.progress_bar_button).setVisibility(View.GONE);
            container.findViewById(R.id.send_proposal).setVisibility(View.VISIBLE);
            container.findViewById(R.id.add_skins_button).setVisibility(View.VISIBLE);
            hideAcceptRejectButtons();
        }
    }

    /**
     * Two confirmations are needed: the first received while in ACCEPT_SENT moves to CONFIRM_SENT
     * and echoes a confirmation, the second completes the trade and echoes again; in any other
     * state the message is ignored.
     */
    public synchronized void acceptConfirmationReceived(List<InventoryItem> i) {
        Log.i(TAG, "accept confirm received");

        if (tradeState == TradeState.ACCEPT_SENT) {
            tradeState = TradeState.CONFIRM_SENT;
            tradeStateSecondTrader = TradeState.CONFIRM_SENT;

            tradeManager.sendTradeConfirmation();
        } else if (tradeState == TradeState.CONFIRM_SENT) {
            tradeState = TradeState.TRADE_COMPLETE;
            tradeStateSecondTrader = TradeState.TRADE_COMPLETE;

            completeTrade();

            tradeManager.sendTradeConfirmation();
        }
    }

    /**
     * Reached once per trade, since the TRADE_COMPLETE state blocks a second completion through
     * acceptConfirmationReceived.
     */
    private void completeTrade() {
        Log.i(TAG, "tradeAccepted");

        InventoryService inventoryService = appManager.getInventoryService();

        // Removes each of the local player's offered items by id, then adds each item the other
        // trader offered.
        for (InventoryItem item : mainActivity.tradeItems) {
            inventoryService.removeFromInventory(item.id);
        }
        for (InventoryItem i : mainActivity.tradeItemsSecondTrader) {
            inventoryService.addToInventory(i);
        }
        container.findViewById(R.id.progress_bar_button).setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setIcon(R.drawable.ic_action_about);
        builder.setTitle(R.string.success);
        builder.setMessage(R.string.deal_finish);
        // The empty listener just lets the OK button close the dialog.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();

        // Counts one completed trade toward the TRADE rank mission.
        appManager.getRankService().increaseCount(Rank.MissionItem.TRADE);
    }

    @Override
    public void onStop() {
        // Runs on every stop, so leaving the fragment also leaves the trade room.
        ActivityUtils.unbindDrawables(mainView);
        tradeManager.leaveTradeRoom();
        super.onStop();
    }

    public void secondTraderDisconnectedFromRoom() {
        // After completion a disconnect is expected and ignored, so the success dialog is not
        // replaced by a jump to the inventory.
        if (tradeState != TradeState.TRADE_COMPLETE) {
            Toast.makeText(mainActivity.getApplicationContext(), R.string.player_disconnected, Toast.LENGTH_SHORT).show();
            mainActivity.gotoInventorySkins();
        }
    }

    /**
     * Swaps the trade screen for item selection; the connector lets ItemSelector read and change
     * the activity's trade list, item type and quality, with MAX_TRADE_ITEMS as the selection
     * limit.
     */
    public void showItemSelection() {
        container.findViewById(R.id.screen_item_selection).setVisibility(View.VISIBLE);
        container.findViewById(R.id.screen_trade).setVisibility(View.GONE);

        ItemSelector itemSelector = new ItemSelector(new ItemSelector.ItemSelectorConnector() {
            @Override
            public List<InventoryItem> getTradeItems() {
                return mainActivity.tradeItems;
            }

            @Override
            public ItemTypeInfo getItemTypeInfo() {
                return mainActivity.getItemTypeInfo();
            }

            @Override
            public Integer getQuality() {
                return mainActivity.getQuality();
            }

            @Override
            public void setItemTypeInfo(ItemTypeInfo itemTypeInfo) {
                mainActivity.setItemTypeInfo(itemTypeInfo);
            }

            @Override
            public void setQuality(Integer quality) {
                mainActivity.setQuality(quality);
            }
        }, mainActivity, container, inflater, TradeFragment.MAX_TRADE_ITEMS, new HashSet<>(), null, null);
        itemSelector.showItemSelection(true);
    }

    /**
     * Listed in handshake order; TRADE_COMPLETE is final and no code here leaves it.
     */
    private enum TradeState {
        ADDING_SKINS,
        PROPOSAL_SENT,
        ACCEPT_SENT,
        CONFIRM_SENT,
        TRADE_COMPLETE
    }

}
