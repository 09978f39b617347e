/*
 * Runs a frame animation and, on the main thread, tells the callback set at that moment once one
 * pass over all frames should have been shown. A start from a stopped state posts a timed
 * runnable. A start while running does not post it again, and stop removes it. The callback is
 * read only when the runnable runs, so it may be set after start.
 */
package com.solvenix.jackpotclicker.flipcoin;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Frame animation that tells its callback, on the main thread, when one pass over all frames has
 * been shown. The callback may be set after start.
 */
public class CustomAnimationDrawable extends AnimationDrawable {

    public interface AnimationCallback {
        void onAnimationFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnimationCallback animationCallback;

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (animationCallback != null) {
                animationCallback.onAnimationFinish();
            }
        }
    };

    public void setAnimationCallback(AnimationCallback animationCallback) {
        this.animationCallback = animationCallback;
    }

    @Override
    public void start() {
        // Read before super.start() changes it, so a start while already running keeps the first
        // timer instead of pushing the finish later.
        boolean wasRunning = isRunning();
        super.start();
        if (!wasRunning) {
            handler.removeCallbacks(finishRunnable);
            handler.postDelayed(finishRunnable, getOnePassDuration());
        }
    }

    @Override
    public void stop() {
        handler.removeCallbacks(finishRunnable);
        super.stop();
    }

    /**
     * Adds up each frame's duration: three frames of 100 ms give 300 ms. With no frames this is 0,
     * so the finish is posted to run right away.
     */
    private long getOnePassDuration() {
        long total = 0;
        for (int i = 0; i < getNumberOfFrames(); i++) {
            total += getDuration(i);
        }
        return total;
    }
}
