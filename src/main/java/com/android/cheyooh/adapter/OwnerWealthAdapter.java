/*
 * Shows each AdvertisementModel as a row holding a single round image. getView reads the item
 * first, then reuses or inflates the row together with its WealthViewHolder tag. It starts an
 * ImageLoader load only when the item has a picture url, the call is on the main thread and
 * mContext is set.
 */
package com.android.cheyooh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.view.RoundImageView;
import com.bumptech.glide.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Car Owner
 */
public class OwnerWealthAdapter extends BaseListAdapter<AdvertisementModel> {
    public OwnerWealthAdapter(Context context, List<AdvertisementModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WealthViewHolder holder;
        // The item is fetched before any row work, so the position must index an existing entry of
        // mList.
        final AdvertisementModel item = mList.get(i);
        if (view == null) {
            holder = new WealthViewHolder();
            view = getInflater().inflate(R.layout.item_car_owner_wealth, null);
            holder.image = (RoundImageView) view.findViewById(R.id.item_image);
            view.setTag(holder);
        } else {
            holder = (WealthViewHolder) view.getTag();
        }

        // If any of the three conditions fails, no load is started and the image view is left as
        // it was.
        if(!TextUtils.isEmpty(item.getPicUrl()) && Util.isOnMainThread() && mContext != null){
            ImageLoader.getInstance().displayImage(item.getPicUrl()
                    , holder.image,ImageOptionsFactory.getInstance().getOptions(R.drawable.info_list_default_pic));
        }
        return view;
    }

    /**
     * Non-static inner holder that only keeps the image view reference.
     */
    class WealthViewHolder {
        RoundImageView image;
    }
}
