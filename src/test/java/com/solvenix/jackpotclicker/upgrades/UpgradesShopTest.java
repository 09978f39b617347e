/*
 * Robolectric tests of the upgrades list reached from tile 2 of the extra menu. Each test starts
 * the main screen and sets or adds coins. It then drives rows through press, which scrolls to the
 * row, checks the button label, clicks and advances the clock 100 ms. A row's button moves from
 * Buy to Equip to Unequip, and back to Equip. The tests check the coin balance and the doge's
 * head, eyes and beard views, including their visibility and drawable, and reread them after a
 * fresh start.
 */
package com.solvenix.jackpotclicker.upgrades;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.StateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extra menu → Upgrades: buying, equipping and unequipping the doge's cosmetics.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradesShopTest {

    private static final int UPGRADES_TILE = 2;
    // Rows in UpgradeDao's order: top hat (HEAD, 2000 SC, +20), deal with it (EYES, 3000, +30),
    // like a sir (BEARD, 5000, +50), monocle (EYES, 8000, +60), student cap (HEAD, 11000, +70).
    private static final int TOP_HAT = 0;
    private static final int DEAL_WITH_IT = 1;
    private static final int LIKE_A_SIR = 2;
    private static final int STUDENT = 4;

    @Test
    public void buyingAnUpgradeTakesItsPriceAndEquippingShowsItOnTheDoge() {
        MainActivity activity = ProgramStarter.startMain();
        StateService stateService = activity.getStateService();
        // Adding the difference sets the balance to exactly 2500. After the 2000 SC hat, 500
        // remain.
        stateService.addCoins(2500 - stateService.getCoins());
        ListView list = openUpgrades(activity);
        assertEquals("Top hat", text(row(list, TOP_HAT), R.id.upgrade_name));
        assertEquals("2000 SC", text(row(list, TOP_HAT), R.id.upgrade_price));

        press(list, TOP_HAT, "Buy");
        assertEquals(500, stateService.getCoins());

        press(list, TOP_HAT, "Equip");
        View head = activity.findViewById(R.id.doge_head);
        assertEquals(View.VISIBLE, head.getVisibility());
        // The background drawable must come from the top hat's resource.
        assertEquals(R.drawable.cylinder, shadowOf(head.getBackground()).getCreatedFromResId());

        press(list, TOP_HAT, "Unequip");
        assertEquals(View.GONE, head.getVisibility());
        // An unequipped upgrade stays owned, so its button offers Equip, not Buy.
        assertEquals("Equip", text(row(list, TOP_HAT), R.id.upgrade_button));
    }

    @Test
    public void withoutEnoughCoinsNothingIsBought() {
        MainActivity activity = ProgramStarter.startMain();
        StateService stateService = activity.getStateService();
        // 1999 is one coin short of the 2000 SC hat.
        stateService.addCoins(1999 - stateService.getCoins());
        ListView list = openUpgrades(activity);

        press(list, TOP_HAT, "Buy");

        assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast());
        assertEquals(1999, stateService.getCoins());
        assertEquals("Buy", text(row(list, TOP_HAT), R.id.upgrade_button));
    }

    @Test
    public void equippingAnUpgradeTakesOffTheOneOfTheSameKind() {
        MainActivity activity = ProgramStarter.startMain();
        StateService stateService = activity.getStateService();
        // 13000 covers both head items: 2000 + 11000.
        stateService.addCoins(13000);
        ListView list = openUpgrades(activity);
        press(list, TOP_HAT, "Buy");
        press(list, TOP_HAT, "Equip");
        press(list, STUDENT, "Buy");

        // The top hat and student cap share the HEAD slot, so equipping the cap takes the hat off.
        press(list, STUDENT, "Equip");

        assertEquals("Equip", text(row(list, TOP_HAT), R.id.upgrade_button));
        assertEquals("Unequip", text(row(list, STUDENT), R.id.upgrade_button));
        View head = activity.findViewById(R.id.doge_head);
        assertEquals(View.VISIBLE, head.getVisibility());
        assertEquals(R.drawable.student, shadowOf(head.getBackground()).getCreatedFromResId());
    }

    @Test
    public void equippedUpgradesRaiseTheTapPayAndStayOnTheDogeAfterARestart() {
        MainActivity activity = ProgramStarter.startMain();
        StateService stateService = activity.getStateService();
        // 10000 is exactly 2000 + 3000 + 5000, the cost of one item for each slot.
        stateService.addCoins(10000);
        ListView list = openUpgrades(activity);
        for (int row : new int[]{TOP_HAT, DEAL_WITH_IT, LIKE_A_SIR}) {
            press(list, row, "Buy");
            press(list, row, "Equip");
        }
        // Returns to the doge screen so it can be tapped.
        activity.onBackPressed();
        ProgramStarter.idle();

        // 20 + 30 + 50 = 100 points: one more coin on every tap.
        long coins = stateService.getCoins();
        activity.findViewById(R.id.image_doge_frame).performClick();
        // With these three equipped, one tap pays 2 coins.
        assertEquals(coins + 2, stateService.getCoins());

        // A new activity must show all three equipped parts again, so the equipped state outlives
        // the first activity.
        MainActivity restarted = ProgramStarter.startMain();
        ProgramStarter.idle();
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.doge_head).getVisibility());
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.doge_eyes).getVisibility());
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.doge_beard).getVisibility());
    }

    private static ListView openUpgrades(MainActivity activity) {
        // UPGRADES_TILE is the tile index passed with onClickSpecial; 1000 is the helper's last
        // argument.
        ProgramStarter.openMenuTile(activity, activity::onClickSpecial, UPGRADES_TILE, 1000);
        return activity.findViewById(R.id.list_upgrades);
    }

    /**
     * Scrolls the row into view.
     */
    private static View row(ListView list, int position) {
        // ListView creates only visible rows. Selecting the position and advancing the clock lays
        // it out, and its child index is its position minus the first visible position.
        list.setSelection(position);
        ProgramStarter.advance(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Presses the row's button after checking it reads as expected, then lets the list redraw.
     */
    private static void press(ListView list, int position, String label) {
        Button button = row(list, position).findViewById(R.id.upgrade_button);
        assertEquals(label, button.getText().toString());
        // The 100 ms advance lets the list redraw, so the next row lookup reads the new label.
        button.performClick();
        ProgramStarter.advance(100);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
