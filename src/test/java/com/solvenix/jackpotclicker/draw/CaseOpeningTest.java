/*
 * Robolectric tests of case opening. Each test starts the main activity, picks a cases-menu
 * category and a tile to reach DrawFragment, then calls the activity's draw and advances 7000 so
 * the strip finishes and the results are applied. Results are checked through StateService
 * counters and coins, the inventory service, and the result dialogs. Some tests set state first,
 * such as the opened-case count or the DogeTrak reward flag, to force special outcomes. One test
 * also reaches the draw screen from an owned case's item dialog instead of the menu.
 */
package com.solvenix.jackpotclicker.draw;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.cases.Case;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.items.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * Opening cases: MENU_CASES grid, a category, a case tile, then DrawFragment's "Open" (the
 * layout's draw handler), the 7-second strip and one result dialog per item. Also a case owned
 * in the inventory, opened from its item dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CaseOpeningTest {

    /**
     * Category positions in the cases menu's grid.
     */
    private static final int CASES = 0;
    private static final int CAPSULES = 1;
    private static final int DRAKE_CASES = 6;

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
    public void openingOneCasePaysItsPriceAndAddsTheWonItem() {
        long coins = state.getCoins();
        openCaseScreen(CASES, 0);
        // The first case's unlock button shows a key price of 250, which is the amount deducted
        // below.
        assertEquals(activity.getString(R.string.use_key, 250), text(activity.findViewById(R.id.unlock_button)));

        // 7000 lets the opening strip run to its end before anything is checked.
        activity.draw(activity.findViewById(R.id.unlock_button));
        ProgramStarter.advance(7000);

        assertEquals(coins - 250, state.getCoins());
        // One case was opened, so the case counter moves from 0 to 1.
        assertEquals(1, state.getCaseCount());
        List<InventoryItem> inventory = inventoryService.getInventoryList();
        assertEquals(1, inventory.size());
        assertFromDogeCase(inventory.get(0).item);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.sell) + " (" + inventory.get(0).getPrice() + " SC)",
                text(dialog.findViewById(R.id.buttonSell)));
    }

    @Test
    public void openingThreeCapsulesShowsOneDialogPerItemAndNextPackHidesTheStrip() {
        long coins = state.getCoins();
        openCaseScreen(CAPSULES, 0);
        // Two plus clicks raise the count from 1 to 3, and three capsules cost 300, which is 100
        // each.
        activity.findViewById(R.id.case_count_button_plus).performClick();
        activity.findViewById(R.id.case_count_button_plus).performClick();
        assertEquals("3", text(activity.findViewById(R.id.case_count_button)));

        activity.draw(null);
        ProgramStarter.advance(7000);

        assertEquals(coins - 300, state.getCoins());
        // All three capsules are opened in one draw, so the capsule counter rises by 1 while 3
        // items are won.
        assertEquals(1, state.getCapsuleCount());
        assertEquals(3, inventoryService.getInventoryList().size());
        // The three result dialogs come one after another: closing one shows a new dialog, except
        // after the last.
        for (int i = 0; i < 3; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.buttonContinue).performClick();
            ProgramStarter.idle();
            assertFalse(dialog.isShowing());
            if (i < 2) {
                assertNotSame(dialog, ShadowDialog.getLatestDialog());
            }
        }

        // After the extra 1000, nextPack hides the strip box and shows the unlock button again.
        ProgramStarter.advance(1000);
        activity.nextPack(null);
        assertEquals(View.GONE, activity.findViewById(R.id.draw_box).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlock_button).getVisibility());
    }

    @Test
    public void sellingFromTheResultDialogCreditsThePriceAndRemovesTheItem() {
        openCaseScreen(CASES, 0);
        activity.draw(null);
        ProgramStarter.advance(7000);
        long coins = state.getCoins();
        int price = inventoryService.getInventoryList().get(0).getPrice();

        // Selling from the result dialog credits the item's price and removes it, which leaves the
        // inventory empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSell).performClick();

        assertEquals(coins + price, state.getCoins());
        assertTrue(inventoryService.getInventoryList().isEmpty());
    }

    @Test
    public void aDrakeCaseGivesOneOfItsOwnSkins() {
        openCaseScreen(DRAKE_CASES, 0);
        // Tile 0 of the drake category is Doge_Moon_Case, and the won item must be one of its
        // customSkins keys.
        Case moon = activity.getCase();
        assertEquals("Doge_Moon_Case", moon.fileName);

        activity.draw(null);
        ProgramStarter.advance(7000);

        List<InventoryItem> inventory = inventoryService.getInventoryList();
        assertEquals(1, inventory.size());
        assertTrue(moon.customSkins.containsKey(inventory.get(0).item));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aKnifeIsForcedWhenMoreThan112CasesWereOpenedSinceTheLastKnife() {
        // 113 openings since the last knife, one more than 112, force the next case to give a
        // knife.
        for (int i = 0; i < 113; i++) {
            state.increaseCaseCount();
        }
        openCaseScreen(CASES, 0);

        activity.draw(null);
        ProgramStarter.advance(7000);

        Item won = inventoryService.getInventoryList().get(0).item;
        assertTrue(won.name, won.isKnife());
        assertEquals(1, state.getKnivesCount());
        // The last-knife marker becomes the current case count, 113.
        assertEquals(113, state.getLastKnifePack());
    }

    @Test
    public void theDogeTrakRewardMakesTheNextRegularCaseStatTrak() {
        // The reward flag makes the next win StatTrak and is then cleared.
        state.setDogeTrakReward(true);
        openCaseScreen(CASES, 0);

        activity.draw(null);
        ProgramStarter.advance(7000);

        assertTrue(inventoryService.getInventoryList().get(0).stattrak);
        assertFalse(state.isDogeTrakReward());
    }

    @Test
    public void aCaseAboveThePlayersRankIsRefusedAtItsTile() {
        ProgramStarter.openMenuTile(activity, activity::onClickCases, CASES, 0);

        // Tile 1 needs a higher rank than a new player has, so the tile only shows a toast and no
        // draw screen opens.
        ProgramStarter.clickTile(activity, 1);

        assertEquals(activity.getString(R.string.you_need_to_have_higher_rank), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.currentFragment instanceof DrawFragment);
    }

    @Test
    public void openingMoreCasesThanTheCoinsPayForIsRefused() {
        long coins = state.getCoins();
        openCaseScreen(CASES, 0);
        // Four plus clicks make 5 cases at 250 each, 1250 in total, which the new balance cannot
        // pay, so nothing is charged or won.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.case_count_button_plus).performClick();
        }

        activity.draw(null);
        ProgramStarter.advance(7000);

        assertEquals(activity.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertEquals(coins, state.getCoins());
        assertTrue(inventoryService.getInventoryList().isEmpty());
    }

    @Test
    public void anOwnedCaseOpensFreeFromItsItemDialog() {
        // Item key "270018" is a case that can be owned, and tile 2 of the inventory menu opens
        // its item dialog with an open button.
        Item caseItem = activity.getAppManager().getItemDao().findByKey("270018");
        inventoryService.addToInventory(caseItem, false, 0);
        long coins = state.getCoins();
        ProgramStarter.openMenuTile(activity, activity::onClickInventory, 2, 0);
        Button open = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.buttonContinue);
        assertEquals(activity.getString(R.string.open), text(open));

        open.performClick();
        ProgramStarter.idle();
        // For an owned case, the draw screen's button reads open instead of showing a key price,
        // and drawing leaves the coins unchanged.
        assertEquals(activity.getString(R.string.open), text(activity.findViewById(R.id.unlock_button)));
        activity.draw(null);
        ProgramStarter.advance(7000);

        assertEquals(coins, state.getCoins());
        List<InventoryItem> inventory = inventoryService.getInventoryList();
        // The inventory size stays 1 because the won item takes the opened case's place.
        assertEquals(1, inventory.size());
        assertFromDogeCase(inventory.get(0).item);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The case's rare slot is a placeholder that becomes a knife. */
    private static void assertFromDogeCase(Item item) {
        // The item name is the assertion message, so a failure names the item that was won.
        assertTrue(item.name, "Doge_Case".equals(item.containerName) || item.isKnife());
    }

    private void openCaseScreen(int category, int tile) {
        // openMenuTile always takes tile 0 of the category; clickTile then picks the case tile.
        ProgramStarter.openMenuTile(activity, activity::onClickCases, category, 0);
        ProgramStarter.clickTile(activity, tile);
        assertTrue(activity.currentFragment instanceof DrawFragment);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
