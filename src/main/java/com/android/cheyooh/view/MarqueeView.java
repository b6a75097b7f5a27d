/*
 * Vertical ticker built on ViewFlipper. startWithList turns each string into a single-line,
 * end-ellipsized TextView child, and the flipper advances every INTERVAL milliseconds with
 * slide-up animations. Each row's click listener carries its own list index and reports through
 * whatever listener is set when the tap happens.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Vertical text ticker: shows one line at a time and flips to the next every 3 seconds. A tap
 * reports the shown line's index and view.
 */
public class MarqueeView extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private static final int INTERVAL = 3000;
    private OnItemClickListener mListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        // The incoming line slides up from one own height below into place, and the outgoing line
        // slides from its place to one height above. Each slide takes 500 ms of the 3000 ms
        // interval.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(500);
        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        out.setDuration(500);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Replaces the lines and starts flipping when there is more than one. */
    public void startWithList(List<String> items) {
        // Stopping and clearing first lets the list be replaced repeatedly without duplicated
        // lines; a null list leaves the view empty and still.
        stopFlipping();
        removeAllViews();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final TextView tv = new TextView(getContext());
            tv.setText(items.get(i));
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTextColor(Color.DKGRAY);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener is read at tap time, so a listener set after startWithList still
                    // receives the taps.
                    if (mListener != null) {
                        mListener.onItemClick(position, tv);
                    }
                }
            });
            addView(tv);
        }
        // A single line stays in place without flipping; an empty list shows nothing.
        if (items.size() > 1) {
            startFlipping();
        }
    }
}
