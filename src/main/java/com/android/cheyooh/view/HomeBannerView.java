/*
 * Banner that unpacks each tapped advertisement into click type, link url and picture url for a
 * single listener, which also receives the weather card's taps.
 */
package com.android.cheyooh.view;

import android.content.Context;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.interfaces.OnAdActivityClickListener;
import com.android.cheyooh.view.bannerview.BannerView;

/**
 * Looping banner whose taps are reported as (click type, link url, picture url), together with
 * the weather card's city and detail taps.
 */
public class HomeBannerView extends BannerView {

    public interface HomeBannerListener extends BannerView.BannerWeatherClickListener {
        void onBannerClicked(int type, String url, String imgUrl);
    }

    public HomeBannerView(Context context, boolean showBottomLine) {
        super(context, showBottomLine);
    }

    public void setListener(final HomeBannerListener listener) {
        // One listener serves both roles because HomeBannerListener extends the weather listener.
        // With a null listener, weather taps have no receiver and banner taps are dropped, as are
        // taps on a null ad.
        setBannerWeatherClickListener(listener);
        setBannerClickListener(new OnAdActivityClickListener() {
            @Override
            public void onAdItemClick(AdvertisementModel ad) {
                if (listener != null && ad != null) {
                    listener.onBannerClicked(ad.getClickType(), ad.getLinkUrl(), ad.getPicUrl());
                }
            }
        });
    }
}
