/*
 * Runs a crash betting round: the player sets a bet and an optional auto cash-out target, then a
 * multiplier counts up from 1.00x until the point drawn by Crash. showDraw must run first, since
 * it fills every view field and wires the buttons. animateCrash ticks on a Handler and reads flags
 * set by button presses, so a cash-out or stop takes effect on the next tick. The bet is never
 * taken up front: winCrash credits the profit, or doCrash takes the bet, through StateService.
 * Multipliers are ints in hundredths throughout.
 */
package com.solvenix.jackpotclicker.crash;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.ranks.Rank;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

public class CrashFragment extends Fragment {

    static final int CRASH_LIMIT = 200000;
    private ViewGroup container;
    private SeekBar seekBar;
    private TextView crashAtView;
    Handler handler;
    private Crash crash;
    /**
     * Multiplier shown during a round, in hundredths; animateCrash resets it to 100 and raises it
     * by one per tick.
     */
    private int now;
    private TextView profitView;
    private TextView profitViewTxt;
    private TextView crashBetView;
    private Button startButton;
    private Button cashOutButton;
    private ViewGroup mainView;
    private Button stopButtonLost;
    private Button stopButtonWin;
    private int seekBarFrom = 1;
    private int seekBarTo = 5;
    private Button cashOut1;
    private Button cashOut5;
    private Button cashOut10;
    private Button cashOut100;
    /**
     * Cash-out target for the running round in hundredths; 1 means none, so only a manual cash-out
     * can win.
     */
    private int multiplier = 1;
    /**
     * Target chosen before the round; the initial 1 shows as "-" and means no target.
     */
    private int autoCashOut = 1;
    private StateService stateService;
    /**
     * Bet in coins, held between 0 and both CRASH_LIMIT and the balance by crashUpdateBet.
     */
    private int crashBet = 100;

    /**
     * READY shows the bet layout, ROLLING is a running round, ROLLED shows the result until OK is
     * pressed.
     */
    private CrashState crashState = CrashState.READY;
    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;
        ViewGroup res = (ViewGroup) inflater.inflate(R.layout.crash_layout, container, false);

        this.crash = new Crash(((MainActivity) getActivity()).rand);

