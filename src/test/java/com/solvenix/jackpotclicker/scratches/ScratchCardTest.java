/*
 * Buys and scratches 3x3 scratch cards under Robolectric's native graphics mode, so the scratching
 * view really draws on its canvas. buyCard opens the cases menu, the first scratch tile and its
 * unlock button. It then reads the nine cell names while every cell is still covered and groups
 * the cell indices by name. scratch sends a zigzag finger stroke over one cell and waits for the
 * poll and the animation. Each test then checks the coins, the inventory and the latest dialog.
 */
package com.solvenix.jackpotclicker.scratches;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Scratch cards: MENU_CASES, Scratches, a scratch tile, ScratchContentFragment's "Scratch" button,
 * then the 3x3 card of ScratchesFragment, uncovered cell by cell.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchCardTest {

    /**
     * Index of the Scratches tile in the cases menu.
     */
    private static final int SCRATCHES = 3;

    private MainActivity activity;
    private StateService state;
    private InventoryService inventoryService;

    @Before
    public void start() {
        activity = ProgramStarter.startMain();
        state = activity.getStateService();
        inventoryService = activity.getAppManager().getInventoryService();
    }

    @Test
    public void threeEqualCellsWinThatItem() {
        long coins = state.getCoins();
        List<List<Integer>> board = buyCard();
        // A card costs 100 coins.
        assertEquals(coins - 100, state.getCoins());

        // The first name group is scratched in full, and the win must be an item with that group's
        // name.
        List<Integer> same = board.get(0);
        String name = cellName(same.get(0));
        for (int cell : same) {
            scratch(cell);
        }
        ProgramStarter.advance(1000);

        List<InventoryItem> inventory = inventoryService.getInventoryList();
        assertEquals(1, inventory.size());
        // The won item's name with its tag equals the text printed on the cells.
        assertEquals(name, inventory.get(0).getNameWithTag(inventory.get(0), activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void threeDifferentCellsGiveTheGuaranteedCheaperItemBehindItsOwnScratch() {
        List<List<Integer>> board = buyCard();
        // One cell from each of the three groups, so three different names are uncovered.
        for (List<Integer> cells : board) {
            scratch(cells.get(0));
        }
        ProgramStarter.advance(1000);

        List<InventoryItem> inventory = inventoryService.getInventoryList();
        assertEquals(1, inventory.size());
        // The consolation item is always cheaper than the 100-coin card.
        assertTrue(inventory.get(0).getPrice() < 100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView name = dialog.findViewById(R.id.item_name);
        // The dialog first shows the not_this_time text. The first Continue reveals the item's
        // name and the sell button, and the second closes the dialog and returns to
        // ScratchContentFragment.
        assertEquals(activity.getString(R.string.not_this_time), name.getText().toString());

        dialog.findViewById(R.id.buttonContinue).performClick();
        assertEquals(inventory.get(0).item.getFullName(activity), name.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buttonSell).getVisibility());
        dialog.findViewById(R.id.buttonContinue).performClick();
        ProgramStarter.idle();
        assertTrue(activity.currentFragment instanceof ScratchContentFragment);
    }

    @Test
    public void aPairOffersAPaidFourthCellThatCanCompleteTheThree() {
        List<List<Integer>> board = buyCard();
        List<Integer> pair = board.get(0);
        // Two cells of the first group and one of another give a pair plus an odd cell, which
        // triggers the offer of a paid fourth cell.
        scratch(pair.get(0));
        scratch(pair.get(1));
        scratch(board.get(1).get(0));
        ProgramStarter.advance(1000);
        // The balance is taken after the three free scratches, so only the fourth cell's cost is
        // measured.
        long coins = state.getCoins();

        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramStarter.idle();
        scratch(pair.get(2));
        ProgramStarter.advance(1000);

        List<InventoryItem> inventory = inventoryService.getInventoryList();
        assertEquals(1, inventory.size());
        // The fourth cell costs an eighth of the won item's price, with integer division: an item
        // of 250 costs 31 coins.
        assertEquals(coins - inventory.get(0).getPrice() / 8, state.getCoins());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The win dialog is a new one, not the offer still being returned.
        assertTrue(ShadowDialog.getLatestDialog() != offer);
    }

    @Test
    public void aCardCostingMoreThanTheCoinsIsNotSold() {
        // The difference is added, which may be negative, so the balance ends at exactly 50.
        activity.addCoins((int) (50 - state.getCoins()));
        ProgramStarter.openMenuTile(activity, activity::onClickCases, SCRATCHES, 0);
        ProgramStarter.clickTile(activity, 0);

        activity.findViewById(R.id.unlock_button).performClick();
        ProgramStarter.idle();

        assertEquals(activity.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        // The purchase is refused, the balance is unchanged and the content screen stays.
        assertEquals(50, state.getCoins());
        assertTrue(activity.currentFragment instanceof ScratchContentFragment);
    }

    @Test
    public void aPairWithoutCoinsForAFourthCellUncoversTheWholeCard() {
        List<List<Integer>> board = buyCard();
        // Adding the negative of the balance leaves 0 coins after the card is bought.
        activity.addCoins((int) -state.getCoins());
        List<Integer> pair = board.get(0);
        scratch(pair.get(0));
        scratch(pair.get(1));
        scratch(board.get(1).get(0));
        ProgramStarter.advance(1000);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramStarter.idle();

        // The scratching view is gone, which shows the whole card was uncovered instead of one
        // more cell.
        assertNull(card().findViewById(R.id.draw));
    }

    private List<List<Integer>> buyCard() {
        ProgramStarter.openMenuTile(activity, activity::onClickCases, SCRATCHES, 0);
        ProgramStarter.clickTile(activity, 0);
        assertTrue(activity.currentFragment instanceof ScratchContentFragment);
        activity.findViewById(R.id.unlock_button).performClick();
        ProgramStarter.idle();
        assertTrue(activity.currentFragment instanceof ScratchesFragment);

        Map<String, List<Integer>> cellsByName = new LinkedHashMap<>();
        // Names must be read before any scratch, because uncovering a cell moves its view on top
        // and the index order no longer holds.
        for (int cell = 0; cell < 9; cell++) {
            String name = cellName(cell);
            if (!cellsByName.containsKey(name)) {
                cellsByName.put(name, new ArrayList<Integer>());
            }
            cellsByName.get(name).add(cell);
        }
        // A board always has exactly three distinct names.
        assertEquals(3, cellsByName.size());
        return new ArrayList<>(cellsByName.values());
    }

    private ViewGroup card() {
        return (ViewGroup) activity.currentFragment.getView();
    }

    /** Cell views follow the card view in row order until a cell is uncovered (then moved on top). */
    private String cellName(int cell) {
        // The card view sits at child 0, so cell n is child n + 1.
        return ((TextView) card().getChildAt(cell + 1).findViewById(R.id.name)).getText().toString();
    }

    /**
     * A finger stroke zigzagging over the cell, then the scratch poll (400 ms) and the cell's
     * animation (1000 ms).
     */
    private void scratch(int cell) {
        ScratchingView view = card().findViewById(R.id.draw);
        // Column is cell % 3 and row is cell / 3, so cell 5 is column 2, row 1.
        int left = view.getLeftBox(cell % 3);
        int right = view.getRightBox(cell % 3);
        int top = view.getTopBox(cell / 3);
        int bottom = view.getBottomBox(cell / 3);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, left, top, 0));
        // Moves go left then right every 8 px down the box, so the stroke covers most of the cell,
        // not just a line. All events share one timestamp.
        for (int y = top; y <= bottom; y += 8) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, left, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, right, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, right, bottom, 0));
        ProgramStarter.advance(1500);
    }
}
