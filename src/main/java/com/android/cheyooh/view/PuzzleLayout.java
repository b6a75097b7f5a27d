/*
 * Lays out three to five advertisement items in a fixed grid: a large image on the left, two
 * text-and-image rows on the right, and an optional lower row holding up to two more items. init
 * inflates the layout once and keeps references to its slots. setData then fills the slots from a
 * list of AdvertisementModel, shows or hides the lower row, its right cell and a placeholder image
 * according to the list size, and wires each slot's click to ActivityUtil.handleAdClick with that
 * item. The same views are reused across setData calls, so each call sets visibility explicitly
 * for every size it handles.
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

public class PuzzleLayout extends LinearLayout {

	private ImageView leftImg;
	private ImageView rightFirstImg;
	private ImageView rightTwoImg;
	private ImageView downLeftImg;
	private ImageView downRightImg;
    private ImageView comingSoonImg;
	private TextView rightFristTopTxt;
	private TextView rightFristDownTxt;
	private TextView rightTwoTopTxt;
	private TextView rightTwoDownTxt;
	private TextView downLeftTopTxT;
	private TextView downLeftDownTxt;
	private TextView downRightTopTxt;
	private TextView downRightDownTxt;
	private TextView puzzleTitle;
	private LinearLayout firstLayout;
	private LinearLayout twoLayout;
	private LinearLayout downLayout;
	private LinearLayout downLeftLayout;
	private LinearLayout downRightLayout;
	private View view;
	private View downHorLine;
	public PuzzleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public PuzzleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public PuzzleLayout(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		
		// Inflated with no parent and then added as the only child, so the XML root's layout
		// parameters are not applied against this LinearLayout.
		view = LayoutInflater.from(getContext()).inflate(R.layout.puzzle_layout, null);
		leftImg = (ImageView) view.findViewById(R.id.left_img);
		rightFirstImg = (ImageView) view.findViewById(R.id.right_first_img);
		rightTwoImg = (ImageView) view.findViewById(R.id.right_two_img);
		downLeftImg = (ImageView) view.findViewById(R.id.down_left_img);
		downRightImg = (ImageView) view.findViewById(R.id.down_right_img);
		comingSoonImg = (ImageView) view.findViewById(R.id.iv_coming_soon);
		
		rightFristTopTxt = (TextView) view.findViewById(R.id.right_first_txt_top);
		rightFristDownTxt = (TextView) view.findViewById(R.id.right_first_txt_down);
		rightTwoTopTxt = (TextView) view.findViewById(R.id.right_two_txt_top);
		rightTwoDownTxt = (TextView) view.findViewById(R.id.right_two_txt_down);
		downLeftTopTxT = (TextView) view.findViewById(R.id.down_left_txt_top);
		downLeftDownTxt = (TextView) view.findViewById(R.id.down_left_txt_down);
		downRightTopTxt = (TextView) view.findViewById(R.id.down_right_txt_top);
		downRightDownTxt = (TextView) view.findViewById(R.id.down_right_txt_down);
		puzzleTitle = (TextView) view.findViewById(R.id.home_puzzle_title);
        firstLayout = (LinearLayout) view.findViewById(R.id.first_layout);
        twoLayout = (LinearLayout) view.findViewById(R.id.two_layout);
        downLayout = (LinearLayout) view.findViewById(R.id.down_layout);
        downRightLayout = (LinearLayout) view.findViewById(R.id.down_right_layout);
        downLeftLayout = (LinearLayout) view.findViewById(R.id.down_left_layout);
        downHorLine = view.findViewById(R.id.down_line);
        addView(view);
	}
	/**
	 * Accepts any string Color.parseColor understands, such as a hex value; when colorStr is null
	 * or empty, the view keeps its current color, including one left by an earlier setData call.
	 */
	private void setTextViewColor(TextView ts, String colorStr){
	    if(ts != null && !TextUtils.isEmpty(colorStr)){
	        try {
		        ts.setTextColor(Color.parseColor(colorStr));
	        } catch (IllegalArgumentException e) {
	        	// keep the current text color
	        }
	    }
	}

	public void setData(final List<AdvertisementModel> list, String title) {
	    // Fewer than three ads hides the whole block. A later call with enough ads makes it
	    // visible again.
	    if(list == null || list.size() < 3){
	        view.setVisibility(GONE);
	        return;
	    }
	    view.setVisibility(VISIBLE);
	    // An empty title leaves the previously shown title in place.
	    if(!TextUtils.isEmpty(title)){
	        puzzleTitle.setText(title);
	    }
		int size = list.size();
		if(size >= 3){
		    // Every image is requested through ImageLoader with the same ImageOptionsFactory
		    // options, keyed on the default list picture.
		    ImageLoader.getInstance().displayImage(
		            list.get(0).getPicUrl(), leftImg, ImageOptionsFactory.getInstance().getOptions(R.drawable.info_list_default_pic));
		    // Each handler calls list.get at click time, not now, so it sees the list's contents
		    // as they are when tapped; calling setData again replaces the handler on the same
		    // view.
		    leftImg.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ActivityUtil.handleAdClick(getContext(), list.get(0), "ad_cpc_statistics_v5");
                }
            });
		    
			// Index 1 fills the first right row; the title and subtitle each take their own
			// optional color from the model.
			rightFristTopTxt.setText(list.get(1).getTitle());
			setTextViewColor(rightFristTopTxt, list.get(1).getColorTitle());
			rightFristDownTxt.setText(list.get(1).getSubTitle());
			setTextViewColor(rightFristDownTxt, list.get(1).getColorSubTitle());
			ImageLoader.getInstance().displayImage(
            list.get(1).getPicUrl(), rightFirstImg, ImageOptionsFactory.getInstance().getOptions(R.drawable.info_list_default_pic));
			firstLayout.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ActivityUtil.handleAdClick(getContext(), list.get(1), "ad_cpc_statistics_v5");
                }
            });
			
			rightTwoTopTxt.setText(list.get(2).getTitle());
			setTextViewColor(rightTwoTopTxt, list.get(2).getColorTitle());
			rightTwoDownTxt.setText(list.get(2).getSubTitle());
			setTextViewColor(rightTwoDownTxt, list.get(2).getColorSubTitle());
		    ImageLoader.getInstance().displayImage(
		            list.get(2).getPicUrl(), rightTwoImg, ImageOptionsFactory.getInstance().getOptions(R.drawable.info_list_default_pic));
			twoLayout.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ActivityUtil.handleAdClick(getContext(), list.get(2), "ad_cpc_statistics_v5");
                }
            });
			
			// Exactly three items hide the lower row and its divider; this has to be set on each
			// call because an earlier call may have shown them.
			if(size == 3){
				downLayout.setVisibility(GONE);
				downHorLine.setVisibility(GONE);
			}
			if(size >= 4){
			    downLayout.setVisibility(VISIBLE);
			    downHorLine.setVisibility(VISIBLE);
				downLeftTopTxT.setText(list.get(3).getTitle());
				setTextViewColor(downLeftTopTxT, list.get(3).getColorTitle());
				downLeftDownTxt.setText(list.get(3).getSubTitle());
				setTextViewColor(downLeftDownTxt, list.get(3).getColorSubTitle());
                ImageLoader.getInstance().displayImage(
                list.get(3).getPicUrl(), downLeftImg, ImageOptionsFactory.getInstance().getOptions(R.drawable.info_list_default_pic));
                downLeftLayout.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        ActivityUtil.handleAdClick(getContext(), list.get(3), "ad_cpc_statistics_v5");
                    }
                });
                // With four items, the placeholder image takes the place of the right cell of the
                // lower row; with five or more, that cell shows item 4 and the placeholder is
                // hidden. Items past index 4 are never displayed.
                if(size == 4){
                    downRightLayout.setVisibility(GONE);
                    comingSoonImg.setVisibility(VISIBLE);
                } else if(size > 4){
                    downRightLayout.setVisibility(VISIBLE);
                    comingSoonImg.setVisibility(GONE);
                    downRightTopTxt.setText(list.get(4).getTitle());
                    setTextViewColor(downRightTopTxt, list.get(4).getColorTitle());
                    downRightDownTxt.setText(list.get(4).getSubTitle());
                    setTextViewColor(downRightDownTxt, list.get(4).getColorSubTitle());
                    ImageLoader.getInstance().displayImage(
                        list.get(4).getPicUrl(), downRightImg, ImageOptionsFactory.getInstance().getOptions(R.drawable.info_list_default_pic));
                    downRightLayout.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            ActivityUtil.handleAdClick(getContext(), list.get(4), "ad_cpc_statistics_v5");
                        }
                    });
                }
			}
		}
	}



}
