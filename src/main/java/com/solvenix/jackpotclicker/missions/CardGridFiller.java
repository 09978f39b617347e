/*
 * Lays out a grid of small cards inside a container, and can open one card at full size in a
 * dialog. initBounds measures the grid in 200 by 180 reference cells with margins, tries it both
 * as given and transposed, and keeps the BoundsResizer that leaves less spare margin; its fit
 * ratio then scales every cell and element. fillCardsGrid places cards row by row and records one
 * holder per card, which setPlayerNameAtPosition and showHideFavorite later address by grid
 * position. The dialog path hands the card to CardFiller at half the container width.
 */
package com.solvenix.jackpotclicker.missions;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.missions.view.BoundsResizer;
import com.solvenix.jackpotclicker.missions.view.ViewBounds;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CardGridFiller {

    private int rows;
    private int columns;
    private int marginX;
    private int marginY;
    /**
     * This is the reference size of one grid cell before scaling; every element box in
     * fillCardsGrid is placed within it.
     */
    private int CARD_WIDTH = 200;
    private int CARD_HEIGHT = 180;

    private ViewGroup container;

    private BoundsResizer boundsResizer;
    private ActivityUtils activityUtils;
    private PackViewFactory viewFactory;
    private Fragment fragment;

    /**
     * Holders are kept in creation order, so after a first fill the index equals the card's grid
     * position. Further fills append rather than replace.
     */
    private List<CardViewHolder> cardViewList = new ArrayList<>();
    private MainActivity mainActivity;

    public CardGridFiller(int rows, int columns, int marginX, int marginY, ViewGroup container, Fragment fragment) {
        this.rows = rows;
        this.columns = columns;
        this.marginX = marginX;
        this.marginY = marginY;
        this.container = container;
        this.fragment = fragment;
        this.mainActivity = (MainActivity) fragment.getActivity();
        this.activityUtils = new ActivityUtils(mainActivity);
        this.viewFactory = new PackViewFactory(fragment.getActivity());
        // This uses the container's current size, and a view that has not been laid out reports 0;
        // showInView calls initBounds again with sizes passed in by the caller.
        initBounds(rows, columns, marginX, marginY, container.getWidth(),
                container.getHeight());
    }

    /**
     * Candidate b1 puts columns cards across and rows down, and b2 swaps them. With columns 3,
     * rows 2 and margins 10, b1 is 640 by 390 reference units and b2 is 430 by 580. The candidate
     * whose larger margin is smaller wins, and a tie picks b2. The rows and columns fields are
     * overwritten only when b1 wins.
     */
    public void initBounds(int columns, int rows, int marginX, int marginY, int width, int height) {
        BoundsResizer b1 = new BoundsResizer(CARD_WIDTH*columns+marginX*(columns+1), CARD_HEIGHT *rows+marginY*(rows+1), width,height);
        BoundsResizer b2 = new BoundsResizer(CARD_WIDTH*rows+marginX*(rows+1), CARD_HEIGHT *columns+marginY*(columns+1),width,height);
        if (Math.max(b1.getLeftMargin(), b1.getTopMargin()) <Math.max(b2.getLeftMargin(), b2.getTopMargin())) {
            this.rows = rows;
            this.columns = columns;
            boundsResizer = b1;
        } else {
            boundsResizer = b2;
        }
    }

    public Context getContext() {
        return container.getContext();
    }

    public Resources getResources() {
        return mainActivity.getResources();
    }

    /**
     * The loop walks rows then columns, taking list index i*columns+j, and returns once the list
     * runs out: with 2 rows, 3 columns and 4 cards it stops at row 1, column 1. Entries past
     * rows*columns are never shown.
     */
    public void fillCardsGrid(List<CardInfo> cardsList, boolean showNewActive, boolean clickActive) {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {

                int pos = i * columns + j;
                if (cardsList.size() <= pos) {
                    return;
                }
                CardInfo cardInfo = cardsList.get(pos);
                Card card = cardInfo.card;
                // A cell uses half of the card's top offset, in the same reference units as the
                // cell boxes.
                int topOffset = card.getTopOffset() / 2;

                // The cell origin is in reference units: with marginX 10 and column 2 it is 10 +
                // 210*2 = 430. The resizer's margins are added after scaling, so they shift the
                // whole grid and do not grow with it.
                ViewBounds bounds = createScaledBounds(marginX + (marginX + CARD_WIDTH) * j, marginY + (marginY + CARD_HEIGHT) * i, CARD_WIDTH, CARD_HEIGHT);
                bounds.x += boundsResizer.getLeftMargin();
                bounds.y += boundsResizer.getTopMargin();
                RelativeLayout cardContainer = viewFactory.newRelativeLayoutForCard(bounds);
                // The card background is added first, so every later child draws over it.
                cardContainer.addView(viewFactory.newImageView(activityUtils.getPngCard(card.getCardFileName()), createScaledBounds(0, 0, CARD_WIDTH, CARD_HEIGHT)));

                ImageView photoView = viewFactory.newImageView(activityUtils.getPngPlayerImageFromAsset(card.getResId(), card.cardType), createScaledBounds(76, 31 + topOffset, 120, 120));
                cardContainer.addView(viewFactory.newImageView(activityUtils.getPngFlag(card.getFlagFileName()), createScaledBounds(36, 100 + topOffset, 40, 40)));
                cardContainer.addView(viewFactory.newCardTextViewOverallAndPosition(createScaledBounds(27, 30 + topOffset, 58, 54), String.valueOf(card.overall), card.cardType));
                TextView playerNameView = viewFactory.newCardTextView(createScaledBounds(7, 151 + topOffset, 184, 36), card.name, card.cardType);
                cardContainer.addView(playerNameView);

                if (showNewActive && cardInfo.isNew) {
                    cardContainer.addView(viewFactory.newTextViewForNewItem(createScaledBounds(130, 10, 40, 40)));
                }

                // The photo is added after the flag, rating, name and badge, so it draws above
                // them; the star goes on top of everything.
                cardContainer.addView(photoView);
                // Hidden until showHideFavorite shows it.
                ImageView favoriteView = viewFactory.newImageView(R.drawable.star_on2, createScaledBounds(10, 10, 30, 30));
                favoriteView.setVisibility(View.GONE);
                cardContainer.addView(favoriteView);
                // Without clickActive the cell gets no listener; each listener keeps its own
                // cell's cardInfo.
                if (clickActive) {
                    cardContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCardInDialog(cardInfo);
                        }
                    });
                }

                // Each built cell gets exactly one holder, which keeps the indices aligned with
                // grid positions.
                CardViewHolder cardViewHolder = new CardViewHolder();
                cardViewHolder.container = cardContainer;
                cardViewHolder.playerNameView = playerNameView;
                cardViewHolder.favoriteView = favoriteView;
                cardViewList.add(cardViewHolder);

                container.addView(cardContainer);
            }
        }
    }

    static class CardViewHolder {
        View container;
        TextView playerNameView;
        View favoriteView;
    }

    /**
     * Scales one reference length by the fit ratio of whichever resizer initBounds picked last,
     * rounded to the nearest int.
     */
    public int scale(int val) {
        return Math.round(val * boundsResizer.getFitRatio());
    }

    private ViewBounds createScaledBounds(int x, int y, int w, int h) {
        return new ViewBounds(x, y, w, h).scale(boundsResizer.getFitRatio());
    }

    /**
     * The sizes come from the container, not from the grid resizer: w is half the container width,
     * and h is w times 1.4117647, which is 480/340, the CardFiller reference ratio. For a
     * 720-pixel container, w is 360, h is 508, m is 84, and the window is 528 by 676.
     */
    public void showCardInDialog(CardInfo cardInfo) {
        final Dialog scoreDialog = new Dialog( getContext() );
        Card card = cardInfo.card;
        int w = container.getWidth()/2;
        int h = (int) (w*1.4117647f);
        int m = h/6;
        int cW = w+m*2;
        int cH = h+m+m;
        int blackH = h*11/20;
        ViewBounds cardContainerBounds = new ViewBounds(0, 0, w, h);
        ViewBounds containerBounds = new ViewBounds(0, 0, w+m*3/2, h+m);
        RelativeLayout rlContainer = viewFactory.newRelativeLayoutForCardContainer(containerBounds);
        LinearLayout blackScoreContainer = viewFactory.newLinearLayout(new ViewBounds(0, blackH+card.getTopEditOffset(), w+m*3/2, m), 0);
        blackScoreContainer.setGravity(Gravity.CENTER);
        RelativeLayout cardContainer = viewFactory.newRelativeLayoutForCardContainer(cardContainerBounds);


        ViewBounds closeBounds = new ViewBounds(0, 0, w, m);
        ViewBounds closeImageBounds = new ViewBounds(0, 0, m, m);
        ImageView closeView = viewFactory.newImageView(R.drawable.close_icon, closeImageBounds);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
        // This pins the close icon to the right edge of rlContainer; the cast holds only if the
        // factory gave the image RelativeLayout params.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rlContainer.addView(closeView);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
            }
        });

        // The card image goes in before CardFiller adds its views, so they draw over it.
        cardContainer.addView(viewFactory.newImageView(activityUtils.getPngCard(card.getCardFileName()), cardContainerBounds));

        // CardFiller scales its 340 by 480 layout to this w by h card.
        CardFiller cardFiller = new CardFiller(cardContainer, w,h, fragment);
        cardFiller.fillCardContainer(card);
        ViewBounds rootBounds = new ViewBounds(0, 0, cW, cH);

        LinearLayout rootContainer = viewFactory.newLinearLayout(rootBounds, 1);
        rootContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        rlContainer.addView(cardContainer);
        rootContainer.addView(rlContainer);

        // The title feature must be requested before setContentView, or Android throws.
        scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        scoreDialog.setContentView(rootContainer);
        // A transparent window background leaves only the root layout visible, and setLayout fixes
        // the window at cW by cH pixels.
        scoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        scoreDialog.getWindow().setLayout(cW, cH);

        scoreDialog.show();
    }

    private View getView(CardInfo cardInfo, int topOffset, int scoreHeight, int cW, RelativeLayout rlContainer, LinearLayout blackScoreContainer, TextView tvInfo) {
                        Card card = cardInfo.card;

                        ViewBounds viewBounds = new ViewBounds(0, 0, cW/15, scoreHeight/2);
                        ViewBounds margineBounds = new ViewBounds(0, 0, cW/60, scoreHeight/2);
                        String summoner = card.name;
                        TextView[] myTeamScoreViews = new TextView[2];

                        if (summoner.length() > 12) {
                            summoner = summoner.substring(0, 11) + ">";
                        }
                        for (int i = 0; i<summoner.length();i++) {
                            TextView textView = viewFactory.newTextViewForScore(viewBounds);
                            if (i < 2) {
                                myTeamScoreViews[i] = textView;
                                textView.setBackgroundColor(getResources().getColor(R.color.blue));
                                textView.setText("");
                            } else {
                                textView.setText(String.valueOf(summoner.charAt(i)));
                                textView.setBackgroundColor(getResources().getColor(R.color.rouletteGreen));
                            }

                            blackScoreContainer.addView(textView);
                            if (i != summoner.length()-1) {
                                blackScoreContainer.addView(viewFactory.newTextViewForScore(margineBounds));
                            }
                        }

                        LinearLayout blackScoreContainerPos = viewFactory.newLinearLayout(new ViewBounds(0, topOffset * 8 / 10 + card.getTopOffset(), cW, scoreHeight), 0);
                        blackScoreContainerPos.setGravity(Gravity.CENTER);
        return null;
    }

    /**
     * The position indexes cardViewList; a position with no holder throws
     * IndexOutOfBoundsException.
     */
    public void setPlayerNameAtPosition(int position, String name) {
        CardViewHolder cardViewHolder = cardViewList.get(position);
        cardViewHolder.playerNameView.setText(name);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden star takes no space.
     */
    public void showHideFavorite(int position, boolean active) {
        CardViewHolder cardViewHolder = cardViewList.get(position);
        cardViewHolder.favoriteView.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a one-cell grid with no margins. The second initBounds call replaces the resizer
     * using the given sizes, which matters when the container is not yet measured. The new badge
     * and click handling are both off.
     */
    public static CardGridFiller showInView(Fragment fragment, ViewGroup container, Card card, int containerWidth, int containerHeight) {
        CardGridFiller cardGridFiller = new CardGridFiller(1,1,0,0, container, fragment);
        CardInfo cardInfo = new CardInfo();
        cardInfo.card = card;
        cardGridFiller.initBounds(1,1,0,0, containerWidth, containerHeight);
        cardGridFiller.fillCardsGrid(Arrays.asList(cardInfo), false, false);
        return cardGridFiller;
    }

    /**
     * The dialog's size comes from container.getWidth(), so the container needs a non-zero width
     * for the dialog to show anything.
     */
    public static CardGridFiller showCardInDialog(Fragment fragment, ViewGroup container, Card card) {
        CardGridFiller cardGridFiller = new CardGridFiller(1,1,0,0, container, fragment);
        CardInfo cardViewHolder = new CardInfo();
        cardViewHolder.card = card;
        cardGridFiller.initBounds(1,1,0,0, container.getWidth(), container.getHeight());
        cardGridFiller.showCardInDialog(cardViewHolder);
        return cardGridFiller;
    }
}
