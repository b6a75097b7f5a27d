/*
 * LeftRightLayout inflates a panel of up to four ad tiles and fills them from a list of
 * AdvertisementModel in setData. With fewer than two entries the inflated panel is hidden. Two or
 * three entries fill tiles one and two and hide downLayout. Four or more fill all four tiles and
 * ignore any extras. Each tile gets a title and subtitle with optional colours, an image loaded
 * through ImageLoader with a default placeholder, and a click listener that passes its ad to
 * ActivityUtil.handleAdClick. Every constructor runs init, because setData relies on the fields
 * that init looks up.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LeftRightLayout extends LinearLayout {

	//控件
	private View view;
	private LinearLayout topLayout;
	private LinearLayout downLayout;
	
	private LinearLayout oneLayout;
	private LinearLayout twoLayout;
	private LinearLayout threeLayout;
	private LinearLayout fourLayout;
	
	private TextView oneTopTxt;
	private TextView oneDownTxt;
	private ImageView oneImg;
	private TextView twoTopTxt;
	private TextView twoDownTxt;
	private ImageView twoImg;
	private TextView threeTopTxt;
	private TextView threeDownTxt;
	private ImageView threeImg;
	private TextView fourTopTxt;
	private TextView fourDownTxt;
	private ImageView fourImg;
	
	private TextView leftRightTitle;

	public LeftRightLayout(Context context) {
		super(context);
		init();
	}
	
	public LeftRightLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public LeftRightLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * set data
	 */
	public void setData(final List<AdvertisementModel> list, String type) {
		// A list of 0 or 1 items hides the whole panel without touching any tile; for example,
		// size 1 leaves the tiles showing whatever a previous call set.
		if (null == list || list.size() < 2) {
			view.setVisibility(View.GONE);
			return;
		}
		
		// Needed because a previous call with a short list may have set the panel to GONE.
		view.setVisibility(View.VISIBLE);
		
		// A null or empty type keeps whatever title text was already shown.
		if (!TextUtils.isEmpty(type)) {
			leftRightTitle.setText(type);
		}
		
		if (null == list) {
			return;
		}
		
		// Size 2 or 3 shows only the first two ads; with 3 items, list.get(2) is never used.
		if (list.size() >= 2
				&& list.size() < 4) {
			topLayout.setVisibility(View.VISIBLE);
			// Hides the lower row that an earlier call with four items may have shown; tiles three
			// and four keep that old content but stay hidden.
			downLayout.setVisibility(View.GONE);
			
			oneTopTxt.setText(list.get(0).getTitle());
			setTextViewColor(oneTopTxt, list.get(0).getColorTitle());
			oneDownTxt.setText(list.get(0).getSubTitle());
			setTextViewColor(oneDownTxt, list.get(0).getColorSubTitle());
			ImageLoader.getInstance().displayImage(list.get(0).getPicUrl(), oneImg,
					ImageOptionsFactory.getInstance().getDisplayOptions(R.drawable.info_list_default_pic));
			// The listener captures the list itself and calls get(0) at click time, so changes
			// made to the list after setData affect which ad is handled.
			oneLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.handleAdClick(getContext(), list.get(0), "ad_cpc_statistics_v5");
				}
			});
			
			twoTopTxt.setText(list.get(1).getTitle());
			setTextViewColor(twoTopTxt, list.get(1).getColorTitle());
			twoDownTxt.setText(list.get(1).getSubTitle());
			setTextViewColor(twoDownTxt, list.get(1).getColorSubTitle());
			ImageLoader.getInstance().displayImage(list.get(1).getPicUrl(), twoImg,
					ImageOptionsFactory.getInstance().getDisplayOptions(R.drawable.info_list_default_pic));
			twoLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.handleAdClick(getContext(), list.get(1), "ad_cpc_statistics_v5");
				}
			});
			
			
		} else {
			// Reached only when size is 4 or more; indexes 0 to 3 are bound and any later items
			// are ignored.
			topLayout.setVisibility(View.VISIBLE);
			downLayout.setVisibility(View.VISIBLE);
			
			oneTopTxt.setText(list.get(0).getTitle());
			setTextViewColor(oneTopTxt, list.get(0).getColorTitle());
			oneDownTxt.setText(list.get(0).getSubTitle());
			setTextViewColor(oneDownTxt, list.get(0).getColorSubTitle());
			ImageLoader.getInstance().displayImage(list.get(0).getPicUrl(), oneImg,
					ImageOptionsFactory.getInstance().getDisplayOptions(R.drawable.info_list_default_pic));
			oneLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.handleAdClick(getContext(), list.get(0), "ad_cpc_statistics_v5");
				}
			});
			
			twoTopTxt.setText(list.get(1).getTitle());
			setTextViewColor(twoTopTxt, list.get(1).getColorTitle());
			twoDownTxt.setText(list.get(1).getSubTitle());
			setTextViewColor(twoDownTxt, list.get(1).getColorSubTitle());
			ImageLoader.getInstance().displayImage(list.get(1).getPicUrl(), twoImg,
					ImageOptionsFactory.getInstance().getDisplayOptions(R.drawable.info_list_default_pic));
			twoLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.handleAdClick(getContext(), list.get(1), "ad_cpc_statistics_v5");
				}
			});
			
			threeTopTxt.setText(list.get(2).getTitle());
			setTextViewColor(threeTopTxt, list.get(2).getColorTitle());
			threeDownTxt.setText(list.get(2).getSubTitle());
			setTextViewColor(threeDownTxt, list.get(2).getColorSubTitle());
			ImageLoader.getInstance().displayImage(list.get(2).getPicUrl(), threeImg,
					ImageOptionsFactory.getInstance().getDisplayOptions(R.drawable.info_list_default_pic));
			threeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.handleAdClick(getContext(), list.get(2), "ad_cpc_statistics_v5");
				}
			});
			
			fourTopTxt.setText(list.get(3).getTitle());
			setTextViewColor(fourTopTxt, list.get(3).getColorTitle());
			fourDownTxt.setText(list.get(3).getSubTitle());
			setTextViewColor(fourDownTxt, list.get(3).getColorSubTitle());
			ImageLoader.getInstance().displayImage(list.get(3).getPicUrl(), fourImg,
					ImageOptionsFactory.getInstance().getDisplayOptions(R.drawable.info_list_default_pic));
			fourLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.handleAdClick(getContext(), list.get(3), "ad_cpc_statistics_v5");
				}
			});
			
			
		}
		
	}

	/**
	 * set color to the textview
	 */
	private void setTextViewColor(TextView textView, String color) {
		// A null or empty colour leaves the view's current colour, which may still be one set by
		// an earlier setData call.
		if (null == textView || TextUtils.isEmpty(color)) {
			return;
		}
		
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse; the view
		// then keeps its colour.
		try {
			textView.setTextColor(Color.parseColor(color));
		} catch (IllegalArgumentException e) {
			// keep the current text color
		}
		
	}

	private void init() {
		// Inflating with a null parent drops the layout_ attributes of the XML root, so the size
		// of the inflated view comes from the params added below.
		view = LayoutInflater.from(getContext()).inflate(R.layout.home_left_right_layout, null);
		
		topLayout = (LinearLayout) view.findViewById(R.id.top_layout);
		downLayout = (LinearLayout) view.findViewById(R.id.down_layout);
		oneLayout = (LinearLayout) view.findViewById(R.id.one_layout);
		twoLayout = (LinearLayout) view.findViewById(R.id.two_layout);
		threeLayout = (LinearLayout) view.findViewById(R.id.three_layout);
		fourLayout = (LinearLayout) view.findViewById(R.id.four_layout);
		
		oneTopTxt = (TextView) view.findViewById(R.id.one_top_txt);
		oneDownTxt = (TextView) view.findViewById(R.id.one_down_txt);
		oneImg = (ImageView) view.findViewById(R.id.one_img);
		twoTopTxt = (TextView) view.findViewById(R.id.two_top_txt);
		twoDownTxt = (TextView) view.findViewById(R.id.two_down_txt);
		twoImg = (ImageView) view.findViewById(R.id.two_img);
		threeTopTxt = (TextView) view.findViewById(R.id.three_top_txt);
		threeDownTxt = (TextView) view.findViewById(R.id.three_down_txt);
		threeImg = (ImageView) view.findViewById(R.id.three_img);
		fourTopTxt = (TextView) view.findViewById(R.id.four_top_txt);
		fourDownTxt = (TextView) view.findViewById(R.id.four_down_txt);
		fourImg = (ImageView) view.findViewById(R.id.four_img);
		
		leftRightTitle = (TextView) view.findViewById(R.id.left_right_title);
		
		// Width fills the parent and height wraps the content of the inflated panel.
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		addView(view, params);
	}

}
