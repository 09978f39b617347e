/*
 * Plays Minesweeper rounds on a grid of buttons built in code, backed by a Minesweeper object that
 * holds the bombs, the revealed cells and the payout. A round moves from READY to PLAYING to
 * FINISHED. The first opened cell checks the balance and takes the stake, each safe cell refreshes
 * the multiplier, and a bomb, a cash-out or the last safe cell finishes the round. Once the round
 * is finished, the cash-out button turns into "once more", and newRound deals a fresh board with
 * the stake and bomb count read again from MainActivity. Every coin change goes through
 * addMinesweeperCoins.
 */
package com.solvenix.jackpotclicker.minesweeper;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.Locale;

/**
 * The Minesweeper board for the stake and bomb count chosen in MinesweeperBetFragment. The stake
 * is taken on the first opened cell; each safe cell raises the payout, cashing out pays it and a
 * bomb ends the round with the stake lost.
 */
public class MinesweeperFragment extends Fragment {

    private static final int COLOR_HIDDEN = Color.GRAY;
    private static final int COLOR_SAFE = Color.rgb(56, 142, 60);
    private static final int COLOR_BOMB = Color.rgb(211, 47, 47);

    private ViewGroup mainView;
    private MainActivity mainActivity;
    private StateService stateService;
    private Minesweeper minesweeper;
    /**
     * One button per cell, indexed like Minesweeper cells: row * SIZE + col.
     */
    private Button[] cells;
    private Button cashOutButton;
    private TextView multiplierView;
    private TextView resultView;
    /**
     * Copied from MainActivity when each round starts and used for the charge, the payout and the
     * result text of that round.
     */
    private int stake;

    private MinesweeperState minesweeperState;

