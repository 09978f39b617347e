/*
 * Opens the coin flip screen from the casino menu and drives it through MainActivity's flipcoin
 * handlers. It reads the fragment's text views and StateService to check the bet, the coin balance
 * and the played counter. The setup must land on FlipCoinFragment first, because text looks views
 * up under fragment_container.
 */
package com.solvenix.jackpotclicker.flipcoin;

import android.graphics.drawable.AnimationDrawable;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Coin flip: CASINO_MENU grid → Coin flip tile → FlipCoinFragment, whose buttons call
 * MainActivity's flipcoin handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class FlipCoinTest {

    /**
     * Position of the coin flip tile in the casino menu grid, passed to
     * ProgramStarter.openMenuTile.
     */
    private static final int COIN_FLIP_TILE = 6;

    private MainActivity activity;
    private StateService state;

    @Before
    public void start() {
        activity = ProgramStarter.startMain();
        state = activity.getStateService();
        ProgramStarter.openMenuTile(activity, activity::onClickCasino, COIN_FLIP_TILE, 0);
        ProgramStarter.advance(100);
        assertTrue(activity.currentFragment instanceof FlipCoinFragment);
    }

    @Test
    public void aFlipOnDogeShowsTheCoinTurningAndBooksTheResultItShows() {
        long coins = state.getCoins();
        activity.flipcoinBetDoge(null);
        ProgramStarter.advance(1000);
        assertEquals("100", text(R.id.dogeBet));

        activity.startDrawFlipcoin(null);
        assertEquals(activity.getString(R.string.wait), text(R.id.roll_button));
        AnimationDrawable coin = (AnimationDrawable) activity.findViewById(R.id.fragment_container).findViewById(R.id.coin_image_view).getBackground();
        // 8 frames a half turn, 2 to 7 half turns, and the frame it stops on.
        int frames = coin.getNumberOfFrames();
        assertTrue(frames >= 17 && frames <= 57 && frames % 8 == 1);
        // Advances the clock by 40 ms per frame plus 1500 ms; for 17 frames that is 2180 ms, after
        // which the result has been booked.
        ProgramStarter.advance(frames * 40 + 1500);

        // An even number of half turns ends on the side it started from, which is doge's.
        boolean dogeWon = (frames - 1) / 8 % 2 == 0;
        assertEquals(coins + (dogeWon ? 100 : -100), state.getCoins());
        // After a win the field shows stake plus winnings, 200; after a loss it shows the lost
        // stake as -100.
        assertEquals(dogeWon ? "200" : "-100", text(R.id.dogeBet));
        assertEquals(1, state.getPlayedFlipcoin());
        assertEquals("OK", text(R.id.roll_button));

        // Pressing the button again while it reads OK resets the bet to 0 and the label to roll
        // instead of starting another flip.
        activity.startDrawFlipcoin(null);
        assertEquals("0", text(R.id.dogeBet));
        assertEquals(activity.getString(R.string.roll), text(R.id.roll_button));
    }

    @Test
    public void flippingWithoutASideAsksForOne() {
        long coins = state.getCoins();
        activity.startDrawFlipcoin(null);

        assertEquals(activity.getString(R.string.choose_side), ShadowToast.getTextOfLatestToast());
        // Without a chosen side the balance is untouched.
        assertEquals(coins, state.getCoins());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(R.id.fragment_container).findViewById(id)).getText().toString();
    }
}
