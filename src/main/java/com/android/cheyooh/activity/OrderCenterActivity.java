/*
 * Hosts a two-page ViewPager filled by OrderCenterPagerAdapter, with two tab views above it.
 * Clicking a tab moves the pager to page 0 or 1, and page changes are reported to
 * OrderCenterPageChangeListener. updateTabBackground swaps the two tab backgrounds for positions 0
 * and 1. The back button goes through OrderCenterBackListener, and goBack may relaunch a previous
 * activity class taken from the intent before finishing. Pause and resume are reported to the
 * analytics agent.
 */
package com.android.cheyooh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.umeng.analytics.MobclickAgent;

public class OrderCenterActivity extends FragmentActivity 
					implements View.OnClickListener {
	TextView firstTab, secondTab;
	ViewPager pager;
	
	/**
	 * Filled from the "prev_activity" extra; goBack relaunches it only when it is set and
	 * returnToPrev is true.
	 */
	Class prevActivity;
	boolean returnToPrev;
	
	static int[] tabValues = new int[] {
		1,
		2,
	};
	
	/**
	 * Starts at tabValues[0], which is 1, and is replaced by the "page" extra when extras exist.
	 * Tab values are 1 and 2, while pager positions are 0 and 1.
	 */
	private int currentPage = tabValues[0];
	
	/**
	 * Finishes the activity in every case. Before that, it starts the previous activity class with
	 * the given intent flags, but only when that class came in the intent and returnToPrev is
	 * true.
	 */
	static void goBack(OrderCenterActivity activity) {
		if (activity.prevActivity != null && activity.returnToPrev) {
			Intent intent = new Intent(activity, activity.prevActivity);
			intent.addFlags(608174080);
			activity.startActivity(intent);
		}
		activity.finish();
	}
	
	// highlights the tab of the selected page
	static void updateTabBackground(OrderCenterActivity activity, int position) {
		// Only positions 0 and 1 change anything: the two background resources trade places
		// between the tabs. Any other position leaves both backgrounds as they are.
		switch (position) {
		case 0:
			activity.firstTab.setBackgroundResource(2130837810);
			activity.secondTab.setBackgroundResource(2130837811);
			break;
		case 1:
			activity.firstTab.setBackgroundResource(2130837811);
			activity.secondTab.setBackgroundResource(2130837810);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// A tab click only moves the pager; it does not change the tab backgrounds here.
		switch (v.getId()) {
		case R.id.order_center_shop_btn:
			pager.setCurrentItem(0);
			break;
		case R.id.order_center_team_btn:
			pager.setCurrentItem(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_center_activity);
		
		Bundle extra = getIntent().getExtras();
		// Without extras, currentPage keeps its default and prevActivity stays null, so goBack
		// only finishes.
		if (extra != null) {
			currentPage = extra.getInt("page", tabValues[0]);
			prevActivity = (Class) extra.getSerializable("prev_activity");
		}
		
		Button backBtn = (Button) findViewById(R.id.common_title_left);
		TextView titleView = (TextView) findViewById(R.id.common_title_text);
		Button rightBtn = (Button) findViewById(R.id.common_title_right);
		
		titleView.setText(R.string.common_title_order_txt);
		backBtn.setText(R.string.common_title_back);
		
		rightBtn.setVisibility(View.GONE);
		backBtn.setOnClickListener(new OrderCenterBackListener(this));
		
		firstTab = (TextView) findViewById(R.id.order_center_shop_btn);
		secondTab = (TextView) findViewById(R.id.order_center_team_btn);
		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
		
		pager = (ViewPager) findViewById(R.id.order_center_pager);
		pager.setAdapter(new OrderCenterPagerAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new OrderCenterPageChangeListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
