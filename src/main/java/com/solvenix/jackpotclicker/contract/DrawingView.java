/*
 * Builds every stroke into one Path and redraws it after each touch event. A down starts a new
 * subpath, moves add quadratic curves, and an up finishes the stroke. Each down also calls the
 * touch listener, if one is set.
 */
package com.solvenix.jackpotclicker.contract;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad of the contract: the finger draws ink strokes, and every stroke that starts tells
 * the touch listener, so signing can be allowed once the pad was drawn on.
 */
public class DrawingView extends View {

    /**
     * Moves under 4 pixels on both axes are not drawn yet; the next larger move covers them.
     */
    private static final float TOUCH_TOLERANCE = 4;

    private final Path path = new Path();
    private final Paint paint = new Paint();
    private float lastX, lastY;
    private MyTouchListener myTouchListener;

    public interface MyTouchListener {
        void onTouch();
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(16, 32, 128));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 3 dp in pixels, e.g. 9 px at a display density of 3.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics()));
    }

    public void setMyTouchListener(MyTouchListener myTouchListener) {
        this.myTouchListener = myTouchListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                // A dot, so that a tap leaves a mark too.
                path.lineTo(x + 0.1f, y);
                lastX = x;
                lastY = y;
                if (myTouchListener != null) {
                    myTouchListener.onTouch();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - lastX) >= TOUCH_TOLERANCE || Math.abs(y - lastY) >= TOUCH_TOLERANCE) {
                    // Uses the previous point as the control and ends at the midpoint, which
                    // rounds the corners. Last (0,0) and finger (10,0) give control (0,0) and end
                    // (5,0).
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The curves stop at midpoints, so this line carries the stroke to the release
                // point.
                path.lineTo(x, y);
                break;
        }
        invalidate();
        // Claiming the down is what makes the view receive the gesture's moves and up.
        return true;
    }
}
