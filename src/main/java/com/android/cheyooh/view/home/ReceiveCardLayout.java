/*
 * Shows a card of advertisements: one large picture on the left, two picture-and-text cells in the
 * middle and two on the right, under a title. Every constructor calls init(), which inflates
 * receive_card_layout once, keeps its child views in fields and adds the inflated tree to this
 * layout. setData then fills those cached views from a list of AdvertisementModel, loading each
 * picture through the shared ImageLoader and sending each click to ActivityUtil.handleAdClick with
 * the same statistics key. A list of exactly four items leaves the lower-right cell hidden and
 * shows a coming-soon image in its place.
 */
package com.android.cheyooh.view.home;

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

public class ReceiveCardLayout extends LinearLayout {
	private View view;
	private ImageView leftImg;
	private ImageView middleUpImg;
	private ImageView middleDownImg ;
	private ImageView rightUpImg;
	private ImageView rightDownImg;
	private ImageView comingSoonImg;
	private TextView middleUpTextTop;
	private TextView middleUpTextDown;
	private TextView middleDownTextTop;
	private TextView middleDownTextDown;
	private TextView rightUpTextTop;
	private TextView rightUpTextDown;
	private TextView rightDownTextTop;
	private TextView rightDownTextDown;
	private LinearLayout middleUpLayout;
	private LinearLayout middleDownLayout;
	private LinearLayout rightUpLayout;
	private LinearLayout rightDownLayout;
	private TextView receiveCardTitle;
	public ReceiveCardLayout(Context context) {
		super(context);
		init();
	}
	
