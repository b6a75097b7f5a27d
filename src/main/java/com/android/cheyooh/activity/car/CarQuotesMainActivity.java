/*
 * Builds the quotes screen as a FragmentTabHost with four tabs. Each tab joins the entries at the
 * same index in tabFragmentClasses, tabIcons and tabTitles, and the TAB_ constants name those
 * indices. initExtra makes a custom indicator view for each tab and attaches a TabTouchListener to
 * it, then starts a background request for the price-zone tab's title. On success that title
 * replaces tab 2's label and is stored with its link in static fields. After success or error, the
 * RecommendFragment is told to load its URL if tab 2 is showing. The my-cars red point is
 * refreshed on each resume and on refreshTab.
 */
package com.android.cheyooh.activity.car;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.cheyooh.Models.car.QuotesMyCarModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.car.select.MyCarFragment;
import com.android.cheyooh.car.select.CarSelectFragment;
import com.android.cheyooh.car.select.RecommendFragment;
import com.android.cheyooh.car.select.SelectCarFragment;
import com.android.cheyooh.net.request.car.CarQuotesRequest;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.car.CarQuotesResponse;
import com.android.cheyooh.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class CarQuotesMainActivity extends QuoteBaseFragmentActivity implements NetTask.NetTaskCallback{
	
	/**
	 * Each constant is an index into tabFragmentClasses, tabIcons and tabTitles, and createTabView
	 * also tests positions 0 to 3 directly, so the constants and the array order must change
	 * together.
	 */
	public static int TAB_SELECT_CAR = 0;
	public static int TAB_AUTO_SELECT = 1;
	public static int TAB_PRICE_ZONE = 2;
	public static int TAB_MY_CARS  = 3;
	
	/**
	 * Static, so every instance shares them; they stay empty until the first successful quotes
	 * request fills them in onTaskRunSuccessful.
	 */
	public static String priceZoneTitle = "";
	public static String priceZoneLink = "";
	
	/**
	 * Filled from the "from" intent extra in initView, and becomes null if that extra is absent;
	 * onBackPressed passes it to openSourcePage.
	 */
	private String fromPage = "";
	
    private FragmentTabHost tabHost;

	/**
	 * Set by createTabView so that initExtra can attach touch listeners and refreshRedPoint can
	 * reach the my-cars indicator after the tabs are built.
	 */
	private View myCarsTabView;
	private View selectCarTabView;
	private View priceZoneTabView;
	private View autoSelectTabView;
	
    /**
     * 存放Fragment标签
     */
	private String[] tabTitles;

    /**
     * 存放Fragment
     */
	private Class[] tabFragmentClasses = {CarSelectFragment.class,
	                                      SelectCarFragment.class,
	                                      RecommendFragment.class,
	                                      MyCarFragment.class};
	/**
	 * Same order as tabFragmentClasses; the tab count comes from that array's length, so this
	 * array and tabTitles need at least as many entries.
	 */
	private int[] tabIcons = {R.drawable.quotes_select_car_bottom_bar,
	                          R.drawable.quotes_auto_select_car_bar,
	                          R.drawable.quotes_price_zone_bar,
	                          R.drawable.quotes_my_cars};
	/**
	 * Set in initExtra before the tab loop, because createTabView inflates with it.
	 */
	private LayoutInflater inflater;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// State is not saved
	}
	
	/**
	 * Inflates one tab indicator and fills its icon and title from the arrays at pos, so inflater
	 * and tabTitles must already be set. The red point shows only at pos 3, and only while
	 * QuotesMyCarModel.hasNewPrice is true. The view is also stored in the field for its position.
	 */
	private View createTabView(int pos) {
	    View tabView = inflater.inflate(R.layout.tab_item_view, null);

	    ImageView imageView = (ImageView) tabView.findViewById(R.id.imageview);
        imageView.setImageResource(tabIcons[pos]);

        TextView textView = (TextView) tabView.findViewById(R.id.textview);
        textView.setText(tabTitles[pos]);

        if (pos == 3) {
            myCarsTabView = tabView;
            if (QuotesMyCarModel.hasNewPrice(this)) {
            	tabView.findViewById(R.id.iv_red_point).setVisibility(View.VISIBLE);
            } else {
            	tabView.findViewById(R.id.iv_red_point).setVisibility(View.GONE);
            }
        } else {
        	tabView.findViewById(R.id.iv_red_point).setVisibility(View.GONE);
        }

        if (pos == 0) {
            selectCarTabView = tabView;
        } else if (pos == 1) {
            autoSelectTabView = tabView;
        } else if (pos == 2) {
            priceZoneTabView = tabView;
        }
	    return tabView;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-checks the my-cars red point on each resume; myCarsTabView was set by initExtra, which
		// runs once in onCreate.
		refreshRedPoint(CarQuotesMainActivity.TAB_MY_CARS);
	}
	
	/**
	 * Entry point declared by the base class; it only forwards to refreshRedPoint.
	 */
	@Override
	public void refreshTab(int tabIndex) {
		refreshRedPoint(tabIndex);
	}
	
	/**
	 * Only TAB_MY_CARS has any effect: the red point follows hasNewPrice, so a stale point is
	 * hidden once there is no new price. myCarsTabView must already exist, which holds once
	 * initExtra has built the tabs.
	 */
	private void refreshRedPoint(int tabIndex) {
		if (tabIndex == CarQuotesMainActivity.TAB_MY_CARS) {
            if (QuotesMyCarModel.hasNewPrice(this)) {
            	myCarsTabView.findViewById(R.id.iv_red_point).setVisibility(View.VISIBLE);
            } else {
            	myCarsTabView.findViewById(R.id.iv_red_point).setVisibility(View.GONE);
            }
        }
		
		if (tabIndex == CarQuotesMainActivity.TAB_AUTO_SELECT) {
            
        }
        
        if (tabIndex == CarQuotesMainActivity.TAB_SELECT_CAR) {
            
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Returning 2 makes TabTouchListener choose the "z5_" group of analytics event ids.
	 */
	@Override
	public int getPageType() {
		return 2;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_carquotes;
	}

	@Override
	protected void initView() {
		fromPage = getIntent().getStringExtra("from");
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initExtra() {
		
	    // Titles are needed before the loop, since they serve both as tab tags and as indicator
	    // text.
	    tabTitles = new String[]{getResources().getString(R.string.quotes_select_car_type),
	                             getResources().getString(R.string.quotes_auto_select),
	                             getResources().getString(R.string.quotes_reduce_price),
	                             getResources().getString(R.string.quotes_my_cars)};
	    inflater = LayoutInflater.from(this);
		tabHost = (FragmentTabHost)findViewById(R.id.carquotes_tab_host);
        // FragmentTabHost must be set up with the fragment manager and content container before
        // addTab is called.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        int count = tabFragmentClasses.length;
        // Adding tabs in index order gives each tab the position that the TAB_ constants and
        // getChildAt(2) rely on.
        for (int i = 0; i < count; i++){
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabView(i));
            tabHost.addTab(tabSpec, tabFragmentClasses[i], null);
        }
        tabHost.getTabWidget().setDividerDrawable(null);
        
        // These four fields are non-null only because the loop above called createTabView for
        // positions 0 through 3.
        myCarsTabView.setOnTouchListener(new TabTouchListener(CarQuotesMainActivity.TAB_MY_CARS));
		selectCarTabView.setOnTouchListener(new TabTouchListener(CarQuotesMainActivity.TAB_SELECT_CAR));
		autoSelectTabView.setOnTouchListener(new TabTouchListener(CarQuotesMainActivity.TAB_AUTO_SELECT));
		priceZoneTabView.setOnTouchListener(new TabTouchListener(CarQuotesMainActivity.TAB_PRICE_ZONE));
		
		loadQuotesTitle();
		// Sends the "saveUserInfo" request with the common parameters; this screen does not handle
		// its result.
		RequestParams.sendRequest(context, "saveUserInfo", 1, RequestParams.buildCommonParams(context), null);
	}
	
	
	/**
	 * 底部Tab加载
	 *
	 **/
	public void loadQuotesTitle() {
		// Request id 0 is the id that both callbacks test before acting. The task runs on a new
		// thread, so this call returns at once.
		CarQuotesRequest quotesRequest = new CarQuotesRequest();
		NetTask mCarQuotesTask = new NetTask(this, quotesRequest, 0);
		mCarQuotesTask.setCallback(this);
		new Thread(mCarQuotesTask).start();
	}

	@Override
	public void onBackPressed() {
		// If the fragment showing in the content area is a SelectCarFragment, back only removes
		// its result fragment and the screen stays open. On any other tab, the source page named
		// by fromPage is opened and this activity finishes.
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		if (f instanceof SelectCarFragment) {
			((SelectCarFragment)f).removeResultFragment();
		} else {
			ActivitiesActivity.openSourcePage(context, fromPage);
			finish();
		}
	}

	@Override
	public void onTaskRunSuccessful(int requestId, BaseNetEngine engine) {
		if (requestId == 0) {
			// A null result is ignored, so the tab keeps its resource title and the static title
			// and link keep their earlier values.
			CarQuotesResponse response = (CarQuotesResponse)engine.getResultData();
			if (response != null) {
				// Child 2 of the tab widget is the price-zone indicator that createTabView built
				// with pos 2.
				TextView titleView = ((TextView)tabHost.getTabWidget().getChildAt(2).findViewById(R.id.textview));
				titleView.setText(response.getResult().getData().getTitle());
				priceZoneTitle = response.getResult().getData().getTitle();
				priceZoneLink = response.getResult().getData().getLink_url();
				// The title and link are stored first so that a RecommendFragment already on
				// screen loads with the new values.
				if (tabHost != null && tabHost.getCurrentTab() == 2) {
					Fragment f = getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
					if (f instanceof RecommendFragment) {
						((RecommendFragment)f).loadUrl();
					}
				}
			}
		}
	}

	@Override
	public void onTaskRunError(int requestId) {
		if (requestId == 0) {
			// On failure the fragment still loads, using whatever the static title and link hold,
			// which is empty if no earlier request succeeded.
			if (tabHost != null && tabHost.getCurrentTab() == 2) {
				Fragment f = getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
				if (f instanceof RecommendFragment) {
					((RecommendFragment)f).loadUrl();
				}
			}
		}
	}

	@Override
	public void onTaskRunCanceled(int requestId) {
		
	}

}
