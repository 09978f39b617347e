/*
 * Each test starts the program and opens the redeem dialog through the toolbar's redeem entry. It
 * types a code, presses OK and runs the main looper so the queued work finishes before the
 * asserts. Results are read from the latest toast, the state service, the inventory list and the
 * activity's current fragment. Private codes come from CodesUtils.generateCode, given a base code
 * and an install number, so a test can make one for this install or for another.
 */
package com.solvenix.jackpotclicker.app;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.codes.CodesUtils;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.missions.CollectionFragment;
import com.solvenix.jackpotclicker.missions.Mission;
import com.solvenix.jackpotclicker.ranks.RanksFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Toolbar → redeem code: the dialog shows the install number and turns a code into coins, an item,
 * a rank or a card pack, once per code.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemCodeTest {

    @Test
    public void aCoinCodePaysOnceAndIsUsedUpAfterwards() {
        MainActivity main = ProgramStarter.startMain();
        StateService stateService = main.getStateService();
        long coins = stateService.getCoins();

        Dialog dialog = redeem(main, "sc1k");
        // The dialog's install-number field shows the state service's value after the prefix
        // "Install number: ".
        assertEquals("Install number: " + stateService.getInstallNumber(),
                ((TextView) dialog.findViewById(R.id.install_number)).getText().toString());
        assertEquals(main.getString(R.string.coins_has_been_added), ShadowToast.getTextOfLatestToast());
        // "sc1k" pays 1000 coins, and the toolbar title updates to the new total.
        assertEquals(coins + 1000, stateService.getCoins());
        assertEquals((coins + 1000) + " SC", ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu()
                .findItem(R.id.action_coins).getTitle().toString());

        // The same code in capitals is refused as already used and pays nothing, so letter case
        // does not make it a new code.
        redeem(main, "SC1K");
        assertEquals(main.getString(R.string.code_used_already), ShadowToast.getTextOfLatestToast());
        assertEquals(coins + 1000, stateService.getCoins());
    }

    @Test
    public void anItemCodeAddsTheItemToTheInventory() {
        MainActivity main = ProgramStarter.startMain();

        redeem(main, "HOWLYT");

        assertEquals(main.getString(R.string.item_has_been_added), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(main, 180180));
    }

    @Test
    public void aWrongCodeChangesNothing() {
        MainActivity main = ProgramStarter.startMain();
        StateService stateService = main.getStateService();
        long coins = stateService.getCoins();
        int items = main.getAppManager().getInventoryService().getInventoryList().size();

        redeem(main, "NOSUCHCODE");

        assertEquals(main.getString(R.string.wrong_code), ShadowToast.getTextOfLatestToast());
        assertEquals(coins, stateService.getCoins());
        assertEquals(items, main.getAppManager().getInventoryService().getInventoryList().size());
    }

    @Test
    public void aPrivateCodeWorksOnlyWithTheInstallNumberItWasMadeFor() {
        MainActivity main = ProgramStarter.startMain();
        StateService stateService = main.getStateService();
        String installNumber = stateService.getInstallNumber();
        // Picks an install number different from this one: "11111" only when this install's number
        // is "00000".
        String otherInstall = installNumber.equals("00000") ? "11111" : "00000";
        long coins = stateService.getCoins();

        redeem(main, CodesUtils.generateCode("SC1M", otherInstall));
        assertEquals(main.getString(R.string.wrong_code), ShadowToast.getTextOfLatestToast());
        // The bare base code is refused too; only a code generated for this install number is
        // accepted.
        redeem(main, "SC1M");
        assertEquals(main.getString(R.string.wrong_code), ShadowToast.getTextOfLatestToast());
        assertEquals(coins, stateService.getCoins());

        redeem(main, CodesUtils.generateCode("SC1M", installNumber));
        // The matching private code pays 1,000,000 coins.
        assertEquals(coins + 1000000, stateService.getCoins());
    }

    @Test
    public void aRankUpCodeFillsTheRankCountersAndOpensTheRanks() {
        MainActivity main = ProgramStarter.startMain();
        StateService stateService = main.getStateService();

        redeem(main, "RANKPLUS");

        // All three rank counters are set to 1,000,000.
        assertEquals(1000000, stateService.getRankCnt1());
        assertEquals(1000000, stateService.getRankCnt2());
        assertEquals(1000000, stateService.getRankCnt3());
        // The activity then shows the ranks screen.
        assertTrue(main.currentFragment instanceof RanksFragment);
    }

    @Test
    public void aCardCodeClosesTheDialogAndOpensAGoldPackASecondLater() {
        MainActivity main = ProgramStarter.startMain();

        Dialog dialog = redeem(main, "1YEAR");
        // The dialog is already closed, but the collection screen does not open until the clock
        // moves on.
        assertFalse(dialog.isShowing());
        assertFalse(main.currentFragment instanceof CollectionFragment);

        // One second on the main clock lets the delayed opening run; the pack colour is then gold.
        ProgramStarter.advance(1000);
        assertTrue(main.currentFragment instanceof CollectionFragment);
        assertEquals(Mission.MissionColor.GOLD, main.missionColor);
    }

    @Test
    public void theSpecialCodeAddsItsSkinsOnlyOnce() {
        MainActivity main = ProgramStarter.startMain();
        String code = CodesUtils.generateCode("KO", main.getStateService().getInstallNumber());

        redeem(main, code);
        int items = main.getAppManager().getInventoryService().getInventoryList().size();
        // After the first use the inventory holds 90 items in all.
        assertEquals(90, items);
        redeem(main, code);

        assertEquals(main.getString(R.string.code_used_already), ShadowToast.getTextOfLatestToast());
        // A second use is refused as used, and the inventory size does not change.
        assertEquals(items, main.getAppManager().getInventoryService().getInventoryList().size());
    }

    private static Dialog redeem(MainActivity main, String code) {
        // Calls the menu handler directly, as tapping the toolbar entry would; the latest shown
        // dialog is then the redeem dialog.
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_redeem));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_field)).setText(code);
        dialog.findViewById(R.id.ok_button).performClick();
        // Runs what the OK click queued on the main thread, such as toasts and fragment changes.
        ProgramStarter.idle();
        return dialog;
    }

    /**
     * Counts inventory entries whose item has this id; 1 means exactly one copy was added.
     */
    private static int count(MainActivity main, int itemId) {
        int count = 0;
        for (InventoryItem item : main.getAppManager().getInventoryService().getInventoryList()) {
            if (item.item.getItemId() == itemId) {
                count++;
            }
        }
        return count;
    }
}
