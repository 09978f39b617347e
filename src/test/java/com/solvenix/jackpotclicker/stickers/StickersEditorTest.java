/*
 * Tests the sticker controls of the skins inventory's item dialog. Items are added through
 * InventoryService, and openItemDialog opens the inventory screen and clicks the tile whose name
 * starts with the item's full name. Each test then clicks the sticker buttons of the returned
 * dialog and checks both the stored item (via loadItem) and the dialog's views and sell price.
 */
package com.solvenix.jackpotclicker.stickers;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.gridview.TwoWayGridView;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.items.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The sticker part of the skins inventory's item dialog: gluing a sticker picked from the
 * sticker grid and tearing one off.
 */
@RunWith(RobolectricTestRunner.class)
public class StickersEditorTest {

    private MainActivity activity;
    private InventoryService inventoryService;

    @Before
    public void start() {
        activity = ProgramStarter.startMain();
        inventoryService = activity.getAppManager().getInventoryService();
    }

    @Test
    public void aStickerTappedInThePickerIsGluedOnAccept() {
        // AK-47 Doge Red minimal wear (60 SC) and the sticker Doge Wow (30 SC).
        int weaponId = inventoryService.addToInventory(item("5"), false, 1);
        int stickerId = inventoryService.addToInventory(item("1501"), false, 0);
        Dialog dialog = openItemDialog(weaponId);

        dialog.findViewById(R.id.add_sticker_button).performClick();
        TwoWayGridView picker = dialog.findViewById(R.id.stickers_view);
        // The picker is laid out only after the clock advances; it holds one child because one
        // sticker is owned.
        ProgramStarter.advance(100);
        assertEquals(1, picker.getChildCount());
        // The picker gets raw touch events at the child's centre, not performItemClick.
        tap(picker, picker.getChildAt(0));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.sticker1_image).getVisibility());
        // Once a sticker is picked, the action button reads accept.
        assertEquals(activity.getString(R.string.accept), text(dialog.findViewById(R.id.tearDownAddButton)));
        dialog.findViewById(R.id.tearDownAddButton).performClick();

        InventoryItem weapon = inventoryService.loadItem(weaponId);
        assertEquals("1501", weapon.sticker1.code);
        // Gluing consumes the sticker, so its own inventory entry no longer loads.
        assertNull(inventoryService.loadItem(stickerId));
        assertEquals(activity.getString(R.string.sell) + " (90 SC)", text(dialog.findViewById(R.id.buttonSell)));
        // The inventory grid starts item tiles at position 2, so two leading cells plus the one
        // weapon left give 3.
        assertEquals(2 + 1, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void aTornOffStickerIsGone() {
        int weaponId = inventoryService.addToInventory(item("5"), false, 1);
        InventoryItem weapon = inventoryService.loadItem(weaponId);
        // The sticker is glued directly, without the picker.
        inventoryService.addSticker(weapon, item("1501"));
        Dialog dialog = openItemDialog(weaponId);

        dialog.findViewById(R.id.sticker1_image).performClick();
        assertEquals(activity.getString(R.string.tear_off), text(dialog.findViewById(R.id.tearDownAddButton)));
        dialog.findViewById(R.id.tearDownAddButton).performClick();

        assertNull(inventoryService.loadItem(weaponId).sticker1);
        // The torn-off sticker does not come back into the inventory; only the weapon remains.
        assertEquals(1, inventoryService.getInventoryList().size());
        assertEquals(View.GONE, dialog.findViewById(R.id.sticker1_image).getVisibility());
        // Without the sticker the price falls back to the weapon's 60 SC.
        assertEquals(activity.getString(R.string.sell) + " (60 SC)", text(dialog.findViewById(R.id.buttonSell)));
    }

    @Test
    public void afterAStickerActionAFavouriteStillCannotBeQuickSold() {
        int weaponId = inventoryService.addToInventory(item("5"), false, 1);
        InventoryItem weapon = inventoryService.loadItem(weaponId);
        inventoryService.addSticker(weapon, item("1501"));
        inventoryService.updateFavorities(weaponId, true);
        Dialog dialog = openItemDialog(weaponId);
        // A favourite item shows no sell button.
        assertEquals(View.GONE, dialog.findViewById(R.id.buttonSell).getVisibility());

        dialog.findViewById(R.id.sticker1_image).performClick();
        // Selecting the sticker and then cancelling must not bring the sell button back.
        dialog.findViewById(R.id.cancelButton).performClick();

        assertEquals(View.GONE, dialog.findViewById(R.id.buttonSell).getVisibility());
    }

    private Item item(String code) {
        return ProgramStarter.item(activity, code);
    }

    /** Opens the skins inventory and taps the tile of the item, which opens the item dialog. */
    private Dialog openItemDialog(int inventoryId) {
        // Called with a null view, then idled so the inventory grid is filled.
        activity.onClickInventory(null);
        ProgramStarter.idle();
        GridView grid = activity.findViewById(R.id.gridview);
        String name = inventoryService.loadItem(inventoryId).item.getFullName(activity);
        // Positions start at 2, where item tiles begin. Each tile is built fresh with getView and
        // matched on a name that starts with the item's full name, since the tile text may carry
        // more.
        for (int position = 2; position < grid.getCount(); position++) {
            View cell = grid.getAdapter().getView(position, null, grid);
            if (text(cell.findViewById(R.id.name)).startsWith(name)) {
                grid.performItemClick(cell, position, 0);
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                return dialog;
            }
        }
        // No tile matched, so the test fails here with the item's name.
        throw new AssertionError("no tile for " + name);
    }

    /** A finger put down on the middle of the grid's child and lifted. */
    private static void tap(View grid, View child) {
        // The grid's scroll is subtracted so the point is in the grid's own on-screen coordinates.
        float x = child.getLeft() - grid.getScrollX() + child.getWidth() / 2f;
        float y = child.getTop() - grid.getScrollY() + child.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The lift comes 50 ms after the press at the same point, so the two events form a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
