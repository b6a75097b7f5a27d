/*
 * Binds advertisement models to list rows, each with a left image, a title and a subtitle. getView
 * reuses recycled rows through a view holder kept in the row's tag, loads the picture with Glide
 * and sets the texts and their colours from the model. Colour strings go through applyTextColor,
 * which ignores any it cannot parse.
 */
package com.android.cheyooh.adapter.guesslike;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;

import java.util.List;

public class GuessLikeAdapter extends BaseListAdapter<AdvertisementModel> {
    /**
     * constructor method
     *
     * @param context context
     * @param list    model list
     */
    public GuessLikeAdapter(Context context, List<AdvertisementModel> list) {
        super(context, list);
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse, so null, empty
     * and unparseable colors are all skipped here.
     */
    private void applyTextColor(TextView textView, String color) {
        if (null != textView && !TextUtils.isEmpty(color)) {
            try {
                // For example "#333333" parses to an opaque grey, while "333333" without the hash
                // is not a colour name, so parseColor throws and the old colour stays.
                textView.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                // keep the current text color
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final AdvertisementModel model = mList.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.item_wz_guess_like, null);

            holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_left_img);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.subTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);

            // The holder is stored and read back under the same resource id key, so any row built
            // here can be reused.
            convertView.setTag(R.layout.item_car_helper, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.layout.item_car_helper);
        }

        // Glide is only called on the main thread and with a context; with no picture URL the
        // image view is left untouched.
        if (!TextUtils.isEmpty(model.getPicUrl()) && Util.isOnMainThread() && mContext != null) {
            Glide.with(mContext)
                    .load(model.getPicUrl())
                    .crossFade()
                    .placeholder(R.drawable.mall_store_list_item_default_bg)
                    .error(R.drawable.mall_store_list_item_default_bg)
                    .into(holder.leftImage);
        }

        // Empty titles are not written, so the view keeps the text it already had.
        if (!TextUtils.isEmpty(model.getTitle())) {
            holder.title.setText(model.getTitle());
        }
        applyTextColor(holder.title, model.getColorTitle());


        if (!TextUtils.isEmpty(model.getSubTitle())) {
            holder.subTitle.setText(model.getSubTitle());
        }

        applyTextColor(holder.subTitle, model.getColorSubTitle());

        return convertView;
    }

    class ViewHolder {
        ImageView leftImage;
        TextView title;
        TextView subTitle;
    }
}
