/*
 * Lets the player set the Minesweeper stake and bomb count before the board opens. Every button
 * writes straight into the minesweeperStake or howManyBombs field of MainActivity, and then
 * updateBet or setBombs clamps the value and shows it. The start button checks the balance once
 * more before asking MainActivity to open the board. onViewCreated runs both clamps last, so a
 * value kept from an earlier visit is shown, and is lowered if the balance has dropped since.
 */
package com.solvenix.jackpotclicker.minesweeper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

/**
 * Stake and bomb count for Minesweeper. Both live in MainActivity, so they are kept when Back
 * returns here from the board.
 */
public class MinesweeperBetFragment extends Fragment {

    /**
     * Upper bound for one stake, as in Crash and Flip coin.
     */
    static final int MINESWEEPER_LIMIT = 200000;

    /**
     * Root of the inflated layout; the click handlers look up their views in it, and onStop passes
     * it to ActivityUtils.
     */
    private ViewGroup mainView;
    private MainActivity mainActivity;
    private StateService stateService;
    private TextView betView;
    private TextView bombsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = (ViewGroup) inflater.inflate(R.layout.minesweeper_bet_layout, container, false);
        // Uses the container's context to reach the application, so this relies on a non-null
        // container.
        stateService = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager().getStateService();
        // The cast relies on this fragment being hosted by MainActivity, which holds the stake and
        // bomb count.
        mainActivity = (MainActivity) getActivity();
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        betView = (TextView) mainView.findViewById(R.id.minesweeper_bet);
        bombsView = (TextView) mainView.findViewById(R.id.minesweeper_bombs);

        // Each button adds a fixed amount; for example, a stake of 150 plus 100 becomes 250, and
        // updateBet then clamps it.
        mainView.findViewById(R.id.minesweeper_add_10).setOnClickListener(createOnAddBetClickListener(10));
        mainView.findViewById(R.id.minesweeper_add_100).setOnClickListener(createOnAddBetClickListener(100));
        mainView.findViewById(R.id.minesweeper_add_1000).setOnClickListener(createOnAddBetClickListener(1000));
        mainView.findViewById(R.id.minesweeper_add_10000).setOnClickListener(createOnAddBetClickListener(10000));

        mainView.findViewById(R.id.minesweeper_add_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.minesweeperStake = 0;
                updateBet();
            }
        });

        mainView.findViewById(R.id.minesweeper_add_max).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // updateBet lowers it to the balance, or to 0 when the balance is negative.
                mainActivity.minesweeperStake = MINESWEEPER_LIMIT;
                // With a balance of 5000, the stake becomes 200000, passes the limit check and is
                // then cut to 5000 with the not-enough-coins toast.
                updateBet();
            }
        });

        mainView.findViewById(R.id.minesweeper_add_x2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, 150000 doubles to 300000, and updateBet cuts it back to the 200000
                // limit before the balance check.
                mainActivity.minesweeperStake = mainActivity.minesweeperStake * 2;
                updateBet();
            }
        });

        mainView.findViewById(R.id.minesweeper_add_1on2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Integer halving rounds down, so 25 becomes 12 and 1 becomes 0.
                mainActivity.minesweeperStake = mainActivity.minesweeperStake / 2;
                updateBet();
            }
        });

        mainView.findViewById(R.id.minesweeper_bombs_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setBombs clamps the new count, so pressing minus at 1 keeps it at 1 and pressing
                // plus at 24 keeps it at 24.
                setBombs(mainActivity.howManyBombs - 1);
            }
        });

        mainView.findViewById(R.id.minesweeper_bombs_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBombs(mainActivity.howManyBombs + 1);
            }
        });

        mainView.findViewById(R.id.minesweeper_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMinesweeper();
            }
        });

        // Runs on every view creation, so opening the screen can already show a toast if the saved
        // stake is now above the balance.
        updateBet();
        setBombs(mainActivity.howManyBombs);
    }

    private View.OnClickListener createOnAddBetClickListener(final int addBet) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.minesweeperStake += addBet;
                updateBet();
            }
        };
    }

    /**
     * The limit check comes first and the balance check second, so the stake ends at no more than
     * the smaller of the two. A negative balance gives 0. The cast cannot overflow, because that
     * branch runs only when the balance is below the stake, which is at most the limit.
     */
    private void updateBet() {
        if (mainActivity.minesweeperStake > MINESWEEPER_LIMIT) {
            Toast.makeText(mainActivity.getApplicationContext(), getString(R.string.limit) + " " + MINESWEEPER_LIMIT, Toast.LENGTH_SHORT).show();
            mainActivity.minesweeperStake = MINESWEEPER_LIMIT;
        }
        if (mainActivity.minesweeperStake > stateService.getCoins()) {
            Toast.makeText(mainActivity.getApplicationContext(), getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
            mainActivity.minesweeperStake = (int) Math.max(0, stateService.getCoins());
        }
        betView.setText(String.valueOf(mainActivity.minesweeperStake));
    }

    /**
     * At least one bomb and at least one safe cell.
     */
    private void setBombs(int bombs) {
        // Keeps the count between 1 and CELLS - 1, so 0 becomes 1 and 30 becomes 24.
        mainActivity.howManyBombs = Math.max(1, Math.min(Minesweeper.CELLS - 1, bombs));
        bombsView.setText(String.valueOf(mainActivity.howManyBombs));
    }

    private void startMinesweeper() {
        // The balance may have changed since updateBet last ran; a stake equal to the balance
        // passes this check.
        if (mainActivity.minesweeperStake > stateService.getCoins()) {
            Toast.makeText(mainActivity.getApplicationContext(), getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
            return;
        }
        mainActivity.gotoMineSweeper();
    }

    @Override
    public void onStop() {
        // Passes the layout's view tree to ActivityUtils.unbindDrawables before the fragment's own
        // stop handling.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
