/*
 * Shows a pack on a panel; the first touch draws a random card matching the host activity's
 * mission color and records it, then explodes the pack and scales and fades the card's parts in.
 * onCreateView gathers services and the host MainActivity. onViewCreated waits for the first
 * global layout, then showDraw finds the views and posts initViews, which goes through startOver
 * to createAndAddExplodeView, which sizes everything from the panel. The touch handler stores the
 * card, updates missions and inventory, fills the card through CardFiller and starts
 * landingAnimation, whose end shows the navigation buttons. The flags explodeClicked and animated
 * keep a second touch or a second animation from repeating that work.
 */
package com.solvenix.jackpotclicker.missions;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.inventory.InventoryService;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.missions.animation.Glider;
import com.solvenix.jackpotclicker.missions.dao.CardInventoryDao;
import com.solvenix.jackpotclicker.missions.dao.MissionDao;
import com.solvenix.jackpotclicker.missions.view.BoundsResizer;
import com.solvenix.jackpotclicker.missions.view.ExplodeView;
import com.solvenix.jackpotclicker.missions.view.ViewBounds;
import com.solvenix.jackpotclicker.utils.ActivityUtils;
import com.solvenix.jackpotclicker.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CollectionFragment extends Fragment {

    /**
     * Cleared when the pack is touched and again when the landing animation ends; startOver sets
     * it back to true.
     */
    private boolean canBeBackPressed = true;
    private ViewGroup mainView;
    private ExplodeView explodeView;
    private ViewGroup container;
    private ViewGroup cardContainer;
    /**
     * Lets only the first ACTION_DOWN on the current explode view draw a card; each new explode
     * view resets it to false.
     */
    private boolean explodeClicked;
    private CardFiller cardFiller;
    private boolean showPackClicked;

    private OpenPackApplication application;
    protected ActivityUtils activityUtils;
    protected StateService stateService;
    private PackViewFactory viewFactory;
    private MainActivity openPackActivity;
    private RelativeLayout explodePanel;
    private View buttonsPanel;
    private TextView scoreView;
    /**
     * Keeps landingAnimation from starting a second set while one runs; cleared when the set ends
     * or is cancelled.
     */
    private boolean animated;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept because the explode panel is looked up in this parent container, not in the
        // fragment's own view.
        this.container = container;

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mainView = (ViewGroup) inflater.inflate(R.layout.collection_layout, container, false);

        // The application context must be an OpenPackApplication, or this cast throws
        // ClassCastException.
        this.application = ((OpenPackApplication) getContext().getApplicationContext());
        AppManager appManager = application.getAppManager();

        this.activityUtils = new ActivityUtils(getActivity());
        stateService = appManager.getStateService();
        this.viewFactory = new PackViewFactory(getActivity());
        // The touch handler later reads missionColor, rand, missionId and level from this
        // activity.
        this.openPackActivity = (MainActivity) getActivity();

        return mainView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a fresh creation draws a pack; when restoring from saved state, no listener is
        // added and nothing is shown here.
        if (savedInstanceState == null) {
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Global layout fires on every layout pass, so the listener removes itself
                    // first to make showDraw run only once.
                    ActivityUtils.removeGlobalLayoutListener(mainView, this);

                    showDraw(view);
                }
            });
        }
    }

    private void showDraw(final View view) {
        explodePanel = (RelativeLayout) container.findViewById(R.id.explode_panel);
        scoreView = (TextView) view.findViewById(R.id.pack_info);
        buttonsPanel = view.findViewById(R.id.buttons_panel);

        // Posting defers the setup until the panel's layout is finished, so
        // createAndAddExplodeView reads its real width and height.
        explodePanel.post(new Runnable() {
            @Override
            public void run() {
                initViews(container);
            }
        });
    }

    public void initViews(View view) {
        startOver();
    }

    /**
     * Each call adds one more card container and one more explode view to the panel; nothing here
     * removes the earlier ones.
     */
    public void startOver() {
        canBeBackPressed = true;
        buttonsPanel.setVisibility(View.GONE);
        scoreView.setVisibility(View.VISIBLE);

        createAndAddExplodeView();
    }

    private void showNavigateButtons() {
        buttonsPanel.setVisibility(View.VISIBLE);
    }

    private void showPack() {
        if (showPackClicked) {
            return;
        }
        showPackClicked = true;

        canBeBackPressed = true;
        explodePanel.setOnClickListener(null);
        activityUtils.unbindDrawables(explodePanel);

        scoreView.setVisibility(View.VISIBLE);
    }

    public void createAndAddExplodeView() {
        explodeView = new ExplodeView(openPackActivity);
        Log.i("smok", explodePanel.getHeight() + "");
        Log.i("smok", explodePanel.getWidth() + "");

        int width = explodePanel.getWidth();
        int height = explodePanel.getHeight();

        Drawable packDrawable = activityUtils.getPngImageFromAsset("players", "bluedoge");
        Bitmap bitmap = ActivityUtils.drawableToBitmap(packDrawable);

        // Example: a 1000x1500 panel gives borders of 800 by 1200, within which the pack image is
        // fitted.
        int heightBorder = (int) (height * 0.8f);
        int widthBorder = (int) (width * 0.8f);

        BoundsResizer boundsResizer = new BoundsResizer(310, 480, widthBorder, heightBorder);

        // The resizer's scaled values of 310 and 480 become the size passed for the resized pack
        // bitmap.
        Bitmap resizedBitmap = activityUtils.getResizedBitmap(bitmap, boundsResizer.scale(310), boundsResizer.scale(480));

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        explodeView.setLayoutParams(layoutParams);

        // Centers the pack in the panel: a 600-wide bitmap in a 1000-wide panel starts at x = 200.
        int x = (width - resizedBitmap.getWidth()) / 2;
        int y = (height - resizedBitmap.getHeight()) / 2;

        explodeView.init(x, y, resizedBitmap);

        // Neither bitmap may be drawn after this, since a recycled Bitmap can no longer be used.
        bitmap.recycle();
        resizedBitmap.recycle();

        // The card is 64% of the panel height. Example: panel height 1500, heightBorder 1200,
        // canvHeight 960, cardWidth (int)(0.7083333 * 960) = 679.
        float canvHeight = 0.8f * heightBorder;
        int cardWidth = (int) (0.7083333f * canvHeight);

        int x2 = 0;
        int y2 = 0;

        // The card container is placed at the panel's top-left corner with the card's computed
        // size.
        ViewBounds cardContainerBounds = new ViewBounds(x2, y2, cardWidth, (int) canvHeight);

        cardContainer = viewFactory.newRelativeLayoutForCardContainer(cardContainerBounds);

        // The card container is added before the explode view, so the explode view is drawn over
        // it until it is removed.
        explodePanel.addView(cardContainer);

        explodePanel.addView(explodeView);
        explodeClicked = false;

        explodeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_DOWN is handled; other actions fall through and return false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (explodeClicked) {
                        return false;
                    }
                    canBeBackPressed = false;

                    // Removing the listener and setting explodeClicked both stop further touches
                    // from drawing a second card.
                    explodeView.setOnTouchListener(null);

                    explodeClicked = true;

                    List<Card> cardList = CardDao.getCards();
                    // The activity's mission color picks the card pool, and its shared Random
                    // makes the choice.
                    Card winnerCard = drawRandomCard(cardList, openPackActivity.missionColor, openPackActivity.rand);

                    CardInventoryDao cardInventoryDao = new CardInventoryDao(openPackActivity);

                    InventoryService inventoryService = openPackActivity.getAppManager().getInventoryService();

                    cardInventoryDao.insertInventory(winnerCard.id);

                    // A non-negative missionId marks a mission run. Its global id is 11 per level
                    // plus the index, so level 2, mission 3 gives 25, which
                    // LevelEngine.addCompletedMission splits back the same way.
                    if (openPackActivity.missionId >= 0) {
                        int missionId = 11 * openPackActivity.level + openPackActivity.missionId;

                        MissionDao missionDao = new MissionDao(openPackActivity);
                        missionDao.insertMission(missionId);


                        List<MissionDetail> skinsForMission = MissionDetailsFragment.getSkinsForMission(inventoryService,
                                openPackActivity.getAppManager().getItemDao(),
                                openPackActivity.level, openPackActivity.missionId
                        );

                        // Entries with no inventory item are skipped; each one that has an
                        // inventory item is removed from the inventory by id.
                        for (MissionDetail missionDetail: skinsForMission) {
                            if (missionDetail.inventoryItem == null)
                                continue;
                            inventoryService.removeFromInventory(missionDetail.inventoryItem.id);
                        }
                    } else if (openPackActivity.missionId == -2) {
                        TextView textView = (TextView) mainView.findViewById(R.id.goto_cards);
                        textView.setText(R.string.cases);
                    }

                    // A PRO draw also adds the item found under this key to the inventory and
                    // shows a long toast.
                    if (openPackActivity.missionColor == Mission.MissionColor.PRO) {
                        Item item = openPackActivity.getAppManager().getInventoryService().getItemDao().findByKey("281234");
                        openPackActivity.getAppManager().getInventoryService().addToInventory(item,  false,0);
                        Toast.makeText(openPackActivity, getString(R.string.kifi_pin), Toast.LENGTH_LONG).show();
                    }

                    ImageView imageView = viewFactory.newImageView(activityUtils.getPngCard(winnerCard.getCardFileName()), cardContainerBounds);

                    cardContainer.addView(imageView);

                    scoreView.setVisibility(View.INVISIBLE);

                    // The views CardFiller exposes here are the ones landingAnimation later scales
                    // and fades in.
                    cardFiller = new CardFiller(cardContainer, cardWidth, (int) canvHeight, CollectionFragment.this);
                    cardFiller.fillCardContainer(winnerCard);
                    cardFiller.setAlphaForCardViews();
                    // Posting runs the explosion and landing after the card views just added have
                    // been handled by the card container.
                    cardContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            explodeView.explode(0, 0);

                            landingAnimation(false);
                        }

                    });

                    // Returning false leaves the event unconsumed, so the touch continues to views
                    // beneath.
                    return false;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Keeps only cards that fit the color. A null color allows any non-PRO card, PRO allows only
     * PRO cards, and BRONZE, SILVER and GOLD each allow the rare and non-rare cards of that color.
     * One card is then picked at random from the result.
     */
    public static Card drawRandomCard(List<Card> cardList, Mission.MissionColor missionColor, Random random) {
        List<Card> filteredCards = new ArrayList<>();

        for (Card card : cardList) {
            boolean add = false;

            if (missionColor == null && card.cardType != CardType.PRO) {
                add = true;
            } else if (missionColor == Mission.MissionColor.PRO && card.cardType == CardType.PRO) {
                add = true;
            } else if (missionColor == Mission.MissionColor.BRONZE && (card.cardType == CardType.NONRARE_BRONZE || card.cardType == CardType.RARE_BRONZE)) {
                add = true;
            } else if (missionColor == Mission.MissionColor.SILVER && (card.cardType == CardType.NONRARE_SILVER || card.cardType == CardType.RARE_SILVER)) {
                add = true;
            } else if (missionColor == Mission.MissionColor.GOLD && (card.cardType == CardType.NONRARE_GOLD || card.cardType == CardType.RARE_GOLD)) {
                add = true;
            }

            if (add) {
                filteredCards.add(card);
            }
        }

        return CollectionUtils.randomListItem(filteredCards, random);
    }


    /**
     * Each part scales from 3x to 1x and fades in over 800 ms. The club, position and flag start
     * at 2000 ms, the photo at 3000, the name at 4000, and the attribute container and overall at
     * 4200. With sleep the last four start 2000 ms later, so the set ends near 5000 ms, or near
     * 7000 ms with sleep.
     */
    public void landingAnimation(boolean sleep) {
        if (animated) {
            return;
        }
        animated = true;

        AnimatorSet animatorSet = new AnimatorSet();

        Handler handler = new Handler();

        int bonus = sleep ? 2000 : 0;

        int duration = 800;

        AnimatorSet clubViewAnim = getAnimatorSet(duration, cardFiller.clubView, 2000);
        AnimatorSet positionViewAnim = getAnimatorSet(duration, cardFiller.positionView, 2000);
        AnimatorSet countryCodeViewAnim = getAnimatorSet(duration, cardFiller.flagView, 2000);
        AnimatorSet photoViewAnim = getAnimatorSet(duration, cardFiller.photoView, 3000+bonus);
        AnimatorSet nicknameViewAnim = getAnimatorSet(duration, cardFiller.playerNameView,4000+bonus);
        AnimatorSet pacAnim = getAnimatorSet(duration, cardFiller.attContainer, 4200 + bonus);
        AnimatorSet overallAnim = getAnimatorSet(duration, cardFiller.overallView, 4200 + bonus);

        animatorSet.playTogether(clubViewAnim, positionViewAnim, countryCodeViewAnim, photoViewAnim, nicknameViewAnim,
                pacAnim, overallAnim);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The fragment may have been detached during the multi-second animation, and
                // getStdColor calls getResources, which needs it attached.
                if (!isAdded()) {
                    return;
                }

                canBeBackPressed = false;

                // Once the parts have landed, the pack view is taken off the panel, leaving the
                // filled card visible.
                explodePanel.removeView(explodeView);

                scoreView.setTextColor(getStdColor());
                scoreView.setVisibility(View.VISIBLE);

                showNavigateButtons();
                // Resetting these lets a later pack or animation run again.
                showPackClicked = false;
                animated = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                explodePanel.removeView(explodeView);
                animated = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animatorSet.start();
    }

    private int getRedColor() {
        return Color.parseColor("#FF0000");
    }

    private int getStdColor() {
        return getResources().getColor(android.R.color.primary_text_light);
    }

    /**
     * setDuration and setInterpolator on the set apply to all three child animators, so scale and
     * alpha share the same 800 ms and curve. setStartDelay staggers this part against the others.
     */
    private AnimatorSet getAnimatorSet(int duration, View v, int delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(Glider.glide(duration, ObjectAnimator.ofFloat(v, "scaleX", 3f, 1f)),
                Glider.glide(duration, ObjectAnimator.ofFloat(v, "scaleY", 3f, 1f)),
                ObjectAnimator.ofFloat(v, "alpha", 0f, 1)
        );

        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(delay);

        animatorSet.setInterpolator(new AccelerateInterpolator());
        return animatorSet;
    }

    private void animateCard(final View view, final boolean badLanding, int fullDistance) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator translateY = ObjectAnimator.ofFloat(view, "translationY", 0, badLanding? -fullDistance:fullDistance);
        ObjectAnimator rotAnim = ObjectAnimator.ofFloat(view, "rotation", 0, -120);
        animatorSet.playTogether(translateY, rotAnim);
        animatorSet.setDuration(500);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }

    @Override
    public void onStop() {
        // Drawables are unbound from the whole view tree before the fragment stops.
        activityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
