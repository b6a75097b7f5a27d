/*
 * Tracks a scroll view's vertical offset and the direction it moved during one touch, and forwards
 * both to a single callbacks object. A down event seen in onInterceptTouchEvent starts a gesture.
 * It marks the next scroll report as the first one and resets the direction to STOP.
 * onScrollChanged then updates the direction and reports each offset, and an up or cancel in
 * onTouchEvent ends dragging and reports the last direction. Every report is skipped while no
 * callbacks object is set.
 */
package com.android.cheyooh.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position and touches to callbacks (e.g. to fade a title
 * bar in while the content scrolls up).
 */
public class ObservableScrollView extends ScrollView {

    private ObservableScrollViewCallbacks mCallbacks;
    /**
     * Last offset seen, starting at 0; each new offset is compared with it to set the direction.
     */
    private int mPrevScrollY;
    private boolean mFirstScroll;
    private boolean mDragging;
    private ScrollState mScrollState = ScrollState.STOP;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A larger offset means the content moved up: from 100 to 140 gives UP. An equal offset
        // keeps the previous state.
        if (t > mPrevScrollY) {
            mScrollState = ScrollState.UP;
        } else if (t < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        }
        mPrevScrollY = t;
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(t, mFirstScroll, mDragging);
        }
        // Cleared after the report, so only the first scroll change after a down carries
        // firstScroll true.
        mFirstScroll = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mFirstScroll = true;
            mDragging = true;
            mScrollState = ScrollState.STOP;
            if (mCallbacks != null) {
                mCallbacks.onDownMotionEvent();
            }
        }
        // The event is still handed to ScrollView, so its own decision to intercept is unchanged.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mCallbacks != null) {
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
