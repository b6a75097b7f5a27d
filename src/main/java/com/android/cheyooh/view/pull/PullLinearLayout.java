/*
 * Adds pull-down-to-refresh to a vertical LinearLayout by sliding its children down with
 * setTranslationY. onInterceptTouchEvent watches each gesture and takes it over once the finger
 * has moved down past the touch slop while every scrollable child is at its top. From then on
 * onTouchEvent moves the content by half the finger distance and, on release, either starts a
 * refresh or slides back. During a refresh both handlers pass events through unchanged until
 * stopRefresh resets the state.
 */
package com.android.cheyooh.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.cheyooh.interfaces.pull.RefreshingListener;

/**
 * Vertical LinearLayout whose content can be pulled down from the top; released beyond a
 * threshold it calls RefreshingListener.onHeaderRefreshing and stays pulled a little until
 * stopRefresh(). A scrollable child that is not at its top keeps the drag for itself.
 */
public class PullLinearLayout extends LinearLayout {

    private RefreshingListener mListener;
    /**
     * True from a release past the threshold until stopRefresh. While it is set, this layout takes
     * no pull gestures.
     */
    private boolean mRefreshing;
    private boolean mPulling;
    /**
     * Where the gesture went down. All distances are measured from here, slop included.
     */
    private float mDownY;
    private int mThreshold;
    private int mTouchSlop;

    public PullLinearLayout(Context context) {
        super(context);
        init();
    }

    public PullLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        // Example: at density 2.0 the threshold is 120 px and the slop 20 px.
        mTouchSlop = mThreshold / 6;
    }

    public void setPullRefreshingListener(RefreshingListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Ends the refresh and moves the content back. */
    public void stopRefresh() {
        mRefreshing = false;
        mPulling = false;
        setContentOffset(0);
    }

    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            // Translation moves only where the children are drawn and touched, not their layout,
            // so nothing is measured again.
            getChildAt(i).setTranslationY(offset);
        }
    }

    private boolean contentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only list and scroll views are checked; any other child never blocks a pull.
            if (child instanceof AbsListView || child instanceof ScrollView) {
                // canScrollVertically(-1) is true while the child can still scroll up, meaning it
                // is not at its top.
                if (child.canScrollVertically(-1)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Children receive the down event too. Recording it here lets a drag that is taken
                // over later still measure from the first touch.
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop && contentAtTop()) {
                    mPulling = true;
                    // Returning true takes the gesture from the children, so the rest of it goes
                    // to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Claims the gesture when no child used the down event, so the moves that follow
                // arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The content moves half as far as the finger does.
                float distance = (ev.getY() - mDownY) / 2;
                if (distance > 0) {
                    mPulling = true;
                    setContentOffset(distance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The finger must travel twice the threshold, for example 240 px at density 2.0,
                // to start a refresh.
                if (mPulling && (ev.getY() - mDownY) / 2 >= mThreshold) {
                    mRefreshing = true;
                    // During the refresh the content stays down by half the threshold until
                    // stopRefresh moves it back.
                    setContentOffset(mThreshold / 2f);
                    if (mListener != null) {
                        mListener.onHeaderRefreshing();
                    }
                } else {
                    setContentOffset(0);
                }
                mPulling = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
