/*
 * A filter panel holding a single list of FilterItemModel names. It keeps its own copy of the
 * items and shares that list with a FilterContentAdapter, so setModeles only needs to notify the
 * adapter. A tap first goes through the adapter, which moves the highlight, and then reaches
 * OnFilterItemClickListener with the tapped model. The first item counts as selected by default.
 * The show and hide callbacks from FilterTabView are accepted but change nothing.
 */
package com.android.cheyooh.view.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.cheyooh.Models.FilterItemModel;
import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One-column filter panel (e.g. sort order).
 */
public class FilterViewOneColumn extends LinearLayout implements FilterViewBaseAction {

    /**
     * The same list object the adapter reads, so it is changed only in place and never reassigned.
     */
    private final List<FilterItemModel> mModels = new ArrayList<FilterItemModel>();
    private FilterContentAdapter mAdapter;
    private OnFilterItemClickListener mListener;

    public FilterViewOneColumn(Context context) {
        super(context);
        init(context);
    }

    public FilterViewOneColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        // The selected row uses filter_item_press_color and the other rows
        // view_filter_item_selector; true shows names rather than numbers.
        mAdapter = new FilterContentAdapter(context, mModels, R.drawable.filter_item_press_color,
                R.drawable.view_filter_item_selector, true);
        // No notify is needed yet, because the list is empty and the ListView is not drawn.
        mAdapter.setSelectedPositionNoNotify(0);
        listView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new FilterContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mListener != null) {
                    // The position comes from the adapter over this same list, so it indexes the
                    // model that was tapped.
                    mListener.OnFilterItemClick(mModels.get(position));
                }
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Replaces the items; the first one becomes the selected one. */
    public void setModeles(List<FilterItemModel> models) {
        // The items are copied in, so later changes to the caller's list do not show. A null
        // argument just leaves the panel empty.
        mModels.clear();
        if (models != null) {
            mModels.addAll(models);
        }
        // This notifies the adapter, which both redraws the new items and puts the highlight back
        // on row 0.
        mAdapter.setSelectedPosition(0);
    }

    public void setOnFilterItemClickListener(OnFilterItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }
}
