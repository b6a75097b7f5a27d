/*
 * Backs a paged product list: setData replaces the rows, appendData adds the next page below them,
 * and clear empties them. appendData and clear redraw the list themselves. Each row shows the
 * picture, name, description, current price, struck-out old price, sales text and distance. Empty
 * prices and sales show blank.
 */
package com.android.cheyooh.adapter.mall;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The products of a mall sub-category: picture, name, description, price (the old one struck
 * out), sales and distance. Pages are set or appended as they load.
 */
public class ProductAdapter extends BaseListAdapter<ProductModel> {

    public ProductAdapter(Context context) {
        super(context);
    }

    /** Shows these products instead of the ones shown. */
    public void setData(ArrayList<ProductModel> products) {
        // Passes a new list built from the given page, not the caller's list. A null page is
        // passed on as null.
        setList(products == null ? null : new ArrayList<ProductModel>(products));
    }

    /** Adds a further page of products below the ones shown. */
    public void appendData(ArrayList<ProductModel> products) {
        // A null page adds nothing but still triggers a redraw.
        if (products != null) {
            mList.addAll(products);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_mall_product, parent, false);
            TextView oldPrice = (TextView) convertView.findViewById(R.id.mall_product_old_price);
            // The strike-through flag is set only when the view is created. It stays on the view
            // across recycling, so it is not set again on each bind.
            oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Prices get a currency sign only when non-empty, so a now price of 99 reads ¥99, while an
        // empty one shows blank rather than a lone sign.
        ProductModel product = getItem(position);
        ImageLoader.getInstance().displayImage(product.getFrontImg(),
                (ImageView) convertView.findViewById(R.id.mall_product_pic),
                ImageOptionsFactory.getInstance().getOptions(R.drawable.default_image_rectangle_small));
        ((TextView) convertView.findViewById(R.id.mall_product_name)).setText(product.getName());
        ((TextView) convertView.findViewById(R.id.mall_product_desc)).setText(product.getDesc());
        ((TextView) convertView.findViewById(R.id.mall_product_price)).setText(
                TextUtils.isEmpty(product.getNowPrice()) ? "" : "¥" + product.getNowPrice());
        ((TextView) convertView.findViewById(R.id.mall_product_old_price)).setText(
                TextUtils.isEmpty(product.getOldPrice()) ? "" : "¥" + product.getOldPrice());
        ((TextView) convertView.findViewById(R.id.mall_product_solds)).setText(
                TextUtils.isEmpty(product.getSolds()) ? "" : mContext.getString(R.string.mall_solds, product.getSolds()));
        ((TextView) convertView.findViewById(R.id.mall_product_distance)).setText(product.getDistance());
        return convertView;
    }
}
