package com.solvenix.jackpotclicker.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * Adapter-backed view that scrolls along one axis, horizontally or vertically. Only the items in
 * view have a child; children that scroll out are handed back to the adapter as convert views. A
 * tap that does not move reports the item under the finger. Subclasses place the items.
 */
public abstract class TwoWayAbsListView extends TwoWayAdapterView<ListAdapter> {

    /**
     * Layout parameters of an item view. A non-negative width (height) fixes the item's size along
     * a horizontal (vertical) scroll axis; the other size is set by the subclass.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    protected boolean scrollHorizontal = true;

    private ListAdapter adapter;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };
    private boolean dataChanged;

    /** Children in view, keyed by adapter position. */
    private final SparseArray<View> activeViews = new SparseArray<>();
    /** Detached children the adapter may rebind. */
    private final ArrayList<View> scrapViews = new ArrayList<>();

    private final OverScroller scroller;
    /** Moves the items one animation frame further while a fling lasts. */
    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                setScroll(scrollHorizontal ? scroller.getCurrX() : scroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float downX, downY, lastMotion;
    private boolean beingDragged;
    private boolean tapCancelled;
    /** The ACTION_DOWN was tracked in onInterceptTouchEvent; onTouchEvent may get it again. */
    private boolean downTracked;

    public TwoWayAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Shows the new adapter's items from the start. The previous adapter is no longer observed
     * and its views are not reused.
     */
    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        removeAllViewsInLayout();
        activeViews.clear();
        scrapViews.clear();
        scroller.forceFinished(true);
        removeCallbacks(flingRunnable);
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        setScroll(getScrollOffsetOf(position));
    }

    /** Works out the item sizes for the current view size and adapter. */
    protected abstract void computeGeometry();

    /** Length of all items along the scroll axis, padding included. */
    protected abstract int getContentLength();

    /** Scroll offset that brings the item at position to the start. */
    protected abstract int getScrollOffsetOf(int position);

    /** First position with a part inside [offset, offset + length) of the scroll axis. */
    protected abstract int getFirstPositionIn(int offset, int length);

    /** Last position with a part inside [offset, offset + length) of the scroll axis. */
    protected abstract int getLastPositionIn(int offset, int length);

    /** Measures the child and lays it out where the item at position belongs. */
    protected abstract void layoutCell(View child, int position);

