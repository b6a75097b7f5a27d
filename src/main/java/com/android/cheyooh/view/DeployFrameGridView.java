/*
 * Grid view that expands to its full content height and can draw a one-pixel grey grid over its
 * cells. The frame can be turned off by the first attribute of its styleable or by setShowFrame.
 * setShowLand only changes the column count chosen at the next setAdapter call, so it must be
 * called first.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.android.cheyooh.R;

public class DeployFrameGridView extends GridView {

    private Paint mPaint;
    
    private boolean isShowLand = false;

    private boolean showFrame = true;
    
    public DeployFrameGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DeployFrameGridView, 0, 0);
        // Index 0 is the first attribute declared in the DeployFrameGridView styleable; it
        // defaults to true.
        showFrame = ta.getBoolean(0, true);
        mPaint = new Paint();
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void setShowFrame(boolean shown) {
        showFrame = shown;
        // Redraws at once so the frame appears or disappears without waiting for a layout pass.
        invalidate();
    }
    
    public void setShowLand(boolean isShowLand){
        this.isShowLand = isShowLand;
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only adapters with exactly 2 or 3 items change the column count; any other count keeps
        // the current setting.
        if (isShowLand && adapter != null) {
            int count = adapter.getCount();
            if (count == 2)
                setNumColumns(2);
            else if (count == 3)
                setNumColumns(3);
        }
        super.setAdapter(adapter);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {        
       // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by 2 to fit.
       // AT_MOST with this huge limit lets the grid measure every row and take its full content
       // height instead of scrolling.
       int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
       super.onMeasure(widthMeasureSpec, expandSpec);
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn before super.dispatchDraw, so the cells paint over them. With width
        // 300 and height 200, the outer edges sit at y 0 and 199 and at x 0 and 299.
        if(showFrame){
            int childCount = getChildCount();
            int width = getWidth();
            int height = getHeight();
            //获取边框颜色
            mPaint.setColor(getResources().getColor(R.color.line_grey));
            //上边
            canvas.drawLine(0, 0, width, 0, mPaint);
            //下边
            canvas.drawLine(0, height - 1, width, height - 1, mPaint);
            //左边
            canvas.drawLine(0, 0, 0, height - 1, mPaint);
            //右边
            canvas.drawLine(width - 1, 0, width - 1, height - 1, mPaint);
            for (int i = 0; i < childCount; i++) {
                View cellView = getChildAt(i);
                // Draws one full-width horizontal line along each cell's last pixel row; cells in
                // the same row repeat the same line.
                canvas.drawLine(0, cellView.getBottom() - 1, width, cellView.getBottom() - 1, mPaint);//y值上移
            }
            for (int i = 0; i < childCount; i++) {
                View cellView = getChildAt(i);
                // Each vertical line runs from the top of the grid down to that cell's bottom,
                // separating it from its right neighbour.
                canvas.drawLine(cellView.getRight() - 1, 0, cellView.getRight() - 1, cellView.getBottom() - 1, mPaint);//x值左移
            }
        }
        super.dispatchDraw(canvas);
    }

}
