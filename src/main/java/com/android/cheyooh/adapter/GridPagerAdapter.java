/*
 * Pages a fixed list of prebuilt GridViews in a ViewPager; each page's key object is the view
 * itself, so isViewFromObject is an identity check.
 */
package com.android.cheyooh.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * Pages of ready-made grids.
 */
public class GridPagerAdapter extends PagerAdapter {

    private final List<GridView> mViews;

    public GridPagerAdapter(List<GridView> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A grid still attached to another parent is detached first, because addView throws if the
        // view already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instance that instantiateItem added and returned.
        container.removeView((View) object);
    }
}