    public ReceiveCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public ReceiveCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * The layout is inflated with a null parent, so the XML root's layout_ attributes are dropped
     * and addView supplies default LinearLayout params. setData reads every field assigned here,
     * so it must not run before init has finished; the constructors ensure this.
     */
    private void init() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.receive_card_layout, null);
        leftImg = (ImageView) view.findViewById(R.id.left_img);
        middleUpImg = (ImageView) view.findViewById(R.id.middle_up_img);
        middleDownImg = (ImageView) view.findViewById(R.id.middle_down_img);
        rightUpImg = (ImageView) view.findViewById(R.id.right_up_img);
        rightDownImg = (ImageView) view.findViewById(R.id.right_down_img);
        comingSoonImg = (ImageView) view.findViewById(R.id.iv_coming_soon);
        middleUpTextTop = (TextView) view.findViewById(R.id.middle_up_txt_top);
        middleUpTextDown = (TextView) view.findViewById(R.id.middle_up_txt_down);
        middleDownTextTop = (TextView) view.findViewById(R.id.middle_down_txt_top);
        middleDownTextDown = (TextView) view.findViewById(R.id.middle_down_txt_down);
        rightUpTextTop = (TextView) view.findViewById(R.id.right_up_txt_top);
        rightUpTextDown = (TextView) view.findViewById(R.id.right_up_txt_down);
        rightDownTextTop = (TextView) view.findViewById(R.id.right_down_txt_top);
        rightDownTextDown = (TextView) view.findViewById(R.id.right_down_txt_down);
        middleUpLayout = (LinearLayout) view.findViewById(R.id.middle_up_layout);
        middleDownLayout = (LinearLayout) view.findViewById(R.id.middle_down_layout);
        rightUpLayout = (LinearLayout) view.findViewById(R.id.right_up_layout);
        rightDownLayout = (LinearLayout) view.findViewById(R.id.right_down_layout);
        receiveCardTitle = (TextView) view.findViewById(R.id.receive_card_title);
        addView(view);
    }

    private void setTextViewColor(TextView textView, String colorValue) {
		// Null, empty or malformed colours (such as "red1") keep the colour the view already has.
		if (textView != null && !TextUtils.isEmpty(colorValue)) {
			try {
				textView.setTextColor(Color.parseColor(colorValue));
			} catch (IllegalArgumentException e) {
				// keep the current text color
			}
		}
	}

	/**
	 * At least four items are needed. Item 0 fills the left picture, items 1 and 2 the middle
	 * cells, item 3 the upper right and item 4, if present, the lower right. Items after index 4
	 * are ignored. With a null list or fewer than four items the inflated view is hidden and
	 * nothing else is touched. A null or empty title keeps the title text already shown.
	 */
	public void setData(final List<AdvertisementModel> mList, String title){
		if(mList == null || mList.size() < 4){
			view.setVisibility(View.GONE);
			return;
		}
		if(!TextUtils.isEmpty(title)){
			receiveCardTitle.setText(title);
		}
		// Because of the early return, size is at least 4 here and the branch below always runs.
		int size = mList.size();
		if(size>=4){
			// The left cell has only a picture and no text, so item 0's title and colours are not
			// used.
			ImageLoader.getInstance().displayImage(mList.get(0).getPicUrl(), leftImg, ImageOptionsFactory.getInstance().getDisplayOptions(R.drawable.info_list_default_pic));
			// Each listener captures mList itself and reads it when clicked, so a list changed
			// after setData changes which model is reported. Calling setData again replaces every
			// listener.
			leftImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.handleAdClick(getContext(), mList.get(0),"ad_cpc_statistics_v5");
				}
			});
			middleUpTextTop.setText(mList.get(1).getTitle());
			setTextViewColor(middleUpTextTop, mList.get(1).getColorTitle());

			middleUpTextDown.setText(mList.get(1).getSubTitle());
			setTextViewColor(middleUpTextDown, mList.get(1).getColorSubTitle());

			ImageLoader.getInstance().displayImage(mList.get(1).getPicUrl(), middleUpImg, ImageOptionsFactory.getInstance().getDisplayOptions(R.drawable.info_list_default_pic));
			// The click is set on the whole middle cell, so tapping its text reports the item as
			// well as tapping its picture.
			middleUpLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.handleAdClick(getContext(), mList.get(1),"ad_cpc_statistics_v5");
				}
			});

			middleDownTextTop.setText(mList.get(2).getTitle());
			setTextViewColor(middleDownTextTop, mList.get(2).getColorTitle());

			middleDownTextDown.setText(mList.get(2).getSubTitle());
			setTextViewColor(middleDownTextDown, mList.get(2).getColorSubTitle());

			ImageLoader.getInstance().displayImage(mList.get(2).getPicUrl(), middleDownImg, ImageOptionsFactory.getInstance().getDisplayOptions(R.drawable.info_list_default_pic));
			middleDownLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.handleAdClick(getContext(), mList.get(2),"ad_cpc_statistics_v5");
				}
			});


			rightUpTextTop.setText(mList.get(3).getTitle());
			setTextViewColor(rightUpTextTop, mList.get(3).getColorTitle());

			rightUpTextDown.setText(mList.get(3).getSubTitle());
			setTextViewColor(rightUpTextDown, mList.get(3).getColorSubTitle());

			ImageLoader.getInstance().displayImage(mList.get(3).getPicUrl(), rightUpImg, ImageOptionsFactory.getInstance().getDisplayOptions(R.drawable.info_list_default_pic));
			rightUpLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.handleAdClick(getContext(), mList.get(3),"ad_cpc_statistics_v5");
				}
			});

			// For example, with 4 items the lower-right cell is GONE and comingSoonImg is visible;
			// with 5 items the two swap. Both visibilities are set on every call, so switching
			// between list sizes leaves the right one showing.
			if(size == 4){
					rightDownLayout.setVisibility(View.GONE);
					comingSoonImg.setVisibility(View.VISIBLE);
			}else if(size >=5){
					rightDownLayout.setVisibility(View.VISIBLE);
				comingSoonImg.setVisibility(View.GONE);
				rightDownTextTop.setText(mList.get(4).getTitle());
				setTextViewColor(rightDownTextTop, mList.get(4).getColorTitle());

				rightDownTextDown.setText(mList.get(4).getSubTitle());
				setTextViewColor(rightDownTextDown, mList.get(4).getColorSubTitle());

				// Item 4 is read only in this branch, where size is at least 5, so index 4 is
				// always in range.
				ImageLoader.getInstance().displayImage(mList.get(4).getPicUrl(), rightDownImg, ImageOptionsFactory.getInstance().getDisplayOptions(R.drawable.info_list_default_pic));
				rightDownLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityUtil.handleAdClick(getContext(), mList.get(4),"ad_cpc_statistics_v5");
					}
				});
			}
		}
	}
}
