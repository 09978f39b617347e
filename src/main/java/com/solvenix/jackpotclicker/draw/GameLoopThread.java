package com.solvenix.jackpotclicker.draw;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.SurfaceHolder;

/**
 * Draws a GameView's frames on its surface, about 60 times a second, while running. GameView stops
 * it from inside a frame when the strip has stopped, or from the UI thread before joining it.
 */
public class GameLoopThread extends Thread {

    private static final long FRAME_MILLIS = 1000 / 60;

    private final GameView view;
    private volatile boolean running = false;

    public GameLoopThread(GameView view) {
        this.view = view;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        SurfaceHolder holder = view.getHolder();
        while (running) {
            long frameStart = SystemClock.uptimeMillis();
            // Null until the surface exists; the frame is then skipped.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    synchronized (holder) {
                        view.onDrawGameView(canvas);
                    }
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            long sleepMillis = FRAME_MILLIS - (SystemClock.uptimeMillis() - frameStart);
            try {
                sleep(Math.max(sleepMillis, 1));
            } catch (InterruptedException e) {
                // the loop checks running again
            }
        }
    }
}
