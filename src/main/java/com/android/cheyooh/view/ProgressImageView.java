/*
 * Draws a progress indicator by layering two bitmaps: the bottom image drawn in full, and the top
 * image drawn only over a lower band of the view whose height grows with a 0 to 100 progress
 * value. In error mode a separate error image is drawn instead of both. init loads the three
 * bitmaps for each instance, taking them from LruBitmapCache by resource id and decoding and
 * adding them on a miss. setProgress and showError change state and invalidate; onDraw then picks
 * the branch, and setClipPath builds the fill region from the current progress.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.cheyooh.R;
import com.android.cheyooh.util.LruBitmapCache;

public class ProgressImageView extends View
{
    private Bitmap mBottomBitmap = null;
    private Bitmap mTopBitmap = null;
    private Bitmap mErrorBitmap = null;
    /**
     * Set from the bottom bitmap in init; onDraw resets them to the size of whichever bitmap it is
     * about to draw.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private Paint mPaint = null;
    private Path mPath = null;
    private PaintFlagsDrawFilter mDrawFilter = null;
    /**
     * Percentage, kept within 0 to 100 by setProgress.
     */
    private int mProgress = 0;
    private boolean mShowError = false;

    public ProgressImageView(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public ProgressImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ProgressImageView(Context context)
    {
        super(context);
        init();
    }
    
    public void setProgress(int progress)
    {
        // Any progress update clears the error state, and values are clamped, so -5 draws as 0 and
        // 150 draws as 100.
        mShowError = false;
        if(progress < 0)
        {
            progress = 0;
        }
        else if(progress > 100)
        {
            progress = 100;
        }
        mProgress = progress;
        invalidate();
    }
    
    public void showError(boolean error)
    {
        mShowError = error;
        invalidate();
    }
    
    private void init()
    {
        mBottomBitmap = LruBitmapCache.getInstance(getContext())
                .getBitmap(R.drawable.progress_view_bottom);
        if (mBottomBitmap == null)
        {
            mBottomBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.progress_view_bottom);
            LruBitmapCache.getInstance(getContext()).addBitmap(
                    R.drawable.progress_view_bottom, mBottomBitmap);
        }

        mTopBitmap = LruBitmapCache.getInstance(getContext()).getBitmap(
                R.drawable.progress_view_top);
        if (mTopBitmap == null)
        {
            mTopBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.progress_view_top);
            LruBitmapCache.getInstance(getContext()).addBitmap(
                    R.drawable.progress_view_top, mTopBitmap);
        }

        mErrorBitmap = LruBitmapCache.getInstance(getContext()).getBitmap(
                R.drawable.progress_view_error);
        if (mErrorBitmap == null)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The error image is decoded as RGB_565, which has no alpha and uses two bytes per
            // pixel; the other two bitmaps use the default config.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            mErrorBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.progress_view_error, options);
            LruBitmapCache.getInstance(getContext()).addBitmap(
                    R.drawable.progress_view_error, mErrorBitmap);
        }
        
        // The view's own size comes from the bottom bitmap, not from layout attributes.
        mWidth = mBottomBitmap.getWidth();
        mHeight = mBottomBitmap.getHeight();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPath = new Path();
        // Adds anti-aliasing and bitmap filtering to every paint used while this filter is set on
        // the canvas.
        mDrawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(mWidth != 0 && mHeight!= 0)
        {
            setMeasuredDimension(mWidth, mWidth);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(mShowError)
        {
            mWidth = mErrorBitmap.getWidth();
            mHeight = mErrorBitmap.getHeight();
            Rect r = new Rect(0, 0, mWidth, mHeight);
            canvas.setDrawFilter(mDrawFilter);
            canvas.clipRect(0, 0, mWidth, mHeight);
            canvas.drawBitmap(mErrorBitmap, null, r, mPaint);
        }
        else
        {
            mWidth = mBottomBitmap.getWidth();
            mHeight = mBottomBitmap.getHeight();
            Rect r = new Rect(0, 0, mWidth, mHeight);
            canvas.setDrawFilter(mDrawFilter);
            canvas.clipRect(0, 0, mWidth, mHeight);
            canvas.drawBitmap(mBottomBitmap, null, r, mPaint);
            // save comes before the path clip, so restore removes that clip after the top bitmap
            // is drawn while the rectangle clip set above stays.
            canvas.save();
            // setClipPath reads mWidth and mHeight, so it must follow their assignment from the
            // bottom bitmap above.
            setClipPath();
            try
            {
                canvas.clipPath(mPath);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            canvas.drawBitmap(mTopBitmap, null, r, mPaint);
            canvas.restore();
        }
    }
    
    private void setClipPath()
    {
        // The float cast avoids integer division, which would give 0 for any progress below 100.
        // For example, progress 40 with height 200 gives 80, so the path covers rows 120 to 200
        // and the top image shows in the lower 40 percent.
        int shownHeight = (int) (((float) mProgress / 100) * mHeight);
        mPath.reset();
        mPath.moveTo(0, mHeight);
        mPath.lineTo(mWidth, mHeight);
        mPath.lineTo(mWidth, mHeight - shownHeight);
        mPath.lineTo(0, mHeight - shownHeight);
        mPath.close();
    }
}
