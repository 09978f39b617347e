/*
 * Checks the single-player jackpot against bots, and the coin check in front of both jackpot
 * tiles, using a MainActivity started by ProgramStarter and its StateService. The bot test opens
 * the bot-jackpot tile, picks level 1 and bets once. It then advances the scheduler past the
 * betting time and the draw delay, reads the winner's dialog, and settles the expected balance
 * from whichever side won. The second test drops the balance to five coins and checks that each
 * tile only shows a toast and leaves its screen hidden.
 */
package com.solvenix.jackpotclicker.jackpot;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.StateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jackpot for SC from the CASINO_MENU grid. Against three bots: Bot jackpot tile →
 * screen_bot_levels → a level button → screen_game, 15 s of betting, the draw, and the winner's
 * dialog. Both jackpot tiles need 10 coins.
 */
@RunWith(RobolectricTestRunner.class)
public class JackpotForScTest {

    /**
     * These are the positions of the two jackpot tiles in the casino grid, passed to openMenuTile.
     */
    private static final int JACKPOT_SC_TILE = 2;
    private static final int BOT_JACKPOT_TILE = 3;

    private MainActivity activity;
    private StateService state;

    @Before
    public void start() {
        activity = ProgramStarter.startMain();
        state = activity.getStateService();
    }

    @Test
    public void aBotGameBooksTheStakeAndPaysThePotOnlyToItsWinner() {
        // This is the balance before the stake is taken, and it is the base for both outcomes
        // below.
        long coins = state.getCoins();
        openCasinoTile(BOT_JACKPOT_TILE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_bot_levels).getVisibility());

        // The level handler is called directly with a null view, standing in for the button click.
        activity.botLevel1(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_game).getVisibility());
        activity.onClickAdd100(null);
        // Runs the 15 s betting countdown on the scheduler.
        ProgramStarter.advance(15000);
        // The draw starts when the countdown and every bot are done; the winner shows 7 s later.
        int pot = 0;
        // Together the four score fields hold the pot: the player's stake plus each bot's.
        for (int id : new int[] {R.id.score1, R.id.score2, R.id.score3, R.id.score4}) {
            pot += Integer.parseInt(((TextView) activity.findViewById(id)).getText().toString());
        }
        // The extra 7.5 s covers the 7 s until the winner dialog appears.
        ProgramStarter.advance(7500);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String winner = ((TextView) dialog.findViewById(R.id.who_won)).getText().toString();
        String result = ((TextView) dialog.findViewById(R.id.win_or_lost)).getText().toString();
        // The player shows up as "Doge", so any other name means a bot won.
        if (winner.equals(activity.getString(R.string.winner, "Doge"))) {
            // A win pays the pot minus the player's own stake: a pot of 400 gives 400 − 110 = 290
            // SC net.
            assertEquals(activity.getString(R.string.win, pot - 110), result);
            assertEquals(coins + pot - 110, state.getCoins());
        } else {
            // A loss costs exactly the 110 that the player's score shows after one add-100 bet.
            assertEquals(activity.getString(R.string.lost, 110), result);
            assertEquals(coins - 110, state.getCoins());
        }
        // The game is counted once, whichever side won.
        assertEquals(1, state.getPlayedJackpots());
    }

    @Test
    public void withLessThanTenCoinsNeitherJackpotOpens() {
        // Sets the balance to exactly 5 by adding the difference: 1000 coins plus (5 − 1000)
        // leaves 5.
        state.addCoins(5 - state.getCoins());
        openCasinoTile(BOT_JACKPOT_TILE);
        assertEquals(activity.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.screen_bot_levels).getVisibility());

        // Cleared so that the second check sees a toast raised by the second tile, not the one
        // left over from the first.
        ShadowToast.reset();
        openCasinoTile(JACKPOT_SC_TILE);
        assertEquals(activity.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.screen_jackpot_menu).getVisibility());
    }

    private void openCasinoTile(int tile) {
        ProgramStarter.openMenuTile(activity, activity::onClickCasino, tile, 0);
    }
}
