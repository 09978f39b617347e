package com.solvenix.jackpotclicker.market;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.games.Player;
import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.owncases.standin.MyApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The community market against the myApi stand-in: listing from the item dialog, buying in the
 * market screen, withdrawing and collecting in My sales.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    private MyApiServer server;
    private MainActivity main;
    private StateService state;
    private InventoryService inventory;

    @Before
    public void setUp() throws Exception {
        // The server is bound to this key and DAO class, and tearDown passes the same pair.
        server = ProgramStarter.startMyApi("market.api.root", MarketEndPointDao.class);
        main = ProgramStarter.startMain();
        state = main.getStateService();
        // Listings carry the player id, so the test waits for sign-in first.
        ProgramStarter.runUntil(() -> state.getPlayerId() != null);
        inventory = main.getAppManager().getInventoryService();
    }

    @After
    public void tearDown() throws Exception {
        ProgramStarter.stopMyApi(server, "market.api.root", MarketEndPointDao.class);
    }

    @Test
    public void aListedSkinIsBoughtByAnotherPlayerAndTheSellerCollectsThePrice() {
        Item skin = pricedSkin(0);
        int id = inventory.addToInventory(skin, false, 0);
        // The price is set 7 above the quick price, since a test below shows a price under it is
        // refused.
        int price = InventoryItem.getPrice(0, skin, false) + 7;
        // Kept so the test can switch back to the seller for collecting.
        String seller = state.getPlayerId();

        listFromItemDialog(id, price);
        // The listing reaches the server asynchronously, and the local flag flips once it is done.
        ProgramStarter.runUntil(() -> inventory.loadItem(id).onSale);
        assertEquals(main.getString(R.string.card_has_been_added_to_market), ShadowToast.getTextOfLatestToast());

        // Same device and inventory, but a different player id on the server.
        signInAs("buyer");
        // Makes sure the buyer can pay, whatever the earlier balance.
        state.addCoins(price);
        long coins = state.getCoins();
        showOffers(skin);
        GridView offers = (GridView) main.findViewById(R.id.fragment_container).findViewById(R.id.gridview);
        assertEquals(1, offers.getAdapter().getCount());
        offers.performItemClick(null, 0, 0);
        Dialog buy = ShadowDialog.getLatestDialog();
        // The buy button shows the asking price.
        assertEquals(main.getString(R.string.buy_for, price), ((Button) buy.findViewById(R.id.buttonSell)).getText().toString());
        buy.findViewById(R.id.buttonSell).performClick();
        // The purchase is done once its dialog closes.
        ProgramStarter.runUntil(() -> !buy.isShowing());
        assertEquals(main.getString(R.string.you_have_bought_card, price), ShadowToast.getTextOfLatestToast());
        assertEquals(coins - price, state.getCoins());
        // The bought copy joins the seller's listed copy in this shared inventory.
        assertEquals(2, countOf(skin));

        signInAs(seller);
        GridView sales = openMySales();
        assertEquals(1, sales.getAdapter().getCount());
        sales.performItemClick(null, 0, 0);
        Dialog collect = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.market_receive, price), ((Button) collect.findViewById(R.id.buttonSell)).getText().toString());
        collect.findViewById(R.id.buttonSell).performClick();
        ProgramStarter.runUntil(() -> !collect.isShowing());
        // Collecting pays the price back, so the balance returns to its value before the purchase.
        assertEquals(coins, state.getCoins());
        // Collecting removes the sold copy from the inventory.
        assertNull(inventory.loadItem(id));
        // The collected sale drops out of the list already shown.
        assertEquals(0, sales.getAdapter().getCount());
    }

    @Test
    public void aSkinOnSaleIsTakenOffFromTheItemDialog() {
        Item skin = pricedSkin(0);
        int id = inventory.addToInventory(skin, false, 0);
        listFromItemDialog(id, InventoryItem.getPrice(0, skin, false));
        ProgramStarter.runUntil(() -> inventory.loadItem(id).onSale);

        // Tile 2 of the inventory grid is the only skin, and this opens its dialog.
        ProgramStarter.openMenuTile(main, main::onClickInventory, 2, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // While the skin is on sale, the dialog hides the sell button and offers removal instead.
        assertEquals(View.GONE, dialog.findViewById(R.id.buttonSell).getVisibility());
        dialog.findViewById(R.id.remove_from_sale_button).performClick();
        ProgramStarter.runUntil(() -> !dialog.isShowing());

        assertEquals(main.getString(R.string.item_removed_from_sale), ShadowToast.getTextOfLatestToast());
        assertFalse(inventory.loadItem(id).onSale);
        // The server lists nothing more for this player.
        assertEquals(main.getString(R.string.no_skins), openMySalesText());
    }

    @Test
    public void anUnsoldListingIsWithdrawnInMySales() {
        Item skin = pricedSkin(0);
        int id = inventory.addToInventory(skin, false, 0);
        listFromItemDialog(id, InventoryItem.getPrice(0, skin, false));
        ProgramStarter.runUntil(() -> inventory.loadItem(id).onSale);

        GridView sales = openMySales();
        sales.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An unsold listing offers removal from the market.
        assertEquals(main.getString(R.string.remove_from_market), ((Button) dialog.findViewById(R.id.buttonSell)).getText().toString());
        dialog.findViewById(R.id.buttonSell).performClick();
        ProgramStarter.runUntil(() -> !dialog.isShowing());

        assertEquals(main.getString(R.string.item_removed_from_sale), ShadowToast.getTextOfLatestToast());
        assertFalse(inventory.loadItem(id).onSale);
        // The list already shown loses the withdrawn entry.
        assertEquals(0, sales.getAdapter().getCount());
    }

    @Test
    public void aSoldListingWhoseSkinIsGoneHereCanStillBeCollected() {
        Item skin = pricedSkin(0);
        int id = inventory.addToInventory(skin, false, 0);
        int price = InventoryItem.getPrice(0, skin, false);
        listFromItemDialog(id, price);
        ProgramStarter.runUntil(() -> inventory.loadItem(id).onSale);
        String seller = state.getPlayerId();
        signInAs("buyer");
        state.addCoins(price);
        showOffers(skin);
        ((GridView) main.findViewById(R.id.fragment_container).findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.buttonSell).performClick();
        ProgramStarter.runUntil(() -> !buy.isShowing());
        // the seller's own copy is gone (another install, say)
        inventory.removeFromInventory(id);
        // The balance is read after the removal and before collecting.
        long coins = state.getCoins();

        signInAs(seller);
        openMySales().performItemClick(null, 0, 0);
        Dialog collect = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.market_receive, price), ((Button) collect.findViewById(R.id.buttonSell)).getText().toString());
        collect.findViewById(R.id.buttonSell).performClick();
        ProgramStarter.runUntil(() -> !collect.isShowing());
        // Collecting still pays even though the listed copy is gone from the inventory.
        assertEquals(coins + price, state.getCoins());
    }

    @Test
    public void anAskingPriceBelowTheQuickPriceIsRefused() {
        Item skin = pricedSkin(0);
        int id = inventory.addToInventory(skin, false, 0);
        // The price is one below the quick price.
        Dialog priceDialog = listFromItemDialog(id, InventoryItem.getPrice(0, skin, false) - 1);

        ProgramStarter.idle();
        // The price dialog stays open and no other dialog follows it.
        assertTrue(priceDialog.isShowing());
        assertNotEquals(priceDialog, ShadowDialog.getLatestDialog());
        assertFalse(inventory.loadItem(id).onSale);
        assertEquals(main.getString(R.string.no_skins), openMySalesText());
    }

    @Test
    public void anOfferBoughtByAnotherPlayerMeanwhileShowsTheNextBestPrice() {
        Item skin = pricedSkin(0);
        int cheap = InventoryItem.getPrice(0, skin, false);
        int id = inventory.addToInventory(skin, false, 0);
        listFromItemDialog(id, cheap);
        ProgramStarter.runUntil(() -> inventory.loadItem(id).onSale);
        // A second listing at cheap + 5 is made under another player, straight through the DAO
        // with its own guid.
        signInAs("second seller");
        daoCall(done -> new MarketEndPointDao(main, state).putOnSale(skin.getItemId(), 0, false, cheap + 5, "second-guid",
                null, null, null, null, result -> done[0] = true));

        signInAs("buyer");
        showOffers(skin);
        GridView offers = (GridView) main.findViewById(R.id.fragment_container).findViewById(R.id.gridview);
        // The buyer sees both offers.
        assertEquals(2, offers.getAdapter().getCount());
        // a third player takes the cheapest offer first
        signInAs("third");
        // The guid of the cheapest listing, which is this device's listed copy.
        String guid = inventory.loadItem(id).guid;
        daoCall(done -> new MarketEndPointDao(main, state).buyCard(cheap, skin.getItemId(), 0, false, guid, result -> done[0] = true));
        // Enough coins for either offer.
        state.addCoins(cheap + 5);
        long coins = state.getCoins();

        // Position 0 is the cheapest offer, which "third" has already bought.
        offers.performItemClick(null, 0, 0);
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.buttonSell).performClick();
        ProgramStarter.runUntil(() -> !buy.isShowing());
        // The toast names the next best price, cheap + 5.
        assertEquals(main.getString(R.string.card_sold_to_someone_else_best_price, cheap + 5), ShadowToast.getTextOfLatestToast());
        // Nothing is charged and no copy is added.
        assertEquals(coins, state.getCoins());
        assertEquals(1, countOf(skin));
    }

    @Test
    public void anOfferDearerThanTheCoinsIsNotBought() {
        Item skin = pricedSkin(0);
        int id = inventory.addToInventory(skin, false, 0);
        listFromItemDialog(id, InventoryItem.getPrice(0, skin, false));
        ProgramStarter.runUntil(() -> inventory.loadItem(id).onSale);
        signInAs("buyer");
        showOffers(skin);
        // The balance is zeroed after the offers show, so the coin check made at buy time is what
        // is tested.
        state.addCoins(-state.getCoins());

        ((GridView) main.findViewById(R.id.fragment_container).findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSell).performClick();
        ProgramStarter.idle();

        assertEquals(main.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertEquals(1, countOf(skin));
    }

    @Test
    public void theSearchMarksTheItemsThePlayerOwns() {
        Item owned = pricedSkin(0);
        Item other = pricedSkin(1);
        // A StatTrak copy at quality 2 is enough to mark the item as owned.
        inventory.addToInventory(owned, true, 2);

        main.onClickMarket(null);
        ProgramStarter.idle();
        AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.player_autocomplete);
        ItemsAutoCompleteAdapter adapter = (ItemsAutoCompleteAdapter) search.getAdapter();

        // Rows of owned items are green and the others are white.
        assertEquals(Color.GREEN, rowColour(adapter, owned));
        assertEquals(Color.WHITE, rowColour(adapter, other));
    }

    // ---- helpers

    /** The n-th ordinary skin (not special, can be StatTrak) with a factory-new price. */
    private Item pricedSkin(int n) {
        for (Item item : main.getAppManager().getItemDao().getList()) {
            // Because of &&, n-- runs only for matching items, so n counts down matches: n = 1
            // skips the first match and returns the second.
            if (!item.isSpecialItem() && item.isStattrakable() && InventoryItem.getPrice(0, item, false) > 10 && n-- == 0) {
                return item;
            }
        }
        throw new AssertionError("no priced skin");
    }

    /** SKINS grid, the item's dialog, "put on sale", the price typed digit by digit, OK. */
    private Dialog listFromItemDialog(int inventoryId, int price) {
        // the only skin owned: after the Contract and Exchange tiles
        assertEquals(1, inventory.getInventoryList().size());
        // Tile 2 is that skin, and this opens its dialog.
        ProgramStarter.openMenuTile(main, main::onClickInventory, 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.put_on_sale_button).performClick();
        Dialog priceDialog = ShadowDialog.getLatestDialog();
        // Eight pickers, with numberPicker1 holding the units. Price 1234 sets pickers 1 to 4 to
        // 4, 3, 2, 1 and the rest to 0, and digits beyond the eighth are dropped.
        for (int i = 1; i < 9; i++, price /= 10) {
            // The picker ids follow a numbered name pattern, so they are looked up by name.
            int pickerId = main.getResources().getIdentifier("numberPicker" + i, "id", main.getPackageName());
            ((NumberPicker) priceDialog.findViewById(pickerId)).setValue(price % 10);
        }
        priceDialog.findViewById(R.id.ok_button).performClick();
        // Returned so a refused listing can check that this dialog is still shown.
        return priceDialog;
    }

    private void signInAs(String playerId) {
        // A minimal Player whose id and display name are both playerId, with no icon.
        state.setPlayer(new Player() {
            @Override
            public String getPlayerId() {
                return playerId;
            }

            @Override
            public String getDisplayName() {
                return playerId;
            }

            @Override
            public String getIconImageUrl() {
                return null;
            }
        });
    }

    /** Market screen: the skin picked in the search, then "check price" until the offers show. */
    private void showOffers(Item skin) {
        main.onClickMarket(null);
        ProgramStarter.idle();
        AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.player_autocomplete);
        ItemsAutoCompleteAdapter adapter = (ItemsAutoCompleteAdapter) search.getAdapter();
        // Selects the skin by its position in the adapter, without typing a search.
        search.getOnItemClickListener().onItemClick(null, null, adapter.getPosition(skin), 0);
        main.findViewById(R.id.check_price_button).performClick();
        View offersPanel = main.findViewById(R.id.offers_panel);
        // Offers load from the server, and the panel shows once they arrive.
        ProgramStarter.runUntil(() -> offersPanel.getVisibility() == View.VISIBLE);
    }

    /** Runs a DAO call made as another player and waits for its answer. */
    private void daoCall(java.util.function.Consumer<boolean[]> call) {
        // An array, so the lambda's callback can set the flag the wait below reads.
        boolean[] done = new boolean[1];
        call.accept(done);
        ProgramStarter.runUntil(() -> done[0]);
    }

    private GridView openMySales() {
        main.onClickMySales(null);
        ProgramStarter.idle();
        GridView grid = (GridView) main.findViewById(R.id.fragment_container).findViewById(R.id.gridview);
        // The adapter is set once the sales arrive from the server.
        ProgramStarter.runUntil(() -> grid.getAdapter() != null);
        return grid;
    }

    private String openMySalesText() {
        main.onClickMySales(null);
        ProgramStarter.idle();
        TextView waiting = (TextView) main.findViewById(R.id.waiting_text_view);
        // Waits until the waiting placeholder is replaced by the loaded text.
        ProgramStarter.runUntil(() -> !waiting.getText().toString().equals(main.getString(R.string.waiting)));
        return waiting.getText().toString();
    }

    private int countOf(Item skin) {
        int count = 0;
        for (InventoryItem item : inventory.getInventoryList()) {
            // Counts every copy of the same item, whatever its quality or StatTrak flag.
            if (item.item.getItemId() == skin.getItemId()) {
                count++;
            }
        }
        return count;
    }

    private int rowColour(ItemsAutoCompleteAdapter adapter, Item item) {
        View row = adapter.getView(adapter.getPosition(item), null, null);
        // Reads the text colour of the row built for the item's position.
        return ((TextView) row.findViewById(R.id.text1)).getCurrentTextColor();
    }
}
