/*
 * Applies a chosen visibility to a view when an animation it listens to ends, and ignores start
 * and repeat. Attach it with Animation.setAnimationListener.
 */
package com.android.cheyooh.util;

import android.view.View;
import android.view.animation.Animation;

/**
 * 
 * 动画执行结束之后设置View的visibility属性.
 * 
 */
public class VisibilityAnimationListener implements Animation.AnimationListener {

    private View view;

    /**
     * The GONE default is always overwritten by the constructor's argument.
     */
    private int visibility = View.GONE;

    public VisibilityAnimationListener(View view, int visibility) {
        this.view = view;
        this.visibility = visibility;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        view.setVisibility(visibility);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
