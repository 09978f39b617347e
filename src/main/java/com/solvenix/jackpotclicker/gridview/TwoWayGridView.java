/*
 * Lays adapter items out in a grid for the scrolling base class. The constructor reads the layout
 * attributes. onMeasure sizes the view across the scroll axis from a fixed lane size or the given
 * spec. Along the axis it wraps the content unless the spec is exact. computeGeometry stores the
 * lane and line sizes in fields. The position lookups and layoutCell read those fields, so they
 * only make sense after computeGeometry has run for the current size and adapter.
 */
package com.solvenix.jackpotclicker.gridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solvenix.jackpotclicker.R;

/**
 * Grid of adapter items. Scrolling horizontally (the default), the items fill numRows rows of
 * rowHeight column by column; scrolling vertically, they fill numColumns columns of columnWidth
 * row by row. An unset row height (column width) shares the view's height (width) between the
 * rows (columns). An item is as long as the layout width (height) of its view when that is
 * fixed, otherwise it is square.
 */
public class TwoWayGridView extends TwoWayAbsListView {

    /**
     * Values of the scrollDirection attribute; a missing attribute means horizontal.
     */
    private static final int SCROLL_VERTICAL = 0;
    private static final int SCROLL_HORIZONTAL = 1;

    private int numRows;
    private int rowHeight;
    private int numColumns;
    private int columnWidth;
    private int horizontalSpacing;
    private int verticalSpacing;

