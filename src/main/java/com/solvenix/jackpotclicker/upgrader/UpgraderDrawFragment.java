/*
 * Runs one upgrade attempt for the item in MainActivity.upgraderItem. showDraw builds the proposal
 * map, gives each present tier a button labelled with its multiplier and preselects the lowest
 * tier; tier clicks change the target skin that is shown. The upgrade button rolls the outcome at
 * once, blurs the screen and starts a Handler countdown. At zero the countdown updates the
 * inventory and animates the result. One tick later it shows the result text and, after a success
 * that can be upgraded again, a button that reopens this screen with the new item.
 */
package com.solvenix.jackpotclicker.upgrader;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.draw.DrawFragment;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.stickers.StickersEditor;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.Map;

import jp.wasabeef.blurry.Blurry;

public class UpgraderDrawFragment extends Fragment {

    private ViewGroup container;
    private LayoutInflater inflater;
    private MainActivity mainActivity;
    private ViewGroup mainView;
    private AppManager appManager;
    /**
     * Set on the first upgrade click and never cleared in this fragment, so the upgrade button and
     * the tier buttons ignore all later taps.
     */
    private boolean clicked = false;

    private Handler handlerTick;
    /**
     * Counts down on one-second ticks from 3; reaching 0 applies the result and reaching -1 shows
     * the final text, so the sequence takes about four seconds.
     */
    private int secondsLeft = 3;
    private ViewGroup newSkinView;
    /**
     * Keys 0 to 4 belong to button15, button2, button4, button5 and button7 in that order.
     */
    private Map<Integer, UpgradeProposalCreator.UpgradeProposal> upgradeProposals;
    private UpgradeProposalCreator.UpgradeProposal currentProposal;
    private TextView newSkinPriceTextView;
    private Button button15;
    private Button button2;
    private Button button4;
    private Button button5;
    private Button button7;
    /**
     * Index of the selected tier; initButtonsColors unboxes it and compares it with each button's
     * key.
     */
    private Integer currentIndex;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        this.container = container;
        this.inflater = inflater;

