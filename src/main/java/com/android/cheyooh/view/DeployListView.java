/*
 * List view that can report its full content height instead of scrolling. While auto-measure is
 * on, the height spec is replaced with a very large AT_MOST limit, so every item is measured.
 * Over-scroll effects are turned off in every constructor.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class DeployListView extends ListView {

    /**
     * Defaults to on; a change takes effect at the next measure pass.
     */
    private boolean isAutoMeasure = true;
    
    public DeployListView(Context context) {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public DeployListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public DeployListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
    
    public void setAutoMeasure(boolean isAutoMeasure){
        this.isAutoMeasure = isAutoMeasure;
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {        
       if(isAutoMeasure){
           // The size is shifted right by 2 because MeasureSpec keeps the mode in the top two
           // bits.
           int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
           super.onMeasure(widthMeasureSpec, expandSpec);
       }else{
           // Uses the parent's own height spec, so the list behaves as a normal scrolling
           // ListView.
           super.onMeasure(widthMeasureSpec, heightMeasureSpec);
       }
    }
    
}
