/*
 * Adapts one page of a paged ad grid out of a shared ad list: the page index and page size select
 * a window of that list, and getItem and getItemId turn a position within the page into an index
 * of the whole list. Cells are built in code, a square icon over a single-line title, and recycled
 * cells are refilled by child index.
 */
package com.android.cheyooh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One page of an icon grid: the ads from page * pageSize on, at most pageSize of them, each an
 * icon over its title.
 */
public class AdGridPageAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<AdvertisementModel> mList;
    private final int mPage;
    private final int mPageSize;

    public AdGridPageAdapter(Context context, List<AdvertisementModel> list, int page, int pageSize) {
        mContext = context;
        mList = list;
        mPage = page;
        mPageSize = pageSize;
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        // With 10 ads and a page size of 8, page 0 shows 8 cells, page 1 shows min(8, 2) = 2, and
        // page 2 gets a remainder of -6 that max clamps to 0.
        int remaining = mList.size() - mPage * mPageSize;
        return Math.max(0, Math.min(mPageSize, remaining));
    }

    @Override
    public AdvertisementModel getItem(int position) {
        return mList.get(mPage * mPageSize + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the ad's index in the whole list, so ids stay distinct across pages: on page 1
        // with size 8, position 0 has id 8.
        return mPage * mPageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            // 6dp and 40dp are turned into pixels by screen density; at density 2.0 the padding is
            // 12px and the icon 80px square.
            int pad = (int) (6 * mContext.getResources().getDisplayMetrics().density);
            cell.setPadding(0, pad, 0, pad);
            int size = (int) (40 * mContext.getResources().getDisplayMetrics().density);
            cell.addView(new ImageView(mContext), new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(mContext);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.DKGRAY);
            title.setTextSize(12);
            cell.addView(title);
        }
        // Refilling depends on the cell layout built above: child 0 is the ImageView and child 1
        // the TextView.
        AdvertisementModel ad = getItem(position);
        // The shared ImageLoader loads the picture asynchronously, so a recycled cell gets its new
        // URL bound here on every call.
        ImageLoader.getInstance().displayImage(ad.getPicUrl(), (ImageView) cell.getChildAt(0),
                ImageOptionsFactory.getInstance().getOptions(R.drawable.transparent));
        ((TextView) cell.getChildAt(1)).setText(ad.getTitle());
        return cell;
    }
}
