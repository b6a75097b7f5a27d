/*
 * List adapter for store cards that loads pages of stores over time. setData replaces the stores
 * with a copy of the given list, appendData and clear change that adapter-owned list in place, and
 * every change ends in a refresh. Each row loads its picture asynchronously and shows the store's
 * name and address.
 */
package com.android.cheyooh.a.mall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The stores of a mall sub-category, one card each: picture, name and address. Pages are set or
 * appended as they load.
 */
public class StoreCardAdapter extends BaseListAdapter<StoreModel> {

    public StoreCardAdapter(Context context) {
        super(context);
    }

    /** Shows these stores instead of the ones shown. */
    public void setData(ArrayList<StoreModel> stores) {
        // The list is copied, so a later appendData grows the adapter's copy and never the
        // caller's list. A null list is passed on to setList unchanged.
        setList(stores == null ? null : new ArrayList<StoreModel>(stores));
    }

    /** Adds a further page of stores below the ones shown. */
    public void appendData(ArrayList<StoreModel> stores) {
        // A null page adds nothing but still triggers a refresh.
        if (stores != null) {
            mList.addAll(stores);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place and redraws, leaving an empty list.
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_mall_store, parent, false);
        }
        // The store is looked up by position on every bind, so a recycled row always shows the
        // store now at that position.
        StoreModel store = getItem(position);
        ImageLoader.getInstance().displayImage(store.getFrontImg(),
                (ImageView) convertView.findViewById(R.id.mall_store_pic),
                ImageOptionsFactory.getInstance().getOptions(R.drawable.default_image_rectangle_small));
        ((TextView) convertView.findViewById(R.id.mall_store_name)).setText(store.getName());
        ((TextView) convertView.findViewById(R.id.mall_store_addr)).setText(store.getAddr());
        return convertView;
    }
}
