/*
 * Draws a separate header view over the top of the list that follows the current section. The list
 * never adds the header as a child: onMeasure measures it, onLayout places it at the top,
 * configureHeaderView moves or hides it, and dispatchDraw paints it after the rows. The caller
 * must call configureHeaderView with the first visible position on every scroll, since the list
 * does so itself only on layout.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the current section pinned at its top. The adapter tells per
 * row whether the pinned header is hidden, shown, or pushed up by the next section's header.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            // The fading edge length is set to zero whenever a header is set; a null header leaves
            // it unchanged.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // If the adapter does not implement PinnedHeaderAdapter, configureHeaderView does nothing.
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is measured with the list's own specs, so it can be as wide as the list.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /** True while the pinned header is drawn. */
    public boolean isPinnedHeaderVisible() {
        return mHeaderViewVisible;
    }

    /**
     * Updates the pinned header for the given first visible list position (header views of the
     * list counted, as AbsListView.OnScrollListener reports it).
     */
    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        // Positions from the scroll listener count the list's header views, but the adapter does
        // not. With two list headers, first visible position 5 is adapter position 3; a negative
        // result is passed to the adapter as is.
        int adapterPosition = position - getHeaderViewsCount();
        int state = mAdapter.getPinnedHeaderState(adapterPosition);
        switch (state) {
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE: {
                mAdapter.configurePinnedHeader(mHeaderView, adapterPosition, MAX_ALPHA);
                // Lays the header out again only if it had been moved, so a header already at the
                // top is not re-laid out on every scroll.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            }
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP: {
                View firstView = getChildAt(0);
                int y = 0;
                int alpha = MAX_ALPHA;
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int headerHeight = mHeaderView.getHeight();
                    // The header slides up by as much as the first row's bottom falls short of the
                    // header's height, and fades with it. Height 60 and bottom 40 give y -20 and
                    // alpha 255*40/60 = 170; a bottom at or below 60 keeps y 0 and full alpha. The
                    // zero-height check avoids dividing by zero.
                    if (bottom < headerHeight) {
                        y = bottom - headerHeight;
                        alpha = headerHeight == 0 ? MAX_ALPHA
                                : MAX_ALPHA * (headerHeight + y) / headerHeight;
                    }
                }
                mAdapter.configurePinnedHeader(mHeaderView, adapterPosition, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            }
            default:
                mHeaderViewVisible = false;
                break;
        }
        // Invalidating every time makes dispatchDraw show or hide the header on the next frame.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible && mHeaderView != null) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
