/*
 * Fills rows of a hot-welfare list with an AdvertisementModel's title, subtitle and picture. Rows
 * are reused through a tagged HotWelfareViewHolder. Optional per-item colour strings are applied
 * to the title and subtitle text. ImageLoader fetches the picture into the row's image view, using
 * options built around a default drawable.
 */
package com.android.cheyooh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 热门福利
 */
public class HotWelfareAdapter extends BaseListAdapter<AdvertisementModel> {
    /**
     * The list goes to the base class, and getView reads it back as mList.
     */
    public HotWelfareAdapter(Context context, List<AdvertisementModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HotWelfareViewHolder holder;
        if (view == null) {
            holder = new HotWelfareViewHolder();
            view = getInflater().inflate(R.layout.item_hot_welfare, null);
            holder.title = (TextView) view.findViewById(R.id.hot_welfare_title);
            holder.subTitle = (TextView) view.findViewById(R.id.hot_welfare_sub_title);
            holder.img = (ImageView) view.findViewById(R.id.hot_welfare_img);
            view.setTag(holder);
        } else {
            holder = (HotWelfareViewHolder) view.getTag();
        }
        // With a null or empty list the freshly inflated or recycled row is returned unfilled, so
        // mList.get is never reached in that case.
        if(mList == null || mList.size() <= 0){
            return view;
        }

        AdvertisementModel model = mList.get(i);
        // A null or empty title is shown as "", which also clears text left over from a recycled
        // row.
        String title = TextUtils.isEmpty(model.getTitle()) ? "" : model.getTitle();
        holder.title.setText(title);
        // When no colour, or one Color.parseColor can't read, is given, the view keeps its
        // previous colour.
        if (!TextUtils.isEmpty(model.getColorTitle())) {
            try {
                holder.title.setTextColor(Color.parseColor(model.getColorTitle()));
            } catch (IllegalArgumentException e) {
                // keep the current text color
            }
        }

        String subTitle = TextUtils.isEmpty(model.getSubTitle()) ? "" : model.getSubTitle();
        holder.subTitle.setText(subTitle);
        // Same colour rule as for the title: for example, "#FF0000" turns the subtitle red, while
        // an empty value or one parseColor rejects leaves the current colour in place.
        if (!TextUtils.isEmpty(model.getColorSubTitle())) {
            try {
                holder.subTitle.setTextColor(Color.parseColor(model.getColorSubTitle()));
            } catch (IllegalArgumentException e) {
                // keep the current text color
            }
        }
        // Runs for every bind, so a recycled row's image view is always pointed at the current
        // item's url.
        ImageLoader.getInstance().displayImage(model.getPicUrl()
                , holder.img, ImageOptionsFactory.getInstance().getOptions(R.drawable.info_list_default_pic));

        return view;
    }

    private static class HotWelfareViewHolder {
        TextView title;
        TextView subTitle;
        ImageView img;
    }
}
