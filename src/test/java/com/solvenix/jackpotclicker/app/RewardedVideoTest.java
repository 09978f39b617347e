/*
 * Robolectric tests for the toolbar's free-coins item, which appears once a rewarded video is
 * ready and offers two choices in a dialog. Each test starts MainActivity, advances the clock
 * until the item shows, selects it and clicks a dialog button. The positive button pays the reward
 * value from the rank service in coins, and the neutral button sets the Dogtrak flag in
 * StateService instead. Both tests check the toast and the coin balance.
 */
package com.solvenix.jackpotclicker.app;

import android.content.DialogInterface;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Toolbar → free coins (shown while a rewarded video is loaded): watch a video for the rank's SC
 * or for a Dogtrak.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

    @Test
    public void aVideoForCoinsPaysTheRanksRewardAndTheNextVideoBringsTheIconBack() {
        MainActivity main = ProgramStarter.startMain();
        StateService stateService = main.getStateService();
        long coins = stateService.getCoins();
        // The expected reward is read before anything is paid, so the later coin sum is compared
        // against a fixed value.
        int reward = main.getAppManager().getRankService().getRewardVideoValue();
        // The item is captured here and asserted hidden again after the payout, so the same
        // MenuItem instance is tracked through the whole test.
        MenuItem freeCoins = waitForVideo(main);

        main.onOptionsItemSelected(freeCoins);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button's label carries the reward, so a reward of 50 would read "50 SC".
        assertEquals(reward + " SC", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted; without it the toast and balance checks below
        // would see the old state.
        ProgramStarter.idle();

        assertEquals(main.getString(R.string.you_have_recived, reward), ShadowToast.getTextOfLatestToast());
        assertEquals(coins + reward, stateService.getCoins());
        // The coin balance is also mirrored in the toolbar title, so that title must follow
        // StateService after the payout.
        assertEquals((coins + reward) + " SC", toolbarItem(main, R.id.action_coins).getTitle().toString());
        assertFalse(stateService.isDogeTrakReward());
        // Watching a video hides the item until the next video loads, and the waitForVideo call
        // below asserts that it becomes visible again after another second.
        assertFalse(freeCoins.isVisible());
        waitForVideo(main);
    }

    @Test
    public void aVideoForADogtrakPromisesAStatTrakAndNoCoins() {
        MainActivity main = ProgramStarter.startMain();
        StateService stateService = main.getStateService();
        long coins = stateService.getCoins();

        main.onOptionsItemSelected(waitForVideo(main));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ProgramStarter.idle();

        assertEquals(main.getString(R.string.you_have_received_doge_trak), ShadowToast.getTextOfLatestToast());
        assertTrue(stateService.isDogeTrakReward());
        // The Dogtrak choice leaves the balance exactly where it was, with no partial payout.
        assertEquals(coins, stateService.getCoins());
    }

    /**
     * Advances the clock 1000 ms so that a video can load, then asserts the reward item is visible
     * and returns it so the caller can select it.
     */
    private static MenuItem waitForVideo(MainActivity main) {
        MenuItem freeCoins = toolbarItem(main, R.id.action_reward);
        ProgramStarter.advance(1000);
        assertTrue(freeCoins.isVisible());
        return freeCoins;
    }

    private static MenuItem toolbarItem(MainActivity main, int id) {
        return ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().findItem(id);
    }
}
