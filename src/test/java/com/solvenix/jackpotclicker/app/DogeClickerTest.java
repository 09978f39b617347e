/*
 * Starts the whole program in each test and taps the doge view with performClick. Results are read
 * back from the state service, the toolbar's coins entry, the doge frame's newest child view and
 * the "state" shared preferences. The tap limit follows the wall-clock second, so the helpers wait
 * for a fresh second before each batch of taps. The fridge test seeds a fridge level in the
 * preferences before start, then starts the program again to see that the reward does not repeat.
 */
package com.solvenix.jackpotclicker.app;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The main screen's doge: tapping it for SC, and the daily fridge reward given on start.
 */
@RunWith(RobolectricTestRunner.class)
public class DogeClickerTest {

    @Test
    public void tappingTheDogeAddsACoinAndShowsIt() {
        MainActivity activity = ProgramStarter.startMain();
        // Taken after start-up, so coins from any start-up reward are already counted in the
        // baseline.
        long coins = activity.getStateService().getCoins();

        tapDoge(activity, 1);

        assertEquals(coins + 1, activity.getStateService().getCoins());
        assertEquals((coins + 1) + " SC", coinsMenuText(activity));
        ViewGroup doge = activity.findViewById(R.id.image_doge_frame);
        // The doge frame's newest child holds the floating text of the last tap, which reads "+1".
        assertEquals("+1", ((TextView) doge.getChildAt(doge.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void everyHundredthTapStoresTheCoinsAndCountsEachTapOnceForTheRank() {
        MainActivity activity = ProgramStarter.startMain();
        StateService stateService = activity.getStateService();
        long coins = stateService.getCoins();

        tapDoge(activity, 100);

        // Rank 0 ("Puppy") lists "sc" first, so its first counter sums the SC earned by tapping.
        assertEquals(coins + 100, stateService.getCoins());
        // One SC per tap feeds the first rank counter: 100 taps give 100.
        assertEquals(100, stateService.getRankCnt1());
        // The hundredth tap saves the coins under "coins_long". A default of -1 makes a missing
        // value fail the assert.
        assertEquals(coins + 100, prefs().getLong("coins_long", -1));
    }

    @Test
    public void tapsPastTheThirtyFifthInOneSecondPayNothing() {
        MainActivity activity = ProgramStarter.startMain();
        View doge = activity.findViewById(R.id.image_doge_frame);
        long coins;
        long second;
        // Tried again if a slow machine spread the 40 taps over two seconds.
        do {
            waitForNextSecond();
            coins = activity.getStateService().getCoins();
            second = System.currentTimeMillis() / 1000;
            for (int i = 0; i < 40; i++) {
                doge.performClick();
            }
        } while (System.currentTimeMillis() / 1000 != second);

        // Of 40 taps in one second, 35 pay: taps 36 to 40 add nothing.
        assertEquals(coins + 35, activity.getStateService().getCoins());
    }

    @Test
    public void theDailyRewardFillsTheFridgeOncePerDay() {
        // commit writes at once, so the level is stored before the program reads it during start.
        prefs().edit().putInt("fridgeLevel", 2).commit();

        MainActivity activity = ProgramStarter.startMain();

        // Level 2 gives two items of level 2 and two of level 1: all four that fridge.json has.
        StateService stateService = activity.getStateService();
        assertEquals(new HashSet<>(Arrays.asList("Coffee", "Ice-Cream", "Cola", "Donut")), stateService.getFridgeItems());
        // A toast with this text announces the first reward.
        assertEquals("New items", ShadowToast.getTextOfLatestToast());

        stateService.removeFridgeItem("Coffee");
        ShadowToast.reset();
        // A second start on the same day is expected to add nothing. The set is still read through
        // the first activity's state service.
        ProgramStarter.startMain();

        assertEquals(new HashSet<>(Arrays.asList("Ice-Cream", "Cola", "Donut")), stateService.getFridgeItems());
        // The toast shadow was reset, so null shows that no reward toast was shown on the second
        // start.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static android.content.SharedPreferences prefs() {
        // The same "state" file the program uses, opened from the Robolectric application.
        return RuntimeEnvironment.getApplication().getSharedPreferences("state", Context.MODE_PRIVATE);
    }

    private static String coinsMenuText(MainActivity activity) {
        MenuItem coins = ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_coins);
        return String.valueOf(coins.getTitle()).trim();
    }

    /**
     * plusOne ignores taps past the 35th in one wall-clock second, so taps go in batches of 30,
     * each in a second of its own.
     */
    private static void tapDoge(MainActivity activity, int times) {
        View doge = activity.findViewById(R.id.image_doge_frame);
        for (int i = 0; i < times; i++) {
            // i % 30 == 0 waits before taps 0, 30, 60 and 90, so 100 taps go in batches of 30, 30,
            // 30 and 10.
            if (i % 30 == 0) {
                waitForNextSecond();
            }
            doge.performClick();
        }
    }

    private static void waitForNextSecond() {
        long second = System.currentTimeMillis() / 1000;
        // Polls every 5 ms until the seconds count changes, so the next taps begin at the start of
        // a fresh second. An interrupt is kept as the thread's flag rather than ending the wait.
        while (System.currentTimeMillis() / 1000 == second) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
