/*
 * Drives the multi-sell screen of a started MainActivity through its UI, then checks the result in
 * the inventory service and the coin balance. Each test opens the screen with openMultiSell and
 * sets the price threshold with setPrice, which types into the price dialog and presses its OK
 * button. The first test seeds five items, marks one as a favourite and one as on sale, sells, and
 * checks which inventory ids survive. The second test checks that text which is not a number is
 * refused and leaves the stored price unchanged.
 */
package com.solvenix.jackpotclicker.inventory;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.items.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Multi-sell, reached from the extras menu: every item that is neither a favourite nor on sale
 * and is priced below the chosen amount is sold in one go.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiSellScreenTest {

    private MainActivity activity;
    private InventoryService inventoryService;

    @Before
    public void start() {
        activity = ProgramStarter.startMain();
        // This is the inventory service held by the activity's app manager, so items added here
        // are the ones the screen lists.
        inventoryService = activity.getAppManager().getInventoryService();
    }

    @Test
    public void sellsTheItemsBelowThePriceThatAreNeitherFavouriteNorOnSale() {
        // AK-47 Doge Red at 80 (kept: not below), 60 and 40 SC; Nova Moon Dust at 40 and 30 SC.
        int atPrice = inventoryService.addToInventory(item("5"), false, 0);
        // Only sold1 (60) and sold2 (40) pass all three filters. atPrice, at exactly 80, shows
        // that an item equal to the threshold is not below it.
        int sold1 = inventoryService.addToInventory(item("5"), false, 1);
        int favourite = inventoryService.addToInventory(item("5"), false, 2);
        int sold2 = inventoryService.addToInventory(item("24"), false, 0);
        int onSale = inventoryService.addToInventory(item("24"), false, 1);
        inventoryService.updateFavorities(favourite, true);
        inventoryService.updateOnSale(onSale, true);
        // Read after seeding and before the sale, so the later check isolates what the sale paid.
        long coins = activity.getStateService().getCoins();
        openMultiSell();

        setPrice("80");
        assertEquals(80, activity.getStateService().getMultiSellPrice());
        assertEquals("80 SC", text(R.id.sell_text_info));
        // The info line counts the two items worth 60 + 40 = 100, naming the AK-47 at 60 as the
        // dearer of them.
        assertEquals(activity.getString(R.string.sell_info, 2, 100, "AK-47", 60), text(R.id.sell_text));

        // The sell button asks for confirmation first, and the next line presses that dialog's
        // positive button.
        activity.findViewById(R.id.sell_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramStarter.idle();
        // The sale is over once the progress frame is hidden again, so the looper runs until then
        // rather than for a fixed time.
        ProgramStarter.runUntil(() -> activity.findViewById(R.id.progress_frame).getVisibility() == View.GONE);

        assertEquals(coins + 100, activity.getStateService().getCoins());
        // Only the two qualifying ids are gone, and the three kept ones are checked below.
        assertNull(inventoryService.loadItem(sold1));
        assertNull(inventoryService.loadItem(sold2));
        assertNotNull(inventoryService.loadItem(atPrice));
        assertNotNull(inventoryService.loadItem(favourite));
        assertNotNull(inventoryService.loadItem(onSale));
        // Every remaining item is excluded, so the screen shows its empty message.
        assertEquals(activity.getString(R.string.no_items), text(R.id.sell_text));
    }

    @Test
    public void aPriceThatIsNoNumberIsRefused() {
        // Read before the attempt, so the refused input can be shown to leave the stored price as
        // it was.
        int price = activity.getStateService().getMultiSellPrice();
        openMultiSell();

        // The trailing " SC" makes this text fail to parse as a number.
        setPrice("80 SC");

        assertEquals(activity.getString(R.string.not_a_number), ShadowToast.getTextOfLatestToast());
        assertEquals(price, activity.getStateService().getMultiSellPrice());
    }

    /** Extras menu, then its Multi-sell tile. */
    private void openMultiSell() {
        // Opens the tile at index 7 of the grid that onClickSpecial shows.
        ProgramStarter.openMenuTile(activity, activity::onClickSpecial, 7, 0);
    }

    private void setPrice(String price) {
        activity.findViewById(R.id.change_price_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_field)).setText(price);
        // The field is filled first, and pressing OK is what the tests expect to store the price
        // or to raise the not-a-number toast.
        dialog.findViewById(R.id.ok_button).performClick();
    }

    private Item item(String code) {
        // Looks the item up by its catalogue code through the shared test starter.
        return ProgramStarter.item(activity, code);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
