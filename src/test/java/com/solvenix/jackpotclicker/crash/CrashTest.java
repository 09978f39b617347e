/*
 * Robolectric tests of the crash game screen, reached through tile 4 of the casino menu. start
 * replaces the activity's random source with one whose nextDouble is always 0.5, which fixes the
 * crash point. Tests set the bet and auto cash-out with clicks and the seek bar inside
 * fragment_container, press start, and advance time until the round ends. They then check the
 * result texts, the StateService coins and counters, and which end button shows. The tests imply a
 * starting bet of 100: a loss costs exactly 100, and 1.50x pays 50.
 */
package com.solvenix.jackpotclicker.crash;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.StateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Crash: CASINO_MENU grid → Crash tile → CrashFragment. The app's random source is set so that
 * every round crashes at 2.00x.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    /**
     * Position of the Crash tile in the casino menu grid.
     */
    private static final int CRASH_TILE = 4;

    private MainActivity activity;
    private StateService state;
    /**
     * The fragment container, so every lookup is limited to the crash fragment's views.
     */
    private View screen;

    @Before
    public void start() {
        activity = ProgramStarter.startMain();
        state = activity.getStateService();
        // Only nextDouble is overridden; any other Random method the game calls stays random.
        activity.rand = new Random() {
            @Override
            public double nextDouble() {
                return 0.5;
            }
        };
        ProgramStarter.openMenuTile(activity, activity::onClickCasino, CRASH_TILE, 0);
        assertTrue(activity.currentFragment instanceof CrashFragment);
        screen = activity.findViewById(R.id.fragment_container);
    }

    @Test
    public void anAutoCashOutBelowTheCrashPaysTheProfit() {
        long coins = state.getCoins();
        // 1250 of 10000 on the 1 to 5x range gives 1 + 4 × 0.125 = 1.50x, below the 2.00x crash.
        autoCashOut(1250);
        assertEquals("1.50x", text(R.id.cash_out));

        click(R.id.button_start);
        // 30000 gives the round ample time to climb past 2.00x and end.
        ProgramStarter.advance(30000);

        assertEquals(activity.getString(R.string.crashed) + " @ 2.00x", text(R.id.crash_at_view));
        // A bet of 100 cashed at 1.50x returns 150, so the profit is 50 and the balance rises by
        // 50.
        assertEquals("50 SC", text(R.id.crash_profit));
        assertEquals(coins + 50, state.getCoins());
        assertEquals(1, state.getPlayedCrash());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_stop_win).getVisibility());

        // After a win, the stop button brings back the bet layout for the next round.
        click(R.id.button_stop_win);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.crash_bet_layout).getVisibility());
    }

    @Test
    public void anAutoCashOutAboveTheCrashLosesTheBet() {
        long coins = state.getCoins();
        // 5000 of 10000 gives 1 + 4 × 0.5 = 3.00x, above the 2.00x crash, so the bet of 100 is
        // lost.
        autoCashOut(5000);
        assertEquals("3.00x", text(R.id.cash_out));

        click(R.id.button_start);
        ProgramStarter.advance(30000);

        assertEquals(activity.getString(R.string.crashed) + " @ 2.00x", text(R.id.crash_at_view));
        assertEquals(coins - 100, state.getCoins());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_stop_lost).getVisibility());
    }

    @Test
    public void cashingOutByHandPaysAtTheMultiplierReached() {
        long coins = state.getCoins();
        click(R.id.button_start);
        ProgramStarter.advance(1000);
        // After 1000 of climbing the multiplier is somewhere between 1.00x and 2.00x, so the
        // manual cash-out pays between 1 and 99.
        click(R.id.button_cash_out);
        ProgramStarter.advance(100);
        String profitText = text(R.id.crash_profit);
        // A bet of 100 gains one SC per hundredth above 1.00x.
        long profit = Long.parseLong(profitText.replace(" SC", ""));
        assertTrue(profit > 0 && profit < 100);
        assertEquals(coins + profit, state.getCoins());

        // After the crash, the balance still equals the cash-out result, so the crash takes
        // nothing back once the player has cashed out.
        ProgramStarter.advance(30000);
        assertEquals(coins + profit, state.getCoins());
        assertEquals(activity.getString(R.string.crashed) + " @ 2.00x", text(R.id.crash_at_view));
    }

    @Test
    public void aBetAboveTheBalanceIsCutToTheBalance() {
        // Adding 10000 beyond the balance shows not_enough_coins, and the bet field is set to
        // exactly the current balance.
        click(R.id.crash_add_10000);

        assertEquals(activity.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(state.getCoins()), text(R.id.crash_bet));
    }

    @Test
    public void aZeroBetWinsNothing() {
        long coins = state.getCoins();
        // Clearing sets the bet to 0, so even a win at 1.50x yields 0 SC and leaves the balance as
        // it was.
        click(R.id.crash_add_clear);
        autoCashOut(1250);

        click(R.id.button_start);
        ProgramStarter.advance(30000);

        assertEquals("0 SC", text(R.id.crash_profit));
        assertEquals(coins, state.getCoins());
    }

    /**
     * The 1-5x range, then the seek bar's position in it (0..10000).
     */
    private void autoCashOut(int progress) {
        // Picks the 1 to 5x range first, because the seek bar position is read within the chosen
        // range.
        click(R.id.cash_out_1);
        ((SeekBar) screen.findViewById(R.id.seek_bar)).setProgress(progress);
    }

    private void click(int id) {
        // idle runs the work the click posts before the caller reads any text.
        screen.findViewById(id).performClick();
        ProgramStarter.idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
