/*
 * List adapter that binds each advertisement model in the inherited list to a credit card row. It
 * reuses a recycled row or inflates a new one, then writes the title and subtitle with null mapped
 * to empty text. The apply count is shown only when present, and the card picture is loaded
 * asynchronously through the shared image loader.
 */
package com.android.cheyooh.a.advert;

import android.content.Context;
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
 * 车主信用卡推荐：卡面图、卡名、卖点与申请人数。
 */
public class CreditCardAdapter extends BaseListAdapter<AdvertisementModel> {

    public CreditCardAdapter(Context context, List<AdvertisementModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row is inflated only when the list offers none to reuse. A reused row keeps its old
        // content until it is overwritten, which is why every field is set again below.
        if (view == null) {
            view = getInflater().inflate(R.layout.item_credit_card, parent, false);
        }
        AdvertisementModel model = mList.get(position);
        ((TextView) view.findViewById(R.id.tv_ad_title)).setText(nonNull(model.getTitle()));
        ((TextView) view.findViewById(R.id.tv_ad_subtitle)).setText(nonNull(model.getSubTitle()));
        TextView apply = (TextView) view.findViewById(R.id.tv_ad_apply_num);
        // A null or empty count hides the view. The else branch makes it visible again because a
        // recycled row may have been hidden for an earlier item.
        if (TextUtils.isEmpty(model.getApplyNum())) {
            apply.setVisibility(View.GONE);
        } else {
            apply.setVisibility(View.VISIBLE);
            apply.setText(mContext.getString(R.string.ad_apply_num, model.getApplyNum()));
        }
        // The loader fills the picture view on its own after this method returns, using options
        // built around the default list picture.
        ImageLoader.getInstance().displayImage(model.getPicUrl(), (ImageView) view.findViewById(R.id.iv_ad_pic),
                ImageOptionsFactory.getInstance().getOptions(R.drawable.info_list_default_pic));
        return view;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
