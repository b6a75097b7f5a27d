/*
 * List adapter for store search results, loaded page by page. setList replaces the stores with a
 * copy, addList appends further pages to that copy, and each row forwards a tap on it to an
 * optional listener together with the store bound to that row.
 */
package com.android.cheyooh.a.mall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores a mall search found: picture, name and address; a tap on a store tells the listener.
 */
public class StoreResultAdapter extends BaseListAdapter<StoreModel> {

    public interface StoreClickListener {
        void onStoreClick(StoreModel store);

        void onProductClick(StoreModel store, ProductModel product);
    }

    /**
     * May be null; taps are ignored until it is set.
     */
    private StoreClickListener listener;

    public StoreResultAdapter(Context context, List<StoreModel> list) {
        super(context, list);
    }

    public void setListener(StoreClickListener listener) {
        this.listener = listener;
    }

    /**
     * Every full replacement goes through this copy, so later appends never touch the caller's
     * list.
     */
    @Override
    public void setList(List<StoreModel> list) {
        // a list of its own, so that addList never changes the caller's list
        super.setList(list == null ? null : new ArrayList<StoreModel>(list));
    }

    /** Adds a further page of stores below the ones shown. */
    public void addList(List<StoreModel> list) {
        // A null page adds nothing but still triggers a refresh.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_mall_store, parent, false);
        }
        // Declared final so the click listener below captures the store bound on this call.
        final StoreModel store = getItem(position);
        ImageLoader.getInstance().displayImage(store.getFrontImg(),
                (ImageView) convertView.findViewById(R.id.mall_store_pic),
                ImageOptionsFactory.getInstance().getOptions(R.drawable.default_image_rectangle_small));
        ((TextView) convertView.findViewById(R.id.mall_store_name)).setText(store.getName());
        ((TextView) convertView.findViewById(R.id.mall_store_addr)).setText(store.getAddr());
        // A new listener is attached on every bind. Otherwise a recycled row would keep reporting
        // the store it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStoreClick(store);
                }
            }
        });
        return convertView;
    }
}