    /**
     * Gets the view of the item at position from the adapter, reusing a detached child. The view
     * is not added; give it back with {@link #recycleView(View)} if it is not used.
     */
    protected View obtainView(int position) {
        View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
        View child = adapter.getView(position, convertView, this);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            child.setLayoutParams(generateDefaultLayoutParams());
        } else if (!checkLayoutParams(lp)) {
            child.setLayoutParams(generateLayoutParams(lp));
        }
        return child;
    }

    protected void recycleView(View child) {
        scrapViews.add(child);
    }

    /** Some child in view, or null. */
    protected View getAnyActiveView() {
        return activeViews.size() == 0 ? null : activeViews.valueAt(0);
    }

    protected int getViewportLength() {
        return scrollHorizontal ? getWidth() : getHeight();
    }

    protected int getScroll() {
        return scrollHorizontal ? getScrollX() : getScrollY();
    }

    private int getMaxScroll() {
        return Math.max(0, getContentLength() - getViewportLength());
    }

    private void setScroll(int offset) {
        int clamped = Math.max(0, Math.min(offset, getMaxScroll()));
        if (scrollHorizontal) {
            scrollTo(clamped, 0);
        } else {
            scrollTo(0, clamped);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (dataChanged) {
            // Every item may have changed, so all children go back to the adapter for rebinding.
            dataChanged = false;
            for (int i = 0; i < activeViews.size(); i++) {
                scrapViews.add(activeViews.valueAt(i));
            }
            activeViews.clear();
            removeAllViewsInLayout();
        }
        computeGeometry();
        for (int i = 0; i < activeViews.size(); i++) {
            layoutCell(activeViews.valueAt(i), activeViews.keyAt(i));
        }
        if (getScroll() > getMaxScroll()) {
            // Scrolling back fills the view through onScrollChanged.
            setScroll(getMaxScroll());
        }
        fillViewport();
    }

    /**
     * Detaches the children that left the view and adds the items that came into it.
     */
    private void fillViewport() {
        int first = 0;
        int last = -1;
        if (adapter != null && getCount() > 0 && getViewportLength() > 0) {
            first = getFirstPositionIn(getScroll(), getViewportLength());
            last = Math.min(getCount() - 1, getLastPositionIn(getScroll(), getViewportLength()));
        }
        boolean changed = false;
        for (int i = activeViews.size() - 1; i >= 0; i--) {
            int position = activeViews.keyAt(i);
            if (position < first || position > last) {
                View child = activeViews.valueAt(i);
                activeViews.removeAt(i);
                removeViewInLayout(child);
                scrapViews.add(child);
                changed = true;
            }
        }
        for (int position = first; position <= last; position++) {
            if (activeViews.get(position) == null) {
                View child = obtainView(position);
                addViewInLayout(child, -1, child.getLayoutParams(), true);
                layoutCell(child, position);
                activeViews.put(position, child);
                changed = true;
            }
        }
        if (changed) {
            invalidate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        fillViewport();
    }


    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackMotion(ev);
        downTracked = ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && downTracked) {
            downTracked = false;
        } else {
            trackMotion(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !tapCancelled) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION) {
                performItemClick(activeViews.get(position), position, adapter.getItemId(position));
            }
        }
        return true;
    }

    /**
     * Follows a gesture: a move past the touch slop cancels the tap, a move along the scroll axis
     * scrolls the items and a release flings them.
     */
    private void trackMotion(MotionEvent ev) {
        float main = scrollHorizontal ? ev.getX() : ev.getY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastMotion = main;
                tapCancelled = false;
                // A touch during a fling stops it and is no tap.
                beingDragged = !scroller.isFinished();
                if (beingDragged) {
                    tapCancelled = true;
                    scroller.abortAnimation();
                    removeCallbacks(flingRunnable);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float alongAxis = Math.abs(main - (scrollHorizontal ? downX : downY));
                float acrossAxis = Math.abs(scrollHorizontal ? ev.getY() - downY : ev.getX() - downX);
                if (alongAxis > touchSlop || acrossAxis > touchSlop) {
                    tapCancelled = true;
                }
                if (!beingDragged && alongAxis > touchSlop && getMaxScroll() > 0) {
                    beingDragged = true;
                    lastMotion = main;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (beingDragged) {
                    setScroll(getScroll() + (int) (lastMotion - main));
                    lastMotion = main;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (beingDragged) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) (scrollHorizontal ? velocityTracker.getXVelocity()
                            : velocityTracker.getYVelocity());
                    if (Math.abs(velocity) > minFlingVelocity) {
                        if (scrollHorizontal) {
                            scroller.fling(getScrollX(), 0, -velocity, 0, 0, getMaxScroll(), 0, 0);
                        } else {
                            scroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, getMaxScroll());
                        }
                        postOnAnimation(flingRunnable);
                    }
                }
                endMotion();
                break;
            case MotionEvent.ACTION_CANCEL:
                tapCancelled = true;
                endMotion();
                break;
        }
    }

    private void endMotion() {
        beingDragged = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Position of the item whose view holds the point, given in this view's coordinates, or
     * INVALID_POSITION.
     */
    public int pointToPosition(int x, int y) {
        int contentX = x + getScrollX();
        int contentY = y + getScrollY();
        for (int i = 0; i < activeViews.size(); i++) {
            View child = activeViews.valueAt(i);
            if (contentX >= child.getLeft() && contentX < child.getRight()
                    && contentY >= child.getTop() && contentY < child.getBottom()) {
                return activeViews.keyAt(i);
            }
        }
        return INVALID_POSITION;
    }
}
