/*
 * Builds a screen from two sources: the user's cars from UserCarDatabase, shown in the
 * BreakRulesView banner, and a server ad list that fills a picture ad, a car-owner function grid
 * and a guess-like list. refreshOnResume registers a connectivity receiver once, reloads the cars
 * after a 300 ms delay and requests ads as NetTask id 10. The flags requestDone and adLoaded let
 * the receiver retry the ad request on a network change, but only after the last request has ended
 * and only while none has yet succeeded. onDestroy unregisters the receiver.
 */
package com.android.cheyooh.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.violate.AddCarActivity;
import com.android.cheyooh.adapter.guesslike.GuessLikeAdapter;
import com.android.cheyooh.database.UserCarDatabase;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.wz.AdRequest;
import com.android.cheyooh.net.xml.AdListParser;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtil;
import com.android.cheyooh.view.DeployListView;
import com.android.cheyooh.view.breakrules.BreakRulesView;
import com.android.cheyooh.view.home.GridViewGallery;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WzQueryActivity extends BaseActivity implements
		NetTask.NetTaskCallback, TitleBarLayout.TitleBarListener{

	private BreakRulesView breakRulesView;
	private List<UserCarInfo> banners;
	private ImageView adImage;
	private ArrayList<AdvertisementModel> adList;
	private LinearLayout functionLayout;
	private LinearLayout guessLikeLayout;
	private View adLine;
	private TextView functionTitle;
	private TextView guessLikeTitle;
	private GridViewGallery functionGrid;
	private DeployListView guessLikeList;
  	private TitleBarLayout titleBar;
	/**
	 * Ad lists from the latest successful response; the click listeners set in showAdvertisements
	 * read them at click time.
	 */
	private ArrayList<AdvertisementModel> functionAds = null;
	private ArrayList<AdvertisementModel> guessLikeAds = null;
	/**
	 * Lets onStart skip the banner reload on the first start.
	 */
	private boolean firstStart = true;
	/**
	 * Becomes true after the first successful ad response and is never reset, which stops further
	 * network-triggered retries.
	 */
	private boolean adLoaded = false;
	/**
	 * False while an ad request is in flight; true once it has succeeded, failed or been canceled.
	 */
	private boolean requestDone = false;
	private Handler handler = new Handler();
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				LogUtil.info("raoraorao", "网络发生改变");
				// Retries only while the network is up, no ad response has succeeded and no
				// request is pending.
				if (NetworkUtil.isNetworkAvailable(WzQueryActivity.this.context) && !adLoaded && requestDone) {
					loadAdvertisement();
					LogUtil.info("raoraorao", "CONNECTIVITY_ACTION loadAdertisement !!");
				}
			}
		}
	};
	/**
	 * Keeps repeated resumes from registering the receiver more than once.
	 */
	private boolean receiverRegistered = false;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_wz;
	}

	@Override
	protected void initData() {
		Intent launchIntent = getIntent();
		handleIntent(launchIntent);
	}

	private void handleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// When need_jump_add_car is true, the add-car screen opens on top at once, while this
			// screen still finishes setting up beneath it.
			boolean jumpToAddCar = extras
					.getBoolean("need_jump_add_car", false);
			if (jumpToAddCar) {
				intent = new Intent(this, AddCarActivity.class);
				this.startActivity(intent);
			}
		}
	}

	@Override
	protected void initView() {
		breakRulesView = (BreakRulesView) findViewById(R.id.home_break_top);
		adImage = (ImageView) findViewById(R.id.wz_pic_ad);
		adLine = findViewById(R.id.wz_pic_line);

		functionLayout = (LinearLayout) findViewById(R.id.ll_car_owner_function);
		functionTitle = (TextView) findViewById(R.id.car_owner_function_title);
		functionGrid = (GridViewGallery) findViewById(R.id.car_owner_function_gridview);

		guessLikeList = (DeployListView) findViewById(R.id.lv_guess_like);
		guessLikeLayout = (LinearLayout) findViewById(R.id.ll_guess_like);
		guessLikeTitle = (TextView) findViewById(R.id.guess_like_title);

		titleBar = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBar.setTitleBarListener(this);
	}

	@Override
	protected void initListener() {
	
	}

	@Override
	protected void refreshOnResume() {
		registerConnectivityReceiver();
		loadBanners();
		loadAdvertisement();
	}

	private void loadAdvertisement() {
		// Cleared before the request, so the connectivity receiver does not start a second one
		// while this one is pending.
		requestDone = false;
		AdRequest request = new AdRequest();
		// Task id 10 is the one the callbacks below match.
		NetTask netTask = new NetTask(context, request, 10);
		netTask.setCallback(WzQueryActivity.this);
		new Thread(netTask).start();
	}

	private void loadBanners() {
		// The database read and setBanners run on the handler's thread after a 300 ms delay.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				banners = UserCarDatabase.getInstance(context).getAllCars();
				breakRulesView.setBanners(banners);
			}
		}, 300);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The first start skips loading; each later start reloads the car list.
		if (this.firstStart) {
			this.firstStart = false;
		} else {
			loadBanners();
		}
	}

	@Override
	public void onTaskRunSuccessful(int taskId, BaseNetEngine netEngine) {
		switch (taskId) {
		case 10: {
			requestDone = true;
			AdListParser adListParser = (AdListParser) netEngine
					.getResultData();
			// Status 0 is treated as success. Any other status leaves adLoaded false, so a later
			// network change can retry.
			if (adListParser != null && adListParser.getStatus() == 0) {
				adLoaded = true;
				showAdvertisements(adListParser);
			}
		}
		break;
		default:
			break;
		}
	}

	private void showAdvertisements(AdListParser adListParser) {
		// Only the first picture ad is shown and handled on click.
		adList = adListParser.getPicAds();
		if (adList != null && adList.size() > 0) {
			adImage.setVisibility(View.VISIBLE);
			adLine.setVisibility(View.VISIBLE);
			ImageLoader
					.getInstance()
					.displayImage(
							adList.get(0).getPicUrl(),
							adImage,
							ImageOptionsFactory.getInstance()
									.createOptions(
											R.drawable.info_list_default_pic));
			adImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.handleAdClick(context, adList.get(0), "ad_cpc_statistics_v5");
				}
			});
		} else {
			adImage.setVisibility(View.GONE);
			adLine.setVisibility(View.GONE);
		}
		functionAds = adListParser.getCarOwnerAds();
		if (functionAds != null && functionAds.size() > 0) {
			functionLayout.setVisibility(View.VISIBLE);
			// Section titles are replaced only when the response supplies non-empty text;
			// otherwise the layout's own text stays.
			String functionTile = adListParser.getCarOwnerTitle();
			if (!TextUtils.isEmpty(functionTile)) {
				functionTitle.setText(functionTile);
			}
			showFunctionGrid(functionAds);
		} else if (functionAds == null || functionAds.size() <= 0) {
			functionLayout.setVisibility(View.GONE);
		}
		guessLikeAds = adListParser.getGuessLikeAds();
		if (guessLikeAds != null && guessLikeAds.size() > 0) {
			this.guessLikeLayout.setVisibility(View.VISIBLE);
			String guessLikeTitleStr = adListParser.getGuessLikeTitle();
			if (!TextUtils.isEmpty(guessLikeTitleStr)) {
				guessLikeTitle.setText(guessLikeTitleStr);
			}
			guessLikeList.setFocusable(false);
			guessLikeList.setAdapter(new GuessLikeAdapter(context,
					guessLikeAds));
			guessLikeList.setOnItemClickListener(
			        new AdapterView.OnItemClickListener() {
    					@Override
    					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    						// position indexes guessLikeAds, the same list given to the adapter.
    						ActivityUtil.handleAdClick(context, guessLikeAds.get(position), "ad_cpc_statistics_v5");
    					}
			        }
			);
		} else {
			this.guessLikeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTaskRunError(int taskId) {
		switch (taskId) {
		case 10: {
			// A failed request ends the pending state, so the next connectivity change may retry.
			requestDone = true;
		}
		break;
		default:
			break;
		}
	}

	@Override
	public void onTaskRunCanceled(int taskId) {
		switch (taskId) {
		case 10: {
			// A canceled request also ends the pending state, as an error does.
			requestDone = true;
		}
		break;
		default:
			break;
		}
	}

	private void showFunctionGrid(List<AdvertisementModel> infors) {
		if (infors != null && infors.size() > 0) {
			functionGrid.setVisibility(View.VISIBLE);
			int height = 0;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			// Grid height is a fifth of the screen width plus 25 dp when there are more than five
			// items, else plus 15 dp. For example, a width of 1080 px with four items gives 216 px
			// plus 15 dp converted to pixels.
			if (infors.size() > 5) {
				height = (width / 5) + DensityUtil.dipToPx(context, 25.0F);
			} else {
				height = (width / 5) + DensityUtil.dipToPx(context, 15.0F);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, height);
			functionGrid.setLayoutParams(lp);
			functionGrid.setList(infors);
		} else {
			functionGrid.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy; the receiver field is then set to null.
		unregisterConnectivityReceiver();
		super.onDestroy();
	}

	// 注册网络监听。
	private void registerConnectivityReceiver() {
		if (!receiverRegistered) {
			receiverRegistered = true;
			IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(connectivityReceiver, intentFilter);
		}
	}

	// 解除网络监听。
	private void unregisterConnectivityReceiver() {
		if (this.connectivityReceiver != null && this.receiverRegistered) {
			this.receiverRegistered = false;
			context.unregisterReceiver(this.connectivityReceiver);
			this.connectivityReceiver = null;
		}
	}

    @Override
    public void onBackClick() {
        // Back finishes the screen; the other title bar callbacks do nothing.
        finish();
    }

    @Override
    public void onCloseClick() {
        
    }

    @Override
    public void onActionClick() {
        
    }

    @Override
    public void onNaviItemClick(int itemId) {
        
    }

}
