/*
 * Abstract base for the quote screens. Subclasses supply refreshTab and a page type, and
 * TabTouchListener uses the page type to choose analytics ids. For each press on a tab it logs one
 * event chosen by tab index and by whether getPageType returns 2. It never consumes the touch, so
 * the tab still handles the press normally.
 */
package com.android.cheyooh.activity.car;

import android.view.MotionEvent;
import android.view.View;

import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class QuoteBaseFragmentActivity extends BaseFragmentActivity{

	public abstract void refreshTab(int index);
	
	public abstract int getPageType();
	
	protected class TabTouchListener implements View.OnTouchListener {

		/**
		 * Fixed per listener when it is built; it chooses the event id in onTouch.
		 */
		private int tabIndex;
		
		public TabTouchListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN is counted, so each press logs one event; the move and up events
			// pass through.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				LogUtil.debug("QuoteBaseFragmentActivity", "onTouch : " + tabIndex);
				if (tabIndex == 0) {
					if (getPageType() == 2) {
						MobclickAgent.onEvent(QuoteBaseFragmentActivity.this, "z5_1");
					} else {
						MobclickAgent.onEvent(QuoteBaseFragmentActivity.this, "1");
					}
				} else if (tabIndex == 1) {
					if (getPageType() == 2) {
						MobclickAgent.onEvent(QuoteBaseFragmentActivity.this, "z5_2");
					} else {
						MobclickAgent.onEvent(QuoteBaseFragmentActivity.this, "2");
					}
				} else if (tabIndex == 2) {
					if (getPageType() == 2) {
						MobclickAgent.onEvent(QuoteBaseFragmentActivity.this, "z5_3");
					} else {
						MobclickAgent.onEvent(QuoteBaseFragmentActivity.this, "5");
					}
				} else if (tabIndex == 3) {
					if (getPageType() == 2) {
						MobclickAgent.onEvent(QuoteBaseFragmentActivity.this, "z5_4");
					} else {
						MobclickAgent.onEvent(QuoteBaseFragmentActivity.this, "3");
					}
				} else if (tabIndex == 4) {
					// For index 4 on page type 2 nothing is logged; any index above 4 logs nothing
					// on either page type.
					if (getPageType() == 2) {
						
					} else {
						MobclickAgent.onEvent(QuoteBaseFragmentActivity.this, "4");
					}
				}
			}
			
			// Returning false leaves the touch unconsumed, so the tab view still gets the event
			// and the tab host switches tabs.
			return false;
		}
	}

}
