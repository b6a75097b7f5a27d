/*
 * A single-line TextView that highlights or un-highlights itself. zoom switches to the blue focus
 * color and scales up around the view's center, and narrow switches to the hint color and scales
 * back down, each over one second. Both animations keep their final scale, so the view stays
 * enlarged after zoom until narrow runs.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.android.cheyooh.R;

public class ZoomTextView extends TextView {
    // 动画放大比例
    private static final float SCALE_ZOOM_SIZE = 1.4f;

    // 动画缩小比例
    private static final float SCALE_NARROW_SIZE = 1.3f;

    // 动画时间
    private static final int ACTION_TIME = 1000;

    // 动画放大效果
    private ScaleAnimation zoomAnim;

    // 动画缩小效果
    private ScaleAnimation narrowAnim;

    // 没有选中的颜色
    private int colorNo;

    // 选中的颜色
    private int colorFocus;

    public ZoomTextView(Context context) {
        super(context);
        init(context);
    }

    public ZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     * 
     * @param context
     */
    private void init(Context context) {
        // Scales from 1.0 to 1.4 on both axes, pivoting at 0.5 of the view's own width and height,
        // which is its center.
        zoomAnim = new ScaleAnimation(1.0f, SCALE_ZOOM_SIZE, 1.0f,
                SCALE_ZOOM_SIZE, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        zoomAnim.setDuration(ACTION_TIME);
        // 动画停留在结束的位置
        zoomAnim.setFillAfter(true);

        // Starts at 1.3 rather than at zoom's end scale of 1.4, and returns to the normal size of
        // 1.0.
        narrowAnim = new ScaleAnimation(SCALE_NARROW_SIZE, 1.0f,
                SCALE_NARROW_SIZE, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        narrowAnim.setDuration(ACTION_TIME);
        // 动画停留在结束的位置
        narrowAnim.setFillAfter(true);

        colorNo = context.getResources().getColor(R.color.text_hint);
        colorFocus = context.getResources().getColor(R.color.blue);

        setSingleLine();
    }

    /**
     * 放大
     */
    public void zoom() {
        // The color changes at once, while the scale animates. Calling zoom again restarts the
        // scale from 1.0.
        setTextColor(colorFocus);
        startAnimation(zoomAnim);
    }

    /**
     * 缩小
     */
    public void narrow() {
        setTextColor(colorNo);
        startAnimation(narrowAnim);
    }
}
