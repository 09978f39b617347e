package com.solvenix.jackpotclicker.sb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

/**
 * Draws the chemistry links between the squad's cards, each line in its own colour. Lines use the
 * coordinates of the views they join, so this view must cover the same area as the formation.
 */
public class DrawView extends View {

    private final Paint paint = new Paint();
    private List<CardLine> links;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics()));
    }

    /**
     * Replaces the lines; null removes them. The caller invalidates the view.
     */
    public void setLinks(List<CardLine> links) {
        this.links = links;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (links == null) {
            return;
        }
        for (CardLine line : links) {
            paint.setColor(line.color);
            canvas.drawLine(line.x1, line.y1, line.x2, line.y2, paint);
        }
    }
}
