/*
 * Shows the player's own market listings in a grid and lets them cancel an unsold listing or
 * collect coins for a sold one. refreshGrid fetches the listings through MarketEndPointDao, joins
 * them by guid with local inventory items, puts sold entries first and binds the result to
 * MyItemsOnSaleAdapter. Tapping a cell opens showItemInDialog with a button wired to
 * removeFromSale or finalizeSale. Their server callbacks edit the shared myPlayers list, update
 * inventory or coins, and then call refreshAdapter. onCreateView must run before refreshGrid, and
 * the two sale calls use the marketDao that refreshGrid creates.
 */
package com.solvenix.jackpotclicker.market;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.items.ItemDao;
import com.solvenix.jackpotclicker.items.ItemPresenter;
import com.solvenix.jackpotclicker.stickers.StickersEditor;
import com.solvenix.jackpotclicker.utils.ActivityUtils;
import com.solvenix.owncases.myApi.model.FinalizeSellResult;
import com.solvenix.owncases.myApi.model.MySaleItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySaleFragment extends Fragment {

    protected OpenPackApplication application;

    /**
     * Root layout inflated in onCreateView; onStop passes it to ActivityUtils.unbindDrawables.
     */
    private ViewGroup mainView;
    private MainActivity mainActivity;
    private GridView gridView;
    private TextView waitingTextView;

    /**
     * The inflater and container are kept from onCreateView because refreshGrid and the dialogs
     * need them later, and refreshGrid finds its views through container rather than mainView.
     */
    private LayoutInflater inflater;
    private ViewGroup container;
    private ItemDao itemDao;
    private InventoryService inventoryService;
    /**
     * Replaced on every refreshGrid call; removeFromSale and finalizeSale use whichever instance
     * was created last.
     */
    private MarketEndPointDao marketDao;
    /**
     * Built in the listing callback and passed to the adapter, and click positions index it
     * directly; removals from it are followed by refreshAdapter so the grid matches.
     */
    private List<MyItemOnSale> myPlayers;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment framework.
        mainView = (ViewGroup) inflater.inflate(R.layout.market_my_on_sale_cards_layout, container, false);
        this.container = container;
        this.inflater = inflater;
        // Both casts assume the host activity is a MainActivity and the application is an
        // OpenPackApplication; any other host throws ClassCastException here.
        this.mainActivity = (MainActivity) getActivity();
        this.application = (OpenPackApplication) getContext().getApplicationContext();
        AppManager appManager = application.getAppManager();
        this.itemDao = appManager.getItemDao();
        inventoryService = appManager.getInventoryService();
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listings are loaded only on first creation; when the fragment is restored from saved
        // state, refreshGrid is not called here.
        if (savedInstanceState == null) {
            refreshGrid();
        }
    }

    public void refreshGrid() {
        // The lookup goes through the parent container, so gridView can still be null, which the
        // callback checks before filling the grid.
        gridView = (GridView) container.findViewById(R.id.gridview);
        waitingTextView = (TextView) container.findViewById(R.id.waiting_text_view);

        marketDao = new MarketEndPointDao(mainActivity, mainActivity.getStateService());
        marketDao.getPlayerItemsSaleList(new MarketEndPointDao.OnItemOnSaleResultListener() {
            @Override
            public void onPostExecute(Collection<MySaleItem> result) {
                // A null result shows the no-skins text; an empty but non-null collection takes
                // the other branch and shows an empty grid.
                if (result == null) {
                    waitingTextView.setText(R.string.no_skins);
                } else if (gridView != null) {
                    gridView.setVisibility(View.VISIBLE);
                    waitingTextView.setVisibility(View.GONE);
                    myPlayers = new ArrayList<>();

                    // Listings are indexed by guid, so if a guid appears twice only the later
                    // listing is kept.
                    Map<String, MySaleItem> itemMap = new HashMap<>();
                    for (MySaleItem mySaleItem : result) {
                        itemMap.put(mySaleItem.getItemGuid(), mySaleItem);
                    }

                    // Each inventory item whose guid is listed becomes a full entry with stattrak,
                    // quality and stickers plus the listing's price; removing its guid leaves only
                    // listings with no local item in the map.
                    for (InventoryItem item : inventoryService.getInventoryList()) {
                        if (itemMap.containsKey(item.guid)) {
                            MySaleItem mySaleItem = itemMap.get(item.guid);
                            MyItemOnSale myItemOnSale = new MyItemOnSale();
                            myItemOnSale.item = item.item;
                            myItemOnSale.stattrak = item.stattrak;
                            myItemOnSale.weaponQuality = item.quality;
                            myItemOnSale.inventoryId = item.id;
                            myItemOnSale.price = mySaleItem.getPrice();
                            myItemOnSale.guid = item.guid;
                            myItemOnSale.sticker1 = item.sticker1;
                            myItemOnSale.sticker2 = item.sticker2;
                            myItemOnSale.sticker3 = item.sticker3;
                            myItemOnSale.sticker4 = item.sticker4;
                            // A listing counts as sold once the server reports a buy date.
                            myItemOnSale.sold = itemMap.get(item.guid).getBuyDate() != null;
                            myPlayers.add(myItemOnSale);
                            itemMap.remove(item.guid);
                        }
                    }

                    // For listings without a local item, only item, guid, price and sold are
                    // filled. A null inventoryId marks this case.
                    for (Map.Entry<String, MySaleItem> entry : itemMap.entrySet()) {
                        Long itemId = entry.getValue().getItemId();
                        MyItemOnSale myItemOnSale = new MyItemOnSale();
                        // unpackId maps the listing's itemId to the item key, e.g. 5000000123
                        // gives 123, looked up as "123".
                        int id = unpackId(itemId);
                        myItemOnSale.item = (Item) itemDao.findByKey(String.valueOf(id));
                        myItemOnSale.guid = entry.getKey();
                        myItemOnSale.price = entry.getValue().getPrice();
                        myItemOnSale.inventoryId = null;
                        myItemOnSale.sold = entry.getValue().getBuyDate() != null;
                        myPlayers.add(myItemOnSale);
                    }

                    // Sold entries go before unsold ones. Collections.sort is stable, so each
                    // group keeps its build order: inventory-matched entries in inventory order,
                    // then the others in map iteration order.
                    Collections.sort(myPlayers, new Comparator<MyItemOnSale>() {
                        @Override
                        public int compare(MyItemOnSale myItemOnSale, MyItemOnSale t1) {
                            return myItemOnSale.sold && !t1.sold ? -1 : (!myItemOnSale.sold && t1.sold) ? 1 : 0;
                        }
                    });

                    gridView.setAdapter(new MyItemsOnSaleAdapter(myPlayers, mainActivity, inflater, inventoryService));
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                            // The position matches myPlayers because the adapter was built from
                            // this same list.
                            final MyItemOnSale myItemOnSale = myPlayers.get(position);

                            // Sold entries get a collect button. Unsold entries get a remove
                            // button, which passes true to removeFromSale when there is no
                            // inventoryId and false otherwise.
                            if (myItemOnSale.sold) {
                                showItemInDialog(myItemOnSale,
                                        mainActivity.getString(R.string.market_receive, myItemOnSale.price),
                                        new OnDialogClickListener() {
                                            @Override
                                            public void onClick(Dialog scoreDialog) {
                                                finalizeSale(scoreDialog, myItemOnSale);
                                            }
                                        }, mainActivity, inflater);
                            } else if (myItemOnSale.inventoryId == null) {
                                showItemInDialog(myItemOnSale,
                                        mainActivity.getString(R.string.remove_from_market),
                                        new OnDialogClickListener() {
                                            @Override
                                            public void onClick(Dialog scoreDialog) {
                                                removeFromSale(scoreDialog, myItemOnSale, true);
                                            }
                                        }, mainActivity, inflater);
                            } else {
                                showItemInDialog(myItemOnSale,
                                        mainActivity.getString(R.string.remove_from_market),
                                        new OnDialogClickListener() {
                                            @Override
                                            public void onClick(Dialog scoreDialog) {
                                                removeFromSale(scoreDialog, myItemOnSale, false);
                                            }
                                        }, mainActivity, inflater);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies the listing's display fields into a temporary InventoryItem so ItemPresenter and
     * StickersEditor can render it as usual. The sell button is reused with the given text and
     * hands the dialog to the listener, so the server callback can dismiss it after the reply. The
     * continue button only closes the dialog.
     */
    public static void showItemInDialog(MyItemOnSale myItemOnSale, String buttonText, final OnDialogClickListener onDialogClickListener, MainActivity activity, LayoutInflater inflater) {
        InventoryItem item = new InventoryItem();
        item.item = myItemOnSale.item;
        item.stattrak = myItemOnSale.stattrak;
        item.quality = myItemOnSale.weaponQuality;
        item.sticker1 = myItemOnSale.sticker1;
        item.sticker2 = myItemOnSale.sticker2;
        item.sticker3 = myItemOnSale.sticker3;
        item.sticker4 = myItemOnSale.sticker4;
        View dialogView = ItemPresenter.createDialogView(item, activity, inflater);
        StickersEditor.initStickers((ViewGroup) dialogView, item, activity);

        // The dialog is only created here; ItemPresenter.showItemDialog displays it after both
        // buttons are wired.
        final AlertDialog scoreDialog = new AlertDialog.Builder(activity).create();
        scoreDialog.setView(dialogView);

        Button buttonSell = (Button) dialogView.findViewById(R.id.buttonSell);
        buttonSell.setVisibility(View.VISIBLE);
        buttonSell.setText(buttonText);
        buttonSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDialogClickListener.onClick(scoreDialog);
            }
        });

        Button buttonContinue = (Button) dialogView.findViewById(R.id.buttonContinue);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scoreDialog.dismiss();
            }
        });

        ItemPresenter.showItemDialog(activity, scoreDialog);
    }

    /**
     * Keeps the remainder modulo one billion, which is below Integer.MAX_VALUE, so the int cast
     * cannot overflow; a negative input yields a negative remainder.
     */
    private int unpackId(long packedId) {
        return (int) (packedId % 1000000000L);
    }

    /**
     * The server returns a result code. Null shows a request error. 0 means the listing was
     * removed: the entry is dropped and its inventory item is marked not on sale. 1 means the item
     * sold meanwhile, so the entry is kept and only redrawn. Any other code is handled like 0 but
     * with an already-removed message. The dialog is dismissed in every case.
     */
    private void removeFromSale(final Dialog scoreDialog, final MyItemOnSale myItemOnSale, boolean isInventoryItem) {
        marketDao.removeFromSale(myItemOnSale.guid, isInventoryItem, new MarketEndPointDao.OnPostExecuteListener() {
            @Override
            public void onPostExecute(Integer result) {
                if (result == null) {
                    MarketFragment.showRequestError(mainActivity);
                } else {
                    switch (result) {
                        case 0:
                            myPlayers.remove(myItemOnSale);
                            // Listings without a local item have no inventory row to update.
                            if (myItemOnSale.inventoryId != null) {
                                inventoryService.updateOnSale(myItemOnSale.inventoryId, false);
                            }
                            refreshAdapter();
                            Toast.makeText(mainActivity, R.string.item_removed_from_sale, Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            refreshAdapter();
                            Toast.makeText(mainActivity, R.string.item_was_sold, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            myPlayers.remove(myItemOnSale);
                            if (myItemOnSale.inventoryId != null) {
                                inventoryService.updateOnSale(myItemOnSale.inventoryId, false);
                            }
                            refreshAdapter();
                            Toast.makeText(mainActivity, R.string.item_already_removed, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                // Dismissal is outside the switch so the dialog closes even after a request error.
                scoreDialog.dismiss();
            }
        });
    }

    /**
     * Collects a sold listing. Code 0 pays the listing price in coins, refreshes the coin display,
     * deletes the local inventory item if there is one and drops the entry. Null shows a request
     * error. Any code other than 0 or 1 means not sold yet, so only the grid is redrawn. The
     * dialog is dismissed in every case.
     */
    private void finalizeSale(final Dialog scoreDialog, final MyItemOnSale myItemOnSale) {
        marketDao.finalizeSale(myItemOnSale.guid, new MarketEndPointDao.OnPostFinalizeSellListener() {
            @Override
            public void onPostExecute(FinalizeSellResult result) {
                if (result == null) {
                    MarketFragment.showRequestError(mainActivity);
                } else {
                    switch (result.getResult()) {
                        case 0:
                            // Coins are added and the menu is updated before the inventory item is
                            // deleted, so the displayed balance already includes this payment.
                            mainActivity.addCoins(myItemOnSale.price);
                            mainActivity.updateCoinsMenuItem();
                            if (myItemOnSale.inventoryId != null) {
                                mainActivity.getAppManager().getInventoryService().removeFromInventory(myItemOnSale.inventoryId);
                            }
                            myPlayers.remove(myItemOnSale);
                            refreshAdapter();
                            Toast.makeText(mainActivity, mainActivity.getString(R.string.you_have_recived, myItemOnSale.price), Toast.LENGTH_SHORT).show();
                            break;
                        // The listing no longer exists, so it is dropped without paying coins, and
                        // a local inventory item is taken off sale as with a removal.
                        case 1:
                            myPlayers.remove(myItemOnSale);
                            if (myItemOnSale.inventoryId != null) {
                                inventoryService.updateOnSale(myItemOnSale.inventoryId, false);
                            }
                            refreshAdapter();
                            Toast.makeText(mainActivity, R.string.error_card_was_removed_from_sale, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            refreshAdapter();
                            Toast.makeText(mainActivity, R.string.error_item_not_sold_yet, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                scoreDialog.dismiss();
            }
        });
    }

    /**
     * Assumes refreshGrid has already set an adapter; this holds because it is only reached from
     * dialogs opened by the grid's click listener.
     */
    private void refreshAdapter() {
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        // Drawables are released before super.onStop.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
