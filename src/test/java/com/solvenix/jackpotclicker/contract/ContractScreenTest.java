/*
 * Robolectric tests that drive the trade-up contract screen with real touch events on its grids
 * and signing pad. Each test starts a fresh main activity and seeds its inventory with copies of
 * the item whose code is "5". It then opens the Contract fragment from the inventory menu and
 * usually picks the mil-spec rarity. After that, items move between the source grid (gridview) and
 * the contract grid (gridview2) by tapping each grid's first child. The steps must run in this
 * order: choose the rarity, fill all ten slots, call proceedContract to show the contract panel,
 * draw on the pad, then tap the sign button.
 */
package com.solvenix.jackpotclicker.contract;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The trade-up contract: ten items of one rarity are moved into the contract by tapping them,
 * the contract is signed on the pad and gives one item of the next rarity.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractScreenTest {

    /**
     * Set anew in start before each test, so no test sees another test's inventory or fragment.
     */
    private MainActivity activity;
    private InventoryService inventoryService;

    @Before
    public void start() {
        activity = ProgramStarter.startMain();
        inventoryService = activity.getAppManager().getInventoryService();
    }

    @Test
    public void tenMilSpecItemsSignedGiveOneRestrictedItem() {
        // Ten copies of one skin, so all ten share a single rarity, with qualities cycling 0 to 4
        // twice.
        addMilSpecItems(10);
        openContractWithMilSpec();

        // Each tap takes whatever child is first at that moment, and the tapped item leaves the
        // source grid, so ten taps move all ten items one by one.
        for (int i = 0; i < 10; i++) {
            tapFirst(R.id.gridview);
        }
        assertTrue(activity.findViewById(R.id.proceed_contract).isEnabled());
        // Called directly with the button as its view argument, as the layout's click handler
        // would be, so this step does not depend on touch handling.
        activity.proceedContract(activity.findViewById(R.id.proceed_contract));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contractPanel).getVisibility());
        drawOnPad();
        // Signing goes through a real touch on the sign button, and it consumes all ten items: the
        // inventory drops from 10 entries to the single won item.
        tap(activity.findViewById(R.id.proceed_contract2));

        List<InventoryItem> inventory = inventoryService.getInventoryList();
        assertEquals(1, inventory.size());
        assertEquals(Item.RARITY_RESTRICTED, inventory.get(0).item.rarity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The result dialog's name field must equal the won item's full name as built for this
        // activity.
        assertEquals(inventory.get(0).item.getFullName(activity), text(dialog.findViewById(R.id.item_name)));
    }

    @Test
    public void theContractCannotBeSignedBeforeThePadWasDrawnOn() {
        addMilSpecItems(10);
        openContractWithMilSpec();
        for (int i = 0; i < 10; i++) {
            tapFirst(R.id.gridview);
        }
        activity.proceedContract(activity.findViewById(R.id.proceed_contract));

        View sign = activity.findViewById(R.id.proceed_contract2);
        // Stays disabled until the pad has a stroke, so the tap right after must change nothing,
        // and the inventory still holds all 10 items.
        assertFalse(sign.isEnabled());
        tap(sign);
        assertEquals(10, inventoryService.getInventoryList().size());

        drawOnPad();
        assertTrue(sign.isEnabled());
    }

    @Test
    public void aTapOnASourceItemMovesItIntoTheContract() {
        addMilSpecItems(10);
        openContractWithMilSpec();

        tapFirst(R.id.gridview);

        // From 10 owned items, one tap leaves 9 eligible and 1/10 selected, and proceed stays
        // disabled until all 10 slots are filled.
        assertEquals("9 " + activity.getString(R.string.eligible_for_exchange), text(activity.findViewById(R.id.pack_info)));
        assertEquals("1/10 " + activity.getString(R.string.selected_for_exchange), text(activity.findViewById(R.id.pack_info2)));
        ContractFragment fragment = (ContractFragment) activity.currentFragment;
        // The first contract slot of the fragment's own list now holds the moved item.
        assertTrue(fragment.targetContractItems.get(0) != null);
        assertFalse(activity.findViewById(R.id.proceed_contract).isEnabled());
    }

    @Test
    public void aTapOnAContractSlotPutsTheItemBack() {
        addMilSpecItems(10);
        openContractWithMilSpec();
        for (int i = 0; i < 10; i++) {
            tapFirst(R.id.gridview);
        }

        // Tapping the first filled contract slot sends that item back, so 10 selected becomes 9/10
        // and 0 eligible becomes 1.
        tapFirst(R.id.gridview2);

        assertEquals("1 " + activity.getString(R.string.eligible_for_exchange), text(activity.findViewById(R.id.pack_info)));
        assertEquals("9/10 " + activity.getString(R.string.selected_for_exchange), text(activity.findViewById(R.id.pack_info2)));
        assertFalse(activity.findViewById(R.id.proceed_contract).isEnabled());
    }

    @Test
    public void aRarityWithFewerThanTenItemsIsRefused() {
        // Only nine copies, and the plain openContract is used because openContractWithMilSpec
        // asserts a count of "10".
        addMilSpecItems(9);
        openContract();

        // Choosing mil-spec with nine items raises the need_10_items dialog and leaves the rarity
        // chooser panel showing.
        activity.millSpecRarityContractChosen(null);

        assertEquals(activity.getString(R.string.need_10_items),
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.choose_color_panel).getVisibility());
    }

    private void addMilSpecItems(int count) {
        // Scans the whole item list and keeps the last match for code "5"; if nothing matches,
        // null is passed on to addToInventory.
        Item akDogeRed = null;
        for (Item item : activity.getAppManager().getItemDao().getList()) {
            if ("5".equals(item.code)) {
                akDogeRed = item;
            }
        }
        for (int i = 0; i < count; i++) {
            // The third argument cycles i % 5 through 0 to 4, so the copies differ in quality.
            inventoryService.addToInventory(akDogeRed, false, i % 5);
        }
    }

    /** Skins inventory, then its Contract tile (the first one). */
    private void openContract() {
        // Category 0 of the inventory menu with tile 0, and the 100 of advance gives the fragment
        // change time to run before its type is checked.
        ProgramStarter.openMenuTile(activity, activity::onClickInventory, 0, 0);
        ProgramStarter.advance(100);
        assertTrue(activity.currentFragment instanceof ContractFragment);
    }

    private void openContractWithMilSpec() {
        openContract();
        // The mil-spec button shows how many owned items have that rarity, which checks the
        // seeding before that rarity is chosen.
        assertEquals("10", text(activity.findViewById(R.id.rarity_mil_spec)));
        activity.millSpecRarityContractChosen(null);
        ProgramStarter.advance(100);
    }

    private void tapFirst(int gridId) {
        TwoWayGridView grid = activity.findViewById(gridId);
        View child = grid.getChildAt(0);
        long time = SystemClock.uptimeMillis();
        // Centre of the first child in the grid's touch coordinates: child left minus the grid's
        // scroll plus half the width. For example, left 0, scroll 0 and width 100 give x = 50.
        float x = child.getLeft() - grid.getScrollX() + child.getWidth() / 2f;
        float y = child.getTop() - grid.getScrollY() + child.getHeight() / 2f;
        // A DOWN followed 50 ms later by an UP at the same point, which the grid treats as a tap
        // on that child.
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        ProgramStarter.advance(20);
    }

    /** A finger put down on the middle of the view and lifted. */
    private static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        // The touch is dispatched to the view itself, so the centre is simply half its own width
        // and height.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs pending main-looper work so the click's effects exist before the caller asserts.
        ProgramStarter.idle();
    }

    private void drawOnPad() {
        View pad = activity.findViewById(R.id.drawingView);
        long time = SystemClock.uptimeMillis();
        // One stroke of down, move and up, from (10,10) through (60,30) to (90,20) over 40 ms; the
        // signing test shows this is enough to enable the sign button.
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 60, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, 90, 20, 0));
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
