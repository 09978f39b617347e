/*
 * Adds items straight into InventoryService, then equips and unequips them through the inventory
 * item dialog. It checks StateService's equipped ids, the backgrounds of the doge's weapon, glove
 * and pin views, and the coins one tap on the doge pays. tapPay presses back to leave the
 * inventory before tapping, so it is called after the dialog work is done. The equipped state is
 * also checked after a fresh startMain and after the gloves are sold.
 */
package com.solvenix.jackpotclicker.inventory;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.items.ItemDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Inventory → an owned item → Equip / Unequip: the weapon, pin and gloves the doge holds.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipOnDogeTest {

    @Test
    public void equippedItemsAreShownOnTheDogeAndRaiseTheTapPay() {
        MainActivity activity = ProgramStarter.startMain();
        StateService stateService = activity.getStateService();
        InventoryService inventoryService = ((OpenPackApplication) activity.getApplication()).getAppManager().getInventoryService();
        ItemDao itemDao = inventoryService.getItemDao();
        // Click bonuses 20, 16 and 4: (20 + 16 + 4) * 10 = 400 points, four more coins a tap.
        // The grid lists them by price: karambit 24000, gloves 15000, pin 1500.
        int karambit = inventoryService.addToInventory(itemDao.findByKey("17"), false, 2);
        int gloves = inventoryService.addToInventory(itemDao.findByKey("1201"), false, 2);
        int pin = inventoryService.addToInventory(itemDao.findByKey("1604"), false, 0);

        String[] equipLabels = {"Equip (+2.0)", "Equip (+1.6)", "Equip (+0.4)"};
        // Added items start at grid position 2 and run in price order, so equipLabels[position -
        // 2] pairs each tile with its bonus label.
        for (int position = 2; position <= 4; position++) {
            openItem(activity, position);
            // Each press happens in a newly opened dialog, since openItem reopens the inventory
            // and taps the tile every time.
            pressInDialog(R.id.buttonEquip, equipLabels[position - 2]);
        }

        assertEquals(karambit, stateService.getWeaponId());
        assertEquals(gloves, stateService.getGloveId());
        assertEquals(pin, stateService.getPinId());
        assertNotNull(activity.findViewById(R.id.doge_weapon).getBackground());
        assertNotNull(activity.findViewById(R.id.doge_gloves).getBackground());
        assertNotNull(activity.findViewById(R.id.doge_pin).getBackground());
        // The base pay of 1 coin plus the 4 from the bonuses gives 5.
        assertEquals(5, tapPay(activity));

        for (int position = 2; position <= 4; position++) {
            openItem(activity, position);
            // An equipped item's dialog shows Unequip on the continue button, and pressing it
            // clears that slot.
            pressInDialog(R.id.buttonContinue, "Unequip");
        }

        assertEquals(0, stateService.getWeaponId());
        assertEquals(0, stateService.getGloveId());
        assertEquals(0, stateService.getPinId());
        assertNull(activity.findViewById(R.id.doge_weapon).getBackground());
        assertNull(activity.findViewById(R.id.doge_gloves).getBackground());
        assertNull(activity.findViewById(R.id.doge_pin).getBackground());
        // With nothing equipped, a tap is back to the base 1 coin.
        assertEquals(1, tapPay(activity));
    }

    @Test
    public void equippedItemsAreBackOnTheDogeAfterARestart() {
        MainActivity activity = ProgramStarter.startMain();
        InventoryService inventoryService = ((OpenPackApplication) activity.getApplication()).getAppManager().getInventoryService();
        inventoryService.addToInventory(inventoryService.getItemDao().findByKey("17"), false, 2);
        openItem(activity, 2);
        pressInDialog(R.id.buttonEquip, "Equip (+2.0)");

        // A second activity from startMain must show the weapon equipped in the first, so the
        // equip has to outlive the activity that made it.
        MainActivity restarted = ProgramStarter.startMain();
        ProgramStarter.idle();

        assertNotNull(restarted.findViewById(R.id.doge_weapon).getBackground());
        // 1 base coin plus 20 bonus points times 10, which is 200 points or 2 coins as the Equip
        // (+2.0) label shows, gives 3.
        assertEquals(3, tapPay(restarted));
    }

    @Test
    public void sellingEquippedGlovesTakesThemOffTheDoge() {
        MainActivity activity = ProgramStarter.startMain();
        InventoryService inventoryService = activity.getAppManager().getInventoryService();
        inventoryService.addToInventory(inventoryService.getItemDao().findByKey("1201"), false, 2);
        openItem(activity, 2);
        pressInDialog(R.id.buttonEquip, "Equip (+1.6)");

        openItem(activity, 2);
        // Selling from the reopened dialog must also clear the glove slot, or the doge would keep
        // showing gloves that are no longer owned.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSell).performClick();
        ProgramStarter.idle();

        assertEquals(0, activity.getStateService().getGloveId());
        assertNull(activity.findViewById(R.id.doge_gloves).getBackground());
        assertEquals(1, tapPay(activity));
    }

    private static void openItem(MainActivity activity, int position) {
        activity.onClickInventory(null);
        ProgramStarter.advance(1000);
        ProgramStarter.clickTile(activity, position);
    }

    private static void pressInDialog(int id, String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = dialog.findViewById(id);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(label, button.getText().toString());
        button.performClick();
        ProgramStarter.idle();
    }

    /**
     * Returns the coins gained by one tap on the doge frame. It first presses back and idles so
     * the main screen, where image_doge_frame lives, is showing.
     */
    private static long tapPay(MainActivity activity) {
        activity.onBackPressed();
        ProgramStarter.idle();
        long coins = activity.getStateService().getCoins();
        activity.findViewById(R.id.image_doge_frame).performClick();
        return activity.getStateService().getCoins() - coins;
    }
}
