/*
 * Animates every page change over a fixed 800 ms and can ignore all touch input. Construction
 * swaps ViewPager's internal scroller for FixedSpeedScroller through reflection. Both touch
 * overrides check the shared gesture flag before delegating to the superclass.
 */
package com.android.cheyooh.view.bannerview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class BannerLoopViewPager extends BannerParentViewPager {
	ViewPager.OnPageChangeListener mOuterPageChangeListener;
	/**
	 * When false, both touch methods return false without calling the superclass, so the pager
	 * neither intercepts nor consumes touches and swipes do nothing.
	 */
	private boolean isGestureEnabled = true;

	public BannerLoopViewPager(Context context) {
		super(context);
		init(context);
	}

	public BannerLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public boolean isGestureEnabled() {
		return isGestureEnabled;
	}

	public void setGestureEnabled(boolean isGestureEnabled) {
		this.isGestureEnabled = isGestureEnabled;
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		boolean result = false;
		// An IllegalArgumentException thrown by the superclass while handling the event is
		// swallowed, and the event is reported as not handled.
		try {
			if (isGestureEnabled) {
				result = super.onTouchEvent(arg0);
			}
		} catch (IllegalArgumentException e) {

		}
		return result;
	}

	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		boolean result = false;
		try {
			if (isGestureEnabled) {
				result = super.onInterceptTouchEvent(arg0);
			}
		} catch (IllegalArgumentException e) {

		}
		return result;
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		super.setOnPageChangeListener(listener);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// If the field lookup or assignment fails, the stack trace is printed and the pager keeps
		// its stock scroller and speed.
		try {
			// 利用反射，将mScroller的值替换成我们定义的FixedSpeedScroller，
			// 用于改变ViewPager滑动速度
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(context);
			// This runs in the constructor, before any scroll can start, so every later page
			// animation goes through this scroller.
			mScroller.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public BannerAdapter getNewAdapter() {
		return (BannerAdapter) super.getAdapter();
	}

	/**
	 * Forces a fixed duration: both startScroll overloads pass mDuration to the superclass, so a
	 * jump requested over 200 ms still takes 800 ms.
	 */
	public class FixedSpeedScroller extends Scroller {
		private int mDuration = 800;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
	}
}
