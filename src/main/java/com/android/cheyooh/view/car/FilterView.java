/*
 * Draws a column of section letters, one equal-height cell each, and ties it to a ListView.
 * setArray loads the entries and setListView supplies the list. A touch maps a height to a letter
 * and scrolls the list to that letter's row, and setCurrentListIndex maps a list position back to
 * a letter. Stored rows never count list headers, so both directions adjust by
 * getHeaderViewsCount.
 */
package com.android.cheyooh.view.car;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.cheyooh.Models.car.TwoValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick index beside a sectioned list: each entry is (letter, list row of its section). Touching
 * a letter moves the list to that row; setCurrentListIndex marks the letter whose section holds
 * the list's first visible row.
 */
public class FilterView extends View {

    /**
     * Entries in display order; second holds the first row of the section, counted from zero after
     * the list headers.
     */
    private final List<TwoValue> mArray = new ArrayList<TwoValue>();
    private ListView mListView;
    /**
     * Highlighted entry, or -1 only while there are no entries.
     */
    private int mCurrentIndex = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FilterView(Context context) {
        super(context);
        init();
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setArray(List<TwoValue> array) {
        mArray.clear();
        if (array != null) {
            mArray.addAll(array);
        }
        // A new array starts the highlight on the first letter, or on none when it is empty.
        mCurrentIndex = mArray.isEmpty() ? -1 : 0;
        invalidate();
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    private int rowOf(int index) {
        Object row = mArray.get(index).second;
        // A row value that is not a Number is read as 0, so that letter jumps to the top of the
        // list.
        return row instanceof Number ? ((Number) row).intValue() : 0;
    }

    /** Marks the entry whose section contains the given list position. */
    public void setCurrentListIndex(int listPosition) {
        // Positions from the ListView include header rows, which the stored rows exclude.
        int headers = mListView != null ? mListView.getHeaderViewsCount() : 0;
        int row = listPosition - headers;
        // Keeps the last entry in the array whose start row is at or before the row. With starts
        // 0, 5 and 12 and row 7 the result is entry 1, and a negative row, such as a header, still
        // gives entry 0.
        int found = mArray.isEmpty() ? -1 : 0;
        for (int i = 0; i < mArray.size(); i++) {
            if (rowOf(i) <= row) {
                found = i;
            }
        }
        // Redraws only when the highlighted letter changes.
        if (found != mCurrentIndex) {
            mCurrentIndex = found;
            invalidate();
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mArray.isEmpty()) {
            return;
        }
        // Each letter gets an equal slice of the height, so 300px and 10 letters give 30px cells.
        float cell = getHeight() / (float) mArray.size();
        for (int i = 0; i < mArray.size(); i++) {
            mPaint.setColor(i == mCurrentIndex ? Color.RED : Color.DKGRAY);
            // Subtracting half of descent plus ascent, where ascent is negative, centres the
            // glyphs vertically on the middle of the cell.
            float y = cell * i + cell / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(mArray.get(i).first), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mArray.isEmpty()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // With 10 entries on a 300px view, y 95 gives (int)(95 / 300 * 10) = 3. The clamp
            // keeps drags above or below the view on the first or last letter.
            int index = (int) (event.getY() / getHeight() * mArray.size());
            index = Math.max(0, Math.min(mArray.size() - 1, index));
            mCurrentIndex = index;
            if (mListView != null) {
                // The header count is added back because the stored rows exclude headers.
                mListView.setSelection(rowOf(index) + mListView.getHeaderViewsCount());
            }
            invalidate();
            return true;
        }
        // UP is consumed so the gesture that began on a letter ends here; other actions, such as
        // CANCEL, go to the default handling.
        return action == MotionEvent.ACTION_UP || super.onTouchEvent(event);
    }
}
