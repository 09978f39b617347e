/*
 * Precomputes the frames of a coin-flip animation and strings them into a one-shot frame animation
 * whose length follows FlipCoin's round count. The constructor builds each face at full,
 * three-quarter, half and quarter width, so the coin seems to turn about its vertical axis.
 * generateCoinAnimation reuses these cached frames on every flip and orders them so the last frame
 * shows the side that FlipCoin.go picked.
 */
package com.solvenix.jackpotclicker.flipcoin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class CoinAnimationGenerator {
    /**
     * Face A comes from heads and face B from tails; the digit is the width in eighths of the
     * original (8 full, then 6, 4, 2).
     */
    private BitmapDrawable imageA_8;
    private BitmapDrawable imageA_6;
    private BitmapDrawable imageA_4;
    private BitmapDrawable imageA_2;
    private BitmapDrawable imageB_8;
    private BitmapDrawable imageB_6;
    private BitmapDrawable imageB_4;
    private BitmapDrawable imageB_2;
    private BitmapDrawable edge;

    /**
     * Every argument must be a BitmapDrawable or the casts throw ClassCastException; the
     * full-width faces are kept as given, without the background behind them.
     */
    public CoinAnimationGenerator(Drawable heads, Drawable tails, Drawable edge, Drawable background) {
        this.edge = (BitmapDrawable) edge;
        BitmapDrawable imageA_8_1 = (BitmapDrawable) heads;
        final int widthA = imageA_8_1.getBitmap().getWidth();
        final int heightA = imageA_8_1.getBitmap().getHeight();
        BitmapDrawable imageB_8_1 = (BitmapDrawable) tails;
        final int widthB = imageB_8_1.getBitmap().getWidth();
        final int heightB = imageB_8_1.getBitmap().getHeight();

        BitmapDrawable background_ = (BitmapDrawable) background;

        imageA_8 = imageA_8_1;
        // Widths are truncated to int, so a 202 px face gives 151, 101 and 50; a face narrower
        // than 4 px yields width 0, which Bitmap.createScaledBitmap rejects.
        imageA_6 = resizeBitmapDrawable(imageA_8, (int) (widthA * 0.75), heightA, background_);
        imageA_4 = resizeBitmapDrawable(imageA_8, (int) (widthA * 0.5), heightA, background_);
        imageA_2 = resizeBitmapDrawable(imageA_8, (int) (widthA * 0.25), heightA, background_);

        imageB_8 = imageB_8_1;
        imageB_6 = resizeBitmapDrawable(imageB_8, (int) (widthB * 0.75), heightB, background_);
        imageB_4 = resizeBitmapDrawable(imageB_8, (int) (widthB * 0.5), heightB, background_);
        imageB_2 = resizeBitmapDrawable(imageB_8, (int) (widthB * 0.25), heightB, background_);
    }

    public CustomAnimationDrawable generateCoinAnimation(FlipCoin flipCoin) {
        return generateAnimatedDrawable(flipCoin, imageA_8, imageA_6, imageA_4, imageA_2, imageB_8, imageB_6, imageB_4, imageB_2, edge);
    }

    /**
     * Returns a new bitmap the size of the background with the scaled face drawn over it, aligned
     * to the top and centred horizontally, e.g. a 50 px face on a 200 px background starts at left
     * = 75.
     */
    private static BitmapDrawable resizeBitmapDrawable(BitmapDrawable drawable, int width, int height, BitmapDrawable background_) {
        Bitmap backgroundBitmap = background_.getBitmap();


        Bitmap oldBitmap = drawable.getBitmap();

        Bitmap smallerBitmap = Bitmap.createScaledBitmap(oldBitmap, width, height, true);
        int left = (backgroundBitmap.getWidth() - smallerBitmap.getWidth()) / 2;

        Bitmap bOverlay = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bOverlay);
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        canvas.drawBitmap(smallerBitmap, left, 0, null);

        return new BitmapDrawable(bOverlay);
    }

    private static CustomAnimationDrawable generateAnimatedDrawable(FlipCoin flipCoin,
                                                                    BitmapDrawable imageA_8,
                                                                    BitmapDrawable imageA_6,
                                                                    BitmapDrawable imageA_4,
                                                                    BitmapDrawable imageA_2,
                                                                    BitmapDrawable imageB_8,
                                                                    BitmapDrawable imageB_6,
                                                                    BitmapDrawable imageB_4,
                                                                    BitmapDrawable imageB_2,
                                                                    BitmapDrawable edge) {
        CustomAnimationDrawable rocketAnimation = new CustomAnimationDrawable();
        // Sixteen frames make one full turn: A narrows to the edge at index 4, B widens to full
        // width at index 8 and narrows again, then A widens back; indexes 0 and 8 are the only
        // full faces.
        Drawable[] frameList = {imageA_8, imageA_6, imageA_4, imageA_2, edge,
                imageB_2, imageB_4, imageB_6, imageB_8, imageB_6, imageB_4, imageB_2, edge,
                imageA_2, imageA_4, imageA_6};

        // Adds 8 × roundCount + 1 frames, each with duration 40, so the last index is 0 mod 16
        // (face A) for even counts and 8 (face B) for odd ones, matching indexWin = roundCount %
        // 2; e.g. roundCount 3 adds 25 frames ending at 24 % 16 = 8, imageB_8.
        for (int i = 0; i <= 8 * flipCoin.getRoundCount(); i++) {
            rocketAnimation.addFrame(frameList[i % 16], 40);
        }
        rocketAnimation.setOneShot(true);

        return rocketAnimation;
    }
}
