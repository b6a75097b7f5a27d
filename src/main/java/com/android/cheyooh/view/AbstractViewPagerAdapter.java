/*
 * Base pager adapter that builds each page once through the subclass's newView and keeps it in a
 * per-position cache. When the pager destroys a page, the view is only detached from the
 * container, so returning to that position reattaches the same view instead of building a new one.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class AbstractViewPagerAdapter<T> extends PagerAdapter{

    /**
     * Cached views are never evicted, so every page built stays in memory for the adapter's
     * lifetime.
     */
    private SparseArray<View> mViews;
    protected Context mContext;
    protected List<T> mData;
    
    public AbstractViewPagerAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
        // data must be non-null; its size at construction only sizes the cache, and getCount reads
        // the live list.
        mViews = new SparseArray<View>(data.size());
    }
    
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        if(view == null){
            view = newView(position);
            mViews.put(position, view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the cached view rather than object; for pages built here the two are the same
        // instance.
        container.removeView(mViews.get(position));
    }
    
    public T getItem(int position){
        return mData.get(position);
    }

    public abstract View newView(int position);
    
}
