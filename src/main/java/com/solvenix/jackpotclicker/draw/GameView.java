/*
 * Animates a horizontal strip of item images on a SurfaceView, one row per index array,
 * decelerating over 7 seconds to a stop. start stores the images and indexes, resets the animation
 * state and launches a GameLoopThread. Each frame derives the scroll offset from elapsed time,
 * plays a tick as boxes pass and draws every row. After the duration it stops the loop.
 * killRenderThread, called on surface destruction or stopRendering, waits for that thread to end.
 */
package com.solvenix.jackpotclicker.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Map;
import java.util.Random;

public class GameView extends SurfaceView {
    private SurfaceHolder holder;
    private GameLoopThread gameLoopThread;
    /**
     * Horizontal pixel shift of the strip within the current box, always zero or negative.
     */
    private int mBGFarMoveX = 0; 
            
    private int mAnimDuration = 7000; 
    
    private Interpolator anim = new DecelerateInterpolator(1.5f); 
    /**
     * How many box widths the strip travels over the whole animation.
     */
    private float passes; 
    /**
     * -1 means the first frame has not yet recorded its start time.
     */
    private long mStartTime = -1; 

    private Map<Integer, Bitmap> images;
    private int[][] imagesIndexes;

    private boolean started = false;
    private TickerPlayer tickerPlayer;
    private boolean playTickEnabled;

    /**
     * Last marker box count, so a tick plays only when it changes.
     */
    private int currentIndex;

    /**
     * -1 means use a third of the view width.
     */
    private int boxWidth;

    private boolean finished = false;

    private long delayedTime;

    public GameView(Context context, AttributeSet set, int arg2) {
        super(context, set, arg2);
        
        holder = getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                killRenderThread();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                    int height) {}

            @Override
            public void surfaceCreated(SurfaceHolder holder) {}
        });

    }

    public GameView(Context arg0, AttributeSet arg1) {
        this(arg0, arg1, 0);
    }

    /**
     * Wraps a single row so it can be passed to start as a one-row strip.
     */
    public static int[][] to2dimArray(int[] imagesIndexes) {
        int[][] a = new int[1][];
        a[0] = imagesIndexes;
        return a;
    }

    public void stopRendering() {
        killRenderThread();
    }

    /**
     * Asks the loop to stop, then blocks in join until the thread ends, retrying whenever the wait
     * is interrupted.
     */
    private void killRenderThread() {
        if (gameLoopThread != null) {
            gameLoopThread.setRunning(false);
            boolean retry = true;
            while (retry) {
                try {
                    gameLoopThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                    // we will try it again and again...
                }
            }
        }
    }

    public void start(TickerPlayer player, Map<Integer, Bitmap> images,
            int[][] imagesIndexes, boolean playTickEnabled, Random random) {
        // Passes lie in [29.5, 30.45): a draw of 0.0 gives 29.55 and 0.05 gives 29.5. With the
        // default box width of a third of the view, the middle box stops on index 31. For example,
        // 29.7 ends with a 0.7-box shift, so index 31 covers 1.3 to 2.3 boxes, around the centre
        // at 1.5.
        start(player, images, imagesIndexes, (Math.abs(random.nextFloat()-0.05f) + 29.5f) , -1, playTickEnabled);
    }

    public void start(TickerPlayer player, Map<Integer, Bitmap> images,
                      int[][] imagesIndexes, float passes, int boxWidth, boolean playTickEnabled
                    ) {
        this.playTickEnabled = playTickEnabled;
        this.images = images;
        this.imagesIndexes =  imagesIndexes;
        this.tickerPlayer = player;
        this.boxWidth = boxWidth;
        currentIndex = 0;
        this.finished = false;
        // Resetting the start time makes the next frame restart the animation from zero.
        this.mStartTime = -1;

        this.passes = passes;
        started = true;
        gameLoopThread = new GameLoopThread(this);
        gameLoopThread.setRunning(true);
        gameLoopThread.start();
    }


    private Bitmap getImageAt(int n, int i) {
        Integer index = imagesIndexes[n][i];
        Bitmap bitmap = images.get(index);
        return bitmap;
    }

    private void playTick() {
        if (playTickEnabled) {
            tickerPlayer.startPlayingTick();
        }
    }

    public void onDrawGameView(Canvas canvas) {
        if (!started) {
            return;
        }
        
        if (mStartTime == -1) {
            mStartTime = SystemClock.uptimeMillis();
        }
        
        // Elapsed time is clamped to the duration, so the interpolated fraction ends exactly at 1.
        delayedTime = SystemClock.uptimeMillis() - mStartTime;
        if (mAnimDuration < delayedTime) {
            delayedTime = mAnimDuration;
        }

        float mInterpolatedTime = anim.getInterpolation((float) delayedTime / mAnimDuration);
        float delta = passes;

        int boxWidthTemp = this.boxWidth;
        if (boxWidthTemp == -1) {
            boxWidthTemp = getWidth() / 3;
        }

        // The product is truncated before scaling. For example, 30 passes of a 300 px box at
        // fraction 0.5 move 4500 px.
        int moveDistance = (int) ((int) (delta * boxWidthTemp) * mInterpolatedTime);
        mBGFarMoveX = -(moveDistance % boxWidthTemp);
        // Whole boxes passed, used as the index of the leftmost image drawn.
        int methodResult = (moveDistance / boxWidthTemp);

        // Counts boxes past a marker two thirds of a box in. With a 300 px box and 500 px moved,
        // the shift is -200, the leftmost index is 1 and this is (500 + 200) / 300 = 2.
        int a = (moveDistance + boxWidthTemp * 2 / 3) / boxWidthTemp;

        if (currentIndex != a) {

            playTick();
            currentIndex = a;
        }

        canvas.drawColor(Color.BLACK);

        Bitmap f1 =  getImageAt(0, 0);
        int length = imagesIndexes.length;
        // Uses the first image's height to centre the rows vertically, so images must hold a
        // bitmap for imagesIndexes[0][0].
        int top = (getHeight() - f1.getHeight() * length) / (length * 2);

        for (int i = 0; i < length; i++) {
            drawSkins(canvas, top, i, boxWidthTemp, methodResult);
        }
        
        // Runs once when the clamped time reaches the duration, stopping the loop on the final
        // frame.
        if (this.mAnimDuration == delayedTime && !finished) {
            finished = true;
            gameLoopThread.setRunning(false);
        }
    }

    private void drawSkins(Canvas canvas, int top, int offsetY, int width, int methodResult) {
        // Two more boxes than fit the width cover the partial boxes at both edges.
        int restart =  (getWidth() / width) + 2;
        for (int i = 0; i < restart; i++) {
            int leftN = (width * i) + mBGFarMoveX;
            int rightN = (width * (i + 1)) + mBGFarMoveX;
            // Boxes entirely off screen are skipped; rows are spaced vertically by the box width.
            if (rightN > 0 && leftN < getWidth()) {
                Bitmap f =  getImageAt(offsetY, i + methodResult);
                if (f != null) {
                    canvas.drawBitmap(f, leftN, (offsetY * width) + top, null);
                }
            }
        }
    }

    public interface TickerPlayer {
        void startPlayingTick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onDrawGameView(canvas);
    }

}