    // Worked out by computeGeometry: a lane is a row when scrolling horizontally, a column when
    // scrolling vertically; a line is one step along the scroll axis.
    private int lanes;
    private int laneSize;
    private int laneSpacing;
    private int lineSize;
    private int lineSpacing;

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoWayGridView);
        // A count below 1, from here or from setNumRows, is raised to 1 wherever lanes are
        // counted.
        numRows = a.getInt(R.styleable.TwoWayGridView_numRows, 1);
        rowHeight = a.getDimensionPixelSize(R.styleable.TwoWayGridView_rowHeight, 0);
        scrollHorizontal = a.getInt(R.styleable.TwoWayGridView_scrollDirection, SCROLL_HORIZONTAL)
                == SCROLL_HORIZONTAL;
        numColumns = a.getInt(R.styleable.TwoWayGridView_android_numColumns, 1);
        columnWidth = a.getDimensionPixelSize(R.styleable.TwoWayGridView_android_columnWidth, 0);
        horizontalSpacing = a.getDimensionPixelSize(
                R.styleable.TwoWayGridView_android_horizontalSpacing, 0);
        verticalSpacing = a.getDimensionPixelSize(
                R.styleable.TwoWayGridView_android_verticalSpacing, 0);
        a.recycle();
    }

    /**
     * Only asks for a layout; lanes are worked out again in the next computeGeometry.
     */
    public void setNumRows(int numRows) {
        this.numRows = numRows;
        requestLayout();
    }

    /**
     * @param rowHeight height of a row in pixels
     */
    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cross spec sizes the lanes, and the main spec follows the scroll axis.
        int crossSpec = scrollHorizontal ? heightMeasureSpec : widthMeasureSpec;
        int mainSpec = scrollHorizontal ? widthMeasureSpec : heightMeasureSpec;
        int crossPadding = scrollHorizontal ? getPaddingTop() + getPaddingBottom()
                : getPaddingLeft() + getPaddingRight();
        int laneCount = Math.max(1, scrollHorizontal ? numRows : numColumns);
        int fixedLane = scrollHorizontal ? rowHeight : columnWidth;
        int spacing = scrollHorizontal ? verticalSpacing : horizontalSpacing;

        int cross = MeasureSpec.getSize(crossSpec);
        if (fixedLane > 0) {
            // A wrap_content grid with no items takes only its padding.
            int lanesLength = getCount() == 0 ? 0 : laneCount * fixedLane + (laneCount - 1) * spacing;
            cross = resolveSize(lanesLength + crossPadding, crossSpec);
        }
        int main = MeasureSpec.getSize(mainSpec);
        // Geometry is computed from the available sizes only to learn the content length, which an
        // AT_MOST spec then caps.
        if (MeasureSpec.getMode(mainSpec) != MeasureSpec.EXACTLY) {
            if (scrollHorizontal) {
                computeGeometry(main, cross);
            } else {
                computeGeometry(cross, main);
            }
            main = resolveSize(getContentLength(), mainSpec);
        }
        if (scrollHorizontal) {
            setMeasuredDimension(main, cross);
        } else {
            setMeasuredDimension(cross, main);
        }
    }

    @Override
    protected void computeGeometry() {
        computeGeometry(getWidth(), getHeight());
    }

    private void computeGeometry(int width, int height) {
        // Lanes sit across the scroll axis and lines follow along it, so each spacing attribute
        // applies to the matching direction.
        lanes = Math.max(1, scrollHorizontal ? numRows : numColumns);
        laneSpacing = scrollHorizontal ? verticalSpacing : horizontalSpacing;
        lineSpacing = scrollHorizontal ? horizontalSpacing : verticalSpacing;
        int fixedLane = scrollHorizontal ? rowHeight : columnWidth;
        if (fixedLane > 0) {
            laneSize = fixedLane;
        } else {
            int cross = scrollHorizontal ? height - getPaddingTop() - getPaddingBottom()
                    : width - getPaddingLeft() - getPaddingRight();
            // A cross size of 320 px, 10 px spacing and 3 lanes give (320 - 20) / 3 = 100 px per
            // lane. A size too small for the spacing gives 0.
            laneSize = Math.max(0, (cross - laneSpacing * (lanes - 1)) / lanes);
        }

        lineSize = laneSize;
        if (getCount() > 0) {
            // All items share one size, so any item's layout params tell it.
            View sample = getAnyActiveView();
            // A borrowed view goes back to the scrap list, so the next fill reuses it instead of
            // asking the adapter for a fresh one.
            boolean borrowed = sample == null;
            if (borrowed) {
                sample = obtainView(0);
            }
            ViewGroup.LayoutParams lp = sample.getLayoutParams();
            // A negative size, such as MATCH_PARENT or WRAP_CONTENT, keeps lineSize equal to
            // laneSize, so the item is square.
            int length = scrollHorizontal ? lp.width : lp.height;
            if (length >= 0) {
                lineSize = length;
            }
            if (borrowed) {
                recycleView(sample);
            }
        }
    }

    private int getPaddingStartOfAxis() {
        return scrollHorizontal ? getPaddingLeft() : getPaddingTop();
    }

    private int getLineStride() {
        return lineSize + lineSpacing;
    }

    @Override
    protected int getContentLength() {
        // Rounds up: 7 items in 3 lanes take 3 lines, with spacing between lines but not after the
        // last one.
        int lines = (getCount() + lanes - 1) / lanes;
        int padding = scrollHorizontal ? getPaddingLeft() + getPaddingRight()
                : getPaddingTop() + getPaddingBottom();
        return padding + lines * lineSize + Math.max(0, lines - 1) * lineSpacing;
    }

    @Override
    protected int getScrollOffsetOf(int position) {
        return (position / lanes) * getLineStride();
    }

    @Override
    protected int getFirstPositionIn(int offset, int length) {
        // With no cell size, no item can be placed.
        if (lineSize <= 0 || laneSize <= 0) {
            return 0;
        }
        return Math.max(0, offset - getPaddingStartOfAxis()) / getLineStride() * lanes;
    }

    @Override
    protected int getLastPositionIn(int offset, int length) {
        // Last pixel in view, measured from where the content starts after the start padding.
        int end = offset + length - 1 - getPaddingStartOfAxis();
        if (lineSize <= 0 || laneSize <= 0 || end < 0) {
            return -1;
        }
        return (end / getLineStride() + 1) * lanes - 1;
    }

    @Override
    protected void layoutCell(View child, int position) {
        int main = getPaddingStartOfAxis() + (position / lanes) * getLineStride();
        int cross = (scrollHorizontal ? getPaddingTop() : getPaddingLeft())
                + (position % lanes) * (laneSize + laneSpacing);
        int width = scrollHorizontal ? lineSize : laneSize;
        int height = scrollHorizontal ? laneSize : lineSize;
        // Measured EXACTLY, so the child fills its cell whatever its own layout params ask for.
        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        int left = scrollHorizontal ? main : cross;
        int top = scrollHorizontal ? cross : main;
        child.layout(left, top, left + width, top + height);
    }
}
