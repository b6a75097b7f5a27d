/*
 * Fills the home "hot today" block: a marquee of titles from the first list and three images from
 * the second, with every click passed to the ad handler. setData decides what shows. The block is
 * hidden when there are no titles and fewer than three images. Otherwise each part is shown or
 * hidden on its own. The title part needs at least one ad, and the image part needs at least
 * three.
 */
package com.android.cheyooh.view.home;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.view.MarqueeView;
import com.android.cheyooh.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页今日热点布局：上方滚动标题，下方三张图片
 */
public class HotTodayLayout extends LinearLayout {
    private View view;
    private LinearLayout hotTodayUpLayout, hotTodayDownLayout;

    private MarqueeView mvHotTodayUp;
    private RoundImageView hotTodayImgOne, hotTodayImgTwo, hotTodayImgThree;
    /**
     * Reused between calls; cleared before each refill so the marquee gets only the current
     * titles.
     */
    private List<String> items = new ArrayList<String>();

    public HotTodayLayout(Context context) {
        super(context);
        init();
    }

    public HotTodayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HotTodayLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflated with no parent and then added, so this layout holds the whole block as one
        // child.
        view = LayoutInflater.from(getContext()).inflate(R.layout.hot_today_layout, null);
        hotTodayUpLayout = (LinearLayout) view.findViewById(R.id.ll_hot_today_up);
        hotTodayDownLayout = (LinearLayout) view.findViewById(R.id.ll_hot_today_down);
        mvHotTodayUp = (MarqueeView) view.findViewById(R.id.mv_hot_today);
        hotTodayImgOne = (RoundImageView) view.findViewById(R.id.hot_today_img_one);
        hotTodayImgTwo = (RoundImageView) view.findViewById(R.id.hot_today_img_two);
        hotTodayImgThree = (RoundImageView) view.findViewById(R.id.hot_today_img_three);
        addView(view);
    }

    private void setTextViewColor(TextView textView, String color) {
        if (null != textView && !TextUtils.isEmpty(color)) {
            try {
                textView.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                // keep the current text color
            }
        }
    }

    public void setData(final List<AdvertisementModel> mUpList, final List<AdvertisementModel> mDownList) {
        // For example, an empty first list and two images hides everything, while an empty first
        // list and three images shows only the image row.
        if ((mUpList == null || mUpList.size() <= 0)
                && (mDownList == null || mDownList.size() < 3)) {
            // Hides the inflated child, not this layout itself.
            view.setVisibility(View.GONE);
            return;
        }
        // Visibility is reset to VISIBLE here before hiding parts, so a later call with
        // data shows the parts hidden earlier.
        view.setVisibility(View.VISIBLE);
        // Both parts are made visible first, so the checks below only need to hide.
        hotTodayUpLayout.setVisibility(View.VISIBLE);
        hotTodayDownLayout.setVisibility(View.VISIBLE);
        if (mUpList == null || mUpList.size() <= 0) {
            hotTodayUpLayout.setVisibility(View.GONE);
        }
        if (mUpList != null && mUpList.size() > 0) {
            // 下方图片不足三张时隐藏下方布局
            if (mDownList == null || mDownList.size() < 3) {
                hotTodayDownLayout.setVisibility(View.GONE);
            }
        }

        if (mUpList != null && mUpList.size() > 0) {
            items.clear();
            for (AdvertisementModel mAdvertisementModel : mUpList) {
                items.add(mAdvertisementModel.getTitle());
            }
            // Titles are added in list order, one per ad, which lets a marquee position index
            // mUpList directly.
            mvHotTodayUp.startWithList(items);
            mvHotTodayUp.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, TextView textView) {
                    AdvertisementModel item = mUpList.get(position);
                    ActivityUtil.handleAdClick(getContext(), item, "ad_cpc_statistics_v5");
                }
            });
        }

        // Only the first three ads are used; any further entries are ignored.
        if (mDownList != null && mDownList.size() >= 3) {

            ImageLoader.getInstance().displayImage(mDownList.get(0).getPicUrl(), hotTodayImgOne,
                    ImageOptionsFactory.getInstance().getOptions(R.drawable.info_list_default_pic));
            hotTodayImgOne.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each listener captures the list passed to this call, and a later setData
                    // replaces it.
                    ActivityUtil.handleAdClick(getContext(), mDownList.get(0), "ad_cpc_statistics_v5");
                }
            });
            ImageLoader.getInstance().displayImage(mDownList.get(1).getPicUrl(), hotTodayImgTwo,
                    ImageOptionsFactory.getInstance().getOptions(R.drawable.info_list_default_pic));
            hotTodayImgTwo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityUtil.handleAdClick(getContext(), mDownList.get(1), "ad_cpc_statistics_v5");
                }
            });
            ImageLoader.getInstance().displayImage(mDownList.get(2).getPicUrl(), hotTodayImgThree,
                    ImageOptionsFactory.getInstance().getOptions(R.drawable.info_list_default_pic));
            hotTodayImgThree.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityUtil.handleAdClick(getContext(), mDownList.get(2), "ad_cpc_statistics_v5");
                }
            });
        }
    }

}
