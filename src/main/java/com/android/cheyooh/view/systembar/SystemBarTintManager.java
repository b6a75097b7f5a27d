/*
 * Applies one colour to an activity's status bar and, optionally, its navigation bar. Every setter
 * stores its value and then calls apply, so the flags and the colour may be set in any order.
 * Nothing changes until a colour resource has been set and the platform is Lollipop or newer.
 */
package com.android.cheyooh.view.systembar;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar (and navigation bar) of an activity's window.
 */
public class SystemBarTintManager {

    private final Activity mActivity;
    private boolean mStatusBarTintEnabled;
    private boolean mNavBarTintEnabled;
    private int mColor;
    private boolean mColorSet;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
        apply();
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        mNavBarTintEnabled = enabled;
        apply();
    }

    public boolean isStatusBarTintEnabled() {
        return mStatusBarTintEnabled;
    }

    public void setStatusBarTintResource(int colorRes) {
        mColor = mActivity.getResources().getColor(colorRes);
        mColorSet = true;
        apply();
    }

    private void apply() {
        // Turning a bar off only stops later colouring; a colour already applied stays on the
        // window.
        if (!mColorSet || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = mActivity.getWindow();
        // Without this flag the window does not draw the bar colours set below.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (mStatusBarTintEnabled) {
            window.setStatusBarColor(mColor);
        }
        if (mNavBarTintEnabled) {
            window.setNavigationBarColor(mColor);
        }
    }
}
