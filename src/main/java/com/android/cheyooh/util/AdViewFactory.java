/*
 * Builds an advertisement view from an AdCategoryResult and reports clicks or the absence of ads
 * through AdActionListener. createAdView reads the show type and picks a path: a single image from
 * the first ad, a rotating banner over all ads, or one image chosen at random. Image ads load
 * their picture asynchronously through the shared ImageLoader, and banners start switching before
 * they are returned. hideWithAnimation plays an exit animation and then makes the view invisible.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.OnAdActivityClickListener;
import com.android.cheyooh.net.response.ad.AdCategoryResult;
import com.android.cheyooh.view.bannerview.BannerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Random;

public class AdViewFactory {
	
	// 广告动作监听器
	public interface AdActionListener {
		public void onAdClick(AdvertisementModel ad);
		public void onNoAd();
	}
	
	// 创建广告控件: "0" 单张, "1" 轮播, "2" 随机一张
	public static View createAdView(Context context, AdActionListener listener, AdCategoryResult adResult) {
		
		// A null result returns null without calling onNoAd. Only a result with no ads, or one
		// with an unknown show type, notifies the listener.
		if (adResult == null) {
			return null;
		}
		
		View adView = null;
		
		if (adResult == null || adResult.getAdCount() <= 0) {
			if (listener != null) {
				listener.onNoAd();
			}
		} else {
			// equals is called on the show type, so a null show type throws NullPointerException
			// rather than falling through to onNoAd.
			if (adResult.getShowType().equals("0")) {
				final AdvertisementModel ad = adResult.getAds().get(0);
				adView = createImageAd(context, listener, ad);
			} else if (adResult.getShowType().equals("1")) {
				adView = createBannerAd(context, listener, adResult);
			} else if (adResult.getShowType().equals("2")) {
				// nextInt gives an index in [0, count). For example, with getAdCount() of 3 the
				// index is 0, 1 or 2, each equally likely.
				int index = new Random().nextInt(adResult.getAdCount());
				final AdvertisementModel ad = adResult.getAds().get(index);
				adView = createImageAd(context, listener, ad);
			} else {
				if (listener != null) {
					listener.onNoAd();
				}
			}
		}
		
		// The result is null in every case where onNoAd was called, so callers must check it
		// before adding it to a layout.
		return adView;
	}
	
	// 创建图片广告
	private static ImageView createImageAd(Context context, final AdActionListener listener, final AdvertisementModel ad) {
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// FIT_XY stretches the picture to fill the view. The display options are built around the
		// transparent drawable, and the image arrives after this method has returned.
		ImageLoader.getInstance().displayImage(ad.getPicUrl(), iv, ImageOptionsFactory.getInstance().getOptions(R.drawable.transparent));
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdClick(ad);
				}
			}
		});
		return iv;
	}
	
	// 创建轮播广告
	private static View createBannerAd(Context context, final AdActionListener listener, AdCategoryResult adResult) {
		BannerView bannerView = new BannerView(context, false);
		bannerView.setBanners(adResult.getAds());
		bannerView.setViewPageGestureEndabled(false);
		bannerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				(int)context.getResources().getDimension(R.dimen.activity_hight)));
		bannerView.setShowPageChooser(false);
		// The display time string is parsed as a float, so a non-numeric value throws
		// NumberFormatException. Switching starts here, before the click listener is attached.
		bannerView.setPeriodTime(Float.valueOf(adResult.getDisplayTime()));
		bannerView.startSwitch();
		bannerView.setBannerClickListener(new OnAdActivityClickListener() {
			public void onAdItemClick(AdvertisementModel ad) {
				if (listener != null) {
					listener.onAdClick(ad);
				}
			}
		});
		return bannerView;
	}
	
	public static void hideWithAnimation(Context context, final View view) {
		Animation exitAnimation = AnimationUtils.loadAnimation(context, R.anim.ad_pic_article_exit);
		// INVISIBLE keeps the view's layout space once the exit animation ends, unlike GONE.
		view.startAnimation(exitAnimation);
		exitAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {
				
			}
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
			}
		});
	}
}
