/*
 * Turns a list of UserCarInfo into violation summary cards for a looping ViewPager. With more than
 * one car the count is Integer.MAX_VALUE, and instantiateItem maps each position back to a car
 * with position % size. Every page is rebuilt on a data change because getItemPosition returns
 * POSITION_NONE. Tapping a card reports an ad click and opens the query screen for that car.
 */
package com.android.cheyooh.view.breakrules;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;
import com.android.cheyooh.net.task.AdCpcRequester;

import java.util.List;

public class BreakRulesAdapter extends PagerAdapter {
	private List<UserCarInfo> mList;
	private Context mContext;
	private int mPosition;

	public BreakRulesAdapter(Context context) {
		this.mContext = context;
	}

	public void setDatas(List<UserCarInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public int getSize() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public int getCount() {

		// Exactly one car gives a count of 1, so that card cannot scroll. Every other case, a null
		// or empty list included, reports Integer.MAX_VALUE, so setDatas must receive a non-empty
		// list before the adapter is attached.
		return mList != null && mList.size() == 1 ? mList.size()
				: Integer.MAX_VALUE;
	}

	public int getPosition() {
		return mPosition;
	}

	@Override
	public int getItemPosition(Object object) {

		// Makes notifyDataSetChanged destroy and recreate every page, so the cards show the data
		// passed to setDatas.
		return POSITION_NONE;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		// Holds the last instantiated position, which can be an off-screen neighbour rather than
		// the visible page.
		mPosition = position;
		final UserCarInfo car = mList.get(position % mList.size());
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.break_rules_adapter_item, null);
		TextView boardText = (TextView) view.findViewById(R.id.board_text);
		TextView breakText = (TextView) view.findViewById(R.id.break_text);
		TextView fineText = (TextView) view.findViewById(R.id.fine_text);
		TextView buckleText = (TextView) view.findViewById(R.id.buckle_text);
		ImageView addBreakImg = (ImageView) view.findViewById(R.id.add_break_img);
		LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.break_item_layout);
		String boardTextStr = car.getLpn();
		String prefix = "";
		String suffix = "";
		// Plates longer than two characters get a dot after the second one, so "AB123" becomes
		// "AB•123"; shorter plates are shown unchanged.
		if (boardTextStr.length() > 2) {
			prefix = boardTextStr.substring(0, 2);
			suffix = boardTextStr.substring(2);
			boardTextStr = prefix + "•" + suffix;
		}
		boardText.setTextColor(mContext.getResources().getColor(R.color.color_break_board));
		boardText.setText(boardTextStr);
		// An empty, null or "0" count is shown as "0" in the plain text color; any other value is
		// shown as given in the highlight color. The fine and points fields below follow the same
		// rule.
		if ("".equals(car.getIllegalCount()) || car.getIllegalCount() == null || "0".equals(car.getIllegalCount())) {
			breakText.setText("0");
			breakText.setTextColor(mContext.getResources().getColor(R.color.color_break_text));
		} else {
			breakText.setText(car.getIllegalCount());
			breakText.setTextColor(mContext.getResources().getColor(R.color.color_break_number));
		}
		if ("".equals(car.getFine()) || car.getFine() == null || "0".equals(car.getFine())) {
			fineText.setText("0");
			fineText.setTextColor(mContext.getResources().getColor(R.color.color_break_text));
		} else {
			fineText.setText(car.getFine());
			fineText.setTextColor(mContext.getResources().getColor(R.color.color_break_number));
		}
		if ("".equals(car.getPoints()) || car.getPoints() == null || "0".equals(car.getPoints())) {
			buckleText.setText("0");
			buckleText.setTextColor(mContext.getResources().getColor(R.color.color_break_text));
		} else {
			buckleText.setText(car.getPoints());
			buckleText.setTextColor(mContext.getResources().getColor(R.color.color_break_number));
		}
		itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AdCpcRequester.requestAdCpcByCode(mContext, "2424",
						"home-flow-8", "违章查询");
				TrafficViolationQueryActivity.launch(mContext, car, 0);
			}
		});
		if (view != null) {
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		// instantiateItem returns the page view itself, so an identity check is the match.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);

	}
}
