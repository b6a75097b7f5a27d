/*
 * List adapter that binds each advertisement model to a loan row showing title, amount with unit,
 * term limit, subtitle and an asynchronously loaded picture. Every text goes through nonNull, so
 * missing fields show as empty text instead of failing.
 */
package com.android.cheyooh.a.advert;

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

/**
 * 低息贷款推荐：图标、名称、额度（金额 + 单位）、期限与说明。
 */
public class SoftLoanAdapter extends BaseListAdapter<AdvertisementModel> {

    public SoftLoanAdapter(Context context, List<AdvertisementModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row is inflated only when none is offered for reuse. All fields are rewritten below,
        // so a recycled row shows no leftovers.
        if (view == null) {
            view = getInflater().inflate(R.layout.item_soft_loan, parent, false);
        }
        AdvertisementModel model = mList.get(position);
        ((TextView) view.findViewById(R.id.tv_ad_title)).setText(nonNull(model.getTitle()));
        ((TextView) view.findViewById(R.id.tv_ad_money)).setText(nonNull(model.getMoney()) + nonNull(model.getUnit()));
        ((TextView) view.findViewById(R.id.tv_ad_limit)).setText(nonNull(model.getLimit()));
        ((TextView) view.findViewById(R.id.tv_ad_subtitle)).setText(nonNull(model.getSubTitle()));
        // The image load finishes after the row is returned, with options built around the default
        // list picture.
        ImageLoader.getInstance().displayImage(model.getPicUrl(), (ImageView) view.findViewById(R.id.iv_ad_pic),
                ImageOptionsFactory.getInstance().getOptions(R.drawable.info_list_default_pic));
        return view;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
