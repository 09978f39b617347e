/*
 * Tests roulette in two ways. The first three tests call MainActivity's roulette handlers
 * directly, passing the matching buttons, and advance the Robolectric clock through the spin. The
 * last test drives the Roulette model alone, with no views. In the model's colour index, 0 is
 * green (number 0), 1 is black (8 to 14) and 2 is red (1 to 7), as the winColour mapping below
 * shows.
 */
package com.solvenix.jackpotclicker.roulette;

import android.view.View;
import android.widget.LinearLayout;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Roulette: CASINO_MENU grid → Roulette tile → screen_roulette, whose buttons call MainActivity's
 * roulette handlers. Numbers 1-7 are red, 8-14 black, 0 green.
 */
@RunWith(RobolectricTestRunner.class)
public class RouletteTest {

    /**
     * Index of the Roulette tile in the casino menu grid.
     */
    private static final int ROULETTE_TILE = 1;

    private MainActivity activity;
    private StateService state;

    @Before
    public void start() {
        activity = ProgramStarter.startMain();
        state = activity.getStateService();
        ProgramStarter.openMenuTile(activity, activity::onClickCasino, ROULETTE_TILE, 0);
        // The setup fails early if the roulette screen did not open.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_roulette).getVisibility());
    }

    @Test
    public void aSpinOnRedBooksWhatTheHistoryShowsAndOkResetsTheTable() {
        long coins = state.getCoins();
        activity.rouletteBetRed(activity.findViewById(R.id.choose_red_button));
        ProgramStarter.advance(1000);
        // One tap on red places the default stake of 100.
        assertEquals("100", text(R.id.redBet));

        activity.startDrawRoulette(activity.findViewById(R.id.roll_button));
        assertEquals(activity.getString(R.string.wait), text(R.id.roll_button));
        // While spinning, the roll button shows the wait text and the colour buttons are disabled.
        assertFalse(activity.findViewById(R.id.choose_red_button).isEnabled());
        // 8.5 s of clock is allowed for the spin and the booking of the result.
        ProgramStarter.advance(7000 + 1500);

        LinearLayout history = activity.findViewById(R.id.last_draws);
        assertEquals(1, history.getChildCount());
        // The winning number is read from the first history entry, then its colour decides the
        // expected booking.
        int number = Integer.parseInt(((TextView) history.getChildAt(0)).getText().toString());
        boolean red = number >= 1 && number <= 7;
        assertEquals(coins + (red ? 100 : -100), state.getCoins());
        // A win on red shows 200 (stake doubled) and adds 100 coins; a loss shows -100 and takes
        // 100.
        assertEquals(red ? "200" : "-100", text(R.id.redBet));
        assertEquals(1, state.getPlayedRoulette());
        assertEquals("OK", text(R.id.roll_button));

        // After a spin the button reads OK, and pressing it clears the bet, restores the roll
        // label and enables the colours again.
        activity.startDrawRoulette(activity.findViewById(R.id.roll_button));
        assertEquals("0", text(R.id.redBet));
        assertEquals(activity.getString(R.string.roll), text(R.id.roll_button));
        assertTrue(activity.findViewById(R.id.choose_red_button).isEnabled());
    }

    @Test
    public void rollingWithoutAColourAsksForOne() {
        long coins = state.getCoins();
        activity.startDrawRoulette(activity.findViewById(R.id.roll_button));

        assertEquals(activity.getString(R.string.choose_color), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.roll), text(R.id.roll_button));
        // No colour was chosen, so only a toast appears and no coins move.
        assertEquals(coins, state.getCoins());
    }

    @Test
    public void aBetAboveTheBalanceIsCutToTheBalance() {
        activity.rouletteAdd10000(activity.findViewById(R.id.roulette_add_10000));

        assertEquals(activity.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        // The bet field shows the whole balance, not 10000.
        assertEquals(String.valueOf(state.getCoins()), text(R.id.roulette_bet));
    }

    /**
     * Over many spins every colour comes up. The strip stops on the winning number, and each bet
     * pays as that number's colour says: red and black twice the stake, green fourteen times.
     */
    @Test
    public void eachColourPaysOnlyWhenTheWinningNumberHasIt() {
        Roulette roulette = new Roulette();
        boolean[] seen = new boolean[3];
        // 300 spins rotate the colour with i % 3, so each colour is bet on 100 times.
        for (int i = 0; i < 300; i++) {
            int colour = i % 3;
            // The width is 700 px and the tiles are 100 px. The next three arguments stake 10 on
            // black, red and green respectively, and only the chosen colour gets a stake.
            roulette.go(700, 100, colour == 1 ? 10 : 0, colour == 2 ? 10 : 0, colour == 0 ? 10 : 0);
            int number = roulette.getWinnerNumber();
            // The strip of 100 px tiles in a 700 px view stops with this tile under the centre.
            assertEquals(number, roulette.getNumberAt(roulette.getIndexesToShow()[(int) (roulette.getPassesFloat() + 3.5f)]));
            int winColour = number == 0 ? 0 : (number <= 7 ? 2 : 1);
            assertEquals(winColour, roulette.getWinColor());
            boolean won = winColour == colour;
            seen[winColour] = true;
            // With a stake of 10, a red or black win nets 10 (gross 20) and green nets 130 (gross
            // 140, fourteen times). A loss nets -10 with a gross of 0.
            assertEquals(won ? (colour == 0 ? 130 : 10) : -10, roulette.getValueWinNetto());
            assertEquals(won ? (colour == 0 ? 140 : 20) : 0, roulette.getValueWinBrutto());
        }
        assertTrue(seen[0] && seen[1] && seen[2]);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
