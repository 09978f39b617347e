/*
 * Robolectric tests of the skin upgrader. Each test adds skins and opens the upgrader from tile 7
 * of the casino menu, which opens SkinUpgraderFragment. upgradeRolling fixes activity.rand's
 * nextFloat so the result is known: 0f wins and 0.99f loses. It selects the first grid cell,
 * presses upgrade and advances the clock one second at a time for four seconds. The tests then
 * read the inventory and search the main frame for the visible result message.
 */
package com.solvenix.jackpotclicker.upgrader;

import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The skin upgrader, reached from the casino menu: a skin is staked for a dearer one; after the
 * countdown the old skin is gone and the new one is added only on success.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinUpgraderScreenTest {

    private MainActivity activity;
    private InventoryService inventoryService;

    @Before
    public void start() {
        activity = ProgramStarter.startMain();
        inventoryService = activity.getAppManager().getInventoryService();
    }

    @Test
    public void aWonUpgradeReplacesTheSkinWithTheTarget() {
        // The guid shows whether the remaining row is the original skin.
        String guid = addAkDogeRedFieldTested();
        String target = upgradeRolling(0f);

        List<InventoryItem> inventory = inventoryService.getInventoryList();
        assertEquals(1, inventory.size());
        // A win stores the target as a new row instead of changing the staked one.
        assertNotEquals(guid, inventory.get(0).guid);
        // The stored price, formatted as shown on the draw screen, must equal the target price
        // captured there.
        assertEquals(target, inventory.get(0).getPrice() + " SC");
        assertTrue(shows((ViewGroup) activity.findViewById(R.id.main_frame), activity.getString(R.string.skin_has_been_upgraded)));
    }

    @Test
    public void aLostUpgradeTakesTheSkin() {
        addAkDogeRedFieldTested();
        upgradeRolling(0.99f);

        // A loss removes the staked skin and adds nothing.
        assertTrue(inventoryService.getInventoryList().isEmpty());
        assertTrue(shows((ViewGroup) activity.findViewById(R.id.main_frame), activity.getString(R.string.you_failed_your_upgrade)));
    }

    @Test
    public void aSkinWithNothingDearerToAimAtIsRefused() {
        // Karambit Rare Doge DogeTrak factory new, the dearest skin there is.
        inventoryService.addToInventory(item("79012"), true, 0);
        // With nothing dearer to target, clicking the skin shows a toast, and the screen stays on
        // the upgrader instead of the draw screen.
        openUpgrader();

        ((GridView) activity.findViewById(R.id.gridview_selection)).performItemClick(null, 0, 0);

        assertEquals(activity.getString(R.string.cant_upgrade_this_skin), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.currentFragment instanceof SkinUpgraderFragment);
    }

    /** AK-47 Doge Red field-tested, 40 SC; returns its guid. */
    private String addAkDogeRedFieldTested() {
        // addToInventory returns a row id; loadItem turns it into the stored item so its guid can
        // be read. The arguments give no StatTrak and quality 2.
        return inventoryService.loadItem(inventoryService.addToInventory(item("5"), false, 2)).guid;
    }

    /**
     * Picks the only skin, stakes it on the first multiplier (x1.5) with the upgrader's chance
     * roll fixed, and lets the countdown run out. Returns the target's price as shown.
     */
    private String upgradeRolling(final float roll) {
        // The random source is replaced before the upgrader opens, so the draw uses the fixed
        // roll.
        activity.rand = new Random() {
            @Override
            public float nextFloat() {
                return roll;
            }
        };
        openUpgrader();
        ((GridView) activity.findViewById(R.id.gridview_selection)).performItemClick(null, 0, 0);
        // The click alone does not change the fragment; idling lets the draw screen appear.
        ProgramStarter.idle();
        assertTrue(activity.currentFragment instanceof UpgraderDrawFragment);
        // 40 SC is the staked skin's price, and x1.50 is the first multiplier.
        assertEquals("40 SC", text(activity.findViewById(R.id.old_skin_price)));
        assertEquals("x1.50", text(activity.findViewById(R.id.upgrader_x15)));
        // The target price is captured before pressing, because it is the method's result.
        String target = text(activity.findViewById(R.id.new_skin_price));

        activity.findViewById(R.id.upgrade_skin_button).performClick();
        ProgramStarter.advance(1000);
        // One second into the countdown the staked skin is still stored.
        assertEquals(1, inventoryService.getInventoryList().size());
        // Three more seconds make four in all, enough for the countdown to end.
        for (int second = 1; second < 4; second++) {
            ProgramStarter.advance(1000);
        }
        return target;
    }

    /** Casino menu, then its Upgrader tile (the last one). */
    private void openUpgrader() {
        ProgramStarter.openMenuTile(activity, activity::onClickCasino, 7, 0);
        assertTrue(activity.currentFragment instanceof SkinUpgraderFragment);
    }

    /**
     * Searches depth first. && binds tighter than ||, so a child matches if it is a visible
     * TextView with exactly this text, or a ViewGroup that holds one. Parent visibility is not
     * checked.
     */
    private static boolean shows(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(text(child)) && child.getVisibility() == View.VISIBLE
                    || child instanceof ViewGroup && shows((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }

    private Item item(String code) {
        return ProgramStarter.item(activity, code);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
