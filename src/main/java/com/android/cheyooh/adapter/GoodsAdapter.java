/*
 * Binds AdvertisementModel items to rows of a goods list. getView either reuses a recycled row
 * through the GoodsViewHolder stored as its tag, or inflates the row layout and caches its four
 * child views. It then fills the picture, title, price and subtitle from the item at the requested
 * position. ImageLoader loads the picture asynchronously, using options built around a default
 * drawable.
 */
package com.android.cheyooh.adapter;

import android.content.Context;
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

public class GoodsAdapter extends BaseListAdapter<AdvertisementModel> {

    public GoodsAdapter(Context context) {
        super(context);
        if(mList == null){
        }
    }

    @Override
    public void setList(List<AdvertisementModel> list) {
        super.setList(list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GoodsViewHolder holder;
        // Child views are looked up only when a row is first inflated; later binds reach them
        // through the tagged holder.
        if (view == null) {
            holder = new GoodsViewHolder();
            view = getInflater().inflate(R.layout.home_fragment_goods_list_item, null);
            holder.image = (ImageView) view.findViewById(R.id.goods_item_img);
            holder.name = (TextView) view.findViewById(R.id.goods_item_name);
            holder.price = (TextView) view.findViewById(R.id.goods_item_price);
            holder.subtitle = (TextView) view.findViewById(R.id.goods_item_txt);
            view.setTag(holder);
        } else {
            holder = (GoodsViewHolder) view.getTag();
        }

        // There is no empty-list guard here, so the position must index an existing entry of
        // mList.
        final AdvertisementModel item = mList.get(i);
        ImageLoader.getInstance().displayImage(item.getPicUrl(), holder.image
                , ImageOptionsFactory.getInstance().getOptions(R.drawable.info_list_default_pic));
        holder.name.setText(item.getTitle());
        holder.price.setText(item.getMoney());
        holder.subtitle.setText(item.getSubTitle());
        return view;
    }

    private static class GoodsViewHolder {
        ImageView image;
        TextView name;
        TextView price;
        TextView subtitle;
    }


}
