/*
 * Draws a scratch-off grid: an opaque dark cover bitmap with a tile image scaled into each square
 * box, which finger strokes erase to transparency. onSizeChanged sizes the boxes from the view
 * size and the column count, reports them to an optional listener and rebuilds the cover, so
 * setBitmap must supply the tile and grid counts before layout. Touch events build a smoothed Path
 * that onDraw shows live and touchUp burns into the cover bitmap. Box hit tests feed a first-touch
 * callback, and getScratchedRatio samples a rendered copy of the view to measure how much of one
 * box is cleared.
 */
package com.solvenix.jackpotclicker.scratches;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solvenix.jackpotclicker.R;

public class ScratchingView extends View {

    private Context context;
    private Path mPath;
    private Paint mPaint, mBitmapPaint;
    private Bitmap mBitmap, mScratchedTestBitmap;
    private Canvas mCanvas, mScratchedTestCanvas;
    private float mX, mY;
    /**
     * Minimum move, in pixels along either axis, before a new curve segment is added; smaller
     * jitter is ignored so the path does not gain tiny segments.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private MyTouchListener myTouchListener = null;
    /**
     * When true, onTouchEvent returns false at once, so touches are not consumed and no stroke is
     * drawn.
     */
    boolean paintingDisabled = false;
    /**
     * True from ACTION_DOWN or ACTION_MOVE until the next ACTION_UP or ACTION_CANCEL; read through
     * isPainting.
     */
    boolean inPainting = false;
    /**
     * rows counts boxes along x and columns along y: the box loops pass the row index to
     * getLeftBox and the column index to getTopBox.
     */
    private int rows;
    private int columns;
    private Bitmap backgroudBitmap;
    private OnFirstTouchListener onFirstTouchListener;
    private OnWaitForMouseUpListener onWaitForMouseUpListener;
    int boxWidth;
    int margin;
    int marginLeft;
    int marginTop;
    public int width;
    public int height;
    private OnSizeChangedListener onSizeChangedListener;

    /**
     * The gap between boxes is boxWidth divided by this, so each gap is one eighth of a box.
     */
    static final float MARGIN_RATIO = 8.0f;

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    public void setOnFirstTouchListener(OnFirstTouchListener onFirstTouchListener) {
        this.onFirstTouchListener = onFirstTouchListener;
    }

    public void setOnWaitForMouseUpListener(OnWaitForMouseUpListener onWaitForMouseUpListener) {
        this.onWaitForMouseUpListener = onWaitForMouseUpListener;
    }

    /**
     * Called with the (row, column) of the box under the finger on down and on every move.
     * Returning true unregisters the listener, while returning false keeps it firing on later
     * touches.
     */
    public interface OnFirstTouchListener {
        boolean onFirstTouch(int x, int y);
    }

    public interface OnWaitForMouseUpListener {
        void onMouseUp();
    }

    public interface OnSizeChangedListener {
        void onSizeChangedListener(int boxWidth, int marginLeft, int marginTop, int margin);
    }

    public ScratchingView(Context context) {
        this(context, null);
    }

