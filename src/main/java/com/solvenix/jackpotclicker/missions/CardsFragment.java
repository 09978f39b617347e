/*
 * Shows the player's card inventory in a grid, sorted by overall rating from highest to lowest. On
 * a fresh start, onViewCreated calls showDraw, which finds the grid in the parent container, fills
 * it through refreshGrid and may reveal a panel of navigation buttons. MainActivity sets one of
 * two modes. Normally a tap opens the card in a CardGridFiller dialog. When the squad builder
 * opened the screen, cards of players already in the squad are hidden, and a tap sends the chosen
 * inventory id back.
 */
package com.solvenix.jackpotclicker.missions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.missions.dao.CardInventoryDao;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CardsFragment extends Fragment {
    private GridView gridView;

    private List<InventoryCard> items;

    private LayoutInflater inflater;
    private ViewGroup container;
    private MainActivity mainActivity;
    private InventoryService inventoryService;
    private ViewGroup mainView;
    private AppManager appManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container and inflater are kept because showDraw and refreshGrid use them after this
        // method returns.
        this.container =container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.cards_layout, container, false);

        appManager = ((OpenPackApplication)container.getContext().getApplicationContext()).getAppManager();
        this.inventoryService = appManager.getInventoryService();
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid is built here only on a fresh creation; with saved state, this method does not
        // call showDraw.
        if (savedInstanceState == null) {
            showDraw();

        }
    }


    public void showDraw() {
        mainActivity = ((MainActivity) getActivity());
        gridView = container.findViewById(R.id.gridview);
        refreshGrid();
        // The button panel appears only when there are more than four cards and the squad builder
        // did not open the screen.
        if (items.size() > 4 && !mainActivity.isMyCardsInvokedBySquadBuilder()) {
            View buttonsPanel = container.findViewById(R.id.buttons_panel);
            View squadBuilder = container.findViewById(R.id.squad_builder);
            View cardContract = container.findViewById(R.id.card_contract);
            squadBuilder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.gotoSquadBuilder();
                }
            });
            cardContract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.gotoCardContract();
                }
            });
            buttonsPanel.setVisibility(View.VISIBLE);
        }
    }

    public void refreshGrid() {
        // items is assigned before the listener is set, because the listener reads it by tap
        // position, the same list the adapter gets.
        items = getCards();
        // An empty list swaps the grid for the no-cards message; the adapter is still set on the
        // hidden grid.
        if (items.size() == 0) {
            container.findViewById(R.id.no_cards_info).setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }

        gridView.setAdapter(new CardAdapter(items, getActivity(), inflater));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                InventoryCard inventoryCard = items.get(position);
                if (mainActivity.isMyCardsInvokedBySquadBuilder()) {
                    mainActivity.setSquadBuilderChoosenCard(inventoryCard.inventoryId);
                    mainActivity.gotoSquadBuilder();
                } else {
                    // A one-cell filler on the grid view, so the dialog is sized to half of the
                    // grid's width.
                    CardGridFiller cardGridFiller = new CardGridFiller(1,1,1,1, gridView, CardsFragment.this);
                    CardInfo cardInfo = new CardInfo();
                    cardInfo.card =  inventoryCard.card;
                    cardGridFiller.showCardInDialog(cardInfo);
                }
            }
        });

    }

    /**
     * In squad-builder mode, drops every card whose playerId matches a squad card, the squad cards
     * included: if inventory id 7 of player 42 is in the squad, a spare id 9 of player 42 is
     * dropped too.
     */
    public List<InventoryCard> getCards() {
        CardInventoryDao cardInventoryDao = new CardInventoryDao(mainActivity);
        List<InventoryCard> inventoryList = cardInventoryDao.getInventoryList();

        if (mainActivity.isMyCardsInvokedBySquadBuilder()) {
            List<InventoryCard> resultList = new ArrayList<>();
            Set<Integer> hasPlayers = new HashSet<>();
            List<Integer> mySquad = appManager.getStateService().getMySquad("");

            for (InventoryCard card : inventoryList) {
                if (mySquad.contains(card.inventoryId)) {
                    hasPlayers.add(card.card.playerId);
                }
            }

            for (InventoryCard card : inventoryList) {
                if (!hasPlayers.contains(card.card.playerId)) {
                    resultList.add(card);
                }
            }
            inventoryList = resultList;
        }

        // Sorts by overall, highest first; Collections.sort is stable, so equal ratings keep the
        // DAO's order.
        Collections.sort(inventoryList, new Comparator<InventoryCard>() {
            @Override
            public int compare(InventoryCard lhs, InventoryCard rhs) {
                // compareInts returns only -1, 0 or 1, so negating it cannot overflow.
                return -compareInts(lhs.card.overall, rhs.card.overall);
            }
        });

        return inventoryList;
    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    /**
     * Same sign contract as Integer.compare.
     */
    public static int compareInts(int int1, int int2) {
        return (int1 < int2) ? -1 : ((int1 == int2) ? 0 : 1);
    }

}
