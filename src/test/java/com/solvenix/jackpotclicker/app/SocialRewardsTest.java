/*
 * Tests the toolbar's link items, each of which starts an ACTION_VIEW intent. The rate, Facebook
 * and YouTube items are each opened twice; the balance must rise by 3000 after both passes and
 * only three toasts may appear, so every link pays once. The more-games link is then shown to pay
 * nothing, and the toolbar coin title must match the balance.
 */
package com.solvenix.jackpotclicker.app;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Toolbar → rate this app, Facebook, YouTube: each opens its page and pays 1000 SC the first
 * time; more games opens the developer's page and pays nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialRewardsTest {

    @Test
    public void rateFacebookAndYouTubePayAThousandOnceEachAndOpenTheirPages() {
        MainActivity main = ProgramStarter.startMain();
        StateService stateService = main.getStateService();
        long coins = stateService.getCoins();
        // The toast count before the test is kept, so toasts from start-up do not count.
        int toasts = ShadowToast.shownToastCount();

        for (int time = 0; time < 2; time++) {
            assertEquals("market://details?id=" + main.getPackageName(), open(main, R.id.action_rate_this_app));
            assertEquals("https://www.facebook.com/examplepage/", open(main, R.id.action_facebook));
            assertEquals("https://www.youtube.com/channel/EXAMPLE_CHANNEL_EN", open(main, R.id.action_youtube));
            // Checked after both passes, so the second pass must add nothing on top of the first
            // pass's 3000.
            assertEquals(coins + 3000, stateService.getCoins());
        }
        assertEquals(main.getString(R.string.you_have_recived, 1000), ShadowToast.getTextOfLatestToast());
        // Three toasts in all, one per paying link on its first opening and none on the second.
        assertEquals(toasts + 3, ShadowToast.shownToastCount());

        // The developer page link pays nothing, so the balance stays at the first pass's total.
        assertEquals("market://developer?id=Example Studio", open(main, R.id.action_more_games));
        assertEquals(coins + 3000, stateService.getCoins());
        assertEquals((coins + 3000) + " SC", ((Toolbar) main.findViewById(R.id.tool_bar)).getMenu()
                .findItem(R.id.action_coins).getTitle().toString());
    }

    /** The address the menu item opens. */
    private static String open(MainActivity main, int item) {
        // Selects the item, idles so the intent is started, checks that it is a view action, and
        // returns its data string.
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().findItem(item));
        ProgramStarter.idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
