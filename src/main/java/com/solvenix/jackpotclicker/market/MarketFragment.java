/*
 * Lets the player look up market offers for one catalogue item and buy one of them with coins. The
 * quality, DogeTrak and type buttons set shared filter fields, and each change rebuilds the
 * autocomplete suggestions and clears the result panel. Picking a suggestion stores it as the
 * selected item and shows its card with a check-price button. Checking the price asks
 * MarketEndPointDao for offers and fills the grid; tapping an offer opens a dialog whose confirm
 * path runs buyItem, which charges coins and adds the item and its stickers to the inventory on
 * success. Views are found through the container saved in onCreateView, so showDraw must run after
 * it.
 */
package com.solvenix.jackpotclicker.market;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.filters.FilterValuesCalculator;
import com.solvenix.jackpotclicker.filters.PopupFilterCreator;
import com.solvenix.jackpotclicker.inventory.InventoryFragment;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.ItemTypeInfo;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.utils.ActivityUtils;
import com.solvenix.owncases.myApi.model.BuyItemResult;
import com.solvenix.owncases.myApi.model.OfferItem;

import java.util.ArrayList;
import java.util.List;

public class MarketFragment extends Fragment {

    /**
     * Root inflated in onCreateView; onStop releases its drawables.
     */
    private ViewGroup mainView;
    private Button checkPriceButton;
    private View progressView;
    private TextView infoView;
    private Button buyButton;
    private MainActivity mainActivity;
    /**
     * Item picked in the autocomplete, null until then; price callbacks compare against it to drop
     * results for an earlier pick.
     */
    private Item item;
    private GridView gridView;
    private MarketEndPointDao marketEndPointDao;
    private AppManager appManager;
    private View checkPricePanel;
    private View offersPanel;
    /**
     * Parent handed to onCreateView; showDraw, the popups and the panel helpers look up every view
     * through it.
     */
    private ViewGroup container;
    private LayoutInflater inflater;
    /**
     * Chosen quality index, 0 until the quality popup sets it; it drives the price filter in
     * setupAutocomplete, the shown card and the price request.
     */
    private int weaponQuality;
    /**
     * DogeTrak toggle, false by default; used the same way as weaponQuality.
     */
    private boolean stattrak;
    /**
     * Chosen item type, null meaning no type filter; the names pins, cases and stickers mark
     * special types that are priced without quality or DogeTrak.
     */
    private ItemTypeInfo itemTypeInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.container = container;
        this.inflater = inflater;
        // Not attached here because the fragment manager adds the returned view itself.
        mainView = (ViewGroup) inflater.inflate(R.layout.market_layout, container, false);
        // App-wide AppManager taken from the Application object; it supplies the item DAO and the
        // inventory service used below.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the screen only on a fresh creation, not when state is being restored.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw() {
        // Suggestions start with the default filters: no type, quality 0, DogeTrak off.
        setupAutocomplete();

        infoView = (TextView) container.findViewById(R.id.no_offer_text);
        infoView.setVisibility(View.GONE);
        progressView = container.findViewById(R.id.progress);
        progressView.setVisibility(View.GONE);
        checkPricePanel = container.findViewById(R.id.check_price_panel);
        gridView = (GridView) container.findViewById(R.id.gridview);
        offersPanel = container.findViewById(R.id.offers_panel);
        checkPriceButton = (Button) container.findViewById(R.id.check_price_button);
        // INVISIBLE rather than GONE keeps the button's space in the layout until an item is
        // chosen.
        checkPriceButton.setVisibility(View.INVISIBLE);
        buyButton = (Button) container.findViewById(R.id.buy_button);
        buyButton.setVisibility(View.GONE);

        marketEndPointDao = new MarketEndPointDao(mainActivity, mainActivity.getStateService());

        checkPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing until an item has been chosen.
                if (item != null) {
                    showProgress();
                    // Special types are requested with quality 0 and DogeTrak off whatever the
                    // filter fields hold.
                    if (isTypeInfoSpecial()) {
                        retrieveBestPrice(item, 0, false);
                    } else {
                        retrieveBestPrice(item, weaponQuality, stattrak);
                    }
                }
            }
        });
        Button choose = (Button) container.findViewById(R.id.choose_type);

        // Labels the type button for the no-type state; the type popup calls this again with the
        // chosen type.
        InventoryFragment.refreshItemTypeInfo(mainActivity, choose, null);

        Button chooseDogeTrak = (Button) container.findViewById(R.id.choose_dogetrak);
        chooseDogeTrak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag changes which items have a price, so suggestions are rebuilt and any
                // card or offers shown for the old flag are cleared.
                stattrak = !stattrak;
                setupAutocomplete();
                clearCheckPricePanel();
                chooseDogeTrak.setText(stattrak ? R.string.dogetrak_on : R.string.dogetrak_off);
            }
        });
        refreshPopups();
    }

    private void refreshPopups() {
        // Quality popup is fed counts info computed over the whole item catalogue.
        FilterValuesCalculator filterValuesCalculator = new FilterValuesCalculator();
        FilterValuesCalculator.InventoryCountsInfo weaponQualityInfo
                = filterValuesCalculator.getEmptyWeaponQualityInfo(appManager.getItemDao().getList());

        PopupFilterCreator creator = new PopupFilterCreator(mainActivity, weaponQualityInfo);

        Button chooseButtonItem = (Button) container.findViewById(R.id.choose_type);
        Button chooseDogeTrak = (Button) container.findViewById(R.id.choose_dogetrak);
        Button chooseQuality = (Button) container.findViewById(R.id.choose_quality);

        PopupFilterCreator.OnClickQualityFilterListener qualityFilterListener = new PopupFilterCreator.OnClickQualityFilterListener() {
            @Override
            public void onClick(PopupMenu popupMenu, Integer o) {
                // Same sequence as the DogeTrak toggle, plus relabelling the quality button with
                // the short name.
                weaponQuality = o;
                refreshQuality(o);
                setupAutocomplete();
                clearCheckPricePanel();
                popupMenu.dismiss();
            }

            @Override
            public String getMenuItemName(Integer integer) {
                return getQualityFilterName(integer);
            }
        };

        creator.createQualityPopup(chooseQuality, qualityFilterListener, true, true);

        PopupFilterCreator.OnClickWeaponFilterListener weaponFilterListener = new PopupFilterCreator.OnClickWeaponFilterListener() {
            @Override
            public void onClick(PopupMenu popupMenu, ItemTypeInfo typeInfo) {
                itemTypeInfo = typeInfo;
                // Special types hide the quality and DogeTrak buttons since their price request
                // uses neither.
                if (isTypeInfoSpecial()) {
                    chooseQuality.setVisibility(View.GONE);
                    chooseDogeTrak.setVisibility(View.GONE);
                } else {
                    chooseDogeTrak.setVisibility(View.VISIBLE);
                    chooseQuality.setVisibility(View.VISIBLE);
                }
                clearCheckPricePanel();
                InventoryFragment.refreshItemTypeInfo(mainActivity, chooseButtonItem, typeInfo);
                setupAutocomplete();
                popupMenu.dismiss();
            }
        };

        creator.createWeaponTypePopup(chooseButtonItem, weaponFilterListener, true);
    }

    private void clearCheckPricePanel() {
        // Removes the previous card and hides the check-price button, so no request can start
        // until a new suggestion is picked, though the item field keeps its value.
        ViewGroup cardView = (ViewGroup) container.findViewById(R.id.market_card);
        cardView.removeAllViews();
        checkPriceButton.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
        buyButton.setVisibility(View.GONE);
        offersPanel.setVisibility(View.GONE);
        checkPricePanel.setVisibility(View.VISIBLE);
    }

    public boolean isTypeInfoSpecial() {
        // True only for the three type names whose offers ignore quality and DogeTrak.
        return itemTypeInfo != null && ("pins".equals(itemTypeInfo.name) || "cases".equals(itemTypeInfo.name) || "stickers".equals(itemTypeInfo.name));
    }

    private void refreshQuality(Integer selectItem) {
        Button button = (Button) container.findViewById(R.id.choose_quality);
        if (button != null) {
            button.setText(getShortQualityFilterName(selectItem));
        }
    }

    /**
     * Full quality name used for the popup menu entries; the short form below labels the button.
     */
    private String getQualityFilterName(Integer integer) {
        ActivityUtils utils = new ActivityUtils(getActivity());
        return integer == null? getString(integer) : mainActivity.getString(Item.getQualityName(integer));
    }

    private String getShortQualityFilterName(Integer integer) {
        ActivityUtils utils = new ActivityUtils(getActivity());
        return integer == null? getString(integer) : mainActivity.getString(Item.getQualityNameShort(integer));
    }

    private void retrieveBestPrice(final Item item, final int weaponQuality, final boolean stattrak) {
        Log.i("smok", "Check price");
        // Runs asynchronously; the callback treats a null list as a failed request and an empty
        // list as no offers.
        marketEndPointDao.getBestPrice(item.getItemId(), weaponQuality, stattrak, new MarketEndPointDao.OnPostBestPriceExecuteListener() {
            @Override
            public void onPostExecute(List<OfferItem> offerItemList) {
                // Reference check against the current selection: if the user picked item B while
                // A's request ran, A's results are discarded with a canceled toast.
                if (item == MarketFragment.this.item) {
                    if (offerItemList == null) {
                        showRequestError();
                    } else if (offerItemList.isEmpty()) {
                        showInfoText(R.string.no_offers);
                    } else {
                        offersPanel.setVisibility(View.VISIBLE);
                        checkPricePanel.setVisibility(View.GONE);
                        // One entry per offer, carrying the requested quality and flag;
                        // inventoryId 0 keeps the adapter's not-found label hidden.
                        final List<MyItemOnSale> saleItems = new ArrayList<MyItemOnSale>();
                        for (OfferItem offerItem : offerItemList) {
                            final MyItemOnSale playerMarketItem = new MyItemOnSale();
                            playerMarketItem.guid =offerItem.getItemGuid();
                            playerMarketItem.item = MarketFragment.this.item;
                            playerMarketItem.weaponQuality = weaponQuality;
                            playerMarketItem.price = offerItem.getPrice();
                            playerMarketItem.stattrak = stattrak;
                            playerMarketItem.inventoryId = 0;
                            // Sticker ids are looked up by their string form in the item DAO;
                            // empty slots stay null.
                            if (offerItem.getSticker1() != null) {
                                playerMarketItem.sticker1 = appManager.getItemDao().findByKey(String.valueOf(offerItem.getSticker1()));
                            }
                            if (offerItem.getSticker2() != null) {
                                playerMarketItem.sticker2 = appManager.getItemDao().findByKey(String.valueOf(offerItem.getSticker2()));
                            }
                            if (offerItem.getSticker3() != null) {
                                playerMarketItem.sticker3 = appManager.getItemDao().findByKey(String.valueOf(offerItem.getSticker3()));
                            }
                            if (offerItem.getSticker4() != null) {
                                playerMarketItem.sticker4 = appManager.getItemDao().findByKey(String.valueOf(offerItem.getSticker4()));
                            }
                            saleItems.add(playerMarketItem);
                        }
                        Log.i("smok", "saleitems count " + saleItems.size());
                        gridView.setAdapter(new MyItemsOnSaleAdapter(saleItems, mainActivity, inflater, appManager.getInventoryService()));
                        // Rows are read from saleItems by position because the adapter's getItem
                        // returns nothing.
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                MyItemOnSale mySaleItem = saleItems.get(position);
                                // The charge is fixed when the dialog opens and may exceed the
                                // offer price shown in its text.
                                final int bestPrice = getPrice(mySaleItem.price, item, weaponQuality, stattrak);
                                MySaleFragment.showItemInDialog(mySaleItem, mainActivity.getString(R.string.buy_for, mySaleItem.price),
                                        new OnDialogClickListener() {
                                            @Override
                                            public void onClick(Dialog dialog) {
                                                buyItem(dialog, bestPrice, mySaleItem.guid, MarketFragment.this.item, weaponQuality,
                                                        stattrak, mySaleItem.sticker1,
                                                        mySaleItem.sticker2, mySaleItem.sticker3,
                                                        mySaleItem.sticker4);
                                            }
                                        }, mainActivity, inflater);
                            }
                        });
                    }
                } else {
                    Toast.makeText(mainActivity, R.string.request_canceled, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Never below the local catalogue price: local 120 and offer 90 give 120, offer 150 gives 150.
     */
    private int getPrice(int price, Item item, int weaponQuality, boolean stattrak) {
        return Math.max(InventoryItem.getPrice(weaponQuality, item, stattrak), price);
    }

    private void showRequestError() {
        showRequestError(mainActivity);
        // Brings the check-price button back so the user can retry.
        showCheckPriceButton();
    }

    /**
     * Static, needing only an Activity to show the toast.
     */
    public static void showRequestError(Activity activity) {
        Toast.makeText(activity, R.string.problem_with_market_request, Toast.LENGTH_SHORT).show();
    }

    private void buyItem(final Dialog dialog, final int price, final String guid, final Item item, final int weaponQuality,
                         final boolean stattrak, final Item sticker1,
                         final Item sticker2, final Item sticker3, final Item sticker4) {
        Log.i("smok", "Buy card");
        // Coins are checked locally before any request; when they are short the dialog stays open
        // and no request is sent.
        if (price > mainActivity.getStateService().getCoins()) {
            Toast.makeText(mainActivity, mainActivity.getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
        } else {
            showProgress();

            Log.i("smok", "Start buying");

            marketEndPointDao.buyCard(price, item.getItemId(), weaponQuality, stattrak, guid,
                    new MarketEndPointDao.OnPostBuyExecuteListener() {
                        @Override
                        public void onPostExecute(BuyItemResult buyItemResult) {
                            if (buyItemResult == null) {
                                Log.i("smok", "Result null");
                                MarketFragment.this.showRequestError();
                            } else {
                                Log.i("smok", "Result " + buyItemResult.getResult());
                                switch (buyItemResult.getResult()) {
                                    case 0:
                                        // The server's transaction price is raised to the local
                                        // price the same way as at dialog time, and that amount is
                                        // deducted.
                                        int paid = MarketFragment.this.getPrice(buyItemResult.getTransactionPrice(), item, weaponQuality, stattrak);
                                        mainActivity.getStateService().addCoins(-paid);
                                        mainActivity.updateCoinsMenuItem();
                                        // addToInventory returns the new inventory id, to which
                                        // the stickers are attached.
                                        int inventoryItemId = appManager.getInventoryService().addToInventory(item, stattrak, weaponQuality);

                                        // Stickers get consecutive slot indices from 0, skipping
                                        // empty ones: stickers only in slots 2 and 4 are stored at
                                        // indices 0 and 1.
                                        int index = 0;
                                        if (sticker1 != null) {
                                            appManager.getInventoryService().addSticker(inventoryItemId, sticker1, index++);
                                        }
                                        if (sticker2 != null) {
                                            appManager.getInventoryService().addSticker(inventoryItemId, sticker2, index++);
                                        }
                                        if (sticker3 != null) {
                                            appManager.getInventoryService().addSticker(inventoryItemId, sticker3, index++);
                                        }
                                        if (sticker4 != null) {
                                            appManager.getInventoryService().addSticker(inventoryItemId, sticker4, index++);
                                        }

                                        Toast.makeText(mainActivity, mainActivity.getString(R.string.you_have_bought_card, paid), Toast.LENGTH_SHORT).show();
                                        showInfoText(R.string.you_have_new_card);
                                        break;
                                    // Result 1: another buyer was first; the toast shows the best
                                    // price the server reports now.
                                    case 1:
                                        Toast.makeText(mainActivity, mainActivity.getString(R.string.card_sold_to_someone_else_best_price, buyItemResult.getBestPrice()), Toast.LENGTH_SHORT).show();
                                        break;
                                    // Any other result code is treated as the offer being gone,
                                    // with no offers left.
                                    default:
                                        Toast.makeText(mainActivity, R.string.card_was_sold_to_someone_else, Toast.LENGTH_SHORT).show();
                                        showInfoText(R.string.no_offers);
                                        break;
                                }
                            }
                            // Closes the dialog for every result, including a null one.
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Loading state: spinner shown, check-price button hidden but keeping its space, offer grid
     * hidden.
     */
    private void showProgress() {
        checkPriceButton.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
        infoView.setVisibility(View.GONE);
        buyButton.setVisibility(View.GONE);
        offersPanel.setVisibility(View.GONE);
        checkPricePanel.setVisibility(View.VISIBLE);
    }

    /**
     * Ready state after an item is chosen or a request failed.
     */
    private void showCheckPriceButton() {
        checkPriceButton.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
        buyButton.setVisibility(View.GONE);
        offersPanel.setVisibility(View.GONE);
        checkPricePanel.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the buy button labelled with the given text in place of the check-price button.
     */
    private void showBuyButton(String price) {
        checkPriceButton.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
        buyButton.setVisibility(View.VISIBLE);
        buyButton.setText(price);
        offersPanel.setVisibility(View.GONE);
        checkPricePanel.setVisibility(View.VISIBLE);
    }

    /**
     * Shows any string resource in the info line; used for no offers as well as purchase messages.
     */
    private void showInfoText(int noOffersText) {
        checkPriceButton.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.GONE);
        infoView.setVisibility(View.VISIBLE);
        infoView.setText(noOffersText);
        buyButton.setVisibility(View.GONE);
        offersPanel.setVisibility(View.GONE);
        checkPricePanel.setVisibility(View.VISIBLE);
    }

    private void setupAutocomplete() {
        // Rebuilt from the full catalogue on every filter change, so the suggestions always match
        // the current fields.
        List<Item> playerList = appManager.getItemDao().getList();
        final List<Item> filtered = new ArrayList<Item>();
        for (Item item : playerList) {
            // Special items are never offered.
            if (item.isSpecialItem()) {
                continue;
            }
            // With no type filter, only items priced above 0 for the current quality and flag are
            // kept; with a special type, items not of that kind are dropped before the skinDir
            // test.
            if (itemTypeInfo == null) {
                if (InventoryItem.getPrice(weaponQuality, item, stattrak) != 0) {
                    filtered.add(item);
                }
            } else if (("cases".equals(itemTypeInfo.name) && !item.isCase())
                    || ("pins".equals(itemTypeInfo.name) && !item.isPin()) || ("stickers".equals(itemTypeInfo.name) && !item.isSticker())) {
                // item does not match the chosen special type
            } else if (item.skinDir.equals(itemTypeInfo.name)) {
                // Kept only when its skinDir equals the chosen type name.
                filtered.add(item);
            }
        }

        final ItemsAutoCompleteAdapter adapter = new ItemsAutoCompleteAdapter(mainActivity, filtered);
        // The text view is found through the activity, not the container.
        final AutoCompleteTextView actv = setupAutocompleteComponent(adapter, R.id.player_autocomplete);
        final ViewGroup marketCardView = (ViewGroup) container.findViewById(R.id.market_card);
        actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A null result, such as unmatched typed text, leaves the screen unchanged.
                item = getChoosenPlayer(position, adapter, actv);
                if (item != null) {
                    actv.setText("");
                    hideKeyboard(actv);
                    marketCardView.removeAllViews();
                    InventoryItem inventoryItem = new InventoryItem();
                    inventoryItem.item = item;
                    // DogeTrak is shown only for items that support it, whatever the toggle says.
                    inventoryItem.stattrak = item.isStattrakable() ? stattrak : false;
                    inventoryItem.quality = weaponQuality;

                    View view = createItemDialogView(inventoryItem, mainActivity, inflater);
                    marketCardView.removeAllViews();
                    marketCardView.addView(view);

                    // The card is in place, so the user can now request offers.
                    showCheckPriceButton();
                }
            }
        });
    }

    /**
     * Static, so it depends only on its arguments; quality and the DogeTrak icon come from the
     * given InventoryItem.
     */
    public static View createItemDialogView(InventoryItem inventoryItem, MainActivity mainActivity, LayoutInflater inflater) {
        Item item = inventoryItem.item;
        boolean stattrak = inventoryItem.stattrak;
        Integer quality = inventoryItem.quality;

        // Inflated without a parent; the caller adds it to its own container.
        View view = inflater.inflate(R.layout.market_check_item, null);
        ActivityUtils utils = new ActivityUtils(mainActivity);
        ((ImageView) view.findViewById(R.id.details_image)).setImageDrawable(
                item.getItemImageFromAsset(utils));
        ((TextView) view.findViewById(R.id.item_name)).setText(item.getFullName(mainActivity));
        view.findViewById(R.id.stattrakIcon).setVisibility(stattrak ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.layout_details).setBackgroundResource(item.getDetailsResourceId());


        String qualityName = "";
        // A null quality leaves the name empty.
        if (quality != null) {
            qualityName = mainActivity.getString(Item.getQualityName(quality));
        }

        TextView qualityText = (TextView) view.findViewById(R.id.details_quality);

        // Items without quality hide the quality line entirely.
        if (item.hasQuality()) {
            qualityText.setText(qualityName);
        } else {
            qualityText.setVisibility(View.GONE);
        }
        return view;
    }

    private Item getChoosenPlayer(int position, ItemsAutoCompleteAdapter adapter, AutoCompleteTextView actv) {
        Item item = null;
        // Position -1 means no list row was tapped, so the typed text is looked up by name
        // instead.
        if (position == -1) {
            item = adapter.getItemByName(actv.getText().toString());
        } else {
            item = adapter.getItem(position);
        }
        return item;
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private AutoCompleteTextView setupAutocompleteComponent(ArrayAdapter<Item> adapter, int resId) {
        final AutoCompleteTextView actv = (AutoCompleteTextView) mainActivity.findViewById(resId);
        actv.setAdapter(adapter);
        // Suggestions appear after the first typed character.
        actv.setThreshold(1);
        // Turns off the keyboard's own suggestions so only the item list appears.
        actv.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        return actv;
    }

    @Override
    public void onStop() {
        // Drawables are unbound before the superclass call while the view tree is still in place.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
