/*
 * Draws a WheelAdapter's items as text rows around mCurrentItem and turns vertical drags into
 * index changes. While the finger moves, mOffset collects the pixel distance that has not yet
 * become a whole row; it shifts the drawn rows and is converted into steps by scrollByOffset. On
 * release, one more step is taken if the leftover is past half a row. Then mOffset goes back to 0.
 * Every index change, whether from a drag, setAdapter or a direct call, goes through
 * setCurrentItem, which alone notifies the listeners.
 */
package com.android.cheyooh.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: shows visibleItems rows with the current item in the middle; dragging
 * moves the choice one row per row height. A cyclic wheel wraps around at both ends; otherwise
 * the choice stops at the first and last item. Every change of the current item is reported to
 * the changing listeners.
 */
public class WheelView extends View {

    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    private boolean mCyclic;
    /**
     * Called in the order they were added. Adding the same listener twice means it is called
     * twice.
     */
    private final List<OnWheelChangedListener> mListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * Row height in pixels, twice the text size. Example: 18 sp on a density-2.0 screen gives a 36
     * px text size and 72 px rows.
     */
    private int mItemHeight;
    private float mLastY;
    /**
     * Pixels dragged but not yet turned into a step. Positive means dragged down, and its size
     * stays under one row between moves.
     */
    private float mOffset;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(2);
        mItemHeight = (int) (textSize * 2);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        int count = getItemsCount();
        // Example: with current item 7 and a new 3-item adapter, the index becomes 2 through
        // setCurrentItem, so listeners hear of it. An empty adapter resets the index to 0 without
        // a callback.
        if (mCurrentItem >= count) {
            if (count > 0) {
                setCurrentItem(count - 1);
            } else {
                mCurrentItem = 0;
            }
        }
        // A partial drag belongs to the old items, so it is dropped.
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return mCyclic;
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getVisibleItems() {
        return mVisibleItems;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        mListeners.remove(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Selects the item; an index outside the items wraps on a cyclic wheel and is ignored
     * otherwise. A change is reported to the listeners.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            // The double modulo also wraps negative indexes. With 5 items, -1 becomes 4 and 7
            // becomes 2.
            index = ((index % count) + count) % count;
        }
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            // Listeners are called from a copy, so one may add or remove listeners inside its
            // callback without breaking the loop.
            for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(mListeners)) {
                l.onChanged(this, old, index);
            }
        }
        // The wheel is redrawn even when the index did not change.
        invalidate();
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Without a width limit, the wheel takes the width of seven zeros in its text paint.
            width = (int) mTextPaint.measureText("0000000");
        }
        // Example: 5 visible rows of 72 px want 360 px. Under AT_MOST 300 the wheel gets 300 px,
        // and under EXACTLY it gets whatever is given.
        int wanted = mItemHeight * mVisibleItems;
        int height;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (mode == MeasureSpec.AT_MOST) {
            height = Math.min(wanted, MeasureSpec.getSize(heightMeasureSpec));
        } else {
            height = wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float centerY = getHeight() / 2f;
        float half = mItemHeight / 2f;
        // Two lines bracket the middle row, which always shows the current item.
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mLinePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mLinePaint);
        if (count == 0) {
            return;
        }
        // One extra row is drawn above and below the visible ones, so rows sliding in during a
        // drag are already drawn. Example: 5 visible rows gives range 3, so i runs from -3 to 3.
        int range = mVisibleItems / 2 + 1;
        // ascent is negative, so this is half the text's height measured from the baseline.
        // Subtracting it centres the text vertically on each row.
        float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        for (int i = -range; i <= range; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= count) {
                // On a non-cyclic wheel, rows before the first item and after the last item stay
                // blank.
                if (!mCyclic) {
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            String text = mAdapter.getItem(index);
            if (text == null) {
                continue;
            }
            mTextPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Row i sits i row heights from the centre, moved by the unfinished drag.
            float y = centerY + i * mItemHeight + mOffset - textOffset;
            canvas.drawText(text, getWidth() / 2f, y, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel refuses the gesture, so the touch goes to the views behind it.
        if (getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag once it has
                    // started on the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                scrollByOffset();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example with 72 px rows: a 110 px drag down steps once during the move and
                // leaves 38 px. Since 38 is over 36, the release steps back one more item. A 100
                // px drag leaves 28 px and stays.
                if (mOffset > mItemHeight / 2f) {
                    moveBy(-1);
                } else if (mOffset < -mItemHeight / 2f) {
                    moveBy(1);
                }
                mOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Turns whole rows of drag distance into item steps (drag down = earlier item). */
    private void scrollByOffset() {
        // Dragging down shows earlier items, so each full row down moves the index by -1. Each
        // full row up moves it by +1.
        while (mOffset >= mItemHeight) {
            if (!moveBy(-1)) {
                // At the end of a non-cyclic wheel the rest of the drag is thrown away, so the
                // rows do not drift past the end.
                mOffset = 0;
                return;
            }
            mOffset -= mItemHeight;
        }
        while (mOffset <= -mItemHeight) {
            if (!moveBy(1)) {
                mOffset = 0;
                return;
            }
            mOffset += mItemHeight;
        }
    }

    private boolean moveBy(int step) {
        int next = mCurrentItem + step;
        int count = getItemsCount();
        // Only a non-cyclic wheel stops at its ends. A cyclic wheel passes the index to
        // setCurrentItem, which wraps it.
        if (!mCyclic && (next < 0 || next >= count)) {
            return false;
        }
        setCurrentItem(next);
        return true;
    }
}
