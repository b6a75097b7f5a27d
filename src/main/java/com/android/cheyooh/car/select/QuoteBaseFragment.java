/*
 * Base for quote fragments hosted in a QuoteBaseFragmentActivity: it keeps the host in a typed
 * field, holds a single rootView, and sets up a title bar inside that view. Subclasses must call
 * inflateView before either setTitleBar, since both look up the title layout in rootView.
 * Network-task and most title-bar callbacks are no-ops for subclasses to override; back clicks go
 * to the host's onBackPressed.
 */
package com.android.cheyooh.car.select;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.car.QuoteBaseFragmentActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

/**
 * Base class of the car quote fragments.
 */

public abstract class QuoteBaseFragment extends Fragment implements NetTask.NetTaskCallback,
        TitleBarLayout.TitleBarListener {
    protected QuoteBaseFragmentActivity activity;
    protected View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the fragment is attached to any other kind of activity.
        this.activity = (QuoteBaseFragmentActivity) activity;
    }

    protected void inflateView(LayoutInflater inflater, int resourceId) {
        // Inflated without a parent; the fragment returns it from onCreateView and the framework
        // attaches it.
        rootView = inflater.inflate(resourceId, null);
    }

    /**
     * Hides navigation and registers this fragment as listener, so onBackClick reaches it.
     */
    protected void setTitleBar(int titleResourceId) {
        TitleBarLayout titleBar = (TitleBarLayout) rootView.findViewById(R.id.title_layout);
        titleBar.showNavigation(false);
        titleBar.setTitleText(titleResourceId);
        titleBar.setTitleBarListener(this);
    }

    protected void setTitleBar(String title) {
        TitleBarLayout titleBar = (TitleBarLayout) rootView.findViewById(R.id.title_layout);
        titleBar.showNavigation(false);
        titleBar.setTitleText(title);
        titleBar.setTitleBarListener(this);
    }

    @Override
    public void onNaviItemClick(int id) {

    }

    @Override
    public void onBackClick() {
        activity.onBackPressed();
    }

    @Override
    public void onTaskRunError(int id) {

    }

    @Override
    public void onTaskRunCanceled(int id) {

    }

    @Override
    public void onTaskRunSuccessful(int id, BaseNetEngine engine) {

    }
}
