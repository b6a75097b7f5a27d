/*
 * Shows an auto-rotating advertisement banner: a BannerLoopViewPager fed by a BannerAdapter, with
 * a row of radio buttons as page indicator. setBanners loads the data, moves the pager to the
 * middle of its range and rebuilds the indicator. startSwitch runs a Timer whose task advances the
 * page through the view's Handler, and touches pause the timer until release. onPageSelected folds
 * the pager position back into a banner index, checks the matching indicator button and reports
 * the shown ad.
 */
package com.android.cheyooh.view.bannerview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.OnAdActivityClickListener;
import com.android.cheyooh.net.weather.WeatherOilResultData;
import com.android.cheyooh.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerView extends LinearLayout implements ViewPager.OnPageChangeListener {

	private BannerLoopViewPager mViewPager;
	private List<AdvertisementModel> mBanners;
	private Timer mTimer;
	private BannerAdapter mAdapter;
	private RadioGroup mRadioGroup;
	private boolean showPageChooser = true;//是否显示页面指示器
	private float periodTime = 3.5f;//循环间隔
	private boolean showBottomLine = true;
	private View bottomLine;
	private int mCurrentIndex = 0;
	private Handler mHandler = new Handler();
	private boolean isGestureEnabled = true;
	private int mBannerHeight;
	

	/**
	 * Reads the current item on the timer thread, then posts the move to the Handler created with
	 * the view, so setCurrentItem runs on that Handler's looper; no wrap is applied to the index
	 * here.
	 */
	private class AutoPageChangeTask extends TimerTask {
		@Override
		public void run() {
			if (mBanners == null)
				return;
			final int index = mViewPager.getCurrentItem() + 1;
			mHandler.post(new Runnable() {
				@Override
				public void run() {

					mViewPager.setCurrentItem(index, true);
				}
			});
		}
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(true);
	}

	public BannerView(Context context, boolean showBottomLine) {
		super(context);
		this.showBottomLine = showBottomLine;
		init(true);
	}
	
	public interface BannerWeatherClickListener {
		void onWeatherDetail();
		void onCityChoose();
	}

	public void setBannerWeatherClickListener(BannerWeatherClickListener listener) {
		mAdapter.setmListener(listener);
	}
	public BannerView(Context context) {
		super(context);
		init(true);
	}
	public void setCity(String city) {
		mAdapter.setCity(city);
	}
	public void setViewPageGestureEndabled(boolean gestureEndabled) {
		isGestureEnabled = true;
		mViewPager.setGestureEnabled(gestureEndabled);
	}

	public BannerView(Context context, boolean showBottomLine, int bannerHeight) {
		super(context); 
		 // Assigned before init because init reads it; the other constructors leave it at 0, so
		 // the pager keeps its layout height.
		 mBannerHeight = bannerHeight;
		init(false);
	}

	private void init(boolean offScreenLimit) {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.home_banner_layout, null);
		mViewPager = (BannerLoopViewPager) v.findViewById(R.id.home_banner_viewpager);
		mViewPager.setOffscreenPageLimit(5);
		
		if(mBannerHeight > 0){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), mBannerHeight));
			
			
			mViewPager.setLayoutParams(params);
		}
		mRadioGroup = (RadioGroup) v.findViewById(R.id.home_banner_radiogroup);
		bottomLine = v.findViewById(R.id.home_banner_line);
		
		if(!showBottomLine){
			bottomLine.setVisibility(View.GONE);
		}
		
		addView(v);
		mBanners = new ArrayList<AdvertisementModel>();
		mAdapter = new BannerAdapter(getContext());
		mAdapter.setBanners(mBanners);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		updateRadioGroup();
	}

	/**
	 * Rebuilds the indicator from scratch: one button per banner, the group hidden below two
	 * banners, and the button at mCurrentIndex checked. mCurrentIndex must therefore be below the
	 * banner count, since getChildAt returns null past the end.
	 */
	private void updateRadioGroup() {
		if(!showPageChooser){
			mRadioGroup.removeAllViews();
		}else{
			mRadioGroup.removeAllViews();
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
		
	}

	private RadioButton createRadioButton() {
		RadioButton rb = new RadioButton(getContext());
		rb.setLayoutParams(new RadioGroup.LayoutParams(DensityUtil.dip2px(getContext(), 10.0F), RadioGroup.LayoutParams.WRAP_CONTENT));
		rb.setGravity(Gravity.BOTTOM);
		rb.setButtonDrawable(R.drawable.radio_btn_selector);
		return rb;
	}

	public void setBanners(List<AdvertisementModel> banners) {
		// Null or empty input is ignored and the previous banners stay.
		if (banners == null || banners.size() == 0)
			return;
		mBanners = banners;
		mAdapter.setBanners(mBanners);
		mViewPager.setAdapter(mAdapter);
		// With 4 banners the pager opens at item 200, which maps to banner 200 % 4 = 0 under the
		// same folding onPageSelected uses.
		mViewPager.setCurrentItem(mBanners.size() * 50);
		checkPageGestureCanTouch();
		updateRadioGroup();
	}
	
	/**
	 * 设置天气对象
	 * @param weather
	 */
	public void setWeatherOil(WeatherOilResultData weather) {
		mAdapter.setWeatherOilAndNotifyChange(weather);
	}

	private void checkPageGestureCanTouch() {
		// With one banner or none in the adapter, the timer is stopped and swiping is turned off;
		// otherwise swiping is turned back on.
		if (isGestureEnabled) {
			if (mAdapter.getmList().size() <= 1) {
				stopSwitch();
				setViewPageGestureEndabled(false);
				showBottomLine = false;
			}else{
				showBottomLine = true;
				setViewPageGestureEndabled(true);
			}
		}
		
		
	}
	

	

	public void setBannerClickListener(
			OnAdActivityClickListener onBannerClickListener) {
		mAdapter.setBannerItmeClickListener(onBannerClickListener);
	}

	public void setPeriodTime(float periodTime) {
		this.periodTime = periodTime;
	}

	public void startSwitch() {
		// Cancelling first means repeated calls never leave two timers running; with one banner or
		// none nothing is scheduled.
		stopSwitch();
		if (mBanners == null || mBanners.size() <= 1)
			return;
		mTimer = new Timer();
		// periodTime is in seconds and serves as both first delay and period, so the default 3.5
		// gives 3500 ms. A new value set with setPeriodTime applies only from the next
		// startSwitch.
		mTimer.schedule(new AutoPageChangeTask(), (int) (periodTime * 1000), (int) (periodTime * 1000));
	}

	public void stopSwitch() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Folds the pager position into a banner index: with 4 banners, position 203 gives 3. The
		// size check avoids a modulo by zero.
		if (position >= mAdapter.getSize() && mAdapter.getSize() > 0)
			position %= mAdapter.getSize();
		// With no indicator button at that index, as with fewer than two banners or the indicator
		// turned off, neither mCurrentIndex nor the ad-show report is updated.
		if (mRadioGroup.getChildAt(position) != null) {
			mCurrentIndex = position;
			if(showPageChooser){
				((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
			}
			mAdapter.reportAdhubShow(position);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Sees the event before the children do: a press pauses auto-rotation and a release or
		// cancel restarts it.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopSwitch();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			startSwitch();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		boolean result = false;
		try {
			// An IllegalArgumentException from the superclass is swallowed and the event reported
			// as not handled; onTouchEvent below does the same.
			result = super.onInterceptTouchEvent(arg0);
		} catch (IllegalArgumentException e) {

		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		boolean result = false;
		try {
			result = super.onTouchEvent(arg0);
		} catch (IllegalArgumentException e) {

		}
		return result;
	}

	public boolean isShowPageChooser() {
		return showPageChooser;
	}
	public void setShowPageChooser(boolean mark) {
		this.showPageChooser = mark;
		// Turning the indicator off clears its buttons at once. Turning it back on rebuilds them
		// only at the next updateRadioGroup, which setBanners calls.
		if(!showPageChooser){
			mRadioGroup.removeAllViews();
		}
	}
	
	public BannerAdapter getAdapter(){
		return mAdapter;
	}
}
