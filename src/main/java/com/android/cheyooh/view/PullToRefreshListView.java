/*
 * Adds pull-down refresh and end-of-list loading to a ListView without using a header row. A pull
 * grows the top padding, dispatchDraw writes the status text into that gap, and a footer TextView
 * shows the load state. Touch handling moves the header through idle, pulling, release and
 * refreshing, and onScroll starts a load when the footer row comes into view. The list is its own
 * scroll listener and forwards every callback to the listener set from outside. Each refresh runs
 * until headerRefreshingCompleted, footerRefreshingCompleted or footerRefreshError is called.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.pull.RefreshingListener;

/**
 * ListView with pull-down refresh and load-more at its end. Pulling down from the top past a
 * threshold and releasing calls RefreshingListener.onHeaderRefreshing; scrolling to the last row
 * calls onFooterRefreshing. Both stay "refreshing" until the caller reports completion. No header
 * row is added, so list positions equal adapter positions; the load-more row is a footer.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    static final int HEADER_IDLE = 0;
    static final int HEADER_PULLING = 1;
    static final int HEADER_RELEASE = 2;
    static final int HEADER_REFRESHING = 3;

    static final int FOOTER_IDLE = 0;
    static final int FOOTER_REFRESHING = 1;
    static final int FOOTER_ERROR = 2;

    private RefreshingListener mListener;
    private OnScrollListener mOuterScrollListener;

    private boolean mHeaderEnabled = true;
    private boolean mFooterEnabled = false;
    private int mHeaderState = HEADER_IDLE;
    private int mFooterState = FOOTER_IDLE;

    /**
     * -1 means the current gesture has no anchor; a value of 0 or more is the y where the pull
     * started.
     */
    private float mDownY = -1;
    private int mPullDistance;
    private int mRefreshHeight;
    /**
     * Top padding at construction time. Every pull adds to it, so top padding set from outside
     * later is replaced on the next pull or reset.
     */
    private int mBasePaddingTop;

    private LinearLayout mFooterLayout;
    private TextView mFooterText;
    private Paint mTextPaint;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mBasePaddingTop = getPaddingTop();
        // Pull needed to arm a refresh, 50 dp (100 px at density 2); it is also the height of the
        // header gap while refreshing.
        mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));

        mFooterLayout = new LinearLayout(context);
        mFooterLayout.setGravity(Gravity.CENTER);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setTextColor(Color.DKGRAY);
        mFooterText.setPadding(0, mRefreshHeight / 4, 0, mRefreshHeight / 4);
        mFooterText.setText(R.string.pull_load_more);
        // The text is hidden until load-more is turned on, but the footer layout stays attached,
        // so getFooterViewsCount is at least 1.
        mFooterText.setVisibility(View.GONE);
        // Tapping the row starts a load when load-more is on and the state is idle or failed; this
        // is how a failed page is retried.
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFooterEnabled && mFooterState != FOOTER_REFRESHING) {
                    startFooterRefresh();
                }
            }
        });
        mFooterLayout.addView(mFooterText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Added as not selectable, so the list reports no item click for the footer.
        addFooterView(mFooterLayout, null, false);
        // Registered on super so the internal listener stays in place; the override below only
        // stores the outside listener.
        super.setOnScrollListener(this);
    }

    public void setRefreshListener(RefreshingListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOuterScrollListener = l;
    }

    /** Turns pull-down refresh on or off. */
    public void needToRefreshOnHeader(boolean need) {
        mHeaderEnabled = need;
        // Turning this off during a refresh leaves the header showing until
        // headerRefreshingCompleted is called.
        if (!need && mHeaderState != HEADER_REFRESHING) {
            resetHeader();
        }
    }

    /** Turns load-more on or off; off hides the load-more row. */
    public void needToRefreshOnFooter(boolean need) {
        mFooterEnabled = need;
        // Either way, any running or failed load state is dropped and the row text is reset.
        mFooterState = FOOTER_IDLE;
        mFooterText.setText(R.string.pull_load_more);
        mFooterText.setVisibility(need ? View.VISIBLE : View.GONE);
    }

    /** Whether load-more is turned on. */
    public boolean isRefreshOnFooter() {
        return mFooterEnabled;
    }

    public boolean isHeaderRefreshing() {
        return mHeaderState == HEADER_REFRESHING;
    }

    public boolean isFooterRefreshing() {
        return mFooterState == FOOTER_REFRESHING;
    }

    /** Shows the refreshing header and calls onHeaderRefreshing, unless a refresh already runs. */
    public void startHeaderRefresh() {
        if (mHeaderState == HEADER_REFRESHING) {
            return;
        }
        mHeaderState = HEADER_REFRESHING;
        setHeaderPadding(mRefreshHeight);
        // Scrolls to the top so the padding gap with its status text is on screen.
        setSelection(0);
        if (mListener != null) {
            mListener.onHeaderRefreshing();
        }
    }

    public void headerRefreshingCompleted() {
        resetHeader();
    }

    public void footerRefreshingCompleted() {
        mFooterState = FOOTER_IDLE;
        mFooterText.setText(R.string.pull_load_more);
    }

    /** The page failed to load: the row offers a retry on tap. */
    public void footerRefreshError() {
        mFooterState = FOOTER_ERROR;
        mFooterText.setText(R.string.pull_load_more_error);
    }

    private void startFooterRefresh() {
        mFooterState = FOOTER_REFRESHING;
        mFooterText.setText(R.string.pull_loading_more);
        if (mListener != null) {
            mListener.onFooterRefreshing();
        }
    }

    private void resetHeader() {
        mHeaderState = HEADER_IDLE;
        mPullDistance = 0;
        setHeaderPadding(0);
    }

    private void setHeaderPadding(int extra) {
        setPadding(getPaddingLeft(), mBasePaddingTop + extra, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    private boolean isAtTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = getChildAt(0);
        // The list counts as at the top when position 0 is first and its top is not above the top
        // padding. An empty list counts as at the top, so it can still be pulled.
        return first == null || first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderEnabled && mHeaderState != HEADER_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A gesture that starts below the top has no anchor; a MOVE sets one if the
                    // list reaches the top during the gesture.
                    mDownY = isAtTop() ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDownY < 0 && isAtTop()) {
                        mDownY = ev.getY();
                    }
                    if (mDownY >= 0) {
                        // The gap grows at half the finger's distance: with a 100 px threshold,
                        // the finger must move 200 px down to reach HEADER_RELEASE.
                        int distance = (int) ((ev.getY() - mDownY) / 2);
                        if (distance > 0) {
                            mPullDistance = distance;
                            mHeaderState = distance >= mRefreshHeight ? HEADER_RELEASE : HEADER_PULLING;
                            setHeaderPadding(distance);
                            // Consuming the move keeps the list from scrolling while the gap
                            // grows.
                            return true;
                        } else if (mHeaderState != HEADER_IDLE) {
                            // Moving back up to or above the anchor cancels the pull.
                            resetHeader();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDownY = -1;
                    // A release or cancel past the threshold starts the refresh, and one short of
                    // it resets the header. Both consume the event, so no row is clicked.
                    if (mHeaderState == HEADER_RELEASE) {
                        mHeaderState = HEADER_IDLE;
                        startHeaderRefresh();
                        return true;
                    } else if (mHeaderState == HEADER_PULLING) {
                        resetHeader();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderState != HEADER_IDLE) {
            int res = mHeaderState == HEADER_REFRESHING ? R.string.pull_refreshing
                    : mHeaderState == HEADER_RELEASE ? R.string.pull_release_to_refresh
                    : R.string.pull_to_refresh;
            // space is the extra top padding, and the baseline is placed so the text's vertical
            // middle sits at the centre of that gap. Base 0, space 100, ascent -26 and descent 7
            // give y = 50 + 9.5 = 59.5.
            int space = getPaddingTop() - mBasePaddingTop;
            float y = mBasePaddingTop + space / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(getResources().getString(res), getWidth() / 2f, y, mTextPaint);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // A load starts only from FOOTER_IDLE, with data rows present and no header refresh
        // running, once the last visible index reaches the total, which counts the footer. With 20
        // rows plus the footer, first 12 and 9 visible, 21 >= 21 triggers a load. A failed page
        // waits for a tap instead of reloading on scroll.
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (mFooterEnabled && mFooterState == FOOTER_IDLE && mHeaderState != HEADER_REFRESHING
                && dataCount > 0 && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startFooterRefresh();
        }
    }
}