        stateService = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager().getStateService();
        mainActivity = (MainActivity) getActivity();
        this.mainView = res;
        return res;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            showDraw();
        }
    }

    /**
     * Caches view fields and attaches every click and seek bar listener, then clamps and shows the
     * starting bet; the other methods rely on the fields set here.
     */
    public void showDraw() {
        startButton = (Button) container.findViewById(R.id.button_start);
        cashOutButton = (Button) container.findViewById(R.id.button_cash_out);
        stopButtonWin = (Button) container.findViewById(R.id.button_stop_win);
        stopButtonLost = (Button) container.findViewById(R.id.button_stop_lost);
        crashBetView = (TextView) container.findViewById(R.id.crash_bet);
        profitView = (TextView) container.findViewById(R.id.crash_profit);
        profitViewTxt = (TextView) container.findViewById(R.id.crash_profit_text);
        container.findViewById(R.id.crash_add_10).setOnClickListener(createOnCashAddButtonClickListener(10));
        container.findViewById(R.id.crash_add_100).setOnClickListener(createOnCashAddButtonClickListener(100));
        container.findViewById(R.id.crash_add_1000).setOnClickListener(createOnCashAddButtonClickListener(1000));
        container.findViewById(R.id.crash_add_10000).setOnClickListener(createOnCashAddButtonClickListener(10000));

        container.findViewById(R.id.knives_leaderboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.showCrashLeaderboard();
            }
        });

        container.findViewById(R.id.crash_add_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crashClear();
            }
        });

        container.findViewById(R.id.crash_add_max).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crashMax();
            }
        });

        container.findViewById(R.id.crash_add_x2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crashx2();
            }
        });


        container.findViewById(R.id.crash_add_1on2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crash1on2();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCrash();
            }


        });

        cashOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cashOutOrStop();
            }
        });

        stopButtonWin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashOutOrStop();
            }
        });

        stopButtonLost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashOutOrStop();
            }
        });

        crashAtView = (TextView) container.findViewById(R.id.crash_at_view);
        seekBar = (SeekBar) container.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress linearly onto seekBarFrom..seekBarTo over 10000 steps; for range 1
                // to 5, progress 5000 gives 3.0, stored as 300 (3.00x).
                float multiplierFloat = seekBarFrom + (seekBarTo - seekBarFrom) / 10000.0f * progress;
                int multiplier = (int) (multiplierFloat * 100);

                // Progress 0 on the 1 to 5 range gives 100, raised to 101 (1.01x), the lowest
                // target.
                if (multiplier == 100) {
                    multiplier = 101;
                }

                setAutoCrashOut(multiplier);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        crashUpdateBet();

        cashOut1 = (Button) container.findViewById(R.id.cash_out_1);
        cashOut5 = (Button) container.findViewById(R.id.cash_out_5);
        cashOut10 = (Button) container.findViewById(R.id.cash_out_10);
        cashOut100 = (Button) container.findViewById(R.id.cash_out_100);

        // The buttons set seek bar ranges in whole multipliers: 1-5, 5-10, 10-100 and 100-10000.
        cashOut1.setOnClickListener(createOnCashOutButtonClickListener(1, 5));
        cashOut5.setOnClickListener(createOnCashOutButtonClickListener(5, 10));
        cashOut10.setOnClickListener(createOnCashOutButtonClickListener(10, 100));
        cashOut100.setOnClickListener(createOnCashOutButtonClickListener(100, 10000));

    }

    /**
     * Refuses a bet above the balance and ignores presses while a round runs. Otherwise it shows
     * the draw layout, clears the flags read by the animation, copies the target into multiplier
     * and animates a fresh crash point.
     */
    private void startCrash() {
        if (crashBet > stateService.getCoins()) {
            Toast.makeText(mainActivity.getApplicationContext(), getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
            return;
        }

        if (crashState != CrashState.ROLLING) {
            mainActivity.keepScreenOn();

            stopButtonWin.setText(R.string.stop);
            stopButtonLost.setText(R.string.stop);
            cashOutButton.setVisibility(View.VISIBLE);
            stopButtonLost.setVisibility(View.GONE);
            stopButtonWin.setVisibility(View.GONE);
            crashState = CrashState.ROLLING;
            container.findViewById(R.id.crash_draw_layout).setVisibility(View.VISIBLE);
            container.findViewById(R.id.crash_bet_layout).setVisibility(View.GONE);
            ((TextView) container.findViewById(R.id.crash_bet_draw)).setText(String.valueOf(crashBet));
            ((TextView) container.findViewById(R.id.crash_autocrash_draw)).setText(getCrashAtStr(autoCashOut));
            wasCashout = false;
            stopClicked = false;
            cashout = false;
            multiplier = autoCashOut;
            cashOutButton.setText(R.string.cash_out);
            profitView.setText("-");
            setProfitColor(Color.BLACK);

            animateCrash(crash.nextCrash());
        }
    }

    /**
     * A value of 100 is stored as 101, so the target never equals the 1.00x start.
     */
    private void setAutoCrashOut(int multiplier) {
        autoCashOut = multiplier == 100 ? 101 : multiplier;
        String multiplierStr = getCrashAtStr(autoCashOut);
        ((TextView) container.findViewById(R.id.cash_out)).setText(multiplierStr);
    }

    private View.OnClickListener createOnCashAddButtonClickListener(final int addBet) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cashAddBet(addBet);
            }
        };
    }

    /**
     * The runnable reposts itself with getTimeDelay, raising now by one per tick. Example: crash
     * 250 with target 200 wins at now 200, keeps counting, and at now 251 goes to doCrash, which
     * finds the round already won.
     */
    private void animateCrash(final int crashed) {
        now = 100;
        crashAtView.setTextColor(Color.BLACK);
        handler = new Handler();
        handler.post(new Runnable() {


            @Override
            public void run() {
                final String str = getCrashAtStr(now);

                if (crashed >= now) {
                    crashAtView.setText(str);

                    // Label shows bet plus profit, e.g. bet 100 at now 150 reads @150 SC; it
                    // freezes once the round is won.
                    if (!wasCashout) {
                        long currentWin = calcCurrentWin(now);
                        cashOutButton.setText(getString(R.string.cash_out) + " \n @" + (currentWin + crashBet) + " SC");
                    }

                    // A pending manual cash-out locks the target to the current value, so the
                    // check below wins on this same tick.
                    if (cashout) {
                        multiplier = now;
                    }


                    // After a win now moves past multiplier and cashout cannot be set again, so
                    // this fires at most once per round.
                    if (now == multiplier) {
                        wasCashout = true;
                        cashout = false;
                        winCrash();
                    }

                    // A stop ends the round at once through doCrash instead of scheduling another
                    // tick.
                    if (stopClicked) {
                        doCrash(crashed);
                    } else {
                        handler.postDelayed(this, getTimeDelay(now));
                        now++;
                    }

                } else {
                    doCrash(crashed);
                }


            }
        });
    }

    /**
     * Shows the drawn crash point in red and moves to ROLLED. A round already paid by winCrash
     * needs nothing more; otherwise the bet is taken from the balance, counted as a mission and a
     * played game, and the lost OK button shown.
     */
    private void doCrash(int crashed) {
        String crashStr = getCrashAtStr(crashed);
        crashAtView.setTextColor(Color.RED);
        crashAtView.setText(getString(R.string.crashed) + " @ " + crashStr);
        setCrashStateRolled();

        // multiplier 1 means neither a target nor a manual cash-out, so the round counts as lost.
        if (crashed >= multiplier && multiplier != 1) {
            //won
        } else {
            ((OpenPackApplication) mainActivity.getApplication()).getAppManager().getRankService().increaseCount(Rank.MissionItem.CRASH);
            addCashCoins(crashBet, -crashBet);
            profitView.setText("-");
            setProfitColor(Color.RED);
            showOKButton(false);

            stateService.increasePlayedCrash();
        }
    }

    /**
     * Credits only the profit, since the bet was never debited: bet 100 at 2.00x adds 100 coins.
     * The animation keeps running afterwards.
     */
    private void winCrash() {
        ((OpenPackApplication) mainActivity.getApplication()).getAppManager().getRankService().increaseCount(Rank.MissionItem.CRASH);
        stateService.increasePlayedCrash();
        long currentWin = calcCurrentWin(multiplier);
        profitView.setText(String.valueOf(currentWin) + " SC");
        setProfitColor(Color.GREEN);
        addCashCoins(crashBet, currentWin);
        showOKButton(true);

        mainActivity.sendLeaderboardCrashGame(currentWin);
    }

    /**
     * After a win the round is still running, so the shown button acts as a stop; after a loss it
     * only confirms.
     */
    private void showOKButton(boolean won) {
        cashOutButton.setVisibility(View.GONE);
        stopButtonWin.setVisibility(won ? View.VISIBLE : View.GONE);
        stopButtonLost.setVisibility(!won ? View.VISIBLE : View.GONE);
    }

    /**
     * Computed in long because bet 200000 at 1000000 exceeds int. Bet 100 at 150 gives 50; bet 50
     * at 101 truncates to 0 and is raised to 1.
     */
    private long calcCurrentWin(int now) {
        long res = (long) crashBet * now / 100 - crashBet;
        if (res == 0 && crashBet > 0) {
            return 1;
        }
        return res;
    }

    /**
     * Delay in ms shrinks as the multiplier grows: 100 gives 80, 450 gives 30, and from 660 on it
     * is held at 1.
     */
    private int getTimeDelay(int now) {
        if (now > 2000) {
            return 1;
        }
        int res = 80 - (now - 100) / 7;
        if (res < 1) {
            return 1;
        }
        return res;
    }

    /**
     * 205 gives 2.05x and 1234 gives 12.34x; 1 means no target and shows "-".
     */
    private String getCrashAtStr(int crash) {
        final String str;

        if (crash == 1) {
            str = "-";
        } else {
            int first = crash / 100;
            int second = crash % 100;
            if (second < 10) {
                str = first + ".0" + second + "x";
            } else {
                str = first + "." + second + "x";
            }
        }
        return str;
    }

    /**
     * Sets the target to the range's lower bound, e.g. 5 gives 500 (5.00x) while 1 gives 100,
     * stored as 101. Only the pressed range button ends up disabled.
     */
    private View.OnClickListener createOnCashOutButtonClickListener(final int seekBarFrom, final int seekBarTo) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int multiplier = seekBarFrom * 100;
                setAutoCrashOut(multiplier);
                cashOut1.setEnabled(view != cashOut1);
                cashOut5.setEnabled(view != cashOut5);
                cashOut10.setEnabled(view != cashOut10);
                cashOut100.setEnabled(view != cashOut100);
                // The range fields are set before setProgress so any progress callback it triggers
                // already uses the new range.
                CrashFragment.this.seekBarFrom = seekBarFrom;
                CrashFragment.this.seekBarTo = seekBarTo;
                seekBar.setProgress(0);
            }
        };
    }

    public void setCrashStateRolled() {
        stopButtonWin.setText("OK");
        stopButtonLost.setText("OK");
        crashState = CrashState.ROLLED;
    }

    /**
     * Manual cash-out requested but not yet applied by a tick.
     */
    boolean cashout = false;
    /**
     * Stop requested after a win; the next tick ends the round.
     */
    boolean stopClicked = false;
    /**
     * The round has been won; later presses mean stop.
     */
    boolean wasCashout = false;

    /**
     * Shared by the cash-out and both stop buttons. During a round the first press requests a
     * cash-out and later presses a stop; after the round it returns to betting. Every press clears
     * the screen-on flag.
     */
    public void cashOutOrStop() {
        if (crashState == CrashState.ROLLING) {
            if (!wasCashout) {
                cashout = true;
            } else {
                stopClicked = true;
            }
        } else if (crashState == CrashState.ROLLED) {
            crashState = CrashState.READY;
            container.findViewById(R.id.crash_draw_layout).setVisibility(View.GONE);
            container.findViewById(R.id.crash_bet_layout).setVisibility(View.VISIBLE);
        }
        mainActivity.stopKeepingScreenOn();
    }

    private void setProfitColor(int color) {
        profitView.setTextColor(color);
        profitViewTxt.setTextColor(color);
    }

    private enum CrashState {
        READY,
        ROLLING,
        ROLLED
    }

    /**
     * An add above the balance leaves the bet at the balance.
     */
    public void cashAddBet(int addBet) {
        this.crashBet += addBet;
        crashUpdateBet();
    }

    /**
     * Clamps to CRASH_LIMIT, then to the balance, with a toast for each, and to 0 when the balance
     * is negative.
     */
    private void crashUpdateBet() {
        if (crashBet > CRASH_LIMIT) {
            Toast.makeText(mainActivity.getApplicationContext(), getString(R.string.limit) + " " + CRASH_LIMIT, Toast.LENGTH_SHORT).show();
            crashBet = CRASH_LIMIT;
        }
        if (crashBet > stateService.getCoins()) {
            Toast.makeText(mainActivity.getApplicationContext(), getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
            crashBet = (int) stateService.getCoins();
            if (crashBet < 0) {
                crashBet = 0;
            }
        }
        crashBetView.setText(String.valueOf(this.crashBet));
    }

    public void crashClear() {
        crashBet = 0;
        crashUpdateBet();
    }

    /**
     * The cap comes before the int cast, so a large balance cannot overflow the bet.
     */
    public void crashMax() {
        long coins = stateService.getCoins();
        if (coins > CRASH_LIMIT) {
            crashBet = CRASH_LIMIT;
        } else {
            crashBet = (int) coins;
        }
        if (crashBet < 0) {
            crashBet = 0;
        }
        crashUpdateBet();
    }

    public void crash1on2() {
        crashBet = crashBet / 2;
        crashUpdateBet();
    }

    public void crashx2() {
        crashBet = crashBet * 2;
        crashUpdateBet();
    }

    /**
     * winCoins is the signed balance change: profit on a win, minus the bet on a loss. Only
     * positive amounts go into the bet and win totals.
     */
    public void addCashCoins(long betCoins, long winCoins) {
        if (betCoins > 0) {
            stateService.addCrashBetCoins(betCoins);
        }
        if (winCoins > 0) {
            stateService.addCrashWinCoins(winCoins);
        }
        stateService.addCoins(winCoins);
        mainActivity.updateCoinsMenuItem();
    }

    /**
     * Cancels pending ticks so the animation stops with the fragment, then releases drawables and
     * the screen-on flag.
     */
    @Override
    public void onStop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        ActivityUtils.unbindDrawables(mainView);
        mainActivity.stopKeepingScreenOn();
        super.onStop();
    }
}