        mainView = (ViewGroup) inflater.inflate(
                R.layout.upgrader_draw_layout, container, false);

        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On restore the screen isn't rebuilt, so the buttons, listeners and countdown exist only
        // after a fresh creation.
        if (savedInstanceState == null) {
            showDraw();
        }
    }


    public void showDraw() {

        ViewGroup oldSkinView = (ViewGroup) container.findViewById(R.id.old_skin);
        final InventoryItem inventoryItem = mainActivity.upgraderItem;
        initSkin(oldSkinView, inventoryItem);

        final UpgradeProposalCreator upgradeProposalCreator = new UpgradeProposalCreator(mainActivity.rand, appManager.getItemDao());
        // At least one tier is needed, since currentProposal is used right below;
        // SkinUpgraderFragment navigates here only after seeing a non-empty map.
        upgradeProposals = upgradeProposalCreator.getProposals(inventoryItem);

        button15 = (Button) container.findViewById(R.id.upgrader_x15);
        button2 = (Button) container.findViewById(R.id.upgrader_x2);
        button4 = (Button) container.findViewById(R.id.upgrader_x4);
        button5 = (Button) container.findViewById(R.id.upgrader_x5);
        button7 = (Button) container.findViewById(R.id.upgrader_x7);

        // Called in key order, so currentProposal and currentIndex end up on the lowest key
        // present; each missing tier hides its button.
        initButton(button15, 0);
        initButton(button2, 1);
        initButton(button4, 2);
        initButton(button5, 3);
        initButton(button7, 4);

        button15.setOnClickListener(createOnClickListenerForMuliplierButton(button15, 0));
        button2.setOnClickListener(createOnClickListenerForMuliplierButton(button2, 1));
        button4.setOnClickListener(createOnClickListenerForMuliplierButton(button4, 2));
        button5.setOnClickListener(createOnClickListenerForMuliplierButton(button5, 3));
        button7.setOnClickListener(createOnClickListenerForMuliplierButton(button7, 4));

        newSkinPriceTextView = (TextView) container.findViewById(R.id.new_skin_price);
        newSkinPriceTextView.setText(currentProposal.proposalItem.getPrice() + " SC");
        TextView oldSkinPrice = (TextView) container.findViewById(R.id.old_skin_price);
        oldSkinPrice.setText(inventoryItem.getPrice() + " SC");


        newSkinView = (ViewGroup) container.findViewById(R.id.new_skin);
        initSkin(newSkinView, currentProposal.proposalItem);

        // Must run after initButton has set currentIndex.
        initButtonsColors();

        container.findViewById(R.id.upgrade_skin_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clicked) {
                    return;
                }
                clicked = true;
                // This local shadows the field of the same name and refers to main_frame, which
                // holds every overlay added below.
                final ViewGroup mainView = (ViewGroup) container.findViewById(R.id.main_frame);
                Blurry.with(mainActivity).radius(25).onto(mainView);

                // The outcome is fixed here, before the countdown starts, so the countdown and
                // animation only reveal a result already decided.
                final boolean success = upgradeProposalCreator.upgrade(currentProposal.multiplier);
                final ProgressBar progressBar = getProgressBar();
                mainView.addView(progressBar);
                final TextView textView = getTextViewForCounter(mainView);
                mainView.addView(textView);

                // Stored in a field so onStop can drop pending ticks.
                handlerTick = new Handler();
                handlerTick.postDelayed(new Runnable(){
                    public void run(){
                        // Starting from 3, the first tick shows 2 and the second shows 1. The
                        // third tick reaches 0 and applies the result. The fourth reaches -1,
                        // shows the text and returns without reposting, which ends the loop.
                        secondsLeft--;
                        if (secondsLeft == 0) {
                            progressBar.setVisibility(View.GONE);
                            textView.setVisibility(View.GONE);

                            if (success) {
                                // The old item leaves the inventory in both branches. On success,
                                // the id returned by addToInventory is written back so that a
                                // later upgrade of the new item can remove it by id.
                                appManager.getInventoryService().removeFromInventory(inventoryItem.id);
                                currentProposal.proposalItem.id = appManager.getInventoryService().addToInventory(currentProposal.proposalItem);
                            } else {
                                appManager.getInventoryService().removeFromInventory(inventoryItem.id);
                            }

                            final ImageView imageView;
                            if (success) {
                                imageView = getSkinImageView(mainView, currentProposal.proposalItem);
                            } else {
                                imageView = getCrossImageView(mainView);
                            }
                            mainView.addView(imageView);
                            AnimatorSet animatorSet = new AnimatorSet();
                            // Both images start at alpha 0, so they appear only through this
                            // half-second fade while growing from 45% to full size.
                            animatorSet.playTogether(
                                    ObjectAnimator.ofFloat(imageView, "scaleX", 0.45f, 1),
                                    ObjectAnimator.ofFloat(imageView, "scaleY", 0.45f, 1),
                                    ObjectAnimator.ofFloat(imageView, "alpha", 0, 1)
                            );
                            animatorSet.setDuration(500);
                            animatorSet.start();
                        } else if (secondsLeft < 0) {
                            // The flag is passed inverted, because getTextViewForUpgradeResult
                            // picks the failure text when its argument is true.
                            final TextView textView = getTextViewForUpgradeResult(mainView, !success);
                            mainView.addView(textView);

                            if (success) {
                                // A fresh proposal map for the won item decides whether it can be
                                // upgraded further; the button is added only if some tier has a
                                // candidate.
                                UpgradeProposalCreator upgradeProposalCreator = new UpgradeProposalCreator(mainActivity.rand, appManager.getItemDao());
                                Map<Integer, UpgradeProposalCreator.UpgradeProposal> proposals = upgradeProposalCreator.getProposals(currentProposal.proposalItem);

                                if (!proposals.isEmpty()) {
                                    Button button = getOnceMoreButton(mainView);
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Repeats the path the selection screen takes, with
                                            // the won item, which now carries its new inventory
                                            // id, as upgraderItem.
                                            mainActivity.upgraderItem = currentProposal.proposalItem;
                                            mainActivity.gotoUpgraderDraw();
                                        }
                                    });
                                    mainView.addView(button);
                                }
                            }

                            return;
                        } else {
                            textView.setText(String.valueOf(secondsLeft));
                        }

                        handlerTick.postDelayed(this, 1000);
                    }
                }, 1000);
            }
        });
    }

    private ImageView getCrossImageView(ViewGroup mainView) {
        ImageView imageView = new ImageView(mainActivity);
        // Sized from main_frame's current width, e.g. a 270-pixel cross on a 1080-pixel frame; -1
        // is RelativeLayout.TRUE for the centring rule.
        final int imageSize = mainView.getWidth()/4;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.red_cross);
        imageView.setAlpha(0f);
        return imageView;
    }


    private ImageView getSkinImageView(ViewGroup mainView, InventoryItem inventoryItem) {
        ImageView imageView = new ImageView(mainActivity);
        // Half the frame width, twice the cross: 540 pixels on a 1080-pixel frame.
        final int imageSize = mainView.getWidth()/2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(inventoryItem.item.getItemImageFromAsset(new ActivityUtils(mainActivity)));
        imageView.setAlpha(0f);
        return imageView;
    }

    private ProgressBar getProgressBar() {
        ProgressBar progressBar = new ProgressBar(mainActivity, null, android.R.attr.progressBarStyleLarge);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        progressBar.setLayoutParams(layoutParams);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        return progressBar;
    }

    private Button getOnceMoreButton(View mainView) {
        Button button = new Button(mainActivity);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        button.setText(R.string.once_more);
        button.setBackgroundResource(R.drawable.custom_button_green);
        button.setTextColor(Color.WHITE);
        // The bottom margin is a twentieth of the frame height, e.g. 96 pixels on a 1920-pixel
        // frame.
        buttonParams.setMargins(0, 0 ,0, mainView.getHeight()/20);
        button.setLayoutParams(buttonParams);
        return button;
    }


    private TextView getTextViewForCounter(ViewGroup mainView) {
        TextView textView = new TextView(mainActivity);
        // The size is in pixels, a sixteenth of the frame width: 67 on a 1080-pixel frame after
        // integer division.
        int textSize = mainView.getWidth()/16;
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setLayoutParams(textViewParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText(String.valueOf(secondsLeft));
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    private TextView getTextViewForUpgradeResult(ViewGroup mainView, boolean success) {
        TextView textView = new TextView(mainActivity);
        int textSize = mainView.getWidth()/16;
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // Placed two thirds of the way down the frame, e.g. at 1280 pixels on a 1920-pixel frame,
        // below the centred image.
        textViewParams.setMargins(0, mainView.getHeight()*2/3 ,0,0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setLayoutParams(textViewParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText(success ? R.string.you_failed_your_upgrade : R.string.skin_has_been_upgraded);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(getResources().getColor(R.color.white));
        return textView;
    }

    private View.OnClickListener createOnClickListenerForMuliplierButton(final Button button, final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clicked) return;
                // The key is present here because the buttons of missing tiers are hidden and
                // can't be clicked.
                currentProposal = upgradeProposals.get(index);
                currentIndex = index;
                initButtonsColors();
                initSkin(newSkinView, currentProposal.proposalItem);
                newSkinPriceTextView.setText(currentProposal.proposalItem.getPrice() + " SC");
            }
        };
    }



    /**
     * Only the button at currentIndex turns green; all the others turn orange.
     */
    private void initButtonsColors() {
        button15.setBackgroundResource(currentIndex ==0 ? R.drawable.custom_button_green : R.drawable.custom_button_orange);
        button2.setBackgroundResource(currentIndex ==1 ? R.drawable.custom_button_green : R.drawable.custom_button_orange);
        button4.setBackgroundResource(currentIndex ==2 ? R.drawable.custom_button_green : R.drawable.custom_button_orange);
        button5.setBackgroundResource(currentIndex ==3 ? R.drawable.custom_button_green : R.drawable.custom_button_orange);
        button7.setBackgroundResource(currentIndex ==4 ? R.drawable.custom_button_green : R.drawable.custom_button_orange);
    }




    private void initButton(Button button, int index) {
        if (!upgradeProposals.containsKey(index)) {
            button.setVisibility(View.GONE);
        } else {
            UpgradeProposalCreator.UpgradeProposal proposal = upgradeProposals.get(index);
            // Shows the multiplier as a factor, e.g. 205 becomes x2.05.
            button.setText("x" + convertMultiplierToNumericStr(proposal.multiplier));
            if (currentProposal == null) {
                currentIndex = index;
                currentProposal = proposal;
            }
        }

    }

    /**
     * Splits a percentage into a whole part and hundredths, padding values below 10: 150 gives
     * 1.50, 405 gives 4.05 and 400 gives 4.00.
     */
    private String convertMultiplierToNumericStr(int multiplier) {
        int wholePart = multiplier/100;
        int fractionPart = multiplier%100;
        if (fractionPart < 10) {
            return wholePart + ".0" + fractionPart;
        } else {
            return wholePart + "." + fractionPart;
        }
    }

    /**
     * Fills a skin panel through the DrawFragment and StickersEditor helpers; initQuality receives
     * whether the item lacks a quality.
     */
    private void initSkin(ViewGroup skinView, InventoryItem item) {
        DrawFragment.initItemViews(skinView, item.item, mainActivity);
        DrawFragment.initSkinName(skinView, item, mainActivity);
        DrawFragment.initQuality(skinView, item.quality, !item.hasQuality());
        DrawFragment.initStattrak(skinView, item.stattrak);
        StickersEditor.initStickers(skinView, item, mainActivity);
    }

    @Override
    public void onStop() {
        // handlerTick is null until the upgrade button is pressed. Removing the pending ticks
        // means that a countdown stopped before it reaches zero leaves the inventory unchanged.
        if (handlerTick != null) {
            handlerTick.removeCallbacksAndMessages(null);
        }

        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

}
