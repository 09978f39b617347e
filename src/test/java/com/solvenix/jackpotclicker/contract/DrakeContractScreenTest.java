/*
 * Robolectric tests for the drake contract screen. Each test seeds the inventory with three
 * qualities of one skin and opens the drake page of the cases menu. From there it finds the Drake
 * Contract tile by its displayed name and enters DrakeContractFragment. pickSkins then opens the
 * item selector, toggles the first count entries and confirms them, which fills the contract's
 * sum, possible-win text and proceed button. The trade itself is a plain click on
 * proceed_drake_contract, and its result is read back from the inventory service and the latest
 * dialog.
 */
package com.solvenix.jackpotclicker.contract;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.items.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The drake contract, reached from the cases menu's drake page: 3 to 10 skins picked in the item
 * selector are traded for one skin priced around their sum.
 */
@RunWith(RobolectricTestRunner.class)
public class DrakeContractScreenTest {

    /**
     * Both are replaced in start before each test, and items are added through the activity's own
     * inventory service.
     */
    private MainActivity activity;
    private InventoryService inventoryService;

    @Before
    public void start() {
        activity = ProgramStarter.startMain();
        inventoryService = activity.getAppManager().getInventoryService();
    }

    @Test
    public void threePickedSkinsAreTradedForOneWonSkin() {
        // AK-47 Doge Red: factory new 80, minimal wear 60, field-tested 40 SC.
        for (int quality = 0; quality < 3; quality++) {
            // Qualities 0, 1 and 2 of code "5" give the three prices 80, 60 and 40 listed above.
            inventoryService.addToInventory(item("5"), false, quality);
        }
        openDrakeContract();

        pickSkins(3);

        // 80 + 60 + 40 = 180 for the sum, and the possible win of 360 is twice that sum.
        assertEquals(activity.getString(R.string.sum) + " 180 SC", text(activity.findViewById(R.id.contract_sum)));
        assertEquals(activity.getString(R.string.contract_up_to) + " 360 SC",
                text(activity.findViewById(R.id.contract_possible_win)));
        View proceed = activity.findViewById(R.id.proceed_drake_contract);
        assertTrue(proceed.isEnabled());
        // A plain click runs the trade, which replaces the three picked skins with one.
        proceed.performClick();

        List<InventoryItem> inventory = inventoryService.getInventoryList();
        assertEquals(1, inventory.size());
        InventoryItem won = inventory.get(0);
        // The won skin's price must be positive and no more than the 360 cap shown before the
        // trade.
        assertTrue(won.getPrice() > 0 && won.getPrice() <= 360);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(won.item.getFullName(activity), text(dialog.findViewById(R.id.item_name)));
        // The sell button carries the won skin's own price, here read back from the inventory
        // entry.
        assertEquals(activity.getString(R.string.sell) + " (" + won.getPrice() + " SC)",
                text(dialog.findViewById(R.id.buttonSell)));
    }

    @Test
    public void fewerThanThreeSkinsCannotBeTraded() {
        for (int quality = 0; quality < 3; quality++) {
            inventoryService.addToInventory(item("5"), false, quality);
        }
        openDrakeContract();

        // Two picked skins still have a sum of 120, but proceed stays disabled because the minimum
        // is three.
        pickSkins(2);

        assertFalse(activity.findViewById(R.id.proceed_drake_contract).isEnabled());
    }

    /** Cases menu, its drake page, then the Drake Contract tile. */
    private void openDrakeContract() {
        // Category 6 of the cases menu with tile 0; the Drake Contract tile is then found by name,
        // not by a fixed position.
        ProgramStarter.openMenuTile(activity, activity::onClickCases, 6, 0);
        String name = Item.getCaseName(activity, "Drake Contract");
        // Each cell is built from the adapter with a null convertView only to read its name.
        // grid() looks the view up again on each call.
        for (int position = 0; position < grid().getCount(); position++) {
            View cell = grid().getAdapter().getView(position, null, grid());
            if (name.equals(text(cell.findViewById(R.id.name)))) {
                // The item click uses the freshly built cell and its position, as the grid's
                // listener expects.
                grid().performItemClick(cell, position, 0);
                ProgramStarter.advance(100);
                assertTrue(activity.currentFragment instanceof DrakeContractFragment);
                return;
            }
        }
        // Reached only when no cell's name equals the localized Drake Contract name.
        throw new AssertionError("no Drake Contract tile");
    }

    /** Add skins, tap the first count skins of the selector, then its add button. */
    private void pickSkins(int count) {
        // The selector appears after add_skins_button, and performItemClick with a null view
        // toggles the entry at each position.
        activity.findViewById(R.id.add_skins_button).performClick();
        GridView selection = activity.findViewById(R.id.gridview_selection);
        for (int position = 0; position < count; position++) {
            selection.performItemClick(null, position, 0);
        }
        // Called directly with the add_skins view, as its layout click handler would be.
        activity.addSelectedSkins(activity.findViewById(R.id.add_skins));
    }

    private GridView grid() {
        return activity.findViewById(R.id.gridview);
    }

    private Item item(String code) {
        // Looks the item up by its code through ProgramStarter.
        return ProgramStarter.item(activity, code);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
