/*
 * Runs a 3x3 scratch-card round. Once the cover view reports its size, nine drawn inventory items
 * are laid out as hidden cells under it, and the first touch on each cell reveals that cell and
 * starts polling how much of it has been scratched. A cell past 40 percent is brought to the front
 * and animated; after the third or fourth uncovered cell the round is settled, otherwise the cover
 * is reset for another touch. Three equal items win that item, two equal among three offers a paid
 * extra cell, and anything else leads to a guaranteed item under its own one-cell scratch cover in
 * a dialog. The won item goes into the inventory and can be sold for coins before leaving for the
 * scratch content screen.
 */
package com.solvenix.jackpotclicker.scratches;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.draw.DrawFragment;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.items.ItemPresenter;
import com.solvenix.jackpotclicker.ranks.Rank;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScratchesFragment extends Fragment {
    private MainActivity mainActivity;
    private ViewGroup mainView;
    private ScratchingView scratchingView;
    /**
     * Drives the repeated scratch-ratio checks for the grid cell that was touched last; its
     * callbacks are cleared in onStop.
     */
    final Handler handler = new Handler();
    /**
     * Drives the scratch-ratio checks for the one-cell cover in the guaranteed-reward dialog.
     */
    final Handler handlerDialog = new Handler();
    /**
     * Delays the result dialog by one second after the third or fourth cell, so the full reveal is
     * visible first.
     */
    final Handler handlerShowDialog = new Handler();
    /**
     * Used as a delay in milliseconds between two scratch checks, not as a ratio.
     */
    final int CHECK_PERCENTAGE_RATIO = 400;
    /**
     * Cell views already opened, so a second touch on the same cell does not restart its reveal.
     */
    final Set<View> usedImages = new HashSet<>();
    /**
     * Column and row of the cell touched last; the polling runnable reads them each time it runs,
     * not when it was posted.
     */
    private int lastX, lastY;
    /**
     * Grid indexes (row * 3 + col) in the order they were uncovered; its size decides when the
     * round ends and its order decides which item is the pair.
     */
    List<Integer> usedIndexes = new ArrayList<>();
    /**
     * The nine drawn items in row-major order, so index row * 3 + col matches the entry in images.
     */
    List<InventoryItem> inventoryItems = new ArrayList<>();
    private AppManager appManager;

    private LayoutInflater inflater;
    private View container;

    /**
     * Cell views in the same row-major order as inventoryItems, filled only once the cover's size
     * is known.
     */
    private List<View> images = new ArrayList<>();
    private ScratchGame scratchGame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        OpenPackApplication application = (OpenPackApplication) container.getContext().getApplicationContext();
        appManager = application.getAppManager();
        mainActivity = (MainActivity) getActivity();
        mainView = (ViewGroup) inflater.inflate(R.layout.scratches_layout, container, false);

        scratchingView = mainView.findViewById(R.id.draw);
        scratchingView.setLayerType(ScratchingView.LAYER_TYPE_SOFTWARE, null);
        ScratchingView backView = mainView.findViewById(R.id.draw_back);
        backView.setLayerType(ScratchingView.LAYER_TYPE_SOFTWARE, null);
        // Only the front cover reacts to touches; the back view just draws the same grid image
        // beneath it.
        backView.setPaintingDisabled(true);

        int cols = 3;
        int rows = 3;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cases_scratches);
        scratchingView.setBitmap(bitmap, cols, rows);
        backView.setBitmap(bitmap, cols, rows);

        // Cells cannot be placed before the cover is measured, so they are built in the size
        // callback rather than here; the touch listener is armed right away.
        setupOnSizeChangeListener();
        nextScratch();
        return mainView;
    }

    private void setupOnSizeChangeListener() {
        scratchingView.setOnSizeChangedListener(new ScratchingView.OnSizeChangedListener() {
            @Override
            public void onSizeChangedListener(int boxWidth, int marginLeft, int marginTop, int margin) {
                // Clearing the listener first makes the setup one-shot, so a later size change
                // does not draw a second set of items or add nine more cells.
                scratchingView.setOnSizeChangedListener(null);

                scratchGame = new ScratchGame(appManager.getItemDao(), mainActivity.getCase());
                // The loop below reads indexes 0 to 8, so the draw must return at least nine
                // items.
                inventoryItems = scratchGame.draw(mainActivity.rand);

                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 3; col++) {
                        ViewGroup imageViewLayout = (ViewGroup) inflater.inflate(R.layout.item_elem_layout_inventory,
                                mainView, false);
                        // Each cell is a square of the box width reported by the cover, placed at
                        // that box's left and top offsets.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(boxWidth, boxWidth);
                        params.setMargins(scratchingView.getLeftBox(col), scratchingView.getTopBox(row), 0, 0);
                        imageViewLayout.setLayoutParams(params);

                        InventoryItem inventoryItem = inventoryItems.get(row * 3 + col);

                        DrawFragment.initItemViews(imageViewLayout, inventoryItem.item, mainActivity);
                        DrawFragment.initSkinName(imageViewLayout, inventoryItem, mainActivity);
                        DrawFragment.initQuality(imageViewLayout, inventoryItem.quality, !inventoryItem.hasQuality());
                        DrawFragment.initStattrak(imageViewLayout, inventoryItem.stattrak);

                        // Hidden until the player first touches this cell.
                        imageViewLayout.setVisibility(View.GONE);
                        images.add(imageViewLayout);

                        // Index row * 3 + col + 1 inserts the cells in grid order right after the
                        // first child, so later children stay drawn above them.
                        mainView.addView(imageViewLayout, (row * 3 + col) + 1);
                    }
                }
            }
        });
    }

    private void setupOnFirstTouchListener() {
        scratchingView.setOnFirstTouchListener(new ScratchingView.OnFirstTouchListener() {
            @Override
            public boolean onFirstTouch(int col, int row) {
                // Kept in fields so checkIfScratched knows which cell to measure and which view to
                // animate.
                lastX = col;
                lastY = row;
                final View imageViewLayout = images.get(col + row * 3);
                // A repeat touch on an opened cell returns false and starts no second polling
                // loop.
                if (!usedImages.contains(imageViewLayout)) {
                    usedImages.add(imageViewLayout);
                    usedIndexes.add(col + row * 3);
                    imageViewLayout.setVisibility(View.VISIBLE);

                    checkIfScratched();

                    return true;
                }
                return false;
            }
        });
    }

    private void nextScratch() {
        Log.i("smok", "Next Scratch");
        setupOnFirstTouchListener();
    }

    private void checkIfScratched() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Measures the scratched share of the last touched cell; below 41 the runnable
                // posts itself again every 400 ms until the threshold is crossed or onStop clears
                // the handler.
                float ratio = scratchingView.getScratchedRatio(lastX, lastY, 4);
                Log.i("smok", "check prec main"+ ratio);
                if (ratio > 40) {
                    final View imageViewLayout = images.get(lastX + lastY * 3);
                    // Removing and adding the cell again moves it to the end of the child list, so
                    // the animation draws above the cover and the other cells.
                    mainView.removeView(imageViewLayout);
                    mainView.addView(imageViewLayout);

                    AnimatorSet animatorSet = createTadaAnimatorSet(imageViewLayout);
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The round ends after the third cell, or the fourth one when an extra
                            // chance was bought; with one or two opened cells the cover is reset
                            // for the next touch.
                            if (usedIndexes.size() == 3 || usedIndexes.size() == 4) {
                                showProperDialog();
                            } else {
                                waitForNextScratch();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                } else {
                    handler.postDelayed(this, CHECK_PERCENTAGE_RATIO);
                }
            }
        }, CHECK_PERCENTAGE_RATIO);
    }

    private void showProperDialog() {

        boolean showAdditionalChanceFalg = false;
        // Two distinct items among three opened cells means one pair, for example A, A, B gives a
        // map of size 2; A, A, A gives 1 and A, B, C gives 3, and four opened cells never set the
        // flag.
        if (getShownItems().size() == 2 && usedIndexes.size() == 3) {
            showAdditionalChanceFalg = true;
        }
        if (!showAdditionalChanceFalg) {
            // With no extra chance the round is final, so the cover is dropped and all nine cells
            // are shown while the dialog waits one second.
            showAllSkins();
        }
        final boolean showAdditionalChance = showAdditionalChanceFalg;
        handlerShowDialog.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(showAdditionalChance);
                    }
                },
                1000);
    }

    private void showAllSkins() {
        // Removing the cover and releasing its drawables leaves the cell views fully visible.
        mainView.removeView(scratchingView);
        ActivityUtils.unbindDrawables(scratchingView);
        for (View viewItem : images) {
            viewItem.setVisibility(View.VISIBLE);
        }
    }

    private void showDialog(boolean showAdditionalChance) {
        if (showAdditionalChance) {
            proceedAdditionalChance();
        } else {
            // Only a settled round counts toward the open mission; offering the extra chance does
            // not.
            appManager.getRankService().increaseCount(Rank.MissionItem.OPEN);
            InventoryItem inventoryItem = getWinningInventoryItem();
            boolean regularWinning = true;
            if (inventoryItem == null) {
                regularWinning = false;
                // With no triple among the opened cells the player gets the game's guaranteed item
                // instead, shown under a scratch cover.
                inventoryItem = scratchGame.getGuarenteeItem();
            }

            // The returned id lets the sell button remove exactly this inventory entry later.
            final int id = appManager.getInventoryService().addToInventory(inventoryItem.item, inventoryItem.stattrak, inventoryItem.quality);

            if (!regularWinning) {
                final View scoreDialogView = createDialogViewScratch(inventoryItem.item,
                        inventoryItem.stattrak, inventoryItem.quality,
                        mainActivity, inflater);

                AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
                scoreDialog.setView(scoreDialogView);
                ItemPresenter.showItemDialog(mainActivity, scoreDialog);

                final ScratchingView scratchingDraw = scoreDialogView.findViewById(R.id.dialog_draw);
                final ViewGroup parentDrawPanel = scoreDialogView.findViewById(R.id.draw_panel_parent);
                final View detailsImageView = scoreDialogView.findViewById(R.id.details_image);
                final InventoryItem inventoryItem2 = inventoryItem;
                final AlertDialog scoreDialog2 = scoreDialog;
                // The sell and continue buttons and the real name and quality appear only after
                // the cover is scratched past 40 percent and the reveal animation ends.
                checkIfScratchedGuarentee(parentDrawPanel, scratchingDraw, detailsImageView, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showDialogButtons(inventoryItem2, id, scoreDialogView, scoreDialog2);
                        showQualityAndName(scoreDialogView, inventoryItem2);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });


                // The continue button also lets the player skip scratching; showDialogButtons
                // later replaces this listener with one that only dismisses.
                Button continueButton = scoreDialogView.findViewById(R.id.buttonContinue);
                final InventoryItem inventoryItem3 = inventoryItem;
                final AlertDialog scoreDialog3 = scoreDialog;
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // First click uncovers the reward, the next one leaves the dialog
                        if (parentDrawPanel.indexOfChild(scratchingDraw) != -1) {
                            parentDrawPanel.removeView(scratchingDraw);
                            ActivityUtils.unbindDrawables(scratchingDraw);
                            showDialogButtons(inventoryItem3, id, scoreDialogView, scoreDialog3);
                            showQualityAndName(scoreDialogView, inventoryItem3);
                        } else {
                            scoreDialog3.dismiss();
                            mainActivity.gotoScratchContentFragment();
                        }
                    }
                });
            } else {
                // A regular win shows the normal item dialog with its buttons at once, with no
                // cover to scratch.
                final View scoreDialogView = ItemPresenter.createDialogView(inventoryItem, mainActivity, inflater);
                AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
                scoreDialog.setView(scoreDialogView);
                showDialogButtons(inventoryItem, id, scoreDialogView, scoreDialog);
                ItemPresenter.showItemDialog(mainActivity, scoreDialog);
            }
        }
    }

    /**
     * Returns the first item counted exactly three times in the map's iteration order, or null
     * when no item reached three.
     */
    private InventoryItem getWinningInventoryItem() {
        Map<InventoryItem, Integer> shownItems = getShownItems();
        InventoryItem inventoryItem = null;
        for (Map.Entry<InventoryItem, Integer> entry : shownItems.entrySet()) {
            // For example A, A, B, A counts A as 3 and wins A, while A, A, B, B has no count of 3
            // and returns null.
            if (entry.getValue() == 3) {
                inventoryItem = entry.getKey();
                break;
            }
        }
        return inventoryItem;
    }

    private void proceedAdditionalChance() {
        Set<InventoryItem> set = new HashSet<>();

        // The item uncovered twice decides the price of another try
        InventoryItem inventoryItem = null;
        // Walks cells in the order opened, so the pair is found on its second appearance; the
        // caller only gets here when a pair exists, so inventoryItem is not null below.
        for (int idx : usedIndexes) {
            InventoryItem candidate = inventoryItems.get(idx);
            if (set.contains(candidate)) {
                inventoryItem = candidate;
                break;
            } else {
                set.add(candidate);
            }
        }
        // Integer division, so an item priced 100 costs 12 coins for the extra cell and any price
        // below 8 costs nothing.
        final int coins = inventoryItem.getPrice() / 8;
        // Without enough coins the player only gets the final result, with every cell revealed
        // first.
        if (appManager.getStateService().getCoins() < coins) {
            new AlertDialog.Builder(mainActivity)
                    .setTitle(R.string.additional_chance)
                    .setMessage(mainActivity.getString(R.string.not_enough_coins_need, coins))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The dialog can outlive the fragment, so each button checks that the
                            // fragment is still attached before touching its views.
                            if (ScratchesFragment.this.isAdded()) {
                                showAllSkins();
                                showDialog(false);
                            }
                        }
                    })
                    .show();
        } else {
            new AlertDialog.Builder(mainActivity)
                    .setTitle(R.string.additional_chance)
                    .setMessage(mainActivity.getString(R.string.would_you_like_additional_chance, coins))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (ScratchesFragment.this.isAdded()) {
                                // Coins are taken before the listener is re-armed, and the fourth
                                // opened cell then settles the round through showProperDialog.
                                mainActivity.addCoins(-coins);
                                mainActivity.updateCoinsMenuItem();
                                nextScratch();
                            }
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (ScratchesFragment.this.isAdded()) {
                                showAllSkins();
                                showDialog(false);
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Counts how often each item appears among the opened cells, using the map's key equality; for
     * A, B, A it returns A to 2 and B to 1.
     */
    private Map<InventoryItem, Integer> getShownItems() {
        Map<InventoryItem, Integer> shownItems = new HashMap<>();
        for (int idx : usedIndexes) {
            InventoryItem inventoryItem = inventoryItems.get(idx);
            Integer count = shownItems.get(inventoryItem);
            if (count == null) {
                count = 0;
            }
            shownItems.put(inventoryItem, count + 1);
        }
        return shownItems;
    }

    /**
     * Replaces the placeholder texts of the guaranteed-reward dialog with the real item name and
     * its quality.
     */
    private void showQualityAndName(View scoreDialogView, InventoryItem inventoryItem) {
        TextView detailsQuality = scoreDialogView.findViewById(R.id.details_quality);
        Item item = inventoryItem.item;
        int quality = inventoryItem.quality;
        TextView itemNameTextView = scoreDialogView.findViewById(R.id.item_name);
        itemNameTextView.setText(item.getFullName(mainActivity));

        String qualityText = mainActivity.getString(Item.getQualityName(quality));
        // The quality label is hidden for items without quality, although its name is still looked
        // up above.
        if (item.hasQuality()) {
            detailsQuality.setText(qualityText);
        } else {
            detailsQuality.setVisibility(View.GONE);
        }
    }

    private void showDialogButtons(final InventoryItem inventoryItem, final int id, View scoreDialogView, final AlertDialog scoreDialog) {
        Button buttonSell = scoreDialogView.findViewById(R.id.buttonSell);

        buttonSell.setVisibility(View.VISIBLE);
        // The sale price is derived from quality, item and stattrak together and also shown on the
        // button in SC.
        final int price = InventoryItem.getPrice(inventoryItem.quality, inventoryItem.item, inventoryItem.stattrak);
        buttonSell.setText(mainActivity.getString(R.string.sell) + " ("+price+" SC)");
        buttonSell.setOnClickListener(new View.OnClickListener() {
            private boolean clicked = false;

            @Override
            public void onClick(View v) {
                // The flag ignores a second tap before the dialog closes, so the same entry is not
                // sold twice for double coins.
                if (clicked) {
                    return;
                }
                clicked = true;
                mainActivity.addCoins(price);
                appManager.getInventoryService().removeFromInventory(id);
                mainActivity.updateCoinsMenuItem();
                scoreDialog.dismiss();
                mainActivity.gotoScratchContentFragment();
            }
        });
        Button buttonContinue = scoreDialogView.findViewById(R.id.buttonContinue);
        // Replaces any earlier listener on the continue button, so after the reveal a tap only
        // closes the dialog.
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
                mainActivity.gotoScratchContentFragment();
            }
        });
    }

    /**
     * Resetting the cover while a finger is still down would take the rest of that stroke into the
     * next cell, so the reset waits for the finger to lift.
     */
    private void waitForNextScratch() {
        if (!scratchingView.isPainting()) {
            scratchingView.resetView();
            nextScratch();
        } else {
            scratchingView.setOnWaitForMouseUpListener(new ScratchingView.OnWaitForMouseUpListener() {
                @Override
                public void onMouseUp() {
                    // Cleared first so the reset runs once per wait.
                    scratchingView.setOnWaitForMouseUpListener(null);
                    scratchingView.resetView();
                    nextScratch();
                }
            });
        }
    }

    /**
     * Builds the guaranteed-reward dialog with the item image, stattrak icon and background set,
     * but with a not-this-time title and a guaranteed-reward label until showQualityAndName
     * replaces them.
     */
    public static View createDialogViewScratch(Item item, boolean stattrak, Integer quality,
                                               Activity activity, LayoutInflater inflater) {
        View dialogView = inflater.inflate(R.layout.guarantee_reward_layout, null);
        ActivityUtils utils = new ActivityUtils(activity);


        ImageView imageView = dialogView.findViewById(R.id.details_image);

        Drawable img = item.getItemImageFromAsset(utils);
        imageView.setImageDrawable(img);

        View stattrakIcon = dialogView.findViewById(R.id.stattrakIcon);
        stattrakIcon.setVisibility(stattrak ? View.VISIBLE : View.GONE);

        dialogView.findViewById(R.id.layout_details).setBackgroundResource(item.getDetailsResourceId());
        TextView itemNameTextView = dialogView.findViewById(R.id.item_name);
        itemNameTextView.setText(R.string.not_this_time);

        TextView detailsQuality = dialogView.findViewById(R.id.details_quality);
        detailsQuality.setText(R.string.guaranteed_reward);

        ScratchingView scratchingView = dialogView.findViewById(R.id.dialog_draw);
        scratchingView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        ScratchingView backView = dialogView.findViewById(R.id.dialog_draw_back);
        backView.setLayerType(ScratchingView.LAYER_TYPE_SOFTWARE, null);
        backView.setPaintingDisabled(true);

        // A single-cell grid, so the whole cover is box (0, 0), the one checkIfScratchedGuarentee
        // measures.
        int cols = 1;
        int rows = 1;
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cases_scratches);
        scratchingView.setBitmap(bitmap, cols, rows);
        backView.setBitmap(bitmap, cols, rows);

        return dialogView;
    }

    @Override
    public void onStop() {
        // Dropping all pending callbacks stops the polling loops and the delayed result dialog
        // from running after the fragment stops.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (handlerDialog != null) {
            handlerDialog.removeCallbacksAndMessages(null);
        }
        if (handlerShowDialog != null) {
            handlerShowDialog.removeCallbacksAndMessages(null);
        }
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    private void checkIfScratchedGuarentee(final ViewGroup parentDrawPanel,
                                           final ScratchingView scratchingDraw,
                                           final View detailsImageView,
                                           final Animator.AnimatorListener animatorListener) {
        handlerDialog.postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          // Same polling as the grid but on the dialog's one cell;
                                          // above 40 percent the cover is removed and the item
                                          // image gets the reveal animation.
                                          float ratio = scratchingDraw.getScratchedRatio(0, 0, 4);
                                          Log.i("smok", "check prec"+ ratio);
                                          if (ratio > 40) {
                                              parentDrawPanel.removeView(scratchingDraw);
                                              ActivityUtils.unbindDrawables(scratchingDraw);
                                              AnimatorSet animatorSet = createTadaAnimatorSet(detailsImageView);
                                              // The set is already running when returned; the
                                              // listener added here still gets the end callback,
                                              // which comes after the 1000 ms duration.
                                              animatorSet.addListener(animatorListener);
                                          } else {
                                              handlerDialog.postDelayed(this, CHECK_PERCENTAGE_RATIO);
                                          }
                                      }
                                  }, CHECK_PERCENTAGE_RATIO
        );
    }

    /**
     * Starts a one-second reveal on the view and returns the running set: scale dips to 0.9,
     * swells to 1.1 and returns to 1.0 while rotation swings between -3 and 3 degrees over the
     * same ten keyframes.
     */
    private AnimatorSet createTadaAnimatorSet(View tadaView) {
        final float period = 0.1f;

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(tadaView, "scaleX", 1.0f, 1.0f - period, 1.0f - period, 1.0f + period, 1.0f + period, 1.0f + period, 1.0f + period, 1.0f + period, 1.0f + period, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(tadaView, "scaleY", 1.0f, 1.0f - period, 1.0f - period, 1.0f + period, 1.0f + period, 1.0f + period, 1.0f + period, 1.0f + period, 1.0f + period, 1.0f);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(tadaView, "rotation", 0.0f, -3.0f, -3.0f, 3.0f, -3.0f, 3.0f, -3.0f, 3.0f, -3.0f, 0.0f);

        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, rotationAnimator);
        animatorSet.setDuration(1000);
        animatorSet.start();
        return animatorSet;
    }
}
