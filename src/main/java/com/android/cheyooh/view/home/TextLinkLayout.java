/*
 * Shows a titled block of three or four text links, one per AdvertisementModel. Every constructor
 * calls init(), which inflates text_link_layout once and keeps its title and four link views.
 * setData fills the links with each item's title and optional colour, and makes each click call
 * ActivityUtil.handleAdClick with the matching item and the same statistics key. A list with fewer
 * than three items hides the whole block.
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

import java.util.ArrayList;
import java.util.List;

public class TextLinkLayout extends LinearLayout {
	private View view;
	private TextView txtLink1;
	private TextView txtLink2;
	private TextView txtLink3;
	private TextView txtLink4;
	private TextView txtLinkTitle;
	private List<String> items = new ArrayList<String>();

		public TextLinkLayout(Context context) {
			super(context);
			init();
		}

	    public TextLinkLayout(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        init();
	    }
	    
	    public TextLinkLayout(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        init();
	    }
	    
	    /**
	     * The layout is inflated with a null parent, so the XML root's layout_ attributes are
	     * dropped and addView supplies default LinearLayout params.
	     */
	    private void init() {
	        view = LayoutInflater.from(getContext()).inflate(R.layout.text_link_layout, null);
	        txtLink1 = (TextView) view.findViewById(R.id.text_link_txt1);
	        txtLink2 = (TextView) view.findViewById(R.id.text_link_txt2);
	        txtLink3 = (TextView) view.findViewById(R.id.text_link_txt3);
	        txtLink4 = (TextView) view.findViewById(R.id.text_link_txt4); 
	        txtLinkTitle = (TextView) view.findViewById(R.id.text_link_title);
	        addView(view);
	    }
	    
	    /**
	     * Null, empty or unparsable colour strings leave the link's current colour unchanged.
	     */
	    private void setTextViewColor(TextView textView, String colorValue) {
			if (textView != null && !TextUtils.isEmpty(colorValue)) {
				try {
					textView.setTextColor(Color.parseColor(colorValue));
				} catch (IllegalArgumentException e) {
					// keep the current text color
				}
			}
		}

		/**
		 * Items after index 3 are ignored. A call with three or more items makes the block visible
		 * again after an earlier call hid it. A null or empty title keeps the title already shown.
		 */
		public void setData(final List<AdvertisementModel> mTextLinkList, String title) {
			if(mTextLinkList == null || mTextLinkList.size() < 3){
				view.setVisibility(View.GONE);
				return;
			}else{
				view.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(title)){
				txtLinkTitle.setText(title);
			}
	      	txtLink1.setText(mTextLinkList.get(0).getTitle());
			txtLink2.setText(mTextLinkList.get(1).getTitle());
			txtLink3.setText(mTextLinkList.get(2).getTitle());
			
			setTextViewColor(txtLink1, mTextLinkList.get(0).getColorTitle());
			setTextViewColor(txtLink2, mTextLinkList.get(1).getColorTitle());
			setTextViewColor(txtLink3, mTextLinkList.get(2).getColorTitle());
			// With exactly three items the fourth link is GONE and cannot be clicked, even though
			// a listener from an earlier call may still be attached. With four or more items it is
			// filled and shown again, so each call sets its visibility.
			if(mTextLinkList.size() == 3){
				txtLink4.setVisibility(View.GONE);
			}else{
				txtLink4.setText(mTextLinkList.get(3).getTitle());
				setTextViewColor(txtLink4, mTextLinkList.get(3).getColorTitle());
				txtLink4.setVisibility(View.VISIBLE);
				txtLink4.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityUtil.handleAdClick(getContext(), mTextLinkList.get(3),"ad_cpc_statistics_v5");
					}
				});
			
			}

			// Each listener captures the list and reads it when clicked; calling setData again
			// replaces all of them.
			txtLink1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.handleAdClick(getContext(), mTextLinkList.get(0),"ad_cpc_statistics_v5");
				}
			});
			
			txtLink2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.handleAdClick(getContext(), mTextLinkList.get(1),"ad_cpc_statistics_v5");
				}
			});
			
			txtLink3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.handleAdClick(getContext(), mTextLinkList.get(2),"ad_cpc_statistics_v5");
				}
			});
		}
	}