    /**
     * READY means no stake has been taken yet, PLAYING means the stake is taken and cells can be
     * opened, and FINISHED means only a new round can follow.
     */
    private enum MinesweeperState {
        READY,
        PLAYING,
        FINISHED
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = (ViewGroup) inflater.inflate(R.layout.minesweeper_layout, container, false);
        stateService = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager().getStateService();
        mainActivity = (MainActivity) getActivity();
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        multiplierView = (TextView) mainView.findViewById(R.id.minesweeper_multiplier);
        resultView = (TextView) mainView.findViewById(R.id.minesweeper_result);
        cashOutButton = (Button) mainView.findViewById(R.id.minesweeper_cash_out);
        // The same button cashes out during play and starts the next round after the end; in READY
        // it is disabled, so clicks never reach here.
        cashOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (minesweeperState == MinesweeperState.PLAYING) {
                    cashOut();
                } else if (minesweeperState == MinesweeperState.FINISHED) {
                    newRound();
                }
            }
        });
        ((TextView) mainView.findViewById(R.id.minesweeper_info)).setText(
                getString(R.string.minesweeper_round_info, mainActivity.minesweeperStake, mainActivity.howManyBombs));

        // The buttons must exist before newRound, which paints every cell.
        createBoard((LinearLayout) mainView.findViewById(R.id.minesweeper_board));
        newRound();
    }

    private void createBoard(LinearLayout board) {
        // Converts 56 dp to pixels; at a density of 3 that gives 168 px tall cells.
        int cellSize = (int) (56 * getResources().getDisplayMetrics().density);
        int margin = (int) (2 * getResources().getDisplayMetrics().density);
        cells = new Button[Minesweeper.CELLS];
        for (int row = 0; row < Minesweeper.SIZE; row++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            board.addView(rowLayout);
            for (int col = 0; col < Minesweeper.SIZE; col++) {
                // Row 2, column 3 maps to cell 13.
                final int cell = row * Minesweeper.SIZE + col;
                Button button = new Button(getContext());
                // A width of 0 with weight 1 shares each row equally among its five buttons.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, cellSize, 1);
                params.setMargins(margin, margin, margin, margin);
                button.setLayoutParams(params);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openCell(cell);
                    }
                });
                rowLayout.addView(button);
                cells[cell] = button;
            }
        }
    }

    private void newRound() {
        // A new board is dealt each round, so bomb positions never carry over.
        minesweeper = new Minesweeper(mainActivity.rand, mainActivity.howManyBombs);
        stake = mainActivity.minesweeperStake;
        minesweeperState = MinesweeperState.READY;
        for (Button cell : cells) {
            cell.setText("");
            cell.setBackgroundColor(COLOR_HIDDEN);
        }
        cashOutButton.setText(R.string.cash_out);
        // Disabled until the first cell takes the stake, so a round cannot be cashed out before it
        // is paid for.
        cashOutButton.setEnabled(false);
        resultView.setText("");
        // With no safe cells yet, C(25,0)/C(22,0) is 1, so this shows x1.00 and the stake itself.
        updateMultiplier();
    }

    public void openCell(int cell) {
        // Clicks after the round ends and clicks on an opened cell change nothing.
        if (minesweeperState == MinesweeperState.FINISHED || minesweeper.isRevealed(cell)) {
            return;
        }
        if (minesweeperState == MinesweeperState.READY) {
            // The balance may have changed since the bet screen checked it.
            if (stake > stateService.getCoins()) {
                Toast.makeText(mainActivity.getApplicationContext(), getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
                return;
            }
            // The state changes before the reveal, so later clicks in the same round are not
            // charged again.
            minesweeperState = MinesweeperState.PLAYING;
            stateService.increasePlayedMinesweeper();
            addMinesweeperCoins(stake, 0);
            cashOutButton.setEnabled(true);
        }

        if (minesweeper.reveal(cell)) {
            cells[cell].setText("$");
            cells[cell].setBackgroundColor(COLOR_SAFE);
            updateMultiplier();
            // Opening the last safe cell cashes out automatically, since nothing is left to risk.
            if (minesweeper.allSafeRevealed()) {
                cashOut();
            }
        } else {
            // The stake was already taken when the round started, so a bomb needs no further coin
            // change.
            showBombs();
            resultView.setText(getString(R.string.lost, stake));
            finishRound();
        }
    }

    public void cashOut() {
        // With 3 bombs, 2 safe cells and a stake of 100, getPayout gives 100 * 300 / 231 = 129,
        // with the integer division dropping the fraction.
        long payout = minesweeper.getPayout(stake);
        addMinesweeperCoins(0, payout);
        showBombs();
        resultView.setText(getString(R.string.win, payout));
        finishRound();
    }

    private void finishRound() {
        minesweeperState = MinesweeperState.FINISHED;
        cashOutButton.setText(R.string.once_more);
        // Enabled again because the button now starts the next round.
        cashOutButton.setEnabled(true);
    }

    private void showBombs() {
        // Only bomb cells are repainted; opened safe cells keep their look.
        for (int i = 0; i < Minesweeper.CELLS; i++) {
            if (minesweeper.isBomb(i)) {
                cells[i].setText("X");
                cells[i].setBackgroundColor(COLOR_BOMB);
            }
        }
    }

    private void updateMultiplier() {
        // Locale.US keeps a decimal point whatever the device locale, for example "x1.29  =  129
        // SC".
        multiplierView.setText(String.format(Locale.US, "x%.2f  =  %d SC",
                minesweeper.getMultiplier(), minesweeper.getPayout(stake)));
    }

    /**
     * The stake goes into the bet total and leaves the balance; a payout goes into the win total
     * and the balance.
     */
    private void addMinesweeperCoins(long betCoins, long winCoins) {
        // The zero side of each call is skipped, so a cash-out never adds to the bet total and
        // taking the stake never adds to the win total.
        if (betCoins > 0) {
            stateService.addMinesweeperBetCoins(betCoins);
        }
        if (winCoins > 0) {
            stateService.addMinesweeperWinCoins(winCoins);
        }
        // The balance gets the net change: minus the stake when the round starts, plus the payout
        // when it is cashed out.
        stateService.addCoins(winCoins - betCoins);
        mainActivity.updateCoinsMenuItem();
    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
