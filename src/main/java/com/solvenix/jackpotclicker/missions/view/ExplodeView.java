/*
 * Draws a pack bitmap at a set position and, on explode, cuts it into a grid of pieces that each
 * move in a straight line away from the blast point, spin and fade while a ValueAnimator drives
 * progress from 0 to 1. init must come first: it takes a copy of the bitmap and clears any pieces.
 * onDraw draws the whole pack, the moving pieces, or nothing once the copy has been recycled at
 * the end.
 */
package com.solvenix.jackpotclicker.missions.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.Random;

/**
 * Shows a card pack that bursts into pieces: the pieces fly away from the blast, spin and fade
 * out, and the view is left empty.
 */
public class ExplodeView extends View {

    private static final int PIECE_COLUMNS = 8;
    private static final int PIECE_ROWS = 12;
    private static final long EXPLODE_DURATION = 1500;

    /**
     * Bitmap filtering smooths the pieces as they are rotated.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Random random = new Random();

    private Bitmap packBitmap;
    private int packX;
    private int packY;

    /** Pieces of the pack; null until explode. */
    private Piece[] pieces;
    /**
     * Animation position from 0 to 1 after the decelerate interpolator; it scales movement, spin
     * and fade alike.
     */
    private float progress;

    private static class Piece {
        Rect source;
        float startX, startY;
        /**
         * Total displacement in pixels reached at progress 1, not a speed per frame.
         */
        float velocityX, velocityY;
        float rotation;
    }

    public ExplodeView(Context context) {
        super(context);
    }

    /**
     * Shows the pack with its top-left corner at (x, y). The bitmap is copied, so the caller may
     * recycle it.
     */
    public void init(int x, int y, Bitmap packBitmap) {
        this.packBitmap = packBitmap.copy(Bitmap.Config.ARGB_8888, false);
        this.packX = x;
        this.packY = y;
        // Clearing the pieces lets explode run again for the new pack.
        pieces = null;
        invalidate();
    }

    /**
     * Bursts the pack. The blast sits (x, y) pixels away from the pack's centre.
     */
    public void explode(int x, int y) {
        // Does nothing without a pack, or while pieces from an earlier call exist.
        if (packBitmap == null || pieces != null) {
            return;
        }
        int width = packBitmap.getWidth();
        int height = packBitmap.getHeight();
        float blastX = packX + width / 2f + x;
        float blastY = packY + height / 2f + y;
        // Pieces travel about one and a half view sizes, far enough to leave the view.
        float reach = 1.5f * Math.max(Math.max(getWidth(), getHeight()), Math.max(width, height));

        pieces = new Piece[PIECE_COLUMNS * PIECE_ROWS];
        for (int row = 0; row < PIECE_ROWS; row++) {
            for (int column = 0; column < PIECE_COLUMNS; column++) {
                Piece piece = new Piece();
                // Integer division lets the pieces tile the bitmap with no gaps; a width of 100
                // splits at 0, 12, 25, 37, 50, 62, 75, 87 and 100.
                piece.source = new Rect(column * width / PIECE_COLUMNS, row * height / PIECE_ROWS,
                        (column + 1) * width / PIECE_COLUMNS, (row + 1) * height / PIECE_ROWS);
                piece.startX = packX + piece.source.left;
                piece.startY = packY + piece.source.top;
                float dx = piece.startX + piece.source.width() / 2f - blastX;
                float dy = piece.startY + piece.source.height() / 2f - blastY;
                float length = (float) Math.sqrt(dx * dx + dy * dy);
                // A piece centred within a pixel of the blast has no usable direction, so it gets
                // a random one.
                if (length < 1) {
                    dx = random.nextFloat() - 0.5f;
                    dy = random.nextFloat() - 0.5f;
                    length = (float) Math.sqrt(dx * dx + dy * dy);
                }
                // Each piece travels between half of reach and the full reach.
                float distance = reach * (0.5f + random.nextFloat() * 0.5f);
                piece.velocityX = dx / length * distance;
                piece.velocityY = dy / length * distance;
                // Gives a total spin between -360 and 360 degrees.
                piece.rotation = (random.nextFloat() - 0.5f) * 720;
                pieces[row * PIECE_COLUMNS + column] = piece;
            }
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(EXPLODE_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                // The pieces are fully faded at this point, so the copy is released and onDraw
                // draws nothing.
                if (progress >= 1f && packBitmap != null) {
                    // Nothing is drawn any more.
                    packBitmap.recycle();
                    packBitmap = null;
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (packBitmap == null) {
            return;
        }
        if (pieces == null) {
            canvas.drawBitmap(packBitmap, packX, packY, paint);
            return;
        }
        // Alpha falls linearly with progress; at 0.25 it is 191.
        paint.setAlpha((int) (255 * (1f - progress)));
        RectF target = new RectF();
        for (Piece piece : pieces) {
            float left = piece.startX + piece.velocityX * progress;
            float top = piece.startY + piece.velocityY * progress;
            target.set(left, top, left + piece.source.width(), top + piece.source.height());
            // save and restore keep each piece's rotation from adding to the next one.
            canvas.save();
            canvas.rotate(piece.rotation * progress, target.centerX(), target.centerY());
            canvas.drawBitmap(packBitmap, piece.source, target, paint);
            canvas.restore();
        }
    }
}
