/*
 * Supplies one TextView row per FilterItemModel to a list or grid. The adapter also holds which
 * row is selected, and it marks that row by its background. A tap on a row first moves the
 * selection there, which redraws the list, and then reports the row to the OnItemClickListener.
 * The item list is used by reference, so changes the owner makes show up after the next notify.
 */
package com.android.cheyooh.view.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cheyooh.Models.FilterItemModel;

import java.util.List;

/**
 * Rows of a filter column: the selected row gets selectedRes as background, the others
 * normalRes. Tapping a row selects it and reports it.
 */
public class FilterContentAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context mContext;
    private final List<FilterItemModel> mList;
    private final int mSelectedRes;
    private final int mNormalRes;
    private final boolean mShowName;
    /**
     * Text size in sp, applied on every bind. A later setTextSize takes effect only when rows are
     * bound again, because it does not notify.
     */
    private float mTextSize = 15f;
    /**
     * -1 means no row is highlighted, because no position equals it.
     */
    private int mSelectedPosition = -1;
    private OnItemClickListener mListener;

    /**
     * @param showName true shows each item's name; false its number
     */
    public FilterContentAdapter(Context context, List<FilterItemModel> list, int selectedRes,
            int normalRes, boolean showName) {
        mContext = context;
        mList = list;
        mSelectedRes = selectedRes;
        mNormalRes = normalRes;
        mShowName = showName;
    }

    public void setTextSize(float sp) {
        mTextSize = sp;
    }

    /**
     * Changes the selection without a redraw. Useful before the adapter is attached or when a
     * refresh follows anyway.
     */
    public void setSelectedPositionNoNotify(int position) {
        mSelectedPosition = position;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public FilterItemModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast assumes every recycled view came from this adapter, which only ever creates
        // TextViews.
        TextView tv = (TextView) convertView;
        // Padding, gravity and colour are set once per new view. A recycled view already carries
        // them.
        if (tv == null) {
            tv = new TextView(mContext);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    mContext.getResources().getDisplayMetrics());
            tv.setPadding(pad, pad, pad, pad);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(Color.DKGRAY);
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        FilterItemModel item = mList.get(position);
        tv.setText(mShowName ? item.getName() : String.valueOf(item.getNum()));
        // The background is set on every bind so a recycled row does not keep the highlight of the
        // position it showed before.
        tv.setBackgroundResource(position == mSelectedPosition ? mSelectedRes : mNormalRes);
        // The click listener is replaced on every bind so the captured position always matches the
        // row the view now shows.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting before reporting means the listener already sees the new
                // getSelectedPosition().
                setSelectedPosition(position);
                if (mListener != null) {
                    mListener.onItemClick(v, position);
                }
            }
        });
        return tv;
    }
}
