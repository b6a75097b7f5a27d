/*
 * Shows one price-cut offer for a car series. The intent supplies seriesId, city and pageEnter,
 * and loadDetail fetches the detail on a background thread while the loading view covers the page.
 * The callbacks switch among the empty, error and content states. On success bindDetail fills in
 * prices, picture, shop, ad and one view per price zone, and keeps the shop coordinates for the
 * map screen. The main ask-price button and each zone's button both open QuotesAskPriceActivity,
 * telling the two entry points apart by the codes 21 and 22. Back cancels any running request
 * before finishing.
 */
package com.android.cheyooh.activity.car;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.cheyooh.Models.car.CarPriceZoneModel;
import com.android.cheyooh.Models.car.CarReducePriceDetailModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.net.request.car.ReducePriceDetailRequest;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.net.response.car.ReducePriceDetailResponse;
import com.android.cheyooh.interfaces.IReducePriceViewClickListener;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.ReducePriceMiddleModleViewFactoty;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PriceReduceDetailActivity extends BaseActivity implements View.OnClickListener, NetTask.NetTaskCallback,IReducePriceViewClickListener,LoadingView.IReloadDataDelegate, TitleBarLayout.TitleBarListener {
	
	private TextView newPriceView;
	private TextView originalPriceView;
	private TextView reduceView, rangeView, lastDayView;
	private ImageView carPicView;
	private TextView adView;
	private TextView askPriceView;
	private TextView shopLocationView,shopNameView,activityDateView;
	private LinearLayout zoneContainer;
	private TextView typeNameView;
	private String seriesId;
	
	/**
	 * Holds the running request so releaseAndFinish can cancel it; loadDetail replaces it on each
	 * call.
	 */
	private NetTask taskRunner;
	
	private LoadingView loadingView;

	private ScrollView scrollView;

	/**
	 * latitude, longitude and shopAddress are copied from the model in bindDetail and stay null
	 * until a detail loads; the shop-location click passes them to the map screen.
	 */
	private String latitude;

	private String longitude;

	private String shopAddress;

	private List<CarPriceZoneModel> priceZones;

	private String city;

	/**
	 * Set only in onTaskRunSuccessful; the ad and ask-price clicks read from it.
	 */
	private CarReducePriceDetailModel detailModel;
	
	/**
	 * Forwarded both to the detail request and to every ask-price launch.
	 */
	private String pageEnter = "";

	@Override
	protected void initData() {
		seriesId = getIntent().getStringExtra("seriesId");
        city = getIntent().getStringExtra("city");
        pageEnter = getIntent().getStringExtra("pageEnter");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_price_reduce_detail;
	}

	@Override
	protected void initListener() {
		// showLoading hides scrollView, so initView must already have run when this is called; the
		// request starts right after the loading state is shown.
		TitleBarLayout titleBarLayout = (TitleBarLayout)findViewById(R.id.title_layout);
		titleBarLayout.setTitleBarListener(this);
		createLoadingView(getContentView());
		showLoading();
		loadDetail();
	}

	@Override
	protected void refreshOnResume() {
		
	}

	@Override
	protected void initView() {
		scrollView = (ScrollView)findViewById(R.id.scrollView1);
		typeNameView = (TextView)findViewById(R.id.tv_type_name);
		newPriceView = (TextView)findViewById(R.id.tv_new_price);
		originalPriceView = (TextView)findViewById(R.id.tv_original_price);
		reduceView = (TextView)findViewById(R.id.tv_reduce);
		rangeView = (TextView)findViewById(R.id.tv_range);
		lastDayView = (TextView)findViewById(R.id.tv_last_day);
		carPicView = (ImageView)findViewById(R.id.iv_car_pic);
		adView = (TextView)findViewById(R.id.tv_ad);
		askPriceView = (TextView)findViewById(R.id.tv_car_ask_price);
		zoneContainer = (LinearLayout)findViewById(R.id.layout_container);
		adView.setOnClickListener(this);
		askPriceView.setOnClickListener(this);
		
		activityDateView = (TextView)findViewById(R.id.tv_activity_date);
		shopLocationView = (TextView)findViewById(R.id.tv_shop_location);
		shopNameView = (TextView)findViewById(R.id.tv_shop_name);
		shopLocationView.setOnClickListener(this);
		
		// Paint.setFlags replaces the whole flag set, so the original price is drawn struck
		// through with no other paint flags.
		originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	public void onBackClick() {
		releaseAndFinish();
	}

	@Override
	public void onNaviItemClick(int position) {
		
	}
	
	/**
	 * Cancels and drops any request held in taskRunner, then closes the screen.
	 */
	private void releaseAndFinish() {
		if (taskRunner != null) {
			taskRunner.cancel();
			taskRunner = null;
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.tv_ad:
        	if (detailModel.getAdModel() != null && !TextUtils.isEmpty(detailModel.getAdModel().getUrl())) {
        		MobclickAgent.onEvent(this, "3_7_3_3_3");
            	ActivityUtil.openActivitiesPage(this, detailModel.getAdModel().getUrl(), null);
            }
        	break;
        case R.id.tv_car_ask_price:
        	MobclickAgent.onEvent(this, "z5_3_4_1");
			// Passes the detail's own car, dealer id and new price with code 21; zone buttons use
			// 22.
			QuotesAskPriceActivity.startFromPriceCut(this, seriesId, detailModel.getSeriesId(), city, detailModel.getCsName(), detailModel.getType(), detailModel.getCsPic(), detailModel.getDealerId(), detailModel.getNewPrice(), 21, pageEnter, "");
			break;
        case R.id.tv_shop_location:
			MobclickAgent.onEvent(this, "z5_3_4_2");
			// Opens the dealer map with the coordinates and address saved by bindDetail; before a
			// successful load these extras are null.
			Intent intent = new Intent(this, QutoesDealerDetailMapActivity.class);
			intent.putExtra("lat", latitude);
			intent.putExtra("lng", longitude);
			intent.putExtra("address", shopAddress);
			startActivity(intent);
			break;
        }
	}
	
	private void loadDetail() {
		// Request id 0 is passed, but the callbacks here do not test requestId.
		ReducePriceDetailRequest detailRequest = new ReducePriceDetailRequest(seriesId,pageEnter);
		taskRunner = new NetTask(this, detailRequest, 0);
		taskRunner.setCallback(this);
		new Thread(taskRunner).start();
	}
	
	private void createLoadingView(View containerView) {
		loadingView = new LoadingView(this, containerView, this);
	}
	
	@Override
	public void reloadData() {
		loadDetail();
	}
	
	/**
	 * 开始加载
	 */
	private void showLoading() {
		loadingView.showLoadingView();
		scrollView.setVisibility(View.GONE);
	}

	/**
	 * 数据为空，显示该页面
	 */
	private void showEmpty() {
		// Hides the content and shows the empty view with a message string and image.
		scrollView.setVisibility(View.GONE);
		loadingView.showEmptyView(getResources().getString(R.string.car_auto_select_empty), R.drawable.no_order);
	}

	/**
	 * 指定页面，显示该页面
	 */
	private void showContent() {
		scrollView.setVisibility(View.VISIBLE);
		loadingView.hideLoadingView();
	}

	/**
	 * 网络异常，显示该页面
	 */
	private void showError() {
		scrollView.setVisibility(View.GONE);
		// A null message and -1 are passed, leaving the error view's text and image to
		// LoadingView.
		loadingView.showErrorView(null, -1);
	}

	@Override
	public void onTaskRunSuccessful(int requestId, BaseNetEngine engine) {
		// Three outcomes: a null response or a non-zero error code shows the empty view; error
		// code 0 with no detail model shows the error view; otherwise the content is shown and
		// then bound.
		ReducePriceDetailResponse response = (ReducePriceDetailResponse)engine.getResultData();
		if (response != null && response.getErrorCode() == 0) {
			detailModel = response.getDetailModel();
			if (detailModel != null) {
				showContent();
				bindDetail(detailModel);
			}else{
				showError();
			}
		} else {
			showEmpty();
		}
	}

	@Override
	public void onTaskRunError(int requestId) {
		showError();
	}

	@Override
	public void onTaskRunCanceled(int requestId) {
		
	}
	
	/**
	 * Each price goes through a format resource with one argument, so the model's value is placed
	 * into that string's pattern.
	 */
	private void bindDetail(CarReducePriceDetailModel model) {
		latitude = model.getLat();
		longitude = model.getLng();
		shopAddress = model.getShopAddress();
		typeNameView.setText(model.getType());
		newPriceView.setText(getResources().getString(R.string.wan, model.getNewPrice()));
		originalPriceView.setText(getResources().getString(R.string.wan,model.getOriginalPrice()));
		reduceView.setText(getResources().getString(R.string.wan,model.getReduce()));
		rangeView.setText(getResources().getString(R.string.sale,model.getRange()));
		lastDayView.setText(model.getLastDay());
		
		// A missing picture URL shows the placeholder directly; otherwise ImageLoader uses the
		// same placeholder as its default.
		if (model.getPic() != null) {
			ImageLoader.getInstance().displayImage(model.getPic(), carPicView, ImageOptionsFactory.getInstance().getOptions(R.drawable.default_image_rectangle_small));
		}else{
			carPicView.setImageResource(R.drawable.default_image_rectangle_small);
		}
		
		// The date, shop name and address are written only when non-empty, so a blank value leaves
		// the layout's own text in place.
		if (!TextUtils.isEmpty(model.getActivityDate())) {
			activityDateView.setText(model.getActivityDate());
		}
		if (!TextUtils.isEmpty(model.getShopName())) {
			shopNameView.setText(model.getShopName());
		}
		if (!TextUtils.isEmpty(model.getShopAddress())) {
			shopLocationView.setText(model.getShopAddress());
		}
		
		// The ad row shows the ad's name and is hidden when there is no ad model.
		if (model.getAdModel() != null) {
			adView.setVisibility(View.VISIBLE);
			adView.setText(model.getAdModel().getName());
		}else{
			adView.setVisibility(View.GONE);
		}
		
		priceZones = model.getCarPriceZoneModels();
		
		// One view is added per zone, each by a factory of its own: a factory keeps the model set
		// last, and its ask button reports that model.
		if (priceZones != null) {
            for (CarPriceZoneModel m : priceZones) {
            	ReducePriceMiddleModleViewFactoty f = new ReducePriceMiddleModleViewFactoty(this, getLayoutInflater(), this);
            	View v = f.createView();
            	zoneContainer.addView(v);
            	f.setCarPriceZoneModel(m);
            }
        }
	}

	@Override
	public void onReducePriceViewClick(CarPriceZoneModel model) {
		if (model != null) {
			MobclickAgent.onEvent(context, "z5_3_4_3");
			// Uses the zone's own car, dealer id and new price.
			QuotesAskPriceActivity.startFromPriceCut(this, seriesId, model.getCarId(), city, model.getCsName(), 
					model.getTypeName(), model.getCsPic(), model.getId(), model.getNewPrice(), 
					22, pageEnter, "");
        }
	}

	/**
	 * Opens the same ad URL as the tv_ad click, under the same non-empty check, but logs no event.
	 */
	public void clickAd(View v) {
		if (detailModel.getAdModel() != null && !TextUtils.isEmpty(detailModel.getAdModel().getUrl())) {
        	ActivityUtil.openActivitiesPage(this, detailModel.getAdModel().getUrl(), null);
        }
	}
	
    @Override
    public void onCloseClick() {
        
    }

    @Override
	public void onActionClick() {
        
    }

}