    public ScratchingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        setStyle();
    }

    private void setStyle() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaint.setColor(0x00000000);
        // A fully transparent color drawn with SRC_OUT gives result alpha Sa·(1−Da) = 0, so
        // wherever the stroke lands the destination becomes transparent instead of being painted
        // over.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.stroke_width));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero-size layout leaves mBitmap as it was, possibly unset, and resetView and
        // getScratchedRatio call methods on it.
        if (w == 0 || h == 0) {
            return;
        }

        // The grid is fitted to the shorter side, which must hold columns boxes plus columns + 1
        // gaps of box/8. With w=1080, h=1920 and columns=3, the divisor is 3 + 4/8 = 3.5, giving
        // boxWidth 308 and margin 38.
        if (h >= w) {
            boxWidth = (int) ((double) w / ((double) columns + (double) (columns + 1) / (double) ScratchingView.MARGIN_RATIO));
        } else {
            boxWidth = (int) ((double) h / ((double) columns + (double) (columns + 1) / (double) ScratchingView.MARGIN_RATIO));
        }
        margin = (int) (boxWidth / ScratchingView.MARGIN_RATIO);
        // The leftover of the longer side is split evenly to centre the grid: in that example
        // marginLeft is 38 and marginTop is (1920 − 1080)/2 + 38 = 458.
        if (h >= w) {
            marginLeft = margin;
            marginTop = (h - w) / 2 + margin;
        } else {
            marginLeft = (w - h) / 2 + margin;
            marginTop = margin;
        }
        Log.i("smok", "Width: " + w);
        Log.i("smok", "Height: " + h);
        Log.i("smok", "Box width: " + boxWidth);
        Log.i("smok", "Margin: " + margin);
        Log.i("smok", "Margin left: " + marginLeft);
        Log.i("smok", "Margin top: " + marginTop);

        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChangedListener(boxWidth, marginLeft, marginTop, margin);
        }
        // Rebuilding replaces the cover bitmap, so any scratches made so far are lost on every
        // size change.
        resetBitmap(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The cover holds committed scratches. The live path is drawn over it so the current
        // stroke shows before touchUp commits it.
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

        canvas.drawPath(mPath, mPaint);
    }

    private void touchStart(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
        checkForOnFirstTouchListener((int) x, (int) y);
    }

    /**
     * Boxes are inclusive on all four edges. The first box containing the point wins and the scan
     * stops, and a point in a gap matches nothing.
     */
    private void checkForOnFirstTouchListener(int x, int y) {
        if (onFirstTouchListener != null) {
            for (int c = 0; c < columns; c++) {
                for (int r = 0; r < rows; r++) {
                    int left = getLeftBox(r);
                    int right = getRightBox(r);
                    int top = getTopBox(c);
                    int bottom = getBottomBox(c);

                    if (x >= left && x <= right && y >= top && y <= bottom) {
                        if (onFirstTouchListener.onFirstTouch(r, c)) {
                            onFirstTouchListener = null;
                        }
                        return;
                    }
                }
            }
        }
    }


    private void touchMove(float x, float y) {
        checkForOnFirstTouchListener((int) x, (int) y);

        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // This is quadratic smoothing, with the previous point as the control and the midpoint
            // as the end. For example, moving from (10,10) to (20,10) adds quadTo(10,10,15,10).
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touchUp() {
        Log.i("smok", "mouse up");
        if (onWaitForMouseUpListener != null) {
            onWaitForMouseUpListener.onMouseUp();
        }
        // Closing with a line to the last accepted point and then drawing onto mCanvas makes the
        // stroke permanent in the cover bitmap. The reset keeps onDraw from drawing it a second
        // time.
        mPath.lineTo(mX, mY);
        mCanvas.drawPath(mPath, mPaint);
        mPath.reset();
    }

    public void setMyTouchListener(MyTouchListener myTouchListener) {
        this.myTouchListener = myTouchListener;
    }

    public interface MyTouchListener {
        void onTouch();
    }

    public void setPaintingDisabled(boolean paintingDisabled) {
        this.paintingDisabled = paintingDisabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (paintingDisabled) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        // Fires for every event, including moves and up, before the action is handled.
        if (myTouchListener != null) {
            myTouchListener.onTouch();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                inPainting = true;
                touchStart(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                inPainting = true;
                touchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                inPainting = false;
                touchUp();
                invalidate();
                break;
            // A cancelled gesture is discarded without being committed to the bitmap. Any other
            // action matches no case but is still consumed.
            case MotionEvent.ACTION_CANCEL:
                inPainting = false;
                mPath.reset();
                invalidate();
                break;
        }
        return true;
    }

    public boolean isPainting() {
        return inPainting;
    }

    /**
     * Returns the percentage of sampled pixels in box (x, y) that are no longer fully opaque. The
     * whole view is rendered, so a stroke in progress counts. step must be positive.
     */
    public float getScratchedRatio(int x, int y, int step) {
        // A new full-size bitmap is allocated on each call, and mBitmap must already exist, so
        // this only works after a non-zero layout.
        mScratchedTestBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        mScratchedTestCanvas = new Canvas(mScratchedTestBitmap);

        draw(mScratchedTestCanvas);

        int left = getLeftBox(x);
        int right = getRightBox(x);

        int top = getTopBox(y);
        int bottom = getBottomBox(y);

        int cleared = 0;

        for (int i = left; i < right; i += step) {
            for (int j = top; j < bottom; j += step) {
                // Any alpha below 255 counts, so partly cleared anti-aliased stroke edges are
                // included.
                if (Color.alpha(mScratchedTestBitmap.getPixel(i, j)) != 255) {
                    cleared++;
                }
            }
        }
        // The loops take ceil(size / step) samples per side, and sum counts the same. A 257 px box
        // at step 10 samples 26 x 26 against 676, so the result stays within 100.
        int sum = ((right - left + step - 1) / step) * ((bottom - top + step - 1) / step);
        float ratio = (float) cleared / (float) sum * 100.0f;
        return ratio;
    }

    public void resetView() {
        resetBitmap(mBitmap.getWidth(), mBitmap.getHeight());
    }

    /**
     * Only stores the values; they take effect at the next onSizeChanged or resetView, which lay
     * out and redraw the boxes.
     */
    public void setBitmap(Bitmap backgroudBitmap, int rows, int columns) {
        this.backgroudBitmap = backgroudBitmap;
        this.rows = rows;
        this.columns = columns;
    }

    private void resetBitmap(int w, int h) {
        int background = Color.parseColor("#ff191a1c");
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The cover starts fully opaque, which is what getScratchedRatio tests against.
        mBitmap.eraseColor(background);
        mCanvas = new Canvas(mBitmap);

        if (backgroudBitmap != null) {
            Rect srcRect = new Rect(0, 0, backgroudBitmap.getWidth(),
                    backgroudBitmap.getHeight());

            for (int c = 0; c < columns; c++) {
                for (int r = 0; r < rows; r++) {
                    int left = getLeftBox(r);
                    int right = getRightBox(r);
                    int top = getTopBox(c);
                    int bottom = getBottomBox(c);

                    Rect destRect = new Rect(left, top, right, bottom);
                    // The whole tile image is scaled into each box, whatever its own aspect ratio.
                    mCanvas.drawBitmap(backgroudBitmap, srcRect, destRect,
                            mBitmapPaint);
                }
            }
        }
    }


    /**
     * Box x starts after marginLeft plus x steps of margin + boxWidth. With the numbers above, box
     * 1 spans 384 to 692.
     */
    public int getLeftBox(int x) {
        return marginLeft + margin * x + x * boxWidth;
    }

    public int getRightBox(int x) {
        return getLeftBox(x) + boxWidth;
    }

    public int getTopBox(int y) {
        return marginTop + margin * y + y * boxWidth;
    }

    public int getBottomBox(int y) {
        return getTopBox(y) + boxWidth;
    }

}
