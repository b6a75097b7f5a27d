/*
 * Adapts a whole ad list to an icon grid, one cell per ad, with positions used directly as list
 * indices and ids. Cells are built in code, an icon above a single-line title, and recycled cells
 * are refilled by child index.
 */
package com.android.cheyooh.adapter.ad;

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
 * An icon grid of ads (home service icons, user-center extras), each an icon over its title.
 */
public class AdGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<AdvertisementModel> mList;

    public AdGridAdapter(Context context, List<AdvertisementModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public AdvertisementModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            // 6dp and 40dp become pixels by screen density; at density 1.5 the padding is 9px and
            // the icon 60px square.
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
        // Refilling depends on the layout built above: child 0 is the ImageView and child 1 the
        // TextView.
        AdvertisementModel ad = getItem(position);
        // The shared ImageLoader loads asynchronously, so a recycled cell gets its new picture URL
        // bound on every call.
        ImageLoader.getInstance().displayImage(ad.getPicUrl(), (ImageView) cell.getChildAt(0),
                ImageOptionsFactory.getInstance().getOptions(R.drawable.transparent));
        ((TextView) cell.getChildAt(1)).setText(ad.getTitle());
        return cell;
    }
}
