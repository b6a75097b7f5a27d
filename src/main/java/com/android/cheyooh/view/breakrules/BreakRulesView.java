/*
 * Pages through the user's cars with their violation totals, or shows an add-car prompt when there
 * are none. setBanners switches between the two states, attaches a BreakRulesAdapter only for a
 * non-empty list and rebuilds the radio-button indicator. onPageSelected folds the pager's large
 * positions back to a car index and checks the matching button. Each add-car control reports an ad
 * click and opens AddCarActivity.
 */
package com.android.cheyooh.view.breakrules;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.violate.AddCarActivity;
import com.android.cheyooh.net.task.AdCpcRequester;
import com.android.cheyooh.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class BreakRulesView extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private List<UserCarInfo> mBanners;
	private BreakRulesAdapter mAdapter;
	private RadioGroup mRadioGroup;
	private int mCurrentIndex = 0;

	private ImageView addCarRules;
	private RelativeLayout noDataLayout;
	/**
	 * Visible only while cars are listed; setBanners toggles it.
	 */
	private ImageView addCarHasRules;

	public BreakRulesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BreakRulesView(Context context) {
		super(context);
		init();
	}

	public BreakRulesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.home_breakrules_layout, null);

		mViewPager = (ViewPager) v.findViewById(R.id.home_break_vp);
		mRadioGroup = (RadioGroup) v.findViewById(R.id.home_break_radiogroup);
		noDataLayout = (RelativeLayout) v.findViewById(R.id.no_data_layout);

		addCarRules = (ImageView) v.findViewById(R.id.add_car_rules);
		addCarHasRules = (ImageView) v.findViewById(R.id.add_car_has_rules);

		addView(v);
		// The three listeners below are identical: each reports the same ad click codes and then
		// starts AddCarActivity.
		addCarRules.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AdCpcRequester.requestAdCpcByCode(getContext(), "2424",
						"home-flow-8", "违章查询");
				Intent intent = new Intent(getContext(), AddCarActivity.class);
				getContext().startActivity(intent);
			}
		});
		addCarHasRules.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AdCpcRequester.requestAdCpcByCode(getContext(), "2424",
						"home-flow-8", "违章查询");
				Intent intent = new Intent(getContext(), AddCarActivity.class);
				getContext().startActivity(intent);
			}
		});
		noDataLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AdCpcRequester.requestAdCpcByCode(getContext(), "2424",
						"home-flow-8", "违章查询");
				Intent intent = new Intent(getContext(), AddCarActivity.class);
				getContext().startActivity(intent);
			}
		});

		mBanners = new ArrayList<UserCarInfo>();
		mAdapter = new BreakRulesAdapter(getContext());
		// The adapter is not attached here; the pager stays empty until setBanners receives at
		// least one car.
		mViewPager.setOnPageChangeListener(this);
		// With the initial empty list, this only hides the indicator.
		updateRadioGroup();
	}

	public void setBanners(List<UserCarInfo> banners) {
		noDataLayout.setVisibility(View.GONE);
		// Null or empty input shows the no-data layout and hides the pager, the indicator and the
		// in-list add button. The earlier list and adapter are kept.
		if (banners == null || banners.size() == 0) {
			addCarHasRules.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.GONE);
			mRadioGroup.setVisibility(View.GONE);
		} else {
			addCarHasRules.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
			mRadioGroup.setVisibility(View.VISIBLE);
			mBanners = banners;
			mAdapter.setDatas(mBanners);
			mViewPager.setAdapter(mAdapter);
			// Three cars open at item 150, and 150 % 3 = 0 matches the reset mCurrentIndex. With
			// one car the adapter count is 1, so ViewPager clamps the item to 0.
			mViewPager.setCurrentItem(mBanners.size() * 50);

			// Reset before rebuilding because updateRadioGroup checks the button at mCurrentIndex,
			// and that button must exist in a list that may be shorter than the last one.
			mCurrentIndex = 0;
			updateRadioGroup();
		}

	}

	private void updateRadioGroup() {
		mRadioGroup.removeAllViews();
		// Fewer than two cars hide the indicator and add no buttons.
		if (mBanners.size() < 2) {
			mRadioGroup.setVisibility(View.GONE);
		} else {
			mRadioGroup.setVisibility(View.VISIBLE);
			for (int i = 0; i < mBanners.size(); i++) {
				mRadioGroup.addView(createRadioButton());
			}
			((RadioButton) mRadioGroup.getChildAt(mCurrentIndex))
					.setChecked(true);
		}

	}

	private RadioButton createRadioButton() {
		RadioButton rb = new RadioButton(getContext());
		rb.setLayoutParams(new RadioGroup.LayoutParams(DensityUtil.dip2px(getContext(), 15.0F),
				RadioGroup.LayoutParams.WRAP_CONTENT));
		rb.setGravity(Gravity.CENTER);
		rb.setButtonDrawable(R.drawable.linear_radio_btn_selector);
		return rb;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Uses the same folding as the adapter: 3 cars at position 152 give 2. The size check
		// avoids a modulo by zero, and with no button at that index the state is left alone.
		if (position >= mAdapter.getSize() && mAdapter.getSize() > 0)
			position %= mAdapter.getSize();
		if (mRadioGroup.getChildAt(position) != null) {
			mCurrentIndex = position;
			((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		boolean result = false;
		// An IllegalArgumentException from the superclass is swallowed and reported as not
		// handled, here and in onInterceptTouchEvent.
		try {
			result = super.onTouchEvent(arg0);
		} catch (IllegalArgumentException e) {

		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(arg0);
		} catch (IllegalArgumentException e) {

		}
		return result;
	}

}
