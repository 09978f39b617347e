/*
 * Drives the fridge screen opened from the Extra menu tile. It checks the prices on the buy and
 * upgrade buttons, what a confirmed purchase takes from StateService, and which items the fridge
 * then holds. It also checks how a booster chosen from the fridge grid changes tap pay. Each test
 * starts its own activity. click and confirm run ProgramStarter.idle after the tap, so dialogs and
 * views are updated before the next assertion.
 */
package com.solvenix.jackpotclicker.fridge;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.StateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The fridge screens: Extra menu → Fridge (buy and upgrade), and its Open button → the boosters.
 */
@RunWith(RobolectricTestRunner.class)
public class FridgeTest {

    /**
     * Position of the Fridge tile in the grid opened by onClickSpecial.
     */
    private static final int FRIDGE_TILE = 3;

    @Test
    public void buyingAndUpgradingTheFridgeTakesThePriceAndFillsIt() {
        MainActivity activity = ProgramStarter.startMain();
        StateService stateService = activity.getStateService();
        // Sets the balance to exactly 12500: 2000 for the fridge plus 10000 for the upgrade leaves
        // 500, so the final balance checks the sum of both prices.
        stateService.addCoins(12500 - stateService.getCoins());
        openFridgeScreen(activity);
        assertEquals("Buy (2000 SC)", text(activity, R.id.fridge_buy));

        click(activity, R.id.fridge_buy);
        // The purchase is made only once the positive button of the confirmation AlertDialog is
        // pressed.
        confirm();

        assertEquals(10500, stateService.getCoins());
        assertEquals(1, stateService.getFridgeLevel());
        assertEquals(new HashSet<>(Arrays.asList("Coffee", "Ice-Cream")), stateService.getFridgeItems());
        assertEquals("Level 1", text(activity, R.id.fridge_level));
        assertEquals("Upgrade (10000 SC)", text(activity, R.id.fridge_upgrade));

        click(activity, R.id.fridge_upgrade);
        confirm();

        assertEquals(500, stateService.getCoins());
        assertEquals(2, stateService.getFridgeLevel());
        assertEquals(new HashSet<>(Arrays.asList("Coffee", "Ice-Cream", "Cola", "Donut")), stateService.getFridgeItems());
        assertEquals("Level 2", text(activity, R.id.fridge_level));
    }

    @Test
    public void withoutEnoughCoinsTheFridgeIsNotBought() {
        MainActivity activity = ProgramStarter.startMain();
        StateService stateService = activity.getStateService();
        long coins = stateService.getCoins();
        openFridgeScreen(activity);

        // The starting balance does not cover the price, so the click shows a message dialog
        // instead of a confirmation and nothing is charged.
        click(activity, R.id.fridge_buy);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Not enough coins", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(coins, stateService.getCoins());
        assertEquals(0, stateService.getFridgeLevel());
    }

    @Test
    public void aBoosterMultipliesTheTapsForItsDuration() {
        MainActivity activity = ProgramStarter.startMain();
        StateService stateService = activity.getStateService();
        // Buys the fridge directly through StateService and replaces its contents with Coffee
        // alone, so Coffee is the grid cell at position 0.
        stateService.buyFridge();
        stateService.setFridgeItems(new HashSet<>(Collections.singletonList("Coffee")));
        openFridgeScreen(activity);
        click(activity, R.id.fridge_open);
        ProgramStarter.advance(1000);

        GridView grid = activity.findViewById(R.id.gridview_fridge);
        grid.getChildAt(0).findViewById(R.id.button_choose_booster).performClick();

        // Choosing a booster uses it up, removing it from the stored fridge items, and returns to
        // the main screen.
        assertTrue(stateService.getFridgeItems().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_main).getVisibility());
        ProgramStarter.advance(500);
        // While the booster runs, the label shows the remaining time, 0:30 after half a second,
        // and a tap pays 2 coins instead of 1.
        assertEquals("0:30", text(activity, R.id.click_me_text_view));
        long coins = stateService.getCoins();
        activity.findViewById(R.id.image_doge_frame).performClick();
        assertEquals(coins + 2, stateService.getCoins());

        // After 31 more seconds the 30-second booster has run out, the label reads Click me! again
        // and a tap pays 1, making the total gain 2 + 1 = 3.
        ProgramStarter.advance(31000);
        assertEquals("Click me!", text(activity, R.id.click_me_text_view));
        activity.findViewById(R.id.image_doge_frame).performClick();
        assertEquals(coins + 3, stateService.getCoins());
    }

    private static void openFridgeScreen(MainActivity activity) {
        ProgramStarter.openMenuTile(activity, activity::onClickSpecial, FRIDGE_TILE, 1000);
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        ProgramStarter.idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramStarter.idle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
