/*
 * Runs a roulette round on screen. It computes a spin with Roulette sized to the draw area,
 * renders one bitmap per wheel slot, settles coins at once and hands the strip to GameView to
 * animate. A Handler shows the result 7000 ms later: it adds the winner to the last-draws row,
 * shows the win or loss on a bet label with a counting animation, raises the roulette mission
 * count and, when that animation ends, marks the round as rolled. releaseHandler cancels a pending
 * result.
 */
package com.solvenix.jackpotclicker.roulette;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.draw.GameView;
import com.solvenix.jackpotclicker.ranks.Rank;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

public class RouletteViewer {
    private MainActivity activity;
    /**
     * Holds only the handler of the latest round; releaseHandler clears it.
     */
    private Handler handler;

    public RouletteViewer(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void startDrawRoulette(final Roulette roulette, final int red, final int green, final int black) {
        ((GameView) activity.findViewById(R.id.move_box_roulette)).setVisibility(View.VISIBLE);
        final GameView gameView = (GameView) activity.findViewById(R.id.move_box_roulette);

        Map<Integer,Bitmap> dict = new HashMap<>();
        ActivityUtils activityUtils = new ActivityUtils(activity);

        // The draw area must already be laid out, since its current width sizes the strip and
        // fixes which tile lands at the centre.
        int measuredWidth = activity.findViewById(R.id.draw_roulette).getWidth();
        int boxSide = (int) activity.getResources().getDimension(R.dimen.roulette_box_side);

        // Must come before the loop below, because getImageAt and getNumberAt read the arrays that
        // go() builds.
        roulette.go(measuredWidth, boxSide, black, red, green);


        // One tile per wheel slot, keyed by slot index 0 to 14: a square in the slot's colour with
        // the slot's number in white bold, drawn to a bitmap for GameView.
        for (int i=0; i<15; i++) {
            RelativeLayout relativeLayout = new RelativeLayout(activity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(boxSide, boxSide);
            relativeLayout.setLayoutParams(layoutParams);

            TextView textView = new TextView(activity);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            int margin = (int) activity.getResources().getDimension(R.dimen.margin_top_left_roulette_number);
            lp.setMargins(margin, margin, 0, 0);

            textView.setLayoutParams(lp);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)activity.getResources().getDimension(R.dimen.roulette_number_textsize));
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextColor(activity.getResources().getColor(R.color.white));

            relativeLayout.addView(textView);

            int colorNumber = roulette.getImageAt(i);
            int colorId = getColorIdFromColorNumber(colorNumber);

            relativeLayout.setBackgroundColor(activity.getResources().getColor(colorId));

            textView.setText(String.valueOf(roulette.getNumberAt(i)));

            relativeLayout.measure(boxSide, boxSide);
            textView.layout(0, 0, textView.getWidth(), textView.getWidth());

            Bitmap bitmap = activityUtils.loadBitmapFromView(relativeLayout, boxSide, boxSide);

            dict.put(i, bitmap);
        }

        // Coins are settled with the bet and net win before the wheel animates, so the balance is
        // already final even if the delayed result never runs.
        activity.addRouletteCoins(roulette.getBet(), roulette.getValueWinNetto());
        activity.getStateService().increasePlayedRoulette();

        // GameView receives the slot bitmaps, the strip of slot indexes and the fractional scroll
        // distance, plus a callback that starts the activity's tick sound.
        gameView.start(new GameView.TickerPlayer() {
            @Override
            public void startPlayingTick() {
                activity.startPlayingTick();
            }
        }, dict, GameView.to2dimArray(roulette.getIndexesToShow()), roulette.getPassesFloat(), boxSide, false);

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout lastDraws = activity.findViewById(R.id.last_draws);
                ViewGroup mainScreen = (ViewGroup) activity.findViewById(R.id.screen_roulette);

                // Once the last-draws row is wider than 80% of the screen, the oldest entry is
                // removed before the new one is added.
                if (((float) lastDraws.getWidth())/mainScreen.getWidth()>0.80f) {
                    lastDraws.removeViewAt(0);
                }

                TextView textView = new TextView(activity);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin = (int) activity.getResources().getDimension(R.dimen.margin_top_left_roulette_number);
                lp.setMargins(margin, 0, 0, 0);

                textView.setLayoutParams(lp);
                textView.setGravity(Gravity.CENTER);

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)activity.getResources().getDimension(R.dimen.roulette_number_textsize));
                textView.setText(String.valueOf(roulette.getWinnerNumber()));
                textView.setTextColor(activity.getResources().getColor(R.color.white));
                textView.setTypeface(null, Typeface.BOLD);

                int winColor = roulette.getWinColor();
                int circleBackgroundId = getCircleDrawableId(winColor);

                textView.setBackgroundResource(circleBackgroundId);

                lastDraws.addView(textView);

                TextView betTextView;

                // The label updated is black if black was staked, else green if green was, else
                // red, whichever colour won.
                if (black>0) {
                    betTextView = (TextView) activity.findViewById(R.id.blackBet);
                } else if (green>0) {
                    betTextView = (TextView) activity.findViewById(R.id.greenBet);
                } else {
                    betTextView = (TextView) activity.findViewById(R.id.redBet);
                }

                int start;
                int end;
                // A positive net shows +net and counts from the bet up to the gross win, so 10 on
                // red with red winning shows +10 and counts 10 to 20. Otherwise the label shows
                // -bet and counts from bet down to -bet, which includes a net of exactly 0.
                if (roulette.getValueWinNetto() >0) {
                    betTextView.setText("+"+roulette.getValueWinNetto());
                    start = roulette.getBet();
                    end = roulette.getValueWinBrutto();
                    betTextView.setTextColor(activity.getResources().getColor(R.color.rouletteGreen));
                } else {
                    betTextView.setText("-"+roulette.getBet());
                    start = roulette.getBet();
                    end = -roulette.getBet();
                    betTextView.setTextColor(activity.getResources().getColor(R.color.rouletteRed));
                }

                ValueAnimator coinsChangeAnim = new ValueAnimator();
                coinsChangeAnim.setObjectValues(start, end);
                coinsChangeAnim.setDuration(1000);
                final TextView resultTextView = betTextView;
                coinsChangeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        resultTextView.setText("" + animation.getAnimatedValue());
                    }
                });
                coinsChangeAnim.start();

                // The mission count goes up when the result appears, not when the count animation
                // ends.
                activity.getAppManager().getRankService().increaseCount(Rank.MissionItem.ROULETTE);
                // The coin menu and the rolled state update only after the 1000 ms count finishes.
                coinsChangeAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        activity.updateCoinsMenuItem();
                        activity.setRouletteStateRolled();
                    }
                });
            }
        }, 7000);
    }

    /**
     * Drops the pending result runnable; the coins were already settled in startDrawRoulette, so
     * only the result display, the mission count and the rolled state are skipped.
     */
    public void releaseHandler() {
        if (handler!=null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Colour code 0 maps to green, 1 to black and any other value to red, the same mapping
     * getColorIdFromColorNumber uses for tile colours.
     */
    private int getCircleDrawableId(int winColorNumber) {
        return (winColorNumber==0) ? R.drawable.circle_green : ((winColorNumber==1) ? R.drawable.circle_black : R.drawable.circle_red);
    }

    private int getColorIdFromColorNumber(int colorNumber) {
        return (colorNumber==0) ? R.color.rouletteGreen : ((colorNumber==1) ? R.color.rouletteBlack : R.color.rouletteRed );
    }
}
