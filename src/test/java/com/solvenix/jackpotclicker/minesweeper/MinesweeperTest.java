/*
 * Plays Minesweeper rounds through the UI and checks the coins, the result texts and the stats
 * that StateService keeps. startRound seeds MainActivity.rand just before the start click and
 * builds a Minesweeper from an equal seed, so the test's copy knows where the bombs on screen lie.
 * firstCell and nextSafeCell search that copy, and openCell clicks the matching view. Coins are
 * read before the round, so each test asserts the change rather than an absolute balance.
 */
package com.solvenix.jackpotclicker.minesweeper;

import android.view.ViewGroup;
import android.widget.TextView;

import com.solvenix.jackpotclicker.ProgramStarter;
import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.StateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static org.junit.Assert.assertEquals;

/**
 * Casino → Minesweeper: the bet screen, then the board.
 */
@RunWith(RobolectricTestRunner.class)
public class MinesweeperTest {

    /**
     * Index passed to openMenuTile to pick the Minesweeper tile from the casino menu.
     */
    private static final int MINESWEEPER_TILE = 5;
    /**
     * Any fixed value works, as long as the app's Random and the test's copy use the same one.
     */
    private static final long SEED = 7;

    @Test
    public void aBombLosesTheStake() {
        MainActivity activity = ProgramStarter.startMain();
        StateService stateService = activity.getStateService();
        long coins = stateService.getCoins();
        Minesweeper board = startRound(activity, 3);
        // The 100 SC stake is what a fresh bet screen holds; the 3 bombs come from the plus clicks
        // in startRound.
        assertEquals("Stake: 100 SC Bombs: 3", text(activity, R.id.minesweeper_info));

        openCell(activity, firstCell(board, true));

        // The stake is taken once and no payout follows a bomb.
        assertEquals(coins - 100, stateService.getCoins());
        assertEquals("You lost 100 SC", text(activity, R.id.minesweeper_result));
        assertEquals("Once more", text(activity, R.id.minesweeper_cash_out));
        // The lost round still counts as played, and its stake counts as bet money.
        assertEquals(1, stateService.getPlayedMinesweeper());
        assertEquals(100, stateService.getMinesweeperBetMoney());
    }

    @Test
    public void cashingOutAfterSafeCellsPaysMoreThanTheStake() {
        MainActivity activity = ProgramStarter.startMain();
        StateService stateService = activity.getStateService();
        long coins = stateService.getCoins();
        Minesweeper board = startRound(activity, 3);

        int safe = firstCell(board, false);
        openCell(activity, safe);
        openCell(activity, nextSafeCell(board, safe));
        // Two safe cells of 22 among 25 pay 100 * C(25,2) / C(22,2) = 100 * 300 / 231.
        assertEquals("x1.30  =  129 SC", text(activity, R.id.minesweeper_multiplier));
        // The shown x1.30 rounds 300 / 231 ≈ 1.2987, while the 129 drops the fraction of 100 * 300
        // / 231 ≈ 129.87; cashing out pays that whole-coin amount.
        activity.findViewById(R.id.minesweeper_cash_out).performClick();

        // The net gain is 29: the 100 stake was taken at the start and 129 comes back.
        assertEquals(coins - 100 + 129, stateService.getCoins());
        assertEquals("You won 129 SC", text(activity, R.id.minesweeper_result));
        assertEquals(129, stateService.getMinesweeperWinMoney());
    }

    @Test
    public void aNewRoundNeedsTheStakeInCoins() {
        MainActivity activity = ProgramStarter.startMain();
        StateService stateService = activity.getStateService();
        openBetScreen(activity);
        // Max puts the whole balance on the bet, so losing to a bomb leaves exactly zero.
        activity.findViewById(R.id.minesweeper_add_max).performClick();
        assertEquals(String.valueOf(stateService.getCoins()), text(activity, R.id.minesweeper_bet));
        Minesweeper board = startRound(activity, 3);
        openCell(activity, firstCell(board, true));
        assertEquals(0, stateService.getCoins());

        // After a loss this button reads "Once more"; the following cell click then needs the
        // stake, so with zero coins the toast shows, cell 0 stays blank and the played count stays
        // at 1.
        activity.findViewById(R.id.minesweeper_cash_out).performClick();
        openCell(activity, 0);

        assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast());
        assertEquals("", cell(activity, 0).getText().toString());
        assertEquals(1, stateService.getPlayedMinesweeper());
    }

    private static void openBetScreen(MainActivity activity) {
        ProgramStarter.openMenuTile(activity, activity::onClickCasino, MINESWEEPER_TILE, 1000);
    }

    /**
     * Sets the bombs on the bet screen (opening it first if needed) and starts. The board is
     * drawn from MainActivity.rand, seeded here, so the same seed tells where the bombs are.
     */
    private static Minesweeper startRound(MainActivity activity, int bombs) {
        // A test that already opened the bet screen to change the bet keeps that screen and its
        // bet; otherwise the screen is opened here.
        if (activity.findViewById(R.id.minesweeper_start) == null) {
            openBetScreen(activity);
        }
        // Starts at 1 because the bet screen begins with one bomb; the assert below catches any
        // other starting count.
        for (int i = 1; i < bombs; i++) {
            activity.findViewById(R.id.minesweeper_bombs_plus).performClick();
        }
        assertEquals(String.valueOf(bombs), text(activity, R.id.minesweeper_bombs));
        // Seeded right before the start click so that no other draw falls between the seed and the
        // board; the returned Minesweeper uses the same seed and bomb count to learn the layout.
        activity.rand = new Random(SEED);
        activity.findViewById(R.id.minesweeper_start).performClick();
        // Runs the clock 1000 ms so the board is shown before any cell is clicked.
        ProgramStarter.advance(1000);
        return new Minesweeper(new Random(SEED), bombs);
    }

    private static int firstCell(Minesweeper board, boolean bomb) {
        return nextCell(board, -1, bomb);
    }

    private static int nextSafeCell(Minesweeper board, int after) {
        return nextCell(board, after, false);
    }

    /**
     * Scans upward from after + 1 and returns the first index whose bomb state matches, so after =
     * -1 starts at cell 0. It relies on the board holding such a cell past after.
     */
    private static int nextCell(Minesweeper board, int after, boolean bomb) {
        for (int cell = after + 1; ; cell++) {
            if (board.isBomb(cell) == bomb) {
                return cell;
            }
        }
    }

    private static TextView cell(MainActivity activity, int cell) {
        ViewGroup rows = activity.findViewById(R.id.minesweeper_board);
        // Each row is a child group of minesweeper_board, so cell / SIZE picks the row and cell %
        // SIZE the position within it.
        return (TextView) ((ViewGroup) rows.getChildAt(cell / Minesweeper.SIZE)).getChildAt(cell % Minesweeper.SIZE);
    }

    private static void openCell(MainActivity activity, int cell) {
        cell(activity, cell).performClick();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
