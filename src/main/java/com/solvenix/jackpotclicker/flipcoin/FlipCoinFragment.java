/*
 * Runs the coin-flip screen: the player sizes a pending stake, places it on the doge or cat side
 * and presses the roll button, which moves through READY, ROLLING and ROLLED. After the first
 * layout pass, show loads the coin drawables into a CoinAnimationGenerator; draw depends on that,
 * asks FlipCoin for the outcome, settles the balance through StateService at once and then plays
 * the frame animation. When the animation ends, the staked side's label counts to the result and
 * the state becomes ROLLED; the next roll press clears the bets and returns to READY.
 */
package com.solvenix.jackpotclicker.flipcoin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

public class FlipCoinFragment extends Fragment {
    /**
     * Upper bound on the pending stake, applied in flipcoinUpdateBet and flipcoinMax.
     */
    static final int FLIPCOIN_LIMIT = 200000;
    private FlipCoin flipCoin;
    private CustomAnimationDrawable animation;

    private ImageView coinImage;

    private AppManager appManager;
    private StateService stateService;

    private MainActivity mainActivity;
    private ViewGroup container;

    /**
     * Stakes placed on each side; flipcoinBetDoge and flipcoinBetCat each zero the other side, so
     * at most one is non-zero when a roll starts from them.
     */
    private int catBet, dogeBet;
    private CoinAnimationGenerator animationGenerator;
    private ViewGroup mainView;

    private Drawable heads, tails, edge, background;

    private FlipCoinState flipcoinState;
    /**
     * Pending stake shown in flipcoin_bet; the add, halve, double, max and clear actions change it
     * before it is placed on a side.
     */
    private int flipcoinBet;

    /**
     * READY accepts stake changes and placing bets, ROLLING ignores roll presses, and ROLLED shows
     * "OK" so the next press resets the table.
     */
    private enum FlipCoinState {
        READY, ROLLING, ROLLED
    }

