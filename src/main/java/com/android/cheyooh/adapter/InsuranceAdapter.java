/*
 * Shows AdvertisementModel items as insurance rows with one line of text, an optional text colour
 * and an icon. getView reuses rows through a tagged InsuranceViewHolder and returns the row
 * unfilled when the list is null or empty. Otherwise it sets the title text and colour and starts
 * an ImageLoader load of the picture url, using options built around a default drawable.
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

public class InsuranceAdapter extends BaseListAdapter<AdvertisementModel> {
    public InsuranceAdapter(Context context, List<AdvertisementModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        InsuranceViewHolder holder;
        if (view == null) {
            holder = new InsuranceViewHolder();
            view = getInflater().inflate(R.layout.financial_insurance_item_layout, null);
            holder.content = (TextView) view.findViewById(R.id.financial_insurance_item_content);
            holder.icon = (ImageView) view.findViewById(R.id.financial_insurance_item_icon);
            view.setTag(holder);
        } else {
            holder = (InsuranceViewHolder) view.getTag();
        }
        // This guard keeps mList.get from being called on a null or empty list; the row is
        // returned as it was inflated or recycled.
        if(mList == null || mList.size() <= 0){
            return view;
        }

        AdvertisementModel model = mList.get(i);
        // A null or empty title becomes "", so a recycled row's old text is cleared.
        String content = TextUtils.isEmpty(model.getTitle()) ? "" : model.getTitle();
        holder.content.setText(content);
        // When no colour, or one Color.parseColor can't read, is given, the view keeps its
        // previous colour.
        if (!TextUtils.isEmpty(model.getColorTitle())) {
            try {
                holder.content.setTextColor(Color.parseColor(model.getColorTitle()));
            } catch (IllegalArgumentException e) {
                // keep the current text color
            }
        }
        // The load is asynchronous, and it is started on every bind, so a recycled icon is always
        // retargeted to the current url.
        ImageLoader.getInstance().displayImage(model.getPicUrl()
                , holder.icon, ImageOptionsFactory.getInstance().getOptions(R.drawable.info_list_default_pic));
        return view;
    }

    private static class InsuranceViewHolder {
        TextView content;
        ImageView icon;
    }
}
