/*
 * Template base fragment: onCreateView inflates the subclass layout once, runs the subclass setup
 * hooks in a fixed order, and returns the same view group on later calls. On API 19 and above it
 * inserts a placeholder as tall as the status bar at the top of that view group, also only once.
 * onStart calls the onStartLoad hook, openActivity starts activities with optional extras, and
 * onDestroy clears Glide's memory cache.
 */
package com.android.cheyooh.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;

/**
 * Fragment基类。
 */

public abstract class BaseFragment extends Fragment {
    protected ViewGroup container;
    protected Context context;
    protected View statusBarView;

    @Override
    public void onAttach(Activity activity) {
        context = getActivity();
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and runs initViews, initData, initListeners and
        // afterViewsCreated, in that order; later calls reuse the views and their state.
        if (this.container == null) {
            this.container = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
            initViews(this.container);
            initData();
            initListeners(this.container);
            afterViewsCreated();
        }
        // The cached view group may still hang on the parent from its previous use and must be
        // detached before being returned.
        ViewGroup parent = (ViewGroup) this.container.getParent();
        if (parent != null) {
            parent.removeView(this.container);
        }
        return this.container;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 19 is Build.VERSION_CODES.KITKAT; below it no placeholder is added.
        if (Build.VERSION.SDK_INT >= 19) {
            // 在顶部加入一个状态栏高度的占位View
            addStatusBarPadding();
        }
    }

    private void addStatusBarPadding() {
        // The null check keeps the placeholder to one, since onViewCreated runs again each time
        // the cached container is reused.
        if (statusBarView == null) {
            statusBarView = new View(context);
            int width = getResources().getDisplayMetrics().widthPixels;
            // Yields 0 when there is no activity, giving a zero-height placeholder.
            int height = BaseFragment.getStatusBarHeight(getActivity());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            statusBarView.setLayoutParams(layoutParams);
            statusBarView.requestLayout();
            if (this.container != null) {
                // Index 0 places it before the layout's own children.
                this.container.addView(statusBarView, 0);
            }
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        if (activity != null) {
            // Looks up the platform's status_bar_height dimension by name, as the shown code has
            // no constant for it.
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so anything a subclass loads here is loaded again each time the
        // fragment starts.
        onStartLoad();
    }

    /**
     * 在onStart中调用，子类可重写。
     */
    protected void onStartLoad() {
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);

    protected abstract void initData();

    protected abstract void initListeners(View rootView);

    protected abstract void afterViewsCreated();

    protected void openActivity(Class activity, Bundle bundle) {
        Intent intent = new Intent(context, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void openActivity(Class activity) {
        openActivity(activity, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Glide requires clearMemory on the main thread; the check skips it elsewhere or when no
        // context was set.
        if (Util.isOnMainThread() && context != null) {
            Glide.get(context).clearMemory();
        }
    }
}
