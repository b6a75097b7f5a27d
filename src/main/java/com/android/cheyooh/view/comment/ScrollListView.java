/*
 * ListView that is measured at the full height of all its rows instead of scrolling on its own, so
 * it can sit inside another scrolling container.
 */
package com.android.cheyooh.view.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollListView extends ListView {

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ScrollListView(Context context,AttributeSet attrs, int defStyle) {
        super(context,attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by 2 to
        // fit; AT_MOST with this huge bound lets the list take every row's height.
        int tHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, tHeightMeasureSpec);
    }
}
