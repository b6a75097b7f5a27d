/*
 * Base for list adapters that keeps its rows in mList, never null, and creates one LayoutInflater
 * on demand; subclasses supply getView. Positions serve as item ids.
 */
package com.android.cheyooh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: holds the rows in mList; subclasses build the row views.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;

    protected List<T> mList;

    private LayoutInflater mInflater;

    public BaseListAdapter(Context context) {
        this(context, null);
    }

    public BaseListAdapter(Context context, List<T> list) {
        mContext = context;
        // A null list becomes an empty one, so getCount and getItem work on an empty adapter.
        mList = list != null ? list : new ArrayList<T>();
    }

    public LayoutInflater getInflater() {
        if (mInflater == null) {
            // Created on first use and reused afterwards.
            mInflater = LayoutInflater.from(mContext);
        }
        return mInflater;
    }

    /** Replaces the rows and redraws the list. */
    public void setList(List<T> list) {
        // A null list is replaced by an empty one as in the constructor; the given list is held,
        // not copied, so the caller's later changes show on the next redraw.
        mList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
