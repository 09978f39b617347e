/*
 * Fills the inventory through InventoryService, opens the skins grid with onClickInventory, and
 * checks the grid cells and the quality and rarity filter popups. It also checks the item dialog's
 * sell, favourite and name-tag actions against the stored items and StateService's coin balance.
 * Cells are built by calling the adapter's getView, so they reflect the adapter's current data
 * rather than laid-out views. Owned items start at grid position 2, and the grid count is two
 * higher than the number of items held.
 */
package com.solvenix.jackpotclicker.inventory;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.filters.FilterValuesCalculator;
import com.solvenix.jackpotclicker.filters.PopupFilterCreator;
import com.solvenix.jackpotclicker.items.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The skins inventory (SKINS grid) and its item dialog: browsing, filters, sorting, quick-sell,
 * favourite and name tag.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryScreenTest {

    private MainActivity activity;
    private InventoryService inventoryService;

    @Before
    public void start() {
        activity = ProgramStarter.startMain();
        inventoryService = activity.getAppManager().getInventoryService();
    }

    @Test
    public void browsingListsOwnedItemsByPriceAndTheToggleSortsByRarity() {
        // AK-47 Doge Red minimal wear (60 SC) comes first by price, the default; Nova Moon Dust
        // factory new (40 SC) first by rarity and quality.
        inventoryService.addToInventory(item("24"), false, 0);
        // The last argument is the quality; these two differ in quality as well as price, so the
        // two sort orders put them in opposite places.
        inventoryService.addToInventory(item("5"), false, 1);

        activity.onClickInventory(null);
        ProgramStarter.idle();

        // Two owned items plus the two leading cells give 4.
        assertEquals(4, grid().getCount());
        assertEquals(activity.getResources().getQuantityString(R.plurals.you_have_x_items, 2, 2),
                text(activity.findViewById(R.id.pack_info)));
        assertTrue(text(cell(2), R.id.name).startsWith("AK-47"));
        assertEquals("60SC", text(cell(2), R.id.price_info));
        assertEquals("40SC", text(cell(3), R.id.price_info));

        // The toggle flips the stored sort flag and the grid at once; in rarity order the price
        // line is hidden.
        activity.findViewById(R.id.sort_by_price_button).performClick();

        assertFalse(activity.getStateService().getSortByPrice());
        assertTrue(text(cell(2), R.id.name).startsWith("Nova"));
        assertEquals(View.GONE, cell(2).findViewById(R.id.price_info).getVisibility());
    }

    @Test
    public void qualityFilterKeepsOnlyItemsOfThatQuality() {
        inventoryService.addToInventory(item("5"), false, 0);
        inventoryService.addToInventory(item("13"), false, 4);
        activity.onClickInventory(null);
        ProgramStarter.idle();

        activity.findViewById(R.id.choose_quality).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item ids are the quality index plus one, so 4 + 1 picks quality 4, the quality the
        // M4A4 was added with.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(4 + 1));

        // Only the quality-4 item remains, so the grid holds the two leading cells plus one.
        assertEquals(3, grid().getCount());
        assertTrue(text(cell(2), R.id.name).startsWith("M4A4"));
        assertEquals(activity.getString(Item.getQualityNameShort(4)), text(activity.findViewById(R.id.choose_quality)));
    }

    @Test
    public void theRarityPopupCountsItemsByRarity() {
        // two mil-spec AK-47s and a covert AWP, all of quality 0
        inventoryService.addToInventory(item("5"), false, 0);
        inventoryService.addToInventory(item("5"), false, 0);
        inventoryService.addToInventory(item("1001"), false, 0);
        // The counts are computed from the inventory list and the full item table, then passed to
        // PopupFilterCreator, which appends each count to its rarity title.
        FilterValuesCalculator.InventoryCountsInfo counts = new FilterValuesCalculator().getItemTypesInfo(
                inventoryService.getInventoryList(), activity.getAppManager().getItemDao().getList());
        Button button = new Button(activity);
        new PopupFilterCreator(activity, counts).createRarityPopup(button, new PopupFilterCreator.OnClickRarityFilterListener() {
            @Override
            public String getRarityMenuItemName(Integer rarityIndex) {
                // A null index stands for the all entry; any other index is looked up in
                // Item.getRarities order.
                return rarityIndex == null ? "all" : activity.getString(Item.getRarityName(Item.getRarities().get(rarityIndex)));
            }

            @Override
            public void onClick(Integer rarityIndex) {
            }
        });

        button.performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // As in the quality popup, a menu id is the index plus one: index 1 is covert with the one
        // AWP and index 4 mil-spec with the two AK-47s.
        assertEquals(activity.getString(R.string.covert) + " (1)", menu.findItem(1 + 1).getTitle().toString());
        assertEquals(activity.getString(R.string.mil_spec) + " (2)", menu.findItem(4 + 1).getTitle().toString());
    }

    @Test
    public void quickSellPaysThePriceAndRemovesTheItem() {
        int id = inventoryService.addToInventory(item("5"), false, 1);
        long coins = activity.getStateService().getCoins();
        Dialog dialog = openItemDialog(2);

        // The sell label carries the item's price, the same 60 SC the grid shows for this item at
        // quality 1.
        assertEquals(activity.getString(R.string.sell) + " (60 SC)", text(dialog.findViewById(R.id.buttonSell)));
        dialog.findViewById(R.id.buttonSell).performClick();

        // Quick-sell pays the listed price at once, with no confirmation dialog, deletes the
        // stored item so loadItem returns null, and closes the dialog.
        assertEquals(coins + 60, activity.getStateService().getCoins());
        assertNull(inventoryService.loadItem(id));
        // With nothing left, the adapter holds only its two leading cells and the header counts
        // zero items.
        assertEquals(2, grid().getAdapter().getCount());
        assertEquals(activity.getResources().getQuantityString(R.plurals.you_have_x_items, 0, 0),
                text(activity.findViewById(R.id.pack_info)));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sellingTheEquippedWeaponUnequipsIt() {
        int id = inventoryService.addToInventory(item("5"), false, 1);
        Dialog dialog = openItemDialog(2);
        dialog.findViewById(R.id.buttonEquip).performClick();
        assertEquals(id, activity.getStateService().getWeaponId());

        // A new dialog is opened after equipping; its continue button now reads unequip, which
        // marks the item as equipped.
        dialog = openItemDialog(2);
        assertEquals(activity.getString(R.string.unequip), text(dialog.findViewById(R.id.buttonContinue)));
        dialog.findViewById(R.id.buttonSell).performClick();

        // Selling the equipped weapon resets the weapon id to 0 and clears the doge's weapon view.
        assertEquals(0, activity.getStateService().getWeaponId());
        assertNull(activity.findViewById(R.id.doge_weapon).getBackground());
    }

    @Test
    public void aFavouriteIsStoredAndCannotBeQuickSold() {
        int id = inventoryService.addToInventory(item("5"), false, 1);
        Dialog dialog = openItemDialog(2);

        // The favourite flag is saved immediately, and the open dialog hides both the sell and the
        // market buttons.
        dialog.findViewById(R.id.favorite_image).performClick();

        assertTrue(inventoryService.loadItem(id).favorite);
        assertEquals(View.GONE, dialog.findViewById(R.id.buttonSell).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.market_buttons).getVisibility());

        dialog.dismiss();
        // The reopened dialog still hides sell, so the stored flag, not only the old dialog's
        // state, drives it.
        dialog = openItemDialog(2);
        assertEquals(View.GONE, dialog.findViewById(R.id.buttonSell).getVisibility());
    }

    @Test
    public void aNameTagCosts5000AndIsShownAndStored() {
        int id = inventoryService.addToInventory(item("5"), false, 1);
        // Adds 6000 coins so the balance covers the 5000 price.
        activity.addCoins(6000);
        long coins = activity.getStateService().getCoins();
        Dialog dialog = openItemDialog(2);

        dialog.findViewById(R.id.tag_name_button).performClick();
        ((EditText) dialog.findViewById(R.id.tag_name_textedit)).setText("Wow");
        dialog.findViewById(R.id.tag_name_buy).performClick();

        // Buying takes exactly 5000, stores the tag on the item, shows it in the dialog and
        // appends it in parentheses to the cell's name.
        assertEquals(coins - 5000, activity.getStateService().getCoins());
        assertEquals("Wow", inventoryService.loadItem(id).tagName);
        assertEquals("Wow", text(dialog.findViewById(R.id.tag_name_textview)));
        assertTrue(text(cell(2), R.id.name).endsWith(" (Wow)"));
    }

    @Test
    public void aNameTagIsRefusedWithoutEnoughCoins() {
        int id = inventoryService.addToInventory(item("5"), false, 1);
        // Brings the balance to 4999, one coin short of the 5000 price; addCoins takes an int,
        // hence the cast of the long difference.
        activity.addCoins((int) (4999 - activity.getStateService().getCoins()));
        Dialog dialog = openItemDialog(2);

        dialog.findViewById(R.id.tag_name_button).performClick();
        ((EditText) dialog.findViewById(R.id.tag_name_textedit)).setText("Wow");
        dialog.findViewById(R.id.tag_name_buy).performClick();

        // The refusal comes as a toast, and neither the balance nor the stored tag changes.
        assertEquals(activity.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertEquals(4999, activity.getStateService().getCoins());
        assertNull(inventoryService.loadItem(id).tagName);
    }

    /** Opens the skins inventory and taps the tile at position, which opens the item dialog. */
    private Dialog openItemDialog(int position) {
        // A delay of 0 is passed to openMenuTile; the returned dialog must already be showing,
        // which the assertion checks before a test uses it.
        ProgramStarter.openMenuTile(activity, activity::onClickInventory, position, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private Item item(String code) {
        return ProgramStarter.item(activity, code);
    }

    private GridView grid() {
        return activity.findViewById(R.id.gridview);
    }

    private View cell(int position) {
        // Builds the cell fresh from the adapter with no convert view, so it shows the adapter's
        // data as of this call, including changes made after the grid was laid out.
        return grid().getAdapter().getView(position, null, grid());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }
}
