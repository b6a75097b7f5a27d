/*
 * Lays every adapter item side by side from left to right at its measured width, and scrolls them
 * by shifting their layout positions with mScrollX instead of using View scrolling. All children
 * are created again from the adapter when it is set and on every data change, with no view
 * recycling. Touches are split by the system touch slop. A drag past the slop changes mScrollX and
 * requests a layout. A release without a drag finds the child under the finger and calls
 * performItemClick.
 */
package com.android.cheyooh.view.car;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Horizontal row of all the adapter's items (short lists such as model years), scrolled by
 * dragging; a tap on an item calls the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Content offset in pixels; onLayout clamps it between 0 and content width minus view width.
     */
    private int mScrollX;
    /**
     * X at ACTION_DOWN, compared with later positions to decide whether the slop has been passed.
     */
    private float mDownX;
    /**
     * X of the previous event; its difference from the current X is the scroll step.
     */
    private float mLastX;
    private boolean mDragging;
    private final int mTouchSlop;

    /**
     * Any change or invalidation of the adapter data discards all children and builds them again.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its data changes from rebuilding this view once it
        // has been replaced.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts scrolled to the left edge.
        mScrollX = 0;
        rebuild();
    }

    private void rebuild() {
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // convertView is always null, so the adapter creates a fresh view for every item
                // on each rebuild.
                View child = mAdapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                // Items that have no params take their own width and the full height.
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // addViewInLayout skips the per-child layout request; the single requestLayout
                // below covers all children.
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * No selection is kept: getSelectedView returns null and setSelection does nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get the exact height when this view has one, and an unbounded height otherwise.
        // Their width is always unbounded, so each item takes its natural width.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Without an exact height the view is as tall as its tallest child plus vertical padding;
        // the width is always the size the parent offers.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : maxHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Clamping during layout keeps a drag past either end from moving the content out of
        // range. For example, content 900px wide in a 600px view allows mScrollX from 0 to 300.
        clampScroll();
        int left = getPaddingLeft() - mScrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(left, getPaddingTop(), left + w, getPaddingTop() + child.getMeasuredHeight());
            left += w;
        }
    }

    /**
     * Sums the measured child widths plus horizontal padding, so the result reflects the last
     * measure pass.
     */
    private int contentWidth() {
        int w = 0;
        for (int i = 0; i < getChildCount(); i++) {
            w += getChildAt(i).getMeasuredWidth();
        }
        return w + getPaddingLeft() + getPaddingRight();
    }

    private void clampScroll() {
        int max = Math.max(0, contentWidth() - getWidth());
        mScrollX = Math.max(0, Math.min(max, mScrollX));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down point is only recorded and not taken, so children still receive taps.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mDragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                // Returning true on DOWN is required to receive the MOVE and UP events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // A finger moving left raises mScrollX: moving from x 200 to 180 adds 20.
                    mScrollX += (int) (mLastX - ev.getX());
                    requestLayout();
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                // A release that never passed the slop counts as a tap on the item under the
                // finger.
                if (!mDragging) {
                    performClickAt(ev.getX());
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void performClickAt(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child bounds already include the scroll offset set in onLayout, so the touch x can
            // be compared with them directly.
            if (x >= child.getLeft() && x < child.getRight()) {
                performItemClick(child, i, mAdapter.getItemId(i));
                return;
            }
        }
    }
}
