/*
 * Detects a leftward swipe that ends on the last page and reports it to one listener. The down
 * position is saved and compared with the up position in dispatchTouchEvent, so the check runs
 * even when a page's children take the touch. The event is still passed on, so normal paging is
 * unaffected.
 */
package com.android.cheyooh.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that reports a swipe to the left on its last page (to leave the guide).
 */
public class SildeViewPager extends ViewPager {

    public interface SildeLastPageListener {
        void sildeLsatPage();
    }

    private SildeLastPageListener mListener;
    private float mDownX;
    private final int mTouchSlop;

    public SildeViewPager(Context context) {
        this(context, null);
    }

    public SildeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 40 dp in pixels: at density 3 the finger must move more than 120 px to the left.
        mTouchSlop = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    public void setSildeLastPageListener(SildeLastPageListener listener) {
        mListener = listener;
    }

    private boolean isOnLastPage() {
        // False with no adapter or with no pages, since item 0 never equals -1.
        return getAdapter() != null && getCurrentItem() == getAdapter().getCount() - 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A leftward swipe gives a positive difference: down at 500 and up at 350 is 150,
                // which passes a 120 px threshold.
                if (isOnLastPage() && mDownX - ev.getX() > mTouchSlop && mListener != null) {
                    mListener.sildeLsatPage();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
