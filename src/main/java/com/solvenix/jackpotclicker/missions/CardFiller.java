/*
 * Builds the views of one full-size card inside a given container: photo, position image, club
 * crest, overall rating, flag, name and an attributes layout. Every box is written for a fixed 340
 * by 480 reference card and is multiplied by the fit ratio of a BoundsResizer built from the
 * target width and height. fillCardContainer creates the views and keeps them in public fields, so
 * setAlphaForCardViews works only after it has run.
 */
package com.solvenix.jackpotclicker.missions;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.missions.view.BoundsResizer;
import com.solvenix.jackpotclicker.missions.view.ViewBounds;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

public class CardFiller {

    private ViewGroup container;
    private ActivityUtils activityUtils;
    private PackViewFactory viewFactory;
    private BoundsResizer boundsResizer;

    public ImageView photoView;
    public ImageView positionView;
    public ImageView flagView;
    public ImageView clubView;
    public RelativeLayout attContainer;
    public TextView overallView;
    public TextView playerNameView;
    private Fragment fragment;

    public CardFiller(ViewGroup container, int width, int height, Fragment fragment) {
        this.container = container;
        this.activityUtils = new ActivityUtils(fragment.getActivity());
        this.viewFactory = new PackViewFactory(fragment.getActivity());
        // The 340 by 480 pair is the reference size that the hard-coded coordinates in
        // fillCardContainer are written against; the real width and height set the ratio.
        this.boundsResizer = new BoundsResizer(340, 480, width, height);
        this.fragment = fragment;
    }

    /**
     * The float product is rounded to the nearest int, halves up: with a ratio of 0.5, 75 becomes
     * 37.5 and then 38.
     */
    private int scale(int val) {
        return Math.round(val * boundsResizer.getFitRatio());
    }

    /**
     * All four values are scaled together, so a box keeps its proportions at any card size.
     */
    private ViewBounds createScaledBounds(int x, int y, int w, int h) {
        return new ViewBounds(x, y, w, h).scale(boundsResizer.getFitRatio());
    }

    /**
     * Later children draw over earlier ones, so the photo goes first and everything after it lands
     * above it. The card's top offset moves all seven views down by the same amount. Each call
     * replaces the fields without removing earlier views.
     */
    public void fillCardContainer(Card card) {
        int topOffset = card.getTopOffset();

        photoView = viewFactory.newImageView(activityUtils.getPngPlayerImageFromAsset(card.getResId(),card.cardType), createScaledBounds(140, 120 + topOffset, 192, 190));
        container.addView(photoView);
        // The position image sits higher on PRO cards: y is 150*2 = 300 reference units for PRO
        // and 170*2 = 340 for every other type, before the offset.
        positionView = viewFactory.newImageView(activityUtils.getPngImageFromAsset("missions", card.getPositionFile()), createScaledBounds(30, (card.cardType == CardType.PRO ? 150 : 170) * 2 + topOffset, 270, 190));
        container.addView(positionView);
        clubView = viewFactory.newImageView(activityUtils.getPngImageFromAsset("teams", card.getTeamFile()), createScaledBounds(32, 128 + topOffset, 120, 120));
        container.addView(clubView);
        overallView = viewFactory.newCardTextViewOverallAndPosition(createScaledBounds(36, 58 + topOffset, 116, 108), String.valueOf(card.overall), card.cardType);
        container.addView(overallView);
        flagView = viewFactory.newImageView(activityUtils.getPngFlag(card.getFlagFileName()), createScaledBounds(54, 244 + topOffset, 80, 80));
        container.addView(flagView);
        playerNameView = viewFactory.newCardTextView(createScaledBounds(14, 312 + topOffset, 368, 72), card.name, card.cardType);
        container.addView(playerNameView);
        ActivityUtils activityUtils = new ActivityUtils(fragment.getActivity());
        attContainer = viewFactory.newRelativeLayoutForAtts(createScaledBounds(0, 350 + topOffset, 100, 100));
        container.addView(attContainer);
    }

    /**
     * All seven fields are read here, so fillCardContainer must run first. Alpha 0 hides the
     * views, but they keep their layout space.
     */
    public void setAlphaForCardViews() {
        positionView.setAlpha(0f);
        photoView.setAlpha(0f);
        flagView.setAlpha(0f);
        playerNameView.setAlpha(0);
        attContainer.setAlpha(0);
        overallView.setAlpha(0);
        clubView.setAlpha(0f);
    }
}
