/*
 * Slides its topmost child horizontally over the other children by animating translationX between
 * the view's width, which is off screen to the right, and 0. mOpen records the requested state at
 * once, while the panel is hidden on close only after the animation ends.
 */
package com.android.cheyooh.view.car;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout whose last child is a panel that slides in from the right over the others
 * (the brand's series list). The panel starts closed.
 */
public class SlidingMenu extends FrameLayout {

    /**
     * Slide duration in milliseconds.
     */
    private static final long DURATION = 250;
    private boolean mOpen;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View getPanel() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View panel = getPanel();
        // With only one child the panel is the whole content, so it stays visible.
        if (panel != null && getChildCount() > 1) {
            panel.setVisibility(View.GONE);
        }
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void openCarBrand() {
        View panel = getPanel();
        mOpen = true;
        if (panel == null) {
            return;
        }
        panel.setVisibility(View.VISIBLE);
        // Placing the panel one full width to the right first makes every open slide in from the
        // edge, even if the panel was already shown.
        panel.setTranslationX(getWidth());
        panel.animate().translationX(0).setDuration(DURATION).start();
    }

    public void closeCarBrand() {
        final View panel = getPanel();
        mOpen = false;
        if (panel == null) {
            return;
        }
        panel.animate().translationX(getWidth()).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // mOpen is checked again so that an open requested during the close animation does
                // not have its panel hidden when that animation ends.
                if (!mOpen) {
                    panel.setVisibility(View.GONE);
                }
            }
        }).start();
    }

    public void toggle() {
        if (mOpen) {
            closeCarBrand();
        } else {
            openCarBrand();
        }
    }
}