    public FlipCoinFragment() {
        this.flipcoinBet = 100;
        this.flipCoin = new FlipCoin();
        this.catBet = 0;
        this.dogeBet = 0;

        this.flipcoinState = FlipCoinState.READY;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later view lookups go through this parent container rather than mainView.
        this.container = container;
        mainView = (ViewGroup) inflater.inflate(R.layout.flipcoin_layout, container, false);

        // The application object must be an OpenPackApplication, otherwise this cast throws.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        stateService = appManager.getStateService();

        mainActivity = (MainActivity) getActivity();
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            // The listener removes itself on the first layout callback so show runs once; it is
            // registered only when there is no saved state.
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ActivityUtils.removeGlobalLayoutListener(mainView, this);
                    show();
                }
            });
        }
    }

    public void show() {
        // Must run before draw, which uses coinImage and animationGenerator set here.
        coinImage = container.findViewById(R.id.coin_image_view);

        heads = getResources().getDrawable(R.drawable.heads);
        tails = getResources().getDrawable(R.drawable.tails);
        edge = getResources().getDrawable(R.drawable.edge);
        background = getResources().getDrawable(R.drawable.background);

        animationGenerator = new CoinAnimationGenerator(heads, tails, edge, background);
    }

    public void draw() {
        // dogeBet is the first argument, so indexWin 0 pays doge, and an even round count ends the
        // animation on the heads frame.
        flipCoin.go(dogeBet, catBet);
        // Coins are settled before the animation starts; e.g. with 1000 coins and 100 on the
        // winning side, the menu shows 900 during the flip and the balance becomes 1100.
        addFlipcoinCoins(flipCoin.getBet(), flipCoin.getValueWinNetto());
        mainActivity.getStateService().increasePlayedFlipcoin();
        animation = animationGenerator.generateCoinAnimation(flipCoin);

        coinImage.setBackgroundDrawable(animation);

        animation.start();
        animation.setAnimationCallback(new CustomAnimationDrawable.AnimationCallback() {
            @Override
            public void onAnimationFinish() {
                TextView betView;

                // Shows the result on the doge label if doge was staked, otherwise on the cat
                // label.
                if (dogeBet > 0) {
                    betView = mainActivity.findViewById(R.id.dogeBet);
                } else {
                    betView = mainActivity.findViewById(R.id.catBet);
                }

                // The label can be missing if the activity's layout no longer contains it, in
                // which case the state stays ROLLING.
                if (betView == null) {
                    return;
                }

                int valueBefore;

                // A win shows "+net" and counts from the stake to the gross payout (100 to 200); a
                // loss shows "-stake" and counts from the stake to its negative (100 to -100).
                if (flipCoin.getValueWinNetto() > 0) {
                    betView.setText("+" + flipCoin.getValueWinNetto());
                    valueBefore = flipCoin.getValueWinBrutto();
                    betView.setTextColor(mainActivity.getResources().getColor(R.color.rouletteGreen));
                } else {
                    betView.setText("-" + flipCoin.getBet());
                    valueBefore = -flipCoin.getBet();
                    betView.setTextColor(mainActivity.getResources().getColor(R.color.rouletteRed));
                }

                ValueAnimator animator = new ValueAnimator();
                animator.setObjectValues(flipCoin.getBet(), valueBefore);

                TextView textView = betView;
                animator.setDuration(1000);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animated value is read back as an int because both endpoints are
                        // ints.
                        textView.setText("" + (int) animation.getAnimatedValue());
                    }
                });
                animator.start();
                // Only after the count-up ends is the menu balance refreshed to the settled amount
                // and the roll button turned into "OK".
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mainActivity.updateCoinsMenuItem();

                        setFlipCoinStateRolled();

                    }
                });
            }
        });
    }

    /**
     * Toggles every stake button and the roll button together, so nothing can change the bets
     * while a flip is shown.
     */
    public void enableChooseSideButtons(boolean value) {
        container.findViewById(R.id.flipcoin_add_10).setEnabled(value);
        container.findViewById(R.id.flipcoin_add_100).setEnabled(value);
        container.findViewById(R.id.flipcoin_add_1000).setEnabled(value);
        container.findViewById(R.id.flipcoin_add_10000).setEnabled(value);
        container.findViewById(R.id.flipcoin_add_clear).setEnabled(value);
        container.findViewById(R.id.flipcoin_add_last).setEnabled(value);
        container.findViewById(R.id.flipcoin_add_x2).setEnabled(value);
        container.findViewById(R.id.flipcoin_add_1on2).setEnabled(value);
        container.findViewById(R.id.roll_button).setEnabled(value);
    }

    /**
     * Leaves the side-choosing buttons disabled; only the roll button is re-enabled so the player
     * must confirm with it.
     */
    public void setFlipCoinStateRolled() {
        Button b = container.findViewById(R.id.roll_button);
        if (b != null) {
            b.setText("OK");
            b.setEnabled(true);
        }
        this.flipcoinState = FlipCoinState.ROLLED;
    }

    /**
     * Clears both bets without animation, which also resets the label colours to black after the
     * green or red result.
     */
    public void setFlipcoinStateRoll() {
        Button b = container.findViewById(R.id.roll_button);
        enableChooseSideButtons(true);
        updateBets(0, 0, false);

        this.flipcoinState = FlipCoinState.READY;
        b.setText(R.string.roll);
    }

    /**
     * Handler for the roll button: ignored while ROLLING, a reset when ROLLED, and a new flip when
     * READY with a stake on one side.
     */
    public void startDrawFlipcoin() {
        if (flipcoinState == FlipCoinState.ROLLING) {
            return;
        }

        if (flipcoinState == FlipCoinState.ROLLED) {
            setFlipcoinStateRoll();
            return;
        }

        if (dogeBet == 0 && catBet == 0) {
            Toast.makeText(mainActivity.getApplicationContext(), R.string.choose_side, Toast.LENGTH_SHORT).show();
            return;
        }

        // The state and disabled buttons are set before draw so further presses fall into the
        // ROLLING early return.
        flipcoinState = FlipCoinState.ROLLING;
        Button b = container.findViewById(R.id.roll_button);
        b.setText(R.string.wait);
        enableChooseSideButtons(false);

        draw();
    }

    public void flipcoinAddBet(int val) {
        this.flipcoinBet += val;
        flipcoinUpdateBet();
    }

    /**
     * Clamps first to FLIPCOIN_LIMIT and then to the current balance, each with a toast; e.g.
     * 300000 with 50000 coins becomes 200000, then 50000, and a negative balance gives 0.
     */
    private void flipcoinUpdateBet() {
        if (flipcoinBet > FLIPCOIN_LIMIT) {
            Toast.makeText(mainActivity.getApplicationContext(), getString(R.string.limit) + " " + FLIPCOIN_LIMIT, Toast.LENGTH_SHORT).show();
            flipcoinBet = FLIPCOIN_LIMIT;
        }

        if (flipcoinBet > stateService.getCoins()) {
            Toast.makeText(mainActivity.getApplicationContext(),
                    getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
            this.flipcoinBet = (int) stateService.getCoins();
            if (flipcoinBet < 0) {
                flipcoinBet = 0;
            }
        }

        TextView bet = container.findViewById(R.id.flipcoin_bet);
        bet.setText(String.valueOf(flipcoinBet));
    }

    public void flipcoinClear() {
        this.flipcoinBet = 0;
        flipcoinUpdateBet();
    }

    /**
     * Takes the smaller of the balance and the limit, floored at 0.
     */
    public void flipcoinMax() {
        long coins = stateService.getCoins();
        if (coins > FLIPCOIN_LIMIT) {
            flipcoinBet = FLIPCOIN_LIMIT;
        } else {
            flipcoinBet = (int) coins;
        }
        if (flipcoinBet < 0) {
            flipcoinBet = 0;
        }
        flipcoinUpdateBet();
    }

    /**
     * Integer halving, so 101 becomes 50 and 1 becomes 0.
     */
    public void flipcoin1on2() {
        flipcoinBet = flipcoinBet / 2;
        flipcoinUpdateBet();
    }

    /**
     * Doubling is then capped, e.g. 150000 becomes 300000 and is clamped to 200000.
     */
    public void flipcoinx2() {
        flipcoinBet = 2 * flipcoinBet;
        flipcoinUpdateBet();
    }

    /**
     * Re-validates the pending stake against the current balance before placing it, and clears the
     * cat side.
     */
    public void flipcoinBetDoge() {
        if (flipcoinState == FlipCoinState.READY) {
            flipcoinUpdateBet();
            updateBets(flipcoinBet, 0, true);
        }
    }

    public void flipcoinBetCat() {
        if (flipcoinState == FlipCoinState.READY) {
            flipcoinUpdateBet();
            updateBets(0, flipcoinBet, true);
        }
    }

    /**
     * Only a side whose value changes is touched; the field is updated after the label so an
     * animated change starts from the old value.
     */
    public void updateBets(int dogeBet, int catBet, boolean animated) {
        if (this.dogeBet != dogeBet) {
            TextView bet = container.findViewById(R.id.dogeBet);

            if (animated) {
                mainActivity.animateValue(this.dogeBet, dogeBet, bet);
            } else {
                bet.setText(String.valueOf(dogeBet));
                bet.setTextColor(getResources().getColor(R.color.black));
            }
            this.dogeBet = dogeBet;
        }

        if (this.catBet != catBet) {
            TextView bet = container.findViewById(R.id.catBet);

            if (animated) {
                mainActivity.animateValue(this.catBet, catBet, bet);
            } else {
                bet.setText(String.valueOf(catBet));
                bet.setTextColor(getResources().getColor(R.color.black));
            }
            this.catBet = catBet;
        }
    }

    /**
     * Records the stake and any positive win in the statistics, then subtracts the stake,
     * refreshes the menu and adds back stake plus net, so a loss (net = -stake) leaves the stake
     * deducted.
     */
    public void addFlipcoinCoins(int bet, int win) {
        if (bet > 0) {
            stateService.addFlipcoinBetCoins(bet);
        }

        if (win > 0) {
            stateService.addFlipcoinWinCoins(win);
        }

        stateService.addCoins(-bet);
        mainActivity.updateCoinsMenuItem();
        stateService.addCoins(bet + win);
    }

    @Override
    public void onStop() {
        Log.i("smok", "Flip coin stopped");

        // Releases the drawables in the view tree and stops any running flip animation when the
        // fragment leaves the screen.
        ActivityUtils.unbindDrawables(mainView);
        if (animation != null) {
            animation.stop();
        }

        super.onStop();
    }
}
