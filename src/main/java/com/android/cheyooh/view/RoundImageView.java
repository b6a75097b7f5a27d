/*
 * Clips everything the ImageView draws to a rounded rectangle covering the whole view, rebuilding
 * the clip path on every draw so it follows size changes.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn with rounded corners (8dp).
 */
public class RoundImageView extends ImageView {

    private final Path mClip = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 8dp converted to pixels, so on a density 2.0 screen it is 8 * 2 = 16px.
        float radius = 8 * getResources().getDisplayMetrics().density;
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // Saving before clipPath and restoring after super.onDraw keeps the rounded clip from
        // affecting anything drawn later on the same canvas.
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
